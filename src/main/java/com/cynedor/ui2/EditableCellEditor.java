package com.cynedor.ui2;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/**
 Abstract Cell Editor that creates editors (which are subclasses of
 JComponent).
 */
public abstract class EditableCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected int clickCount;
    protected ReaderTable table;

    public EditableCellEditor() {
        initDefaults();
    }

    private void initDefaults() {
        this.clickCount = 1;
    }
    public abstract JComponent createEditorComponent();

    /** Stops editing only when a table is set and accepts the value. */
    @Override
    public boolean stopCellEditing() {
        if (table != null && table.confirmChange(this, getCellEditorValue())) {
            return super.stopCellEditing();
        }
        return false;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
}
