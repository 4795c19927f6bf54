/*
 * Adapts one shared LookupComboBox as a table cell editor: when editing starts it selects the
 * entry whose text matches the cell value, applies the table's font if the table has one, and
 * returns that same combo; the committed value is the combo's selected item.
 */
package com.cynedor.ui;

import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ComboCellEditor extends EditableCellEditor	{

    protected static Settings resources;

    private LookupComboBox combo;

    public ComboCellEditor(LookupComboBox combo)	{
        this.combo = combo;
        initResources();
    }

    private void initResources()	{
        resources = Settings.getInstance();	}

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value,
            boolean isSelected, int row, int column)	{
        // Editing works only in a ReaderTable, because any other JTable fails this cast; the
        // stored table then supplies the font below.
        this.table = (ReaderTable)table;
        combo.selectByText((String)value);
        Font font =  this.table.getTableFont();
        if(font != null)    {   combo.setFont(font);   }
        return combo;
    }

    @Override
    public Object getCellEditorValue ()	{	return combo.getSelectedItem();	}

    @Override
    public JComponent createEditorComponent ()	{	return combo;	}
}
