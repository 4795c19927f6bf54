package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.cynedor.util.Settings;

public abstract class SortedTableModel extends AbstractTableModel {
	protected static Settings settings = Settings.getInstance();
	// the editable row, -1 for none
	protected int editableRow = -1;
	// rows that have been marked
	private Vector markedRows = new Vector();

	public Object getRowKey(int row) {
		return null;
	}

	// no header text and no width limit (-1), for the models whose header texts are not in the code
	public String getHeaderText(int col) {
		return null;
	}

	public int getColumnMaxLength(int col) {
		return -1;
	}

	protected Comparator getComparator(int col) {
		return SortedTableModel2.sizeComparator;
	}

	public int getEditableRow() {
		return editableRow;
	}

	public void setEditableRow(int row) {
		editableRow = row;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return (row == getEditableRow());
	}

	public void setRowMarked(int row, boolean marked) {
		Integer br = row;
		if (!marked) {
			markedRows.removeElement(br);
		} else if (!markedRows.contains(br))
			markedRows.addElement(br);
	}

	public boolean isRowMarked(int row) {
		return markedRows.contains(row);
	}
}
