/*
 * Abstract tree model base. The constructor stores the shared Messages instance in a static field,
 * and each node is a PathNode that reports its own index.
 */
package com.cynedor.ui2;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.cynedor.core.Messages;

abstract public class BaseTreeModel implements TreeModel {
  protected static Messages resources;

  public BaseTreeModel() {
    resources = Messages.getInstance();
  }

  public int getNodeIndex(Object node) {
    return ((PathNode) node).getIndex();
  }
  abstract public TreePath pathForRow(int row);

}
