/*
 * Orders strings for sorting, with null before any string and two nulls equal; non-null arguments
 * must be Strings. Both sides pass through TextUtils.applyReplacements, lose their leading prefix
 * when SortedTableModel2.caseSensitive or ascending is set, and are lowercased unless numeric is
 * set; these static flags are read on every call.
 */
package com.cynedor.ui2;

import java.util.Comparator;

import com.cynedor.util.TextUtils;

 final class NormalizedStringComparator implements Comparator {

	@Override
	public int compare(Object objectA, Object objectB) {
		if (objectA == null && objectB == null)
			return 0; // both null
		if (objectA == null)
			return -1; // a is smaller than b
		if (objectB == null)
			return 1; // a is greater than b
		String stringA = TextUtils.applyReplacements((String)objectA);
		String stringB = TextUtils.applyReplacements((String)objectB);
		if (SortedTableModel2.caseSensitive || SortedTableModel2.ascending) {
			stringA = TextUtils.stripLeadingPrefix(stringA);
			stringB = TextUtils.stripLeadingPrefix(stringB);
		}
		if (!SortedTableModel2.numeric) {
			stringA = stringA.toLowerCase();
			stringB = stringB.toLowerCase();
		}
		return stringA.compareTo(stringB);
	}

}
