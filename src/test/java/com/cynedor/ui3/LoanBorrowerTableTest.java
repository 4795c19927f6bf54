package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.OneRowConnection;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.chapters.BookDatabase;

/**
 * A loan finds its borrower (name and e-mail) in the library's borrower table, the shared
 * table 24 (getTable(24)), which each program's database fills when it loads its lookup tables.
 */
public class LoanBorrowerTableTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	@Test
	public void eachProgramsLoanFindsItsBorrower() throws Exception {
		Field borrowers = LibraryDatabase.class.getDeclaredField("itemIndex");
		borrowers.setAccessible(true);
		for (LibraryDatabase library : new LibraryDatabase[] { new BookDatabase(), new AlbumStore(), new VideoDatabase() }) {
			borrowers.set(null, null); // the shared tables are static: each library starts with none
			OneRowConnection.attach(library, "ann@example.org").refresh();
			AppContext.setDatabase(library);
			Loan loan = new Loan();
			loan.setPersonId(1);
			assertEquals(library.getClass().getSimpleName(), "ann@example.org", loan.getPersonEmail());
		}
	}
}
