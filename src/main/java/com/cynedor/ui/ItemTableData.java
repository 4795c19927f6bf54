/*
 * Sortable table model over an ItemRegistry: row and item lookups pass through the sorted view's
 * row mapping to the registry, and the column one past the registry's last shows a 1-based row
 * number. Replacing the items sorts again by the current sort settings and then notifies the
 * table. Static accessors expose the sort columns, the delegate and column comparators.
 */
package com.cynedor.ui;

import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ItemRegistry;
import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui2.SortedTableModel;

import java.util.Comparator;
import java.util.Vector;

public class ItemTableData extends SortedTableModel2 {

	public ItemTableData(ItemRegistry source) {
		super(source);
		setup();

	}

	private void setup() {
	}

	protected void buildRowMap() {
		// One ColumnComparator is built for each row index, sized to the current row count.
		sortedRows = new com.cynedor.ui3.ColumnComparator[getRowCount()];
		for (int i = 0; i < sortedRows.length; i++) {
			sortedRows[i] = new com.cynedor.ui3.ColumnComparator(this, i);
		}
	}

	public Vector getItems() {
		return ((ItemRegistry) delegate).getItems();
	}

	public void setItems(Vector items) {
		((ItemRegistry) delegate).setItems(items);
		// the table hears this model, not the registry: sort the new items as the last ones and say so
		if (sortColumns != null)
			sort(sortColumns, numeric, caseSensitive, ascending, nullsFirst);
		fireTableDataChanged();
	}

	public String getColumnKey(int index) {
		return ((ItemRegistry) delegate).getColumnKey(index);
	}

	public Object getRowKey(int i) {
		// Positions given here are view rows; toModelRow maps them to registry rows before the
		// lookup.
		return ((ItemRegistry) delegate).getRowKey(toModelRow(i));
	}

	public CatalogItem getItemAt(int i) {
		return ((ItemRegistry) delegate).getItem(toModelRow(i));
	}

	public int indexOfItemId(long id) {
		Vector items = getItems();
		if (items == null)
			return -1;
		for (int i = 0, icount = items.size(); i < icount; i++) {
			CatalogItem item = (CatalogItem) items.elementAt(i);
			if (id == item.getRecordId()) {
				// The search runs in registry order, so the found index is mapped to its view row;
				// -1 means no items or no match.
				return toViewRow(i);
			}
		}
		return -1;
	}

	public Object getValueAt(int row, int col) {
		// The column whose index equals the registry's count shows the row number; row 0 shows
		// "1".
		if (col == ((ItemRegistry) delegate).getCount()) {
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
