package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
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

	@AfterClass
	public static void tearDown() {
		AppContext.setDatabase(null);
	}

	/** Each library starts with no borrower table (the shared tables are static). */
	@Before
	public void noBorrowerTable() throws Exception {
		java.lang.reflect.Field table = LibraryDatabase.class.getDeclaredField("itemIndex");
		table.setAccessible(true);
		table.set(null, null);
	}

	/** Rows of every table: one row, id 1, whose text columns all hold the given text. */
	static ResultSet oneRow(final String text) {
		final int[] row = { 0 };
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
				new Class[] { ResultSet.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "next":
						return ++row[0] <= 1;
					case "isAfterLast":
						return row[0] > 1;
					case "getLong":
						return 1L;
					case "getString":
						return text;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					return null;
				});
	}

	static Statement statement() {
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
				new Class[] { Statement.class }, (proxy, method, args) -> null);
	}

	/** Loads the library's lookup tables and gives the e-mail a loan of borrower 1 shows. */
	private static String borrowerEmail(LibraryDatabase library) {
		library.refresh();
		AppContext.setDatabase(library);
		Loan loan = new Loan();
		loan.setPersonId(1);
		return loan.getPersonEmail();
	}

	@Test
	public void booksLoanFindsItsBorrower() {
		assertEquals("ann@example.org", borrowerEmail(new BookDatabase() {
			@Override
			public Statement createStatement() { return statement(); }
			@Override
			public Statement createScrollableStatement(int type, int mode) { return statement(); }
			@Override
			public ResultSet runQuery(Statement stmt, String query) { return oneRow("ann@example.org"); }
		}));
	}

	@Test
	public void musicLoanFindsItsBorrower() {
		assertEquals("ann@example.org", borrowerEmail(new AlbumStore() {
			@Override
			public Statement createStatement() { return statement(); }
			@Override
			public Statement createScrollableStatement(int type, int mode) { return statement(); }
			@Override
			public ResultSet runQuery(Statement stmt, String query) { return oneRow("ann@example.org"); }
		}));
	}

	@Test
	public void videoLoanFindsItsBorrower() {
		assertEquals("ann@example.org", borrowerEmail(new VideoDatabase() {
			@Override
			public Statement createStatement() { return statement(); }
			@Override
			public Statement createScrollableStatement(int type, int mode) { return statement(); }
			@Override
			public ResultSet runQuery(Statement stmt, String query) { return oneRow("ann@example.org"); }
		}));
	}
}
