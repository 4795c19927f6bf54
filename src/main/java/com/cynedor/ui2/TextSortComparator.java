package com.cynedor.ui2;

import java.util.Comparator;

import com.cynedor.util.TextUtils;

/**
 * Compares strings for table sorting according to the current sort options.
 */
final class TextSortComparator implements Comparator {

	// (non-Javadoc)
	// @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	@Override
	public int compare(final Object o1, final Object o2) {
		// 1. recast to string and apply the replacements
		String p1 = TextUtils.applyReplacements((String) o1);
		String p2 = TextUtils.applyReplacements((String) o2);
		// strip leading prefixes if requested
		if (SortedTableModel2.caseSensitive || SortedTableModel2.ascending) {
			p1 = TextUtils.stripLeadingPrefix(p1);
			p2 = TextUtils.stripLeadingPrefix(p2);
		}
		if (SortedTableModel2.ascending) {
			p1 = TextUtils.normalizeKey(p1);
			p2 = TextUtils.normalizeKey(p2);
		}
		if (!SortedTableModel2.numeric) {
			p1 = p1.toLowerCase();
			p2 = p2.toLowerCase();
		}
		int i = 0;
		if (SortedTableModel2.nullsFirst) {
			i = SortedTableModel2.pathComparator.compare(p1, p2);
		} else {
			i = p1.toString().compareTo(p2.toString());
		}
		return i;
	}
}
