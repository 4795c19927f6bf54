/*
 * Edits a two-column table of numeric keys and values inside a settings form, with one option
 * checkbox above it. The constructor lays out the checkbox panel and a sortable table backed by
 * EntryTableModel. checkInput checks every row, and validate2 runs checkInput before writing the
 * checkbox state and the rows into the settings object inherited from FormPanel. On a bad row
 * checkInput shows an error dialog, selects that row in the sorted view and returns false, so
 * nothing is saved.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.SortableTable;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class EntryEditorPanel extends FormPanel {
   /**
    * Option whose selected state validate2 stores as a boolean setting.
    */
   private TrackedCheckBox checkBox;
   /**
    * Sorted view over model; its row indexes can differ from the model's, so selections go through
    * modelToViewRow.
    */
   private SortableTable table;
   /**
    * Source of the rows checkInput and validate2 read, with the key in column 0 and the value in
    * column 1.
    */
   private EntryTableModel model;
   private static final String[] strings;

   static {
      // the string table is stored as two XOR-encoded runs of length-prefixed chunks
      String[] decoded = new String[18];
      int count = 0;
      for (int run = 0; run < 2; run++) {
         String packed = run == 0 ? "" : "";
         int key = run == 0 ? 33 : 20;
         char chunkLength = run == 0 ? '\f' : '\u0012';
         int offset = -1;
         while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
                  case 0:
                     mask = 122;
                     break;
                  case 1:
                     mask = 76;
                     break;
                  case 2:
                     mask = 40;
                     break;
                  case 3:
                     mask = 93;
                     break;
                  case 4:
                     mask = 60;
                     break;
                  case 5:
                     mask = 5;
                     break;
                  default:
                     mask = 39;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
               break;
            }
            chunkLength = packed.charAt(offset);
         }
      }
      strings = decoded;
   }

   public EntryEditorPanel() {
      super(strings[12], strings[9]);
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);
      TitledPanel optionsPanel = new TitledPanel(new FlowLayout(0), strings[6]);
      // The checkbox is built from two table strings and sits alone in a left-aligned FlowLayout.
      this.checkBox = new TrackedCheckBox(strings[7], strings[15]);
      optionsPanel.add(this.checkBox);
      // Row 0: the options panel stretches across but gets no vertical weight, so it keeps its
      // height.
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(10, 10, 10, 10);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(optionsPanel, constraints);
      panel.add(optionsPanel);
      TitledPanel tablePanel = new TitledPanel(new BorderLayout(), strings[3]);
      this.model = new EntryTableModel(this);
      this.table = new SortableTable(this.model);
      // the table hears only the sorting model it wraps the entries in: the rows added are told to it
      this.model.addTableModelListener(((AbstractTableModel) this.table.getModel())::fireTableChanged);
      this.table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
      this.table.getTableHeader().setReorderingAllowed(false);
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // A tiny preferred viewport keeps the scroll pane from asking for the table's full size; the
      // layout's weights grow it instead.
      this.table.setPreferredScrollableViewportSize(new Dimension(10, 10));
      // Clears any earlier sort keys, then sorts on column 0 alone.
      this.table.clearSortKeys();
      this.table.addSortKey(new IntPair(0));
      this.table.setColumnFlag(0, 64L);
      this.table.applySort();
      tablePanel.add(new JScrollPane(this.table), strings[8]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(10, 10, 10, 10);
      // Row 1: the table panel fills both ways and has vertical weight, so it takes the extra
      // height the options row leaves.
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      layout.setConstraints(tablePanel, constraints);
      panel.add(tablePanel);
      this.add(panel, strings[13]);
   }

   /**
    * Fixed title from the string table, independent of the settings.
    */
   public String getTitle() {
      return strings[4];
   }

   // the prefix of the settings keys the entries are stored under, for the table model
   static String getEntryPrefix() {
      return strings[1];
   }

   public boolean checkInput() {
      int flag = BookDatabase.getLoopFlag();

      try {
         // Commits an open cell edit first so the model holds what the user typed; if the editor
         // refuses to stop, the check fails without a dialog.
         if (this.table.isEditing() && !this.table.getCellEditor().stopCellEditing()) {
            return false;
         }
      } catch (NumberFormatException e) {
         throw e;
      }

      int row = 0;

      for (int rowCount = this.model.getRowCount(); row < rowCount; row++) {
         String key = (String)this.model.getValueAt(row, 0);
         String value = (String)this.model.getValueAt(row, 1);

         try {
            // Rows with a blank key are skipped, as are rows with a blank value when flag is 0; &&
            // binds tighter than ||, so flag only affects the value test.
            if (TextUtils.isBlank(key) || TextUtils.isBlank(value) && flag == 0) {
               if (flag != 0) {
                  break;
               }
               continue;
            }
         } catch (NumberFormatException e) {
            throw e;
         }

         // The key must parse as a long and then be exactly 6 characters long: 123456 passes,
         // 12345 fails the length test, 12a456 fails parsing.
         try {
            Long.parseLong(key);
         } catch (NumberFormatException e) {
            LoggingConfig.rootLogger.debug(e, e);
            Dialogs.showError(null, null, this.settings.getText(strings[10]), this.settings.getText(strings[11]));
            // The failing row is selected in view order, since sorting may have moved it.
            int viewRow = this.table.modelToViewRow(row);
            this.table.setRowSelectionInterval(viewRow, viewRow);
            return false;
         }

         if (key.length() != 6) {
            Dialogs.showError(null, null, this.settings.getText(strings[14]), this.settings.getText(strings[5]));
            int viewRow = this.table.modelToViewRow(row);
            this.table.setRowSelectionInterval(viewRow, viewRow);
            return false;
         }

         // parts collects the pieces of the value, each checked below as a number.
         Vector parts = new Vector();
         if (value.indexOf("") != -1) {
            int separator = 0;

            while ((separator = value.indexOf("")) != -1) {
               String part = value.substring(0, separator);
               value = value.substring(separator + 1);

               try {
                  if (!TextUtils.isBlank(part)) {
                     parts.addElement(part);
                  }
               } catch (NumberFormatException e) {
                  throw e;
               }

               if (flag != 0) {
                  break;
               }
            }

            try {
               if (!TextUtils.isBlank(value)) {
                  parts.addElement(value);
               }
            } catch (NumberFormatException e) {
               throw e;
            }

            if (flag != 0) {
               parts.addElement(value);
            }
         } else {
            parts.addElement(value);
         }

         int partIndex = 0;

         for (int partCount = parts.size(); partIndex < partCount; partIndex++) {
            String entry = (String)parts.elementAt(partIndex);

            try {
               // Each part must parse as a long and have between 3 and 8 characters inclusive: 123
               // and 12345678 pass, 12 and 123456789 fail; the first bad part ends the check.
               Long.parseLong(entry);
            } catch (NumberFormatException e) {
               Dialogs.showError(null, null, this.settings.getText(strings[16]), this.settings.getText(strings[5]));
               int viewRow = this.table.modelToViewRow(row);
               this.table.setRowSelectionInterval(viewRow, viewRow);
               return false;
            }

            try {
               if (entry.length() >= 3 && entry.length() <= 8) {
                  if (flag != 0) {
                     break;
                  }
                  continue;
               }
            } catch (NumberFormatException e) {
               throw e;
            }

            // Reached only when a part parsed but its length is outside 3 to 8.
            Dialogs.showError(null, null, this.settings.getText(strings[17]), this.settings.getText(strings[5]));
            int viewRow = this.table.modelToViewRow(row);
            this.table.setRowSelectionInterval(viewRow, viewRow);
            return false;
         }

         if (flag != 0) {
            break;
         }
      }

      // Reached when no row failed; an empty table passes.
      return true;
   }

   /**
    * Saves only after checkInput accepts the rows; otherwise returns false before any setting is
    * touched.
    */
   public boolean validate2() {
      int flag = BookDatabase.getCounter();

      try {
         if (!this.checkInput()) {
            return false;
         }
      } catch (NumberFormatException e) {
         throw e;
      }

      this.settings.setBoolean(strings[2], this.checkBox.isSelected());
      // Removal comes before the writes below, so a key that is cleared here and also present in
      // the table ends up holding the table's value.
      Enumeration keys = this.settings.keysWithPrefix(strings[0]);

      while (keys.hasMoreElements()) {
         String oldKey = (String)keys.nextElement();
         this.settings.remove(oldKey);

         try {
            if (flag == 0) {
               break;
            }
         } catch (NumberFormatException e) {
            throw e;
         }
      }

      int row = 0;

      for (int rowCount = this.model.getRowCount(); row < rowCount; row++) {
         String key = (String)this.model.getValueAt(row, 0);
         String value = (String)this.model.getValueAt(row, 1);

         try {
            // A row with a blank key is never stored.
            if (TextUtils.isBlank(key)) {
               if (flag == 0) {
                  break;
               }
               continue;
            }
         } catch (NumberFormatException e) {
            throw e;
         }

         try {
            if (TextUtils.isBlank(value) && flag != 0) {
               continue;
            }
         } catch (NumberFormatException e) {
            throw e;
         }

         try {
            // Each row is stored as a string setting named by the entry prefix plus its key; rows
            // with the same key call setString twice with the same name.
            this.settings.setString(strings[1] + key, value);
         } catch (NumberFormatException e) {
            throw e;
         }

         if (flag == 0) {
            break;
         }
      }

      return true;
   }
}
