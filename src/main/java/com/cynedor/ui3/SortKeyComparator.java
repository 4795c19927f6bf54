/*
 * Orders String keys by their prefix, using String.compareTo.
 */
package com.cynedor.ui3;

import java.util.Comparator;

/**
 * 
 * Compares keys, ignoring anything from the first semicolon on.
 * 
 */
class SortKeyComparator implements Comparator
{
	final ImportListDialog parent;
	SortKeyComparator(ImportListDialog p)
	{
		this.parent = p;
	}
	public int compare(Object a , Object b)
	{
		String as = (String)a;
		String bs = (String)b;
		as = stripSuffix(as);
		bs = stripSuffix(bs);
		// For example, "b;2" and "b;1" both reduce to "b" and compare as 0. Arguments that are not
		// Strings throw ClassCastException.
		return as.compareTo(bs);
		
		
	}
	private String stripSuffix(String s)
	{
		int index = s.indexOf(";");
		if(index != -1)
			s = s.substring(0,index);
		return s;
	}
}
