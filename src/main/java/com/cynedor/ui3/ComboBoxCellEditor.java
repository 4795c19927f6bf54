/*
 * Edits a table cell through one shared LookupComboBox: each edit loads the cell text and the
 * table font into it, and reading the value first commits the typed id.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ComboBoxCellEditor extends EditableCellEditor {

   /**
    * Settings file
    */
   protected static Settings resources;

   /**
    * Combo box used as the editor component
    */
   private LookupComboBox combo;

   public ComboBoxCellEditor(LookupComboBox combo) {
      this.combo = combo;
      // Every construction reassigns the static resources field, which all instances share.
      initResources();
   }

   private void initResources() {
      resources = Settings.getInstance();
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // The table must be a ReaderTable and the value a String, or the casts throw.
      this.table = (ReaderTable) table;
      combo.selectByText((String) value);
      Font font = this.table.getTableFont();
      if (font != null) {
         combo.setFont(font);
      }
      combo.disableEditorButton();
      return combo;
   }

   @Override
   public Object getCellEditorValue() {
      // Runs before the editor item is read, so the returned item reflects the commit.
      combo.commitTypedId();
      return combo.getEditor().getItem();
   }

   @Override
   public JComponent createEditorComponent() {
      // This is the same combo handed out by getTableCellEditorComponent, so every edit reuses one
      // component.
      return combo;
   }
}
