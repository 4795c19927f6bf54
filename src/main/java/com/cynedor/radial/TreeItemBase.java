package com.cynedor.radial;

import java.util.Hashtable;

/**
 * Base of the radial tree nodes: the labels of the node by key.
 */
public abstract class TreeItemBase {
	protected Hashtable attributes;
}
