package com.cynedor.ui;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.gui.TableSource;

import java.util.Comparator;
import java.util.Vector;

public class ItemTableModel extends SortedTableModel {

	public ItemTableModel(ValueSource source) {
		super(source);
		setup();

	}

	private void setup() {
	}

	protected void buildRows() {
		rows = new RowComparator[getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new RowComparator(this, i);
		}
	}

	public Vector getItems() {
		return ((ValueSource) source).getItems();
	}

	public void setItems(Vector items) {
		((ValueSource) source).setItems(items);
	}

	public Object getRowValue(int i) {
		return ((ValueSource) source).getRowValue(toModelRow(i));
	}

	public BookRecord getItemAt(int i) {
		return ((ValueSource) source).getItem(toModelRow(i));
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
		if (col == ((ValueSource) source).getCount()) {
			return "" + (row + 1); //$NON-NLS-1$
		} else {
			return super.getValueAt(row, col);
		}
	}

	static Vector getEntries(ItemTableModel model) {
		return model.entries;
	}

	static TableSource getSource(ItemTableModel model) {
		return model.source;
	}

	static TableSource getListSource(ItemTableModel model) {
		return model.source;
	}

	static Comparator comparatorFor(ItemTableModel model, int column) {
		return model.getComparator(column);
	}

}
