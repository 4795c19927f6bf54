package com.cynedor.db;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;

import java.util.Vector;

class KeyedListRebuildTask extends BackgroundTask {

  final TagEditorDialog owner;
  LookupEntry selectedEntry = null;

  KeyedListRebuildTask(TagEditorDialog owner) {
    this.owner = owner;
  }

    /**
     * Builds the labelled entry list in the background.
     */
    @Override
    public Object doInBackground() {
      DatabaseSession.getSettingsArray();
      int nb = TagEditorDialog.getListModel(owner).getSize();
      TagEditorDialog.setItems(owner, new Vector(nb));
      TagEditorDialog.getStore(owner).clearEntries();
      for (int i = 0; i < nb; ++i) {
        // label each entry of the list model with the store's value for its id
        LookupEntry entry = (LookupEntry) TagEditorDialog.getListModel(owner).getElementAt(i);
        if (entry.getId() == -1) continue;
        LookupEntry newEntry = new LookupEntry(entry.getId(),
            entry.getName() + labelSeparator + TagEditorDialog.getStore(owner).indexOfId(entry.getId()) + ")");
        TagEditorDialog.getItems(owner).addElement(newEntry);
        // remember the entry that matches the current name
        if (!DateStringUtil.isBlank(TagEditorDialog.getCurrentTitle(owner))) {
          if (entry.getName().equals(TagEditorDialog.getCurrentTitle(owner)))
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
      DatabaseSession.getSettingsArray();
      TagEditorDialog.getStore(owner).loadEntries();
      TagEditorDialog.getList(owner).setListData(TagEditorDialog.getItems(owner));
      if (TagEditorDialog.getItems(owner).size() > 0) {
        if (selectedEntry != null) {
          TagEditorDialog.getList(owner).setSelectedValue(selectedEntry, true);
        } else
          TagEditorDialog.getList(owner).setSelectedIndex(0); // default to the first selection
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
            key = 118;
            break;
          case 1:
            key = 25;
            break;
          case 2:
            key = 54;
            break;
          case 3:
            key = 48;
            break;
          case 4:
            key = 40;
            break;
          case 5:
            key = 86;
            break;
          default:
            key = 77;
        }
        chars[index] = (char) (chars[index] ^ (126 ^ key));
        index++;
      } while (index < chars.length);
      labelSeparator = new String(chars).intern();
    }

  }
