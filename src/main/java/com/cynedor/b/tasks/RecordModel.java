package com.cynedor.b.tasks;

import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui.chapters.BookTableModel;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * The table model of the books lookup window: the book columns and, as column 97, the source
 * chosen for each row in a combo box of the window.
 */
class RecordModel extends BookTableModel {

    final ScraperPanel owner;

    RecordModel(ScraperPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getColumnCount() {
        return 97 + 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (records == null) {
            return "";
        }
        if (column == 97) {
            int viewColumn = ScraperPanel.getTable(owner).convertColumnIndexToView(column);
            DefaultCellEditor editor = (DefaultCellEditor) ScraperPanel.getTable(owner).getCellEditor(row, viewColumn);
            if (editor != null) {
                return ((JComboBox) editor.getComponent()).getSelectedItem();
            }
            return "";
        }
        return super.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 97;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 97) {
            ((RecordTableModel) ScraperPanel.getTable(owner).getModel()).fireTableCellUpdated(row, column);
        }
    }

    /**
     * Sets the books of the window; the combo boxes of the rows are built again on use.
     */
    @Override
    public void setItems(Vector books) {
        ScraperPanel.setEditors(owner, null);
        ScraperPanel.setCombos(owner, null);
        if (books != null) {
            ScraperPanel.setEditors(owner, new TableCellEditor[books.size()]);
            ScraperPanel.setCombos(owner, new JComboBox[books.size()]);
        }
        if (ScraperPanel.getTable(owner).isEditing()) {
            ScraperPanel.getTable(owner).removeEditor();
        }
        super.setItems(books);
    }
}
