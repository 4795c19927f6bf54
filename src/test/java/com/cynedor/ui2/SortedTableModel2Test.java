package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;
import java.util.Vector;

import org.junit.Test;

public class SortedTableModel2Test {

	/** A one-column model over a fixed list of names. */
	private static class NameModel extends SortedTableModel {
		private final String[] names;

		NameModel(String... names) {
			this.names = names;
		}

		@Override
		public int getRowCount() {
			return names.length;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public Object getValueAt(int row, int col) {
			return names[row];
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			names[row] = (String) value;
		}

		@Override
		public String getHeaderText(int col) {
			return null;
		}

		@Override
		public int getColumnMaxLength(int col) {
			return 0;
		}

		/** The default text comparator's replacement pairs are hidden text and never end. */
		@Override
		protected Comparator getComparator(int col) {
			return String.CASE_INSENSITIVE_ORDER;
		}
	}

	private static Vector keys(IntPair key) {
		Vector keys = new Vector();
		keys.add(key);
		return keys;
	}

	/** Sorting on a column orders the view rows; each view row maps to its model row and back. */
	@Test
	public void sortsViewRowsAndMapsThemToModelRows() {
		NameModel names = new NameModel("pear", "Apple", "fig");
		SortedTableModel2 sorted = new SortedTableModel2(names);
		sorted.sort(keys(new IntPair(0)), false, false, false, false);

		assertEquals("Apple", sorted.getValueAt(0, 0));
		assertEquals("fig", sorted.getValueAt(1, 0));
		assertEquals("pear", sorted.getValueAt(2, 0));
		assertEquals(1, sorted.toModelRow(0));
		assertEquals(0, sorted.toModelRow(2));
		assertEquals(0, sorted.toViewRow(1));
		assertEquals(2, sorted.toViewRow(0));

		sorted.setValueAt("plum", 2, 0);
		assertEquals("plum", names.getValueAt(0, 0));
	}

	/** A sort key with count 2 sorts that column in descending order. */
	@Test
	public void sortKeyWithCountTwoSortsDescending() {
		SortedTableModel2 sorted = new SortedTableModel2(new NameModel("pear", "apple", "fig"));
		sorted.sort(keys(new IntPair(0, 2)), false, false, false, false);

		assertEquals("pear", sorted.getValueAt(0, 0));
		assertEquals("fig", sorted.getValueAt(1, 0));
		assertEquals("apple", sorted.getValueAt(2, 0));
	}
}
