package com.cynedor.ui2;

import java.util.Vector;

public class RowComparator implements Comparable {
	/**
	 * Constructs a RowComparator.
	 * @param owner the table model the row belongs to
	 * @param rowIndex the index of the row
	 */
	public RowComparator( SortedTableModel owner, int rowIndex) {
			table = owner;
			this.rowIndex = rowIndex;
	}

	/**
	 * Get the row index of this row.
	 * @return the row index
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Compares the specified object with this object for order. Returns a negative integer, zero, or a positive integer
	 * as this object is less than, equal to, or greater than the specified object. 
  	 *
	 * @param o the object this RowComparator is to be compared to
	 * @exception ClassCastException if the specified object's type prevents it from being compared to this Object.
	 * @return a negative integer, zero, or a positive integer as this RowComparator is less than, equal to, 
	 * or greater than the specified RowComparator.
	 */
	@Override
	public int compareTo(Object o) {
		final String[] strings = MainFrame.getStrings();
		int row1 = getRowIndex(), row2 = ((RowComparator) o).getRowIndex();

		for ( IntPair key : (Vector<IntPair>) table.sortKeys ) {
			int col = key.getValue();
			Object value1 = table.source.getValueAt(row1, col), value2 = table.source.getValueAt(row2, col);
			int comparison = table.getComparator(col).compare(
					value1, value2);

			// a scale of 2 reverses the order
			if ( comparison != 0 )
				return key.getScale() == 2 ? -comparison
						: comparison;

			if ( null == strings )
				break;
		}

		return 0;
	}

	private int rowIndex;
	final SortedTableModel table;
}
