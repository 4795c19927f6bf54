package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

/** The comparators the table columns sort with, and sorting on more than one column. */
public class TableSortComparatorsTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	/** Runs of digits compare by their number, not letter by letter. */
	@Test
	public void naturalOrderComparesDigitRunsAsNumbers() {
		Comparator natural = SortedTableModel2.pathComparator;
		assertTrue(natural.compare("disc 2", "disc 10") < 0);
		assertTrue(natural.compare("track 10b", "track 9") > 0);
		assertTrue(natural.compare("part", "part 1") < 0);
	}

	/** In a column of numbers and blanks, the blanks come first and numbers sort by value. */
	@Test
	public void mixedColumnsPutBlanksFirstAndSortNumbersByValue() {
		Comparator mixed = SortedTableModel2.defaultComparator;
		assertTrue(mixed.compare("", Integer.valueOf(5)) < 0);
		assertTrue(mixed.compare(Integer.valueOf(5), "") > 0);
		assertTrue(mixed.compare("10", Integer.valueOf(9)) > 0);
		assertEquals(0, mixed.compare("", "n/a"));
	}

	/** In a column of amounts, a blank comes before any amount. */
	@Test
	public void numericColumnsPutBlanksFirst() {
		Comparator numeric = SortedTableModel2.valueComparator;
		assertTrue(numeric.compare("", Double.valueOf(-3)) < 0);
		assertTrue(numeric.compare(Double.valueOf(10), Double.valueOf(9.5)) > 0);
	}

	/** Rows that tie on the first sort column are ordered by the next one. */
	@Test
	public void nextSortColumnBreaksTies() {
		final String[][] rows = { { "b", "9" }, { "a", "1" }, { "b", "10" } };
		SortedTableModel twoColumns = new SortedTableModel() {
			public int getRowCount() {
				return rows.length;
			}

			public int getColumnCount() {
				return 2;
			}

			public Object getValueAt(int row, int col) {
				return rows[row][col];
			}

			public String getHeaderText(int col) {
				return null;
			}

			public int getColumnMaxLength(int col) {
				return 0;
			}

			protected Comparator getComparator(int col) {
				return col == 0 ? String.CASE_INSENSITIVE_ORDER : SortedTableModel2.defaultComparator;
			}
		};
		SortedTableModel2 sorted = new SortedTableModel2(twoColumns);
		Vector keys = new Vector();
		keys.add(new IntPair(0));
		keys.add(new IntPair(1, 2));
		sorted.sort(keys, false, false, false, false);

		assertEquals(1, sorted.toModelRow(0));
		assertEquals(2, sorted.toModelRow(1));
		assertEquals(0, sorted.toModelRow(2));
	}
}
