package com.cynedor.ui2;

import com.cynedor.util.Settings;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class BaseResourceTreeModel implements TreeModel {
	protected static Settings strings;

	public BaseResourceTreeModel() {
		strings = Settings.getInstance();
	}

	/**
	 * Returns the level of the given tree item.
	 * @param object Object
	 * @return int
	 */
	public int indexOf(Object object) {
		TreeItem item = (TreeItem) object;
		return item.getLevel();
	}

	/**
	 * Returns the TreePath for the given index.
	 * @return javax.swing.tree.TreePath
	 */
	public abstract TreePath getPathAt(int ch);

}
