package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import java.util.Vector;

import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.RowComparator;

public class ColumnComparator extends RowComparator {
	final RecordTableModel model;

	public ColumnComparator(final RecordTableModel tableModel, final int rowIndex) {
		super(tableModel, rowIndex);
		model = tableModel;
	}

	@Override
	public int compareTo(final Object object) {
		final boolean launching = AppContext.getModeString() != null;
		final int row1 = getRowIndex();
		final int row2 = ((RowComparator) object).getRowIndex();
		for (final IntPair x : (Vector<IntPair>) RecordTableModel.getSortKeys(model)) {
			final int columnIndex = x.getValue();
			final Object value1 = ((AbstractMediaTableModel) RecordTableModel.getPrimaryModel(model)).getValueAt(row1,
					columnIndex);
			final Object value2 = ((AbstractMediaTableModel) RecordTableModel.getSecondaryModel(model)).getValueAt(row2,
					columnIndex);
			final int result = RecordTableModel.getComparator(model, columnIndex).compare(value1, value2);
			if (result != 0) {
				return x.getCount() == 2 ? -result : result;
			}
			if (!launching) {
				continue;
			}
			break;
		}
		return 0;
	}
}
