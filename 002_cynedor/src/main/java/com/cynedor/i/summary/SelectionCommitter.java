package com.cynedor.i.summary;

import com.cynedor.ui2.SortedTableModel;

/**
 * The model of an ItemListPanel's row header: two columns beside each row of the item table
 * (a click in the first selects the row, in the second opens its record). The icons the
 * cells show are named in hidden strings, so the cells hold none.
 */
class SelectionCommitter extends SortedTableModel {

	/** the panel that shows the row header */
	final ItemListPanel owner;
	/** the model of the item table */
	final SortedTableModel model;

	SelectionCommitter(ItemListPanel owner, SortedTableModel model) {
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
	public String getHeaderText(int column) {
		return null;
	}

	@Override
	public int getColumnAlignment(int column) {
		return -1;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
