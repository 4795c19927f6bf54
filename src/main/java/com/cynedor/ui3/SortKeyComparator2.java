/*
 * Orders string values by their text before the first semicolon, using the whole string when it
 * has no semicolon.
 */
package com.cynedor.ui3;

import java.util.Comparator;

class SortKeyComparator2 implements Comparator {

	final EntryListPanel owner;

	SortKeyComparator2(EntryListPanel owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object a, Object b) {
		// Values differing only after the semicolon tie, so "ab;2" and "ab;9" return 0.
		return stripAfterSemicolon((String)a).compareTo(stripAfterSemicolon((String)b));
	}

	private String stripAfterSemicolon(String value) {
		int index = value.indexOf(";");
		if(index != -1)
			value = value.substring(0, index);
		return value;
	}
}
