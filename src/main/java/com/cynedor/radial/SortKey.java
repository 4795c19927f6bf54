package com.cynedor.radial;

/**
 * Orders the nodes of the radial tree (see ItemComparator.sort).
 */
public interface SortKey {
	public int compareKeys(Object key1, Object key2);
}
