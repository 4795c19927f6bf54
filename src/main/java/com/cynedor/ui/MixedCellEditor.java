/*
 * A cell editor like the plain combo one, but over an EditableLookupComboBox that also accepts
 * typed input. When editing starts it selects the matching entry and applies the table font.
 * Reading the value always calls commitTypedId first, then returns either that call's result as a
 * String or the editor's current item, chosen by textMode.
 */
package com.cynedor.ui;

import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class MixedCellEditor extends EditableCellEditor  {

    protected static Settings resources;

    private EditableLookupComboBox editor;

    /**
     * Set to false at construction; it picks which of the two values getCellEditorValue returns.
     */
    private boolean textMode;

    public MixedCellEditor(EditableLookupComboBox editor)	{
        this.editor = editor;
        initResources();
    }

    private void initResources()	{
        resources = Settings.getInstance();
        textMode = false;	}

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value,
            boolean isSelected, int row, int column)	{
        this.table = (ReaderTable)(table);
        editor.selectByText((String)(value));
        Font font =  this.table.getTableFont();
        if(font != null)    {   editor.setFont(font);   }
        return editor;
    }

    @Override
    public Object getCellEditorValue ()	{
        Object value = null;
        if(textMode)    {   value = (""+editor.commitTypedId());    }
        else    {
            // Called here for its effect before the item is read; its return value is not used on
            // this path.
            editor.commitTypedId();
            value = editor.getEditor().getItem();
        }
        return value;
    }

    @Override
    public JComponent createEditorComponent ()	{	return editor;	}
}
