/*
 * Checks how ListItem compares and orders with the current session class set to null, and restores
 * the saved class in finally so later tests see it unchanged.
 */
package com.cynedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

/** List items match and sort by their label, ignoring case, also while no database session is current. */
public class ListItemTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	@Test
	public void itemsMatchAndSortByLabelWithoutACurrentSession() {
		String current = DatabaseSession.getCurrentClass();
		DatabaseSession.setCurrentClass(null);
		try {
			ListItem jazz = new ListItem(7, "Jazz");
			assertTrue(jazz.equals(new ListItem(1, "JAZZ")));
			assertFalse(jazz.equals(new ListItem(3, "Blues")));
			// An item also equals a plain string that matches its label in any case.
			assertTrue(jazz.equals("jazz"));
			List<ListItem> items = Arrays.asList(jazz, new ListItem(3, "blues"), new ListItem(5, null));
			items.sort(null);
			// The null label prints as empty and sorts first, and "blues" comes before "Jazz"
			// because case is ignored.
			assertEquals("[, blues, Jazz]", items.toString());
			// Any item ranks after null.
			assertTrue(jazz.compareTo(null) > 0);
		} finally {
			DatabaseSession.setCurrentClass(current);
		}
	}
}
