package com.cynedor.database;

import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui3.AppContext;

import java.util.Vector;

/**
 * The columns of the album records: the table model of the results panel, of the lookup
 * window and of the list option pages.
 *
 * The album table has 90 columns. Column 54 is the status of the album (the lookup window
 * stores it as soon as it is overwritten); which album value the other columns show, and the
 * settings keys of their titles, are not in the code, so they stay empty and untitled.
 */
public class AlbumFieldSet extends AbstractMediaTableModel {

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
        count = albums == null ? 0 : albums.size();
        fireTableDataChanged();
    }

    @Override
    public void setItems(Vector albums) {
        setAlbums(albums);
    }

    @Override
    public int getRowCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public int getColumnCount() {
        return 90;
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
        AlbumObject album = (AlbumObject) records.elementAt(row);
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
