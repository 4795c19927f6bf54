/*
 * Presents an AbstractMediaTableModel as a sorted view, passing most calls to the delegate. Calls
 * that take a view index convert it to the delegate's row with toModelRow before reading. Lookups
 * by key convert the found model row back with toViewRow. buildRowMap makes one RowComparator2 per
 * row, and one extra column, one past the delegate's count, shows a 1-based row number.
 */
package com.cynedor.ui;

import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.MediaObject;

import java.util.Comparator;
import java.util.Vector;

public class RecordTableModel extends SortedTableModel2 {

	public RecordTableModel(AbstractMediaTableModel mediaList) {
		super(mediaList);
		setup();
	}

	private void setup() {
	
	}

	/**
	 * Sizes the comparator array from getRowCount at call time, one entry per row holding its row
	 * index.
	 */
	protected void buildRowMap() {
		sortedRows = new com.cynedor.ui3.RowComparator2[getRowCount()];
		for (int i = 0; i < sortedRows.length; i++) {
			sortedRows[i] = new com.cynedor.ui3.RowComparator2(this, i);
		}
	}

	public Vector getItems() {
		return ((AbstractMediaTableModel) delegate).getItems();
	}

	public String getColumnKey(int index) {
		return ((AbstractMediaTableModel) delegate).getColumnKey(index);

	}

	
	public Object getRowKey( int i){
		return ((AbstractMediaTableModel)delegate).getRowKey( toModelRow( i));
	}

	public MediaObject getItem(int i) {
		return ((AbstractMediaTableModel) delegate).getItem(toModelRow(i));
	}

	/**
	 * Scans the delegate's unsorted list, where position i is a model row, and returns the view
	 * row of the first match; it returns -1 for a null list or no match.
	 */
	public int indexOfRowKey(long rowKey) {
		Vector items = getItems();
		if (items == null)
			return -1;
		for (int i = 0, icount = items.size(); i < icount; i++) {
			MediaObject mediaItem = (MediaObject) items.elementAt(i);
			if (rowKey == mediaItem.getRowKey()) {
				return toViewRow(i);
			}
		}
		return -1;
	}

	/**
	 * The row number follows the displayed order, because row is a view row: with a delegate count
	 * of 5, column 5 on view row 0 gives "1".
	 */
	public Object getValueAt(int row, int col) {
		if (col == ((AbstractMediaTableModel) delegate).getCount()) {
			return "" + (row + 1); //$NON-NLS-1$
		} else {
			return super.getValueAt(row, col);
		}
	}

	public static Vector getSortKeys(RecordTableModel model) {
		return model.sortColumns;
	}

	public static SortedTableModel getPrimaryModel(RecordTableModel model) {
		return model.delegate;
	}

	public static SortedTableModel getSecondaryModel(RecordTableModel model) {
		return model.delegate;
	}

	public static Comparator getComparator(RecordTableModel model, int column) {
		return model.getComparator(column);
	}

}
