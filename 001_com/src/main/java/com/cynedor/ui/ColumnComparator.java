/*
 * Orders two table rows by comparing their values column by column, in the sort order the model
 * holds, and returns the first nonzero result.
 */
package com.cynedor.ui;

import java.util.Vector;

import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.RowComparator;

public class ColumnComparator extends RowComparator {
	final MediaTableModel model;

	public ColumnComparator(final MediaTableModel tableModel, final int rowIndex) {
		super(tableModel, rowIndex);
		model = tableModel;
	}

	@Override
	public int compareTo(final Object object) {
		final boolean launching = AppContext3.getMode() != null;
		final int row1 = getRowIndex();
		final int row2 = ((RowComparator) object).getRowIndex();
		// Each pair gives a column index and a scale. A scale of 2 reverses that column, so a
		// result of 3 becomes -3. Ties move on to the next column, and 0 means every compared
		// column tied.
		for (final IntPair x : (Vector<IntPair>) MediaTableModel.itemsOf(model)) {
			final int columnIndex = x.getValue();
			final Object value1 = ((AbstractMediaList) MediaTableModel.modelOf(model)).getValueAt(row1,
					columnIndex);
			final Object value2 = ((AbstractMediaList) MediaTableModel.modelOfOwner(model)).getValueAt(row2,
					columnIndex);
			final int result = MediaTableModel.comparatorAt(model, columnIndex).compare(value1, value2);
			if (result != 0) {
				return x.getScale() == 2 ? -result : result;
			}
			if (!launching) {
				continue;
			}
			break;
		}
		return 0;
	}
}
