package com.cynedor.radial;

import java.util.Vector;

/**
 * Sorts a range of a Vector in place in the order a SortKey gives.
 */
public class ItemComparator {

	/** sorts the elements from index low to index high (both included) */
	public static void sort(Vector items, int low, int high, SortKey order) {
		if (low >= high)
			return;
		Object pivot = items.elementAt((low + high) >>> 1);
		int i = low;
		int j = high;
		while (i <= j) {
			while (order.compareKeys(items.elementAt(i), pivot) < 0)
				i++;
			while (order.compareKeys(items.elementAt(j), pivot) > 0)
				j--;
			if (i <= j) {
				Object swap = items.elementAt(i);
				items.setElementAt(items.elementAt(j), i);
				items.setElementAt(swap, j);
				i++;
				j--;
			}
		}
		sort(items, low, j, order);
		sort(items, i, high, order);
	}
}
