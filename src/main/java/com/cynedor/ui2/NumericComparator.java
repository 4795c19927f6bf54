/*
 * Orders values numerically. A Double is used as is; any other argument is cast to String,
 * normalized by TextUtils and parsed. A value that fails to parse sorts before every parsed
 * number, and two unparseable values compare equal.
 */
package com.cynedor.ui2;

import java.text.NumberFormat;
import java.util.Comparator;

import com.cynedor.util.TextUtils;

final class NumericComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		Double d1 = null;
		Double d2 = null;
		NumberFormat numberFormatter = NumberFormat.getNumberInstance();
		try {
			if (o1 instanceof Double) {
				d1 = (Double)o1;
			} else {
				d1 = Double.valueOf(TextUtils.normalizeNumber((String)o1));
			}
		} catch(NumberFormatException e) { //formatException
		}
		try {
			if(o2 instanceof Double) {
				d2 = (Double)o2;
			} else {
				d2 = Double.valueOf(TextUtils.normalizeNumber((String)o2));
			}
		} catch(NumberFormatException e) { //formatException
		}
		try {
			if (d1==null&&d2==null) return 0;
		} catch (NumberFormatException x) {
			throw x;	
		}
		try {	
			if (d1==null) return -1;
		} catch (NumberFormatException x) {
			throw x;	
		}
		try {
			if (d2==null) return 1;
		} catch (NumberFormatException x) {
			throw x;	
		}
		// Both sides parsed, so Double.compareTo decides, e.g. 2.0 before 10.0.
		return d1.compareTo(d2);
	}

}
