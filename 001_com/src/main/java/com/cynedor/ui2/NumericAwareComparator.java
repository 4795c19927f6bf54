package com.cynedor.ui2;

import java.util.Comparator;

final class NumericAwareComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		Integer i1 = null;
		Integer i2 = null;
		if (o1 instanceof Integer) {
			i1 = (Integer) o1;
		}
		else {
			try {
				i1 = new Integer((String) o1);
			}
			catch (NumberFormatException e) {}
		}
		if (o2 instanceof Integer) {
			i2 = (Integer) o2;
		}
		else {
			try {
				i2 = new Integer((String) o2);
			}
			catch (NumberFormatException e) {}
		}
		if (i1 == null && i2 == null) { // neither value is an integer
			return 0;
		}
		else if (i1 == null) { // null comes first
			return -1;
		}
		else if (i2 == null) { // null comes first
			return 1;
		}
		else { // right now they should both be integers...
			return i1.compareTo(i2);
		}
	}

}
