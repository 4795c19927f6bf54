/*
 * Orders string sort keys: nulls come first, then both strings go through DateStringUtil
 * substitutions, optional prefix stripping and lowercasing, depending on static SortedTableModel
 * flags.
 */
package com.cynedor.ui2;

import java.util.Comparator;

import com.cynedor.core.DateStringUtil;

final class SortKeyComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;
		String s1 = (String) o1;
		String s2 = (String) o2;
		s1 = DateStringUtil.applySubstitutions(s1);
		s2 = DateStringUtil.applySubstitutions(s2);
		// strip leading prefixes when either sort flag is set
		if (SortedTableModel.sortPrimary || SortedTableModel.sortAscending) {
			s1 = DateStringUtil.stripLeadingPrefix(s1);
			s2 = DateStringUtil.stripLeadingPrefix(s2);
		}		
		// compare case-insensitively unless sortExpanded is set
		if (!SortedTableModel.sortExpanded) {
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();
		}
		// String.compareTo is lexicographic by character, so item10 sorts before item9.
		return s1.toString().compareTo(s2.toString());
	}
}
