package com.cynedor.ui.chapters;

import com.cynedor.ui.AbstractMediaTableModel;

import java.util.Vector;

/**
 * The columns of the book records: the table model of the browse panel, of the lookup window
 * and of the list option pages (the books window's field set).
 *
 * The columns follow the books list of the browse panel: 0 the row key, 1 the title, 24 the
 * ISBN, up to 96; the lookup window adds its source column as column 97. Only the columns
 * whose place is named in the code have values. The settings keys of the column titles are not
 * in the code, so the columns have no titles.
 */
public class BookTableModel extends AbstractMediaTableModel {

    public BookTableModel() {
        records = null;
    }

    public BookTableModel(Vector books) {
        records = books;
        count = books == null ? 0 : books.size();
    }

    @Override
    public void setItems(Vector books) {
        super.setItems(books);
        count = books == null ? 0 : books.size();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public int getColumnCount() {
        return 97;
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
    public int getColumnAlignment(int column) {
        return -1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getCell(row, column);
    }

    @Override
    public Object getCell(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        BookObject book = (BookObject) records.elementAt(row);
        switch (column) {
            case 0:
                return book.getRowKey();
            case 1:
                return book.getTitle();
            case 24:
                return book.getISBN();
            default:
                return null;
        }
    }
}
