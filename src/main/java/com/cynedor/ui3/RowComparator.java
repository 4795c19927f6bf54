/*
 * Orders row indexes of a BaseTreeModel by the items stored at those rows, comparing up to three
 * sort columns in turn. compareTo reads the owner's items and its primary, secondary and tertiary
 * columns on every call, so changing them on the owner changes the order.
 */
package com.cynedor.ui3;

import com.cynedor.ui.BaseTreeModel;

public class RowComparator implements Comparable {
	public RowComparator( BaseTreeModel owner, int row) {
		super();
		this.owner = owner;
		this.row = row;
	}
	final BaseTreeModel owner;
	public int getRow() {
		return row;
	}
	private int row;
	@Override
	public int compareTo( Object arg) {
		int leftRow = getRow();
		// The argument must be another RowComparator, or the cast throws ClassCastException.
		int rightRow = (( RowComparator) arg).getRow();
		Object leftValue, rightValue;
		int result;
		leftValue = (( MediaObject) owner.items.elementAt( leftRow))
				.getColumnSortValue( owner.primaryColumn);
		rightValue = (( MediaObject) owner.items.elementAt( rightRow))
				.getColumnSortValue( owner.primaryColumn);
		result = owner.getComparator( owner.primaryColumn).compare( leftValue, rightValue);
		if( result != 0) {
			return result;
		}
		// A null secondary column makes rows tied on the primary column compare as equal; a null
		// tertiary column does the same below.
		if( owner.secondaryColumn == null) {
			return 0;
		}
		leftValue = (( MediaObject) owner.items.elementAt( leftRow))
				.getColumnSortValue( owner.secondaryColumn);
		rightValue = (( MediaObject) owner.items.elementAt( rightRow))
				.getColumnSortValue( owner.secondaryColumn);
		result = owner.getComparator( owner.secondaryColumn).compare( leftValue, rightValue);
		if( result != 0) {
			return result;
		}
		if( owner.tertiaryColumn == null) {
			return 0;
		}
		leftValue = (( MediaObject) owner.items.elementAt( leftRow))
				.getColumnSortValue( owner.tertiaryColumn);
		rightValue = (( MediaObject) owner.items.elementAt( rightRow))
				.getColumnSortValue( owner.tertiaryColumn);
		return owner.getComparator( owner.tertiaryColumn).compare( leftValue, rightValue);
	}
}
