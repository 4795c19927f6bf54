package com.cynedor.ui.chapters;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.OneRowConnection;
import com.cynedor.ui3.AppContext;

/**
 * The books statistics (BookStatsDialog) count the read and the signed copies by looking the
 * book's edition and signature labels up in the books column tables 2 and 3: the labels a book
 * gives back are the entries of those tables.
 */
public class BookEditionLabelTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	@Test
	public void editionAndSignatureLabelsComeFromTheBooksColumnTables() throws Exception {
		BookDatabase store = OneRowConnection.attach(new BookDatabase(), "First");
		store.refresh(); // loads the lookup tables, each with the entry 1 "First"
		AppContext.setDatabase(store);

		BookObject book = new BookObject();
		book.setEdition(1);
		book.setSigned(1);

		assertEquals("First", book.getEdition());
		assertEquals(1, AppContext.getSession().getTableFor(2).getIdByName(book.getEdition()));
		assertEquals(1, AppContext.getSession().getTableFor(3).getIdByName(book.getSigned()));
	}
}
