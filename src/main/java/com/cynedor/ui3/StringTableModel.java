package com.cynedor.ui3;

import com.cynedor.ui2.SortedTableModel;

import java.util.Vector;

/**
 * The table of a StringTablePanel: one row per name, with the name (column 0), its label
 * (column 1) and the text the user gives it (column 2, editable). The panel stores the texts
 * under its key prefix. The list of names is kept in the settings under a hidden key, so the
 * table starts without rows.
 */
class StringTableModel extends SortedTableModel {

    final StringTablePanel owner;
    // each row: String[3] of name, label and text
    private final Vector rows = new Vector();

    StringTableModel(StringTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return ((String[]) rows.elementAt(row))[column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ((String[]) rows.elementAt(row))[column] = (String) value;
        fireTableCellUpdated(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 2;
    }
}
