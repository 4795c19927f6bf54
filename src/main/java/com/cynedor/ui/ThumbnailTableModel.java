package com.cynedor.ui;

import com.cynedor.ui3.MediaListPanel;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.MediaObject;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Table model of the cover grid of a MediaListPanel: the items in sort order, laid out
 * row by row with as many cells per row as the panel has columns. Each cell holds the
 * scaled cover of its item, or the panel's placeholder when the item has none.
 */
public class ThumbnailTableModel extends SortedTableModel {
    private final MediaListPanel view;
    // scaled covers by item, built when a cell is first shown
    private final Hashtable icons = new Hashtable();

    public ThumbnailTableModel(MediaListPanel view) {
        this.view = view;
    }

    /** Drops the scaled covers, e.g. after the cover size has changed. */
    public void clearCache() {
        icons.clear();
    }

    @Override
    public int getColumnCount() {
        return MediaListPanel.getColumnCount(view);
    }

    @Override
    public int getRowCount() {
        Vector items = MediaListPanel.getItems(view);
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
        Vector items = MediaListPanel.getItems(view);
        int index = row * getColumnCount() + column;
        if (items == null || index >= items.size())
            return null;
        MediaObject item = (MediaObject) items.elementAt(
                MediaListPanel.getRowMapper(view).toModelRow(index));
        ImageIcon icon = (ImageIcon) icons.get(item);
        if (icon == null) {
            byte[] data = item.getImage1Data(true);
            if (data != null)
                icon = view.scaleIcon(new ImageIcon(data));
            else if (MediaListPanel.getThumbnail(view) != null)
                icon = new ImageIcon(MediaListPanel.getThumbnail(view).getImage());
            if (icon == null)
                return null;
            icon.setDescription(item.getTitle());
            icons.put(item, icon);
        }
        return icon;
    }

    @Override
    public int getColumnMaxLength(int column) {
        return 0;
    }
}
