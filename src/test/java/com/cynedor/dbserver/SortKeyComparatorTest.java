package com.cynedor.dbserver;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class SortKeyComparatorTest {

	/**
	 * The server settings' entry list is sorted by the part of each row before its first
	 * semicolon: what follows does not count, so rows with the same name keep their order.
	 */
	@Test
	public void entryRowsSortByTheirPartBeforeTheFirstSemicolon() {
		String[] rows = { "b;1", "a-b;2", "a;3", "c", "a;0" };
		Arrays.sort(rows, new SortKeyComparator(null));
		assertArrayEquals(new String[] { "a;3", "a;0", "a-b;2", "b;1", "c" }, rows);
	}
}
