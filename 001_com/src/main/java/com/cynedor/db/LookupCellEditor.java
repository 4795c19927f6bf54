/*
 * Lets a LookupComboBox act as a table cell editor. When editing starts, the cell's text is
 * selected in the combo and the table's row font is applied. When editing ends, the value is read
 * back from the combo's editor.
 */
package com.cynedor.db;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.ReaderTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * The table cell editor for a lookup table. Nested around a LookupComboBox.
 */
public class LookupCellEditor extends BaseCellEditor {
    protected static Messages settings;

    private LookupComboBox combo;
    private boolean useIdValue;


    public LookupCellEditor(LookupComboBox oneCombo) {
        combo = oneCombo;
        initSettings();
    }


    private void initSettings() {
        settings = Messages.getInstance();
        // With useIdValue false, getCellEditorValue returns the editor's text rather than the
        // resolved id as a string.
        useIdValue = false;
    }


    /*
      * Table cell editor
      */
    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value, boolean selected, int row, int column) {
        readerTable = (ReaderTable) table;
        combo.selectText((String) value);
        Font font = readerTable.getRowFont();
        if (font != null) combo.setFont(font);
        return (combo);
    }

    @Override
    public Object getCellEditorValue() {
        if (useIdValue) {
            return (combo.resolveEditorId() + "");
        }
        // The id returned here is discarded, and only the editor item is passed back.
        combo.resolveEditorId();
        return (combo.getEditor().getItem());
    }

    @Override
    public JComponent getEditorComponent() {
        return (combo);
    }
}
