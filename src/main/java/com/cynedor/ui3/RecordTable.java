package com.cynedor.ui3;

import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui2.TableBinding;

/**
 * The item table of an ItemTablePanel. Each member is the call the 001 panel
 * (ui/MediaListPanel) makes on its table at the same place; they are carried out by the
 * members of NavigableTable, SortableTable and ReaderTable.
 */
class RecordTable extends NavigableTable {

    /** the panel that shows the table */
    final ItemTablePanel owner;

    RecordTable(ItemTablePanel owner, AbstractMediaTableModel model, SortedTableModel2 sortedModel) {
        super(model, sortedModel);
        this.owner = owner;
    }

    /** Shows or hides the grid. */
    public void setFullGrid(boolean show) {
        setShowGrid(show);
    }

    /** The fourth display setting, which the 001 panel gives its table as setResizable. */
    public void setRowShading(boolean shading) {
        setStriped(shading);
    }

    // the three sort options, in the order ItemListPanel sets them on its table
    // (setSortAscending, setSortIgnoresCase, setSortIgnoresAccents)
    public void setSortAscending(boolean ascending) {
        setAscending(ascending);
    }

    public void setSortIgnoresCase(boolean ignoreCase) {
        setIgnoreCase(ignoreCase);
    }

    public void setSortIgnoresAccents(boolean ignoreAccents) {
        setIgnoreAccents(ignoreAccents);
    }

    /** The table fills the height of its viewport, so that the row header lines up with it. */
    public void setRowHeaderLinked(boolean linked) {
        setFillsViewportHeight(linked);
    }

    /** Links the row header table, whose given column opens the row. */
    public void setRowHeader(NavigableTable rowHeader, int column) {
        setSourceTable(rowHeader, column);
    }

    public void addTableListener(CellEventListener listener) {
        addListener(listener);
    }

    /** Makes the cells of a column clickable. */
    public void setEditableColumn(int column) {
        makeColumnEditable(column);
    }

    public void ensureRowVisible(int row, boolean center) {
        scrollRowToVisible(row, center);
    }

    /** Sets the flags of a column (alignment, display). */
    public void setLongColumn(int column, long flags) {
        setColumnFlag(column, flags);
    }

    /** Sets the flags of a column from the type that the settings hold under a key. */
    public void setStringColumn(int column, String typeKey) {
        setColumnType(column, typeKey);
    }

    /** A click on the header of this column does not sort. */
    public void setSortColumn(int column) {
        lockColumn(column);
    }

    /** Adds a listener that may refuse the edits of the table's cells. */
    public void setDataSource(TableBinding dataSource) {
        addVetoListener(dataSource);
    }

    /** Marks the row whose record the detail panel shows. */
    public void setDetailRow(int row) {
        markRow(row);
    }

    public void refreshLayout() {
        refreshHeaders();
        revalidate();
        repaint();
    }

    /** the key under which the table's layout is kept */
    public String getLayoutKey() {
        return getRegistryKey();
    }

    public void setLayoutKey(String key) {
        setRegistryKey(key);
    }

    /** Keeps the table's layout under its key. */
    public void saveLayout() {
        saveColumnLayout();
    }

    /** Gives the table back the layout kept under its key. */
    public void restoreLayout() {
        restoreColumnLayout();
    }
}
