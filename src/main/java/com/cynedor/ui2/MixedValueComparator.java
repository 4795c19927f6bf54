package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Special comparator to facilitate sorting on columns w/mixed values, i.e. an [Integer] and empty
 * string (String).
 */
final class MixedValueComparator implements Comparator {

	// (non-Javadoc)
	// @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	@Override
	public int compare(final Object o1, final Object o2) {
		// 1. make sure the inputs are recast to the optimal fit
		// 2. we want it all sorted w/nulls on top
		Integer p1 = null;
		Integer p2 = null;
		if (o1 instanceof Integer) {
			p1 = (Integer) o1;
		} else {
			try {
				p1 = Integer.valueOf((String) o1);
			} catch (NumberFormatException nfe) {
			}
		}
		if (o2 instanceof Integer) {
			p2 = (Integer) o2;
		} else {
			try {
				p2 = Integer.valueOf((String) o2);
			} catch (NumberFormatException nfe) {
			}
		}
		if (p1 == null && p2 == null) {
			return 0;
		}
		if (p1 == null) {
			return -1;
		}
		if (p2 == null) {
			return 1;
		}
		return p1.compareTo(p2);
	}
}
