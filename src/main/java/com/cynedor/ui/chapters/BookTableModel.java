package com.cynedor.ui.chapters;

import com.cynedor.ui3.MediaFieldModel;

import com.cynedor.ui2.SortedTableModel2;

import java.util.Comparator;
import java.util.Vector;

/**
 * The columns of the book records: the table model of the browse panel, of the lookup window
 * and of the list option pages (the books window's field set).
 *
 * The columns follow the books list of the browse panel: 0 the row key, 1 the title, 22 the
 * copies (the list flags it as a count), 24 the ISBN, 29 the user number (the type list follows
 * at 30), up to 96; the lookup window adds its source column as column 97. The loan list's
 * mixed records read a book's copies and user number from 22 and 29 where they read a video's
 * from 25 and 31. Only the columns whose place is named in the code have values. The settings
 * keys of the column titles are not in the code, so the columns have no titles.
 */
public class BookTableModel extends MediaFieldModel {

    public BookTableModel() {
        records = null;
    }

    public BookTableModel(Vector books) {
        records = books;
    }

    @Override
    public int getColumnCount() {
        return 97;
    }

    @Override
    public Object getCell(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        BookObject book = (BookObject) records.elementAt(row);
        switch (column) {
            case 0:
                return book.getRowKeyStr();
            case 1:
                return book.getTitle();
            case 22:
                return book.getCopies();
            case 24:
                return book.getISBN();
            case 29:
                return book.getUserNumber();
            default:
                return null;
        }
    }

    // the copies sort as a number, as the loan list's mixed model sorts them
    @Override
    protected Comparator getComparator(int column) {
        return column == 22 ? SortedTableModel2.defaultComparator : super.getComparator(column);
    }
}
