/*
 * Rebuilds the owner LabelEditorDialog's list so each entry shows its label followed by a count
 * from the dialog's store. construct reads the list model, loads the counts and fills owner.items
 * with relabelled ListItems. finished clears the counts, puts those items into labelList,
 * reselects the entry named by owner.selectedName or else the first row, and turns off the wait
 * cursor.
 */
package com.cynedor.ui;

import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.util.Vector;

class ResultListRefreshTask extends Task {
  final LabelEditorDialog owner;
  /**
   * Set by construct to the rebuilt item whose original label equals owner.selectedName; stays
   * null when that name is blank or matches nothing.
   */
  ListItem selected = null;
  /**
   * Text placed between each label and its count, built once when the class loads.
   */
  private final static String countPrefix;

  static {
    char[] chars = "".toCharArray(); //$NON-NLS-1$
    int index = 0;
    do {
      if (chars.length == 0) break;
      int key;
      switch (index % 7) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 1;
          break;
        case 4:
          key = 29;
          break;
        case 5:
          key = 71;
          break;
        default:
          key = 114;
          break;
      }
      chars[index] = (char) (chars[index] ^ (78 ^ key));
      index++;
    } while (index < chars.length);
    countPrefix = new String(chars).intern();
  }

  ResultListRefreshTask(LabelEditorDialog dialog) {
    super();
    owner = dialog;
  }

  @Override
  public Object construct() {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    int size = owner.listModel.getSize();
    owner.items = new Vector(size);
    owner.store.loadCounts();
    for (int i = 0; i < size; ++i) {
      ListItem sel = (ListItem) owner.listModel.getElementAt(i);
      // Entries with id -1 get no count and are left out, so the rebuilt list can be shorter than
      // the model.
      if (sel.getItemId() != -1) {
        // For label Alpha with count 3, the new text is Alpha, then countPrefix, then 3).
        ListItem item = new ListItem(sel.getItemId(), sel.getLabel() + countPrefix
            + owner.store.getCount(sel.getItemId()) + ")"); //$NON-NLS-1$
        owner.items.addElement(item);
        if (!TextUtils.isBlank(owner.selectedName) && sel.getLabel().equals(owner.selectedName)) {
          selected = item;
        }
      }
      if (currentDatabaseName == null) break;
    }
    return null;
  }

  @Override
  public void finished() {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    owner.store.clearCounts();
    owner.labelList.setListData(owner.items);
    if (owner.items.size() > 0) {
      if (selected != null) {
        owner.labelList.setSelectedValue(selected, true);
        if (currentDatabaseName == null) owner.labelList.setSelectedIndex(0);
      } else
        owner.labelList.setSelectedIndex(0);
    }
    owner.setWaitCursor(false);
  }

}
