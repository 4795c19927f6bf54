package com.cynedor.database;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.Loan;
import com.cynedor.ui3.MediaObject;

/**
 * An album read from the catalogue carries its first loan, as books and videos do: the loan's
 * own key (by which the loan is deleted) and its due date.
 */
public class AlbumLoanTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	/** A result set of the given number of rows whose every column reads as key (numbers) or null. */
	private static ResultSet rows(final int count, final long key) {
		final int[] row = { 0 };
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
				new Class[] { ResultSet.class }, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("next"))
						return ++row[0] <= count;
					if (type == long.class)
						return key;
					if (type == int.class)
						return 0;
					if (type == double.class)
						return 0.0;
					if (type == boolean.class)
						return false;
					return null;
				});
	}

	@Test
	public void albumRowCarriesItsFirstLoan() throws Exception {
		final Date out = new Date(1000L * 86400 * 19000);
		final Date due = new Date(1000L * 86400 * 19014);
		AlbumStore store = new AlbumStore() {
			@Override
			public Vector getLoansFor(long albumKey) {
				Loan loan = new Loan();
				loan.setLoanKey(42);      // the loan's own key
				loan.setId(albumKey);     // the lent album
				loan.setStartDate(out);
				loan.setDueDate(due);
				Vector loans = new Vector();
				loans.addElement(loan);
				return loans;
			}

			@Override
			public Statement createStatement() {
				return null;
			}

			@Override
			public ResultSet runQuery(Statement stmt, String query) {
				return rows(0, 0); // no borrower record
			}
		};
		AppContext.setDatabase(store);

		MediaObject album = (MediaObject) store.readRows(rows(1, 7), true).elementAt(0);

		assertEquals(7, album.getRowKey());
		assertEquals(42, album.getLoanKey());
		assertEquals(due, album.getLoanDueDate());
	}
}
