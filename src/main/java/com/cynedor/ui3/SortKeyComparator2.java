package com.cynedor.ui3;

import java.util.Comparator;

class SortKeyComparator2 implements Comparator {

	final EntryListPanel owner;

	SortKeyComparator2(EntryListPanel owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return stripAfterSemicolon((String)obj).compareTo(stripAfterSemicolon((String)obj1));
	}

	private String stripAfterSemicolon(String string1) {
		int index = string1.indexOf(";");
		if(index != -1)
			string1 = string1.substring(0, index);
		return string1;
	}
}
