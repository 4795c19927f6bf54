/*
 * Rebuilds the owner ItemListDialog's list with each entry's label followed by its count from the
 * dialog's model, reaching the dialog's state only through ItemListDialog's static accessors.
 * construct sizes a new item Vector from the list model, loads the counts and adds one relabelled
 * ListItem per kept entry. finished clears the counts, shows those items, selects the remembered
 * entry or else the first row, and ends the wait cursor.
 */
package com.cynedor.ui;

import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.util.Vector;

class ResultListTask extends Task {
  final ItemListDialog owner;
  /**
   * Set by construct to the rebuilt item whose original label equals the dialog's selected text;
   * read by finished.
   */
  ListItem selected = null;
  /**
   * Placed between a label and its count, fixed once at class load.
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
          key = 120;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 85;
          break;
        case 4:
          key = 23;
          break;
        case 5:
          key = 21;
          break;
        default:
          key = 104;
          break;
      }
      chars[index] = (char) (chars[index] ^ (51 ^ key));
      index++;
    } while (index < chars.length);
    countPrefix = new String(chars).intern();
  }

  ResultListTask(ItemListDialog dialog) {
    super();
    owner = dialog;
  }

  @Override
  public Object construct() {
    int size = ItemListDialog.getListModel(owner).getSize();
    // finished reads these same items back through getItems.
    ItemListDialog.setItems(owner, new Vector(size));
    ItemListDialog.getModel(owner).loadCounts();
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    for (int i = 0; i < size; ++i) {
      ListItem sel = (ListItem) ItemListDialog.getListModel(owner).getElementAt(i);
      // An id of -1 marks an entry that gets no count and is dropped from the rebuilt list.
      if (sel.getItemId() != -1) {
        // For label Alpha with count 3, the new text is Alpha, then countPrefix, then 3).
        ListItem item = new ListItem(sel.getItemId(), sel.getLabel() + countPrefix
            + ItemListDialog.getModel(owner).getCount(sel.getItemId()) + ")"); //$NON-NLS-1$
        ItemListDialog.getItems(owner).addElement(item);
        if (!TextUtils.isBlank(ItemListDialog.getSelectedText(owner))
            && sel.getLabel().equals(ItemListDialog.getSelectedText(owner))) {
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
    ItemListDialog.getModel(owner).clearCounts();
    ItemListDialog.getList(owner).setListData(ItemListDialog.getItems(owner));
    if (ItemListDialog.getItems(owner).size() > 0) {
      if (selected != null) {
        ItemListDialog.getList(owner).setSelectedValue(selected, true);
        if (currentDatabaseName == null) ItemListDialog.getList(owner).setSelectedIndex(0);
      } else
        ItemListDialog.getList(owner).setSelectedIndex(0);
    }
    owner.setWaitCursor(false);
  }

}
