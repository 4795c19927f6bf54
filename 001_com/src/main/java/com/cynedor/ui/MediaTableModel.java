package com.cynedor.ui;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.gui.TableSource;

import java.util.Comparator;
import java.util.Vector;

public class MediaTableModel extends SortedTableModel {

	public MediaTableModel(AbstractMediaList mediaList) {
		super(mediaList);
		setup();
	}

	private void setup() {
	
	}

	protected void buildRows() {
		rows = new ColumnComparator[getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new ColumnComparator(this, i);
		}
	}

	public Vector getItems() {
		return ((AbstractMediaList) source).getItems();
	}

	public String getLabelAt(int index) {
		return ((AbstractMediaList) source).getRowLabel(index);

	}

	
	public Object getRowValue( int i){
		return ((AbstractMediaList)source).getRowValue( toModelRow( i));
	}

	public MediaObject getMediaAt(int i) {
		return ((AbstractMediaList) source).getItem(toModelRow(i));
	}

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

	public Object getValueAt(int row, int col) {
		if (col == ((AbstractMediaList) source).getCount()) {
			return "" + (row + 1); //$NON-NLS-1$
		} else {
			return super.getValueAt(row, col);
		}
	}

	static Vector getEntries(MediaTableModel model) {
		return model.entries;
	}

	static TableSource getSource(MediaTableModel model) {
		return model.source;
	}

	static TableSource getListSource(MediaTableModel model) {
		return model.source;
	}

	static Comparator comparatorFor(MediaTableModel model, int column) {
		return model.getComparator(column);
	}

}
