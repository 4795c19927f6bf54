package com.cynedor.ui2;

import java.util.Comparator;

import com.cynedor.core.DateStringUtil;

/**
 * String comparator used for sorting table values.  The strings are first
 * substituted, then optionally stripped and lowercased, and finally compared
 * numerically or lexically according to the settings of SortedTableModel.
 */
final class StringSortComparator implements Comparator {
/**
 * Implement the only Comparator method.  Performs both ignore case and numeric
 * comparison.
 * @param o1 Object lhs for comparison
 * @param o2 Object rhs for comparison
 * @return int indicating result; lt < 0 < gt
 */
public int compare(Object o1, Object o2) {
	String s1 = (String) o1;
	String s2 = (String) o2;
	
	// must first substitute strings
	s1 = DateStringUtil.applySubstitutions(s1);
	s2 = DateStringUtil.applySubstitutions(s2);
		
	// strip the leading prefix if either setting asks for it
	if(SortedTableModel.sortPrimary || SortedTableModel.sortAscending) {
		s1 = (String) DateStringUtil.stripLeadingPrefix(s1);
		s2 = (String) DateStringUtil.stripLeadingPrefix(s2);
	}
	
	if(SortedTableModel.sortAscending) {
		s1 = DateStringUtil.stripTitleNoise(s1);
		s2 = DateStringUtil.stripTitleNoise(s2);
	}
	
	// lowercase if insensetive
	if(!SortedTableModel.sortExpanded) {
		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();
	}
		
	// perform the comparison
	if(SortedTableModel.sortNumeric) return SortedTableModel.idComparator.compare(s1, s2);
	else return s1.toString().compareTo(s2.toString());
}
}
