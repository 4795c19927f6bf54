/*
 * Shows a clear button above a sortable table backed by a StringTableModel, and stores the table's
 * column 2 values in the settings under keys built from keyPrefix and each row's column 0 name.
 * checkInput commits any cell edit in progress and rejects duplicate values, compared trimmed and
 * in lower case. validate2 runs checkInput first, then removes each row's key and writes back the
 * non-blank values. The clear button reaches clearValues through actionPerformed, which blanks
 * column 2 in the model and repaints the table.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.SortableTable;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StringTablePanel extends FormPanel implements ActionListener {
   private SortableTable table;
   /**
    * Holds the editable rows; it is built with this panel as its argument, and column 0 supplies
    * the key suffix while column 2 holds the value.
    */
   private StringTableModel tableModel;
   protected ActionButton clearButton;
   /**
    * Prepended to every settings key this panel removes or writes, so separate instances can keep
    * their entries apart.
    */
   protected String keyPrefix;
   private static final String[] strings;

   // Decodes the packed string table in two passes.
   static {
      String[] table = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0011';
      int offset = -1;
      int mask = 22;
      boolean lastPass = false;

      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            switch (pos % 7) {
            case 0:
               key = 36;
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 126;
               break;
            case 4:
               key = 13;
               break;
            case 5:
               key = 115;
               break;
            default:
               key = 75;
               break;
            }

            // Each char is XORed with the mask combined with a key picked by its position modulo
            // 7, so a char at position 9 uses the key for case 2.
            chars[pos] = (char) (chars[pos] ^ (mask ^ key));
            pos++;
         } while (pos < chars.length);

         table[count++] = new String(chars).intern();
         // After each chunk, the char at the new offset gives the length of the next chunk.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (lastPass) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0011';
         offset = -1;
         mask = 47;
         lastPass = true;
      }

      strings = table;
   }

   public StringTablePanel(String keyPrefix) {
      super(strings[9], strings[3]);
      this.keyPrefix = keyPrefix;
      JPanel panel = new JPanel();
      int row = 0;
      int column = 0;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);
      this.clearButton = new ActionButton(strings[0]);
      // Not default-capable, so pressing Enter in the dialog does not fire the clear action.
      this.clearButton.setDefaultCapable(false);
      this.clearButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHEAST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(10, 0, 5, 10);
      layout.setConstraints(this.clearButton, constraints);
      panel.add(this.clearButton);
      TitledPanel tablePanel = new TitledPanel(new BorderLayout(), strings[8]);
      this.tableModel = new StringTableModel(this);
      this.table = new SortableTable(this.tableModel);
      this.table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
      this.table.getTableHeader().setReorderingAllowed(false);
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // A tiny preferred viewport keeps the scroll pane from asking for a large size; the BOTH
      // fill and the non-zero weights set below let the layout stretch it.
      this.table.setPreferredScrollableViewportSize(new Dimension(10, 10));
      // Drops any existing sort keys before the single initial key is added and applied.
      this.table.clearSortKeys();
      this.table.addSortKey(new IntPair(1));
      this.table.applySort();
      tablePanel.add(new JScrollPane(this.table), strings[4]);
      ++row;
      column = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(10, 10, 10, 10);
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1D;
      constraints.weighty = 0.1D;
      layout.setConstraints(tablePanel, constraints);
      panel.add(tablePanel);
      this.add(panel, strings[6]);
   }

   @Override
   public String getTitle() {
      return strings[2];
   }

   @Override
   public boolean checkInput() {
      MainFrame[] frames = AppContext.getFrames();
      // Commits the value being typed so the model sees it; if the editor refuses to stop, the
      // check fails and nothing is saved.
      if (this.table.isEditing() && !this.table.getCellEditor().stopCellEditing()) {
         return false;
      }

      boolean valid = true;
      int rowCount = this.tableModel.getRowCount();
      Vector seen = new Vector();
      int row = 0;

      while (row < rowCount) {
         String value = (String) this.tableModel.getValueAt(row, 2);
         if (!TextUtils.isBlank(value) || frames != null) {
            String trimmed = value.trim();
            if (!TextUtils.isBlank(trimmed) || frames != null) {
               String lower = trimmed.toLowerCase();
               // Comparison uses the trimmed, lower-cased text, so " Foo" and "foo " count as
               // duplicates and bring up an error dialog whose title and message are read from the
               // settings.
               if (seen.contains(lower)) {
                  Dialogs.showError(MainFrame.windowOf(this), null, this.settings.getString(strings[1]), this.settings.getString(strings[10]));
                  valid = false;
                  if (frames == null) {
                     return valid;
                  }
               }

               seen.addElement(lower);
            }
         }

         ++row;
         if (frames != null) {
            break;
         }
      }

      return valid;
   }

   @Override
   public boolean validate2() {
      MainFrame[] frames = AppContext.getFrames();
      // Nothing is removed or written unless checkInput passes.
      if (!this.checkInput()) {
         return false;
      }

      int rowCount = this.tableModel.getRowCount();
      int row = 0;

      // Each row's existing key is removed before the values are written back, so a row whose
      // value is blank is left with no entry.
      while (row < rowCount) {
         String key = this.keyPrefix + strings[7] + this.tableModel.getValueAt(row, 0);
         this.settings.removeKey(key);
         ++row;
         if (frames != null) {
            break;
         }
      }

      int index = 0;

      while (index < rowCount) {
         String name = (String) this.tableModel.getValueAt(index, 0);
         String value = (String) this.tableModel.getValueAt(index, 2);
         if (!TextUtils.isBlank(value) || frames != null) {
            String trimmed = value.trim();
            if (!TextUtils.isBlank(trimmed) || frames != null) {
               // The trimmed text is stored, so "  abc " is saved as "abc".
               this.settings.putString(this.keyPrefix + strings[5] + name, trimmed);
            }
         }

         ++index;
         if (frames != null) {
            break;
         }
      }

      return true;
   }

   /**
    * Changes only the model, not the settings; the values are written only when validate2 runs.
    */
   public void clearValues() {
      MainFrame[] frames = AppContext.getFrames();
      int rowCount = this.tableModel.getRowCount();
      MainFrame[] flowFrames = frames;
      int row = 0;

      while (row < rowCount) {
         this.tableModel.setValueAt("", row, 2);
         ++row;
         if (flowFrames != null) {
            break;
         }
      }

      this.table.validate();
      // Repaints the table's whole visible area so the blanked cells show at once.
      this.table.repaint(0, 0, this.table.getSize().width, this.table.getSize().height);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Only events from the clear button are handled; events from any other source are ignored.
      if (event.getSource() == this.clearButton) {
         this.clearValues();
      }

   }
}
