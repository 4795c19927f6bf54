/*
 * Orders strings by the text before their first semicolon, so "b;1" sorts before "c;0" and "a;x"
 * compares equal to "a;y".
 */
package com.cynedor.ui;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
	final ProfileSettingsPanel owner;

	SortKeyComparator(ProfileSettingsPanel owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		String s1 = (String) o1;
		String s2 = (String) o2;
		return stripAfterSemicolon(s1).compareTo(stripAfterSemicolon(s2));
	}

	private String stripAfterSemicolon(String s) {
		int semicolon = s.indexOf(";");
		if (semicolon != -1)
			s = s.substring(0, semicolon);
		return s;
	}
}
