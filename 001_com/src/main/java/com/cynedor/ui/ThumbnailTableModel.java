package com.cynedor.ui;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.MediaObject;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Table model of the cover grid of a MediaTablePanel: the items in sort order, laid out
 * row by row with as many cells per row as the panel has columns. Each cell holds the
 * scaled cover of its item, or the panel's placeholder when the item has none.
 */
public class ThumbnailTableModel extends SortedTableModel {
    private final MediaTablePanel view;
    // scaled covers by item, built when a cell is first shown
    private final Hashtable icons = new Hashtable();

    public ThumbnailTableModel(MediaTablePanel view) {
        this.view = view;
    }

    /** Drops the scaled covers, e.g. after the cover size has changed. */
    public void reset() {
        icons.clear();
    }

    @Override
    public int getColumnCount() {
        return MediaTablePanel.getColumnCount(view);
    }

    @Override
    public int getRowCount() {
        Vector items = MediaTablePanel.getItems(view);
        int columns = getColumnCount();
        if (items == null || columns <= 0)
            return 0;
        return (items.size() + columns - 1) / columns;
    }

    @Override
    public Class getColumnClass(int column) {
        return ImageIcon.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Vector items = MediaTablePanel.getItems(view);
        int index = row * getColumnCount() + column;
        if (items == null || index >= items.size())
            return null;
        MediaObject item = (MediaObject) items.elementAt(
                MediaTablePanel.getRowMapper(view).toModelRow(index));
        ImageIcon icon = (ImageIcon) icons.get(item);
        if (icon == null) {
            byte[] data = item.getImage1Data(true);
            if (data != null)
                icon = view.scaleIcon(new ImageIcon(data));
            else if (MediaTablePanel.getThumbnail(view) != null)
                icon = new ImageIcon(MediaTablePanel.getThumbnail(view).getImage());
            if (icon == null)
                return null;
            icon.setDescription(item.getTitle());
            icons.put(item, icon);
        }
        return icon;
    }

    @Override
    public String getHeaderText(int column) {
        return null;
    }

    @Override
    public int getColumnAlignment(int column) {
        return 0;
    }
}
