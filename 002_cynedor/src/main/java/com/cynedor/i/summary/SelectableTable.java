package com.cynedor.i.summary;

import com.cynedor.ui3.ItemRegistry;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.SortedTableModel2;

/**
 * Table that keeps its owner's selection when it is reloaded.
 */
class SelectableTable extends NavigableTable {
	final ItemListPanel owner;
	
	public SelectableTable(ItemListPanel owner, ItemRegistry registry, SortedTableModel2 model) {
		super(registry, model);
		this.owner = owner;
	}
	
	@Override
	public void reloadKeepingSelection() {
		// save the selection if the selected row is not row zero
		long selectedId = -1L;
		if (getSelectedRow() > 0) {
			selectedId = owner.getSelectedKey();
		}
		super.reloadKeepingSelection();

		// restore the selection if we have one
		if (selectedId !=-1L) {
			owner.selectByKey(selectedId,true);
		}					
	}

	/**
	 * Reloads without restoring the owner's selection.
	 */
	public void reloadAll() {
		super.reloadKeepingSelection();
	}

}
