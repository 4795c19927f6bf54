package com.cynedor.database;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaFieldModel;

import java.util.Vector;

/**
 * The columns of the album records: the table model of the results panel, of the lookup
 * window and of the list option pages.
 *
 * The album table has 90 columns. Column 0 is the row key and column 1 the title: the loan
 * list's mixed records (i.summary.MediaTableModel) read the same two of its columns from column
 * 0 and 1 for albums, books and videos alike, where the book and video models hold the row key
 * and the title. Column 20 is the album's code (UPC): the mixed records read it there, where
 * they read a book's ISBN and a video's UPC from the code columns of those models. Column 54 is
 * the status of the album (the lookup window stores it as soon as it is overwritten). Which
 * album value the other columns show, and the settings keys of their titles, are not in the
 * code, so they stay empty and untitled.
 */
public class AlbumFieldSet extends MediaFieldModel {

    public AlbumFieldSet() {
        records = null;
    }

    public AlbumFieldSet(Vector albums) {
        setAlbums(albums);
    }

    /**
     * Sets the albums of the table.
     */
    public void setAlbums(Vector albums) {
        super.setItems(albums);
    }

    @Override
    public void setItems(Vector albums) {
        setAlbums(albums);
    }

    @Override
    public int getColumnCount() {
        return 90;
    }

    @Override
    public Object getCell(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        AlbumObject album = (AlbumObject) records.elementAt(row);
        if (column == 0) {
            return album.getRowKeyStr();
        }
        if (column == 1) {
            return album.getTitle();
        }
        if (column == 20) {
            return album.getUPC();
        }
        if (column == 54) {
            return album.getStatus();
        }
        return null;
    }

    /**
     * Sets the status of an album from the label of its status list entry; the album is not
     * stored here.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 54 || value == null || row >= getRowCount()) {
            return;
        }
        AlbumObject album = (AlbumObject) records.elementAt(row);
        album.setStatus(AppContext.getDatabase().getTable(23).getIdByName(value.toString()));
        fireTableCellUpdated(row, column);
    }
}
