package com.cynedor.db;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.ReaderTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * The table cell editor for a combo model. Nested around an EntityComboBox.
 */
public class ComboCellEditor extends BaseCellEditor {
    protected static Messages settings;

    private EntityComboBox comboBox;

    public ComboCellEditor(EntityComboBox oneCombo) {
        comboBox = oneCombo;
        initSettings();
    }


    private void initSettings() {
        settings = Messages.getInstance();
    }


    // Selects the cell value in the combo box and returns the combo box as the editor.
    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value, boolean selected, int row, int column) {
        readerTable = (ReaderTable) table;
        comboBox.selectByName((String) value);
        Font font = readerTable.getRowFont();
        if (font != null) comboBox.setFont(font);
        return (comboBox);
    }

    @Override
    public Object getCellEditorValue() {
        return (comboBox.getSelectedItem());
    }

    @Override
    public JComponent getEditorComponent() {
        return (comboBox);
    }
}
