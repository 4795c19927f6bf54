package com.cynedor.ui3;

import com.cynedor.ui2.SortedTableModel;

/**
 * The model of a results list's row header (ItemTablePanel, i.summary.ItemListPanel): two
 * columns of icons beside each row of the item table (the first selects the row, the second
 * opens its detail). The icons' keys are in the panel's hidden string table, so the cells hold
 * none.
 */
public class TableRowListener extends SortedTableModel {

    /** the panel that shows the row header */
    final ItemList owner;
    /** the model of the item table */
    final SortedTableModel model;

    public TableRowListener(ItemList owner, SortedTableModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
