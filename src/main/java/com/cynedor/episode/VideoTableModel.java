package com.cynedor.episode;

import com.cynedor.ui3.MediaFieldModel;

import com.cynedor.ui2.SortedTableModel2;

import java.util.Comparator;
import java.util.Vector;

/**
 * The columns of the video records: the table model of the results panel and the model of
 * the list option pages.
 *
 * Only the columns whose place the code names have values. Columns 0 and 1 are the row key and
 * the title. The loan list's mixed records (i.summary.MediaTableModel) read a video's copies,
 * code and user number from columns 25, 27 and 31, where they read a book's from 22, 24 (the
 * ISBN) and 29, and the lookup window hides column 27 as the books lookup hides column 24.
 * Column 57 is the value: the lookup window flags columns 53 to 58 as prices and dates in the
 * order in which VideoDatabase.readRows fills the purchase price and date, the list price, the
 * value and the valuation date. The settings keys of the column titles are not in the code, so
 * the columns have no titles.
 */
public class VideoTableModel extends MediaFieldModel {

    public VideoTableModel() {
        records = null;
    }

    public VideoTableModel(Vector videos) {
        records = videos;
    }

    @Override
    public int getColumnCount() {
        return 105;
    }

    @Override
    public Object getCell(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        VideoObject video = (VideoObject) records.elementAt(row);
        switch (column) {
            case 0:
                return video.getRowKeyStr();
            case 1:
                return video.getTitle();
            case 25:
                return video.getCopies();
            case 27:
                return video.getUPC();
            case 31:
                return video.getUserNumber();
            case 57:
                return video.getItemValue();
            default:
                return null;
        }
    }

    // the copies sort as a number, as the loan list's mixed model sorts them, and the value as
    // an amount
    @Override
    protected Comparator getComparator(int column) {
        if (column == 25) {
            return SortedTableModel2.defaultComparator;
        }
        return column == 57 ? SortedTableModel2.valueComparator : super.getComparator(column);
    }
}
