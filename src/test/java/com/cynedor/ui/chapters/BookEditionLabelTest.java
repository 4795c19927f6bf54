package com.cynedor.ui.chapters;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.ui3.AppContext;

/**
 * The books statistics (BookStatsDialog) count the read and the signed copies by looking the
 * book's edition and signature labels up in the books column tables 2 and 3: the labels a book
 * gives back are the entries of those tables.
 */
public class BookEditionLabelTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	@AfterClass
	public static void tearDown() {
		AppContext.setDatabase(null);
	}

	/** A lookup table's rows: one entry, id 1, with the given label. */
	private static ResultSet oneEntry(final String label) {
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
						return label;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					return null;
				});
	}

	/** A statement that only closes. */
	private static Statement statement() {
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
				new Class[] { Statement.class }, (proxy, method, args) -> null);
	}

	@Test
	public void editionAndSignatureLabelsComeFromTheBooksColumnTables() throws Exception {
		BookDatabase store = new BookDatabase() {
			@Override
			public Statement createStatement() {
				return statement();
			}

			@Override
			public Statement createScrollableStatement(int type, int mode) {
				return statement();
			}

			@Override
			public ResultSet runQuery(Statement stmt, String query) {
				return oneEntry("First");
			}
		};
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
