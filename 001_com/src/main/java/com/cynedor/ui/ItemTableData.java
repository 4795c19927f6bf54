package com.cynedor.ui;

import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui2.SortedTableModel;

import java.util.Comparator;
import java.util.Vector;

public class ItemTableData extends SortedTableModel2 {

	public ItemTableData(ValueSource source) {
		super(source);
		setup();

	}

	private void setup() {
	}

	protected void buildRowMap() {
		sortedRows = new com.cynedor.ui3.ColumnComparator[getRowCount()];
		for (int i = 0; i < sortedRows.length; i++) {
			sortedRows[i] = new com.cynedor.ui3.ColumnComparator(this, i);
		}
	}

	public Vector getItems() {
		return ((ValueSource) delegate).getItems();
	}

	public void setItems(Vector items) {
		((ValueSource) delegate).setItems(items);
	}

	public Object getCellIcon(int i) {
		return ((ValueSource) delegate).getCellIcon(toModelRow(i));
	}

	public BookRecord getItemAt(int i) {
		return ((ValueSource) delegate).getItem(toModelRow(i));
	}

	public int indexOfItemId(long id) {
		Vector items = getItems();
		if (items == null)
			return -1;
		for (int i = 0, icount = items.size(); i < icount; i++) {
			BookRecord item = (BookRecord) items.elementAt(i);
			if (id == item.getRecordId()) {
				return toViewRow(i);
			}
		}
		return -1;
	}

	public Object getValueAt(int row, int col) {
		if (col == ((ValueSource) delegate).getCount()) {
			return "" + (row + 1); //$NON-NLS-1$
		} else {
			return super.getValueAt(row, col);
		}
	}

	public static Vector getSortColumns(ItemTableData model) {
		return model.sortColumns;
	}

	public static SortedTableModel getRegistry(ItemTableData model) {
		return model.delegate;
	}

	public static SortedTableModel getRegistryAlt(ItemTableData model) {
		return model.delegate;
	}

	public static Comparator getColumnComparator(ItemTableData model, int column) {
		return model.getComparator(column);
	}

}
