package com.cynedor.db;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;

import java.util.Vector;

class ListRebuildTask extends BackgroundTask {

  final TagEditorDialog2 owner;
  LookupEntry selectedEntry = null;

  ListRebuildTask(TagEditorDialog2 owner) {
    this.owner = owner;
  }

  /**
   * Builds the labelled entry list in the background.
   */
  @Override
  public Object doInBackground() {
    int nb = owner.model.getSize();
    DatabaseSession.getSettingsArray();
    owner.items = new Vector(nb);
    owner.store.clearEntries();
    for (int i = 0; i < nb; ++i) {
      // label each entry of the list model with the store's value for its id
      LookupEntry entry = (LookupEntry) owner.model.getElementAt(i);
      if (entry.getId() == -1) continue;
      LookupEntry newEntry = new LookupEntry(entry.getId(),
          entry.getName() + labelSeparator + owner.store.indexOfId(entry.getId()) + ")");
      owner.items.addElement(newEntry);
      // remember the entry that matches the selected name
      if (!DateStringUtil.isBlank(owner.selectedName)) {
        if (entry.getName().equals(owner.selectedName))
          selectedEntry = newEntry;
      }
    }
    return (null);
  }

  /**
   * Shows the rebuilt list and restores the selection.
   */
  @Override
  public void done() {
    owner.store.loadEntries();
    DatabaseSession.getSettingsArray();
    owner.list.setListData(owner.items);
    if (owner.items.size() > 0) {
      if (selectedEntry != null) {
        owner.list.setSelectedValue(selectedEntry, true);
      } else
        owner.list.setSelectedIndex(0); // default to the first selection
    }
    owner.setBusy(false);
  }

  private static final String labelSeparator;

  // Decodes the label separator: each character XORed with a rotating key.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      if (chars.length == 0) break;
      int key;
      switch (index % 7) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 64;
          break;
        case 4:
          key = 70;
          break;
        case 5:
          key = 12;
          break;
        default:
          key = 67;
      }
      chars[index] = (char) (chars[index] ^ (14 ^ key));
      index++;
    } while (index < chars.length);
    labelSeparator = new String(chars).intern();
  }

}
