package com.cynedor.ui3;

import com.cynedor.ui2.SortedTableModel;

import java.util.Vector;

/**
 * The table model of a list of catalogue items (CatalogItem): one row per item, one column
 * per field of the item, in the order of CatalogItem.getField. ItemTableData sorts it.
 */
public class ItemRegistry extends SortedTableModel {

    // the number of columns that show a field of the item
    private static final int FIELD_COUNT = 15;

    /** the items, CatalogItem objects */
    protected Vector items;

    public ItemRegistry() {
        items = null;
    }

    public Vector getItems() {
        return items;
    }

    public void setItems(Vector items) {
        this.items = items;
        fireTableDataChanged();
    }

    /** @return the number of columns that show a field; the next column holds the row number */
    public int getCount() {
        return FIELD_COUNT;
    }

    public CatalogItem getItem(int row) {
        if (items == null || row < 0 || row >= items.size())
            return null;
        return (CatalogItem) items.elementAt(row);
    }

    /** @return the key of the row's item, its record id */
    @Override
    public Object getRowKey(int row) {
        CatalogItem item = getItem(row);
        return item == null ? null : item.getRecordIdString();
    }

    @Override
    public int getRowCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getColumnCount() {
        return FIELD_COUNT + 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == FIELD_COUNT)
            return String.valueOf(row + 1);
        return lookup(row, column);
    }

    /** @return the value of a cell, as it is compared when the rows are sorted */
    public Object lookup(int row, int column) {
        CatalogItem item = getItem(row);
        if (item == null)
            return null;
        switch (column) {
            case 0: return item.getRecordIdString();
            case 1: return item.getTitle();
            case 2: return item.getAuthor();
            case 3: return item.getSubtitle();
            case 4: return item.getMediaTypeLabel();
            case 5: return item.getPublisher();
            case 6: return item.getEdition();
            case 7: return item.getCatalogNumber();
            case 8: return item.getLanguage();
            case 9: return item.getDescription();
            case 10: return item.getSubject();
            case 11: return item.getKeywords();
            case 12: return item.getCity();
            case 13: return item.getPublisherName();
            case 14: return item.getPublicationYear();
            default: return null;
        }
    }

    /** The columns' keys are hidden strings, so no column has a known key. */
    public String getColumnKey(int column) {
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
