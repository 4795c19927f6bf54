package com.cynedor.ui3;

import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.SortedTableModel2;

import java.util.Comparator;
import java.util.Vector;

/**
 * The columns of the records of a program (albums, videos, books): the table model of its
 * results panel and the model of its list option pages. Each program gives the number of its
 * columns and the values of the columns whose place is known ({@link #getCell}). The settings
 * keys of the column titles are not in the code, so the columns have no titles.
 */
public abstract class MediaFieldModel extends AbstractMediaTableModel {

    @Override
    public void setItems(Vector items) {
        super.setItems(items);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return records == null ? 0 : records.size();
    }

    // the settings keys of the column titles are not in the code
    @Override
    public String getColumnKey(int column) {
        return null;
    }

    @Override
    public String getColumnName(int column) {
        return settings.getString(getColumnKey(column));
    }

    @Override
    public String[] getColumnNames() {
        String[] names = new String[getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getColumnName(i);
        }
        return names;
    }

    @Override
    public int getColumnIndex(String name) {
        String[] names = getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getHeaderText(int column) {
        return getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getCell(row, column);
    }

    // the row key (column 0, given as text) sorts as a number, as the loan list's mixed model
    // sorts it; the other columns sort as text unless a program's model says otherwise
    @Override
    protected Comparator getComparator(int column) {
        return column == 0 ? SortedTableModel2.defaultComparator : super.getComparator(column);
    }
}
