package com.cynedor.ui3;

import com.cynedor.ui.KeyValuePair;
import com.cynedor.ui2.SortedTableModel;

import java.util.Vector;

/**
 * The rows of the mapping options panel: a name and the value chosen for it; the value is
 * edited in the table.
 */
class MappingTableModel extends SortedTableModel {
    final MappingOptionsPanel owner;
    // the rows, KeyValuePair each
    private Vector rows = new Vector();

    MappingTableModel(MappingOptionsPanel panel) {
        owner = panel;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        KeyValuePair pair = (KeyValuePair) rows.elementAt(row);
        return column == 0 ? pair.getName() : pair.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ((KeyValuePair) rows.elementAt(row)).setValue((String) value);
        fireTableCellUpdated(row, column);
    }
}
