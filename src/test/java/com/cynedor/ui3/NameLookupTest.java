package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.Unconstructed;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Settings;

/** The lookup stores behind the records' list columns: finding entries by name and id, and their order. */
public class NameLookupTest {

	@BeforeClass
	public static void setUp() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null); // in memory: no settings file
	}

	private static LookupTable store(ListItem... entries) {
		LookupTable table = new LookupTable("GENRE", 32, null);
		table.items = new Vector<ListItem>();
		Collections.addAll(table.items, entries);
		table.rebuildIndex();
		return table;
	}

	/** A name matches a whole entry, ignoring case; part of a name only when partial matching is on. */
	@Test
	public void namesMatchWholeIgnoringCaseAndInPartOnlyWhenAllowed() {
		LookupTable table = store(new ListItem(3, "Blues"), new ListItem(7, "Jazz"));
		assertEquals(7L, table.getIdByName("JAZZ"));
		assertEquals(-1L, table.getIdByName("azz"));
		table.setPartialMatch(true);
		assertEquals(7L, table.getIdByName("azz"));
		assertEquals(-1L, table.getIdByName("Rock"));
	}

	/** Entries are found by their id, not by their place in the list. */
	@Test
	public void entriesAreFoundByIdNotByPosition() {
		LookupTable table = store(new ListItem(3, "Blues"), new ListItem(7, "Jazz"));
		assertEquals("Jazz", table.getItem(7).getLabel());
		assertEquals("Blues", table.getItem(3).getLabel());
		assertNull(table.getItem(1));
	}

	/** A name table reads every row of its query, also while libraries are open. */
	@Test
	public void nameTableReadsEveryRowWhileLibrariesAreOpen() throws Exception {
		final int[] row = { 0 };
		ResultSet twoRows = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class },
				(p, method, args) -> {
					switch (method.getName()) {
					case "next": return ++row[0] <= 2;
					case "isAfterLast": return row[0] > 2;
					case "getLong": return (long) row[0];
					case "getString": return "Name " + row[0];
					default: return null;
					}
				});
		Unconstructed.set(null, AppContext.class, "frames", new MainFrame[0]);
		try {
			assertEquals(2, new NameTable().readEntries(twoRows).size());
		} finally {
			Unconstructed.set(null, AppContext.class, "frames", null);
		}
	}

	/** Names sort by their label, ignoring case, or by their sort form when the sort is overridden. */
	@Test
	public void namesSortByLabelOrBySortFormWhenOverridden() {
		Vector<SortableName> plain = new Vector<SortableName>();
		plain.add(new SortableName(1, "Zoe Abel", "Abel, Zoe"));
		plain.add(new SortableName(2, "adam Zed", "Zed, Adam"));
		Collections.sort(plain);
		assertEquals("adam Zed", plain.get(0).getName());

		Vector<SortableName> bySortForm = new Vector<SortableName>();
		bySortForm.add(new SortableName(2, "Adam Zed", "Zed, Adam", true));
		bySortForm.add(new SortableName(1, "Bea Young", "young, Bea", true));
		Collections.sort(bySortForm);
		assertEquals("Bea Young", bySortForm.get(0).getName());
	}
}
