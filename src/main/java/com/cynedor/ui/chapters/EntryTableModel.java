package com.cynedor.ui.chapters;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.util.Settings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The key and value rows of the entry editor page: the entries stored in the settings under
 * the page's prefix, and an empty last row in which a new entry is typed.
 */
class EntryTableModel extends SortedTableModel {
   final EntryEditorPanel owner;
   private Vector rows;

   EntryTableModel(EntryEditorPanel owner) {
      this.owner = owner;
      this.rows = new Vector();
      String prefix = EntryEditorPanel.getEntryPrefix();
      if (prefix != null) {
         Enumeration keys = Settings.getInstance().keysWithPrefix(prefix);
         while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            rows.addElement(new NamedValue(owner, key.substring(prefix.length()), Settings.getInstance().getString(key)));
         }
      }
      rows.addElement(new NamedValue(owner, "", ""));
   }

   public int getRowCount() {
      return rows.size();
   }

   public int getColumnCount() {
      return 2;
   }

   public Object getValueAt(int row, int column) {
      NamedValue entry = (NamedValue) rows.elementAt(row);
      return column == 0 ? entry.getName() : entry.getValue();
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return true;
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      NamedValue entry = (NamedValue) rows.elementAt(row);
      if (column == 0) {
         entry.setName((String) value);
      } else {
         entry.setValue((String) value);
      }
      fireTableCellUpdated(row, column);
      // typing into the empty last row starts a new entry
      if (row == rows.size() - 1 && !"".equals(value)) {
         rows.addElement(new NamedValue(owner, "", ""));
         fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
      }
   }
}
