package com.cynedor.ui2;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.cynedor.util.Settings;

abstract public class BaseTreeModel implements TreeModel {
  protected static Settings resources;

  public BaseTreeModel() {
    resources = Settings.getInstance();
  }

  public int getNodeIndex(Object node) {
    return ((TreeItem) node).getLevel();
  }
  abstract public TreePath pathForRow(int row);

}
