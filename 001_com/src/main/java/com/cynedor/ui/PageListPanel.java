package com.cynedor.ui;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.event.CellEvent;
import com.cynedor.event.CellEventListener;
import com.cynedor.model.ItemRecord;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.BaseTableModel;
import com.cynedor.ui2.CellRenderer;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Panel that shows a table of items together with a row header table. */
public class PageListPanel extends JPanel implements CellEventListener, ListSelectionListener {

    private static Messages settings;

    private MainWindow owner;
    private JScrollPane scrollPane;
    private ItemTable table;
    private NavigableTable rowHeader;
    private RecordEditorPanel detailView;
    private int rowHeight;
    private boolean modified;
    private boolean suppressed;

    /** Construct the view. */
    public PageListPanel(MainWindow owner, RecordEditorPanel detailView) {
        this.owner = owner;
        this.detailView = detailView;
        ValueSource book = new ValueSource();
        table = new ItemTable(this, book, new ItemTableModel(book));
        suppressed = false;
        buildLayout();
    }

    /** Build the view's layout. */
    private void buildLayout() {

        setLayout(new BorderLayout());

        table.setSelectionBackground(DisplayMetrics.accentColor);
        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowLinesVisible(settings.isSet(strings[14]));
        table.setColumnLinesVisible(settings.isSet(strings[20]));
        table.setAlternateRowsShaded(settings.isSet(strings[11]));
        table.setSelectionHighlighted(settings.isSet(strings[16]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoSizeColumns(settings.getBoolean(strings[12] + settings.getKeySuffix(), true));
        table.setSortEnabled(settings.isSet(strings[23] + settings.getKeySuffix()));
        table.setResizeLastColumn(settings.getBoolean(strings[10], true));
        table.setBackground(new JPanel().getBackground());
        table.setSettingsKey(strings[22]);
        table.loadColumns();

        rowHeader = new NavigableTable(new RowHeaderModel(this, (BaseTableModel) table.getModel()));
        table.setRowHeaderEnabled(true);
        table.attachTable(rowHeader, 1);
        rowHeader.setBackground(new JPanel().getBackground());
        rowHeader.setSelectionModel(table.getSelectionModel());
        rowHeader.setColumnFixed(0);
        rowHeader.setColumnFixed(1);
        rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeader.getTableHeader().setReorderingAllowed(false);
        rowHeader.getTableHeader().setResizingAllowed(false);

        // determine header size.
        ImageIcon icon = Messages.getInstance().getIcon(strings[5]);

        // determine initial column width and row height; add a margin around the icon.
        int X_MARGIN = 4;
        int y_MARGIN = 4;
        int columnWidth = (icon != null) ? icon.getIconWidth() + X_MARGIN : 20;
        rowHeight = (icon != null) ? icon.getIconHeight() + y_MARGIN : 20;

        CellRenderer renderer = new HighlightCellRenderer(this, false);
        renderer.setHighlighting(settings.getBoolean(strings[9] + settings.getKeySuffix(), true));
        renderer.setBaseBackground(table.getBackground());
        renderer.setSelectionColor(DisplayMetrics.accentColor);
        if (settings.isSet(strings[4] + settings.getKeySuffix())) {
            renderer.setAlternateColor(DisplayMetrics.panelColor);
        }

        // configure both row header columns.
        rowHeader.getColumnModel().getColumn(0).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(0).setPreferredWidth(columnWidth);
        rowHeader.applyColumnWidth(0);
        rowHeader.getColumnModel().getColumn(1).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(1).setPreferredWidth(columnWidth);
        rowHeader.applyColumnWidth(1);
        rowHeader.setPreferredScrollableViewportSize(new Dimension(columnWidth * 2, 0));

        // make sure rows are tall enough for the icon.
        if (rowHeader.getRowHeight() < rowHeight) {
            rowHeader.setRowHeight(rowHeight);
        }
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }

        // set initial font
        applyFont(currentFont());

        // add listeners
        rowHeader.addListener(this);
        table.addListener(this);
        table.getSelectionModel().addListSelectionListener(this);

        // construct scrollpane and table
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeader);
        scrollPane.setCorner(strings[6], rowHeader.getTableHeader());

        add(scrollPane, strings[2]);
        modified = false;
    }

    /** Set the view's dataset to be the specified (possibly empty) vector of items and refresh. */
    public void setItems(Vector items) {
        ItemTableModel itemModel = (ItemTableModel) table.getModel();
        itemModel.setItems(items);
        refresh();
    }

    /**
     * Return the default font for table contents.
     *
     * @return font.
     */
    public static Font defaultFont() {
        return new TextField().getFont();
    }

    /**
     * Return the font for table contents.
     *
     * @return font.
     */
    public static Font currentFont() {
        Font font = settings.getFont(strings[8]);
        return (font != null) ? font : defaultFont();
    }

    /**
     * Set the specified font on the table.
     *
     * @param font font.
     */
    public void applyFont(Font font) {
        table.setTableFont(font);
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }
        rowHeader.setRowHeight(table.getRowHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        detailView.requestFocus();
    }

    /**
     * Return underlying table.
     *
     * @return table.
     */
    public NavigableTable getTable() {
        return table;
    }

    /**
     * Return index of selected row or -1 if none selected.
     *
     * @return index of selected row.
     */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /**
     * Return indices of selected rows.
     *
     * @return indices of selected rows.
     */
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * Return itemId of item at the currently-selected index in the current book or -1 if book
     * is empty or no selection.
     *
     * @return itemId.
     */
    public long getSelectedItemId() {
        int index = getSelectedRow();
        if (index == -1) {
            return -1;
        } else if (index >= getRowCount2()) {
            return -1;
        }
        BookRecord record = itemAt(index);
        return (record == null) ? -1 : record.getId();
    }

    /**
     * Select item with the specified ID, or the first row if the ID is -1.
     *
     * @param itemId  ID.
     * @param visible whether to make visible.
     */
    public void selectItemId(long itemId, boolean visible) {
        if (itemId == -1) {
            if (getRowCount2() > 0) {
                table.setRowSelectionInterval(0, 0);
                if (visible) {
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
                }
            }
        } else {
            int index = ((ItemTableModel) table.getModel()).indexOfItemId(itemId);
            table.setRowSelectionInterval(index, index);
            if (visible) {
                table.scrollToRow(index, true);
            }
        }
    }

    /**
     * Return number of rows in the table.
     *
     * @return count.
     */
    public int getRowCount2() {
        return ((BaseTableModel) table.getModel()).getRowCount();
    }

    /**
     * Return number of selected rows.
     *
     * @return count.
     */
    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }

    /**
     * Return number of rows that have entries in the store.
     *
     * @return count.
     */
    public int countAnnotated() {
        int count = getRowCount2();
        String guard = AppContext3.getGuard();
        int result = 0;
        for (int i = 0; i < count; ++i) {
            BookRecord record = itemAt(i);
            Vector notes = AppContext3.getStore().getEntries(record.getId());
            if (notes != null && (notes.size() != 0 || guard != null)) {
                ++result;
            }
            if (guard != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Return indices of rows that have entries in the store.
     *
     * @return indices.
     */
    public int[] getAnnotatedRows() {
        int count = getRowCount2();
        String guard = AppContext3.getGuard();
        Vector v = new Vector();
        for (int i = 0; i < count; ++i) {
            BookRecord record = itemAt(i);
            Vector notes = AppContext3.getStore().getEntries(record.getId());
            if (notes != null && (notes.size() != 0 || guard != null)) {
                v.addElement(new Integer(i));
            }
            if (guard != null) {
                break;
            }
        }
        int[] array = new int[v.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ((Integer) v.elementAt(i)).intValue();
            if (guard != null) {
                break;
            }
        }
        return array;
    }

    /**
     * Return item at specified index.
     *
     * @param index index.
     * @return item.
     */
    public BookRecord itemAt(int index) {
        return ((ItemTableModel) table.getModel()).getItemAt(index);
    }

    /**
     * Select all rows.
     */
    public void selectAll() {
        table.selectAll();
    }

    /**
     * Open the first selected item in the detail view. If no selection, do nothing.
     */
    public void openSelected() {
        if (table.getSelectedRowCount() <= 0) {
            return;
        }
        int index = getSelectedRow();
        commitEdits();

        // save viewer state if any before switching to this item
        ItemRecord oldItem = (ItemRecord) owner.getHistory().current();
        if (oldItem != null) {
            oldItem.viewPosition = scrollPane.getViewport().getViewPosition();
            oldItem.selectedRow = index;
        }

        detailView.clear();
        detailView.showItem(((ItemTableModel) table.getModel()).getItemAt(index));

        table.setCurrent(index);
        owner.showDetailView();
    }

    /**
     * Delete selected row(s) after confirmation.
     */
    public void deleteSelected() {
        String guard = AppContext3.getGuard();
        int itemCount = table.getRowCount();
        if (itemCount <= 0) {
            return;
        }
        int selectedCount = table.getSelectedRowCount();
        if (selectedCount <= 0) {
            return;
        }

        // confirm with user.
        Object[] args = {new Integer(selectedCount)};
        String message = settings.format(strings[3], args);
        String title = settings.getString(strings[0]);
        if (!Dialogs.confirm(owner, message, title)) {
            return;
        }

        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; ++i) {
            BookRecord record = itemAt(selectedRows[i]);
            if (record != null) {
                AppContext3.getStore().remove(record.getId());
            }
            if (guard != null) {
                break;
            }
        }
        LibraryDatabase.markChanged(true);
        owner.reloadItems();
    }

    /** Repaint table. */
    public void refresh() {
        String guard = AppContext3.getGuard();
        if (getRowCount2() > 0) {
            table.setRowLinesVisible(settings.isSet(strings[17]));
            table.setColumnLinesVisible(settings.isSet(strings[21]));
            table.setAlternateRowsShaded(settings.isSet(strings[7]));
            table.setSelectionHighlighted(settings.isSet(strings[19]));
            table.refreshColumns();
        }
        detailView.updateView();

        // repaint components
        rowHeader.revalidate();
        rowHeader.paintAll(rowHeader.getGraphics());

        // restore viewer state if any.
        ItemRecord item = (ItemRecord) owner.getHistory().current();
        if (item != null) {
            if (item.viewPosition == null) {
                item.viewPosition = new Point(0, 0);
            }
            scrollPane.getViewport().setViewPosition(item.viewPosition);
            int i = (item.selectedRow == -1) ? 0 : item.selectedRow;
            if (i < table.getRowCount()) {
                table.setRowSelectionInterval(i, i);
                table.scrollToRow(i, true);
            }
            if (guard == null) {
                owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
                requestFocus();
                return;
            }
        }
        // select first item.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        requestFocus();
    }

    /**
     * Add listener to the table's selection model.
     *
     * @param listener listener.
     */
    public void addSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /** Clear the table's current entry, if any. */
    public void clearSelection() {
        if (table.getCurrent() != null) {
            table.clearCurrent();
        }
    }

    /**
     * Handle cell event.
     *
     * @param event event.
     */
    @Override
    public void onCellAction(CellEvent event) {
        String guard = AppContext3.getGuard();
        int row = event.getRow();
        int col = event.getColumn();

        // if this is a row header event.
        if (event.getSource() == rowHeader) {
            if (table.getEditingRow() != -1) {
                ((BaseCellEditor) table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
            }
            // cancel if editing could not be stopped
            if (table.getEditingRow() != -1) {
                return;
            }
            switch (col) {
                case 0:
                    table.requestFocus();
                    if (guard == null) {
                        return;
                    }
                    // falls through
                case 1:
                    commitEdits();
                    int index = getSelectedRow();

                    // save viewer state if any before switching to this item
                    ItemRecord oldItem = (ItemRecord) owner.getHistory().current();
                    if (oldItem != null) {
                        oldItem.viewPosition = scrollPane.getViewport().getViewPosition();
                        oldItem.selectedRow = row;
                    }
                    detailView.clear();
                    detailView.showItem(((ItemTableModel) table.getModel()).getItemAt(index));

                    table.setCurrent(index);
                    owner.showDetailView();
                    break;
                default:
                    return;
            }
            return;
        }

        // cancel if the table is still editing
        if (table.getEditingRow() != -1) {
            return;
        }

        // save viewer state, then navigate to the clicked cell.
        ItemRecord oldItem = (ItemRecord) owner.getHistory().current();
        if (oldItem != null) {
            oldItem.viewPosition = scrollPane.getViewport().getViewPosition();
            oldItem.selectedRow = row;
        }

        owner.getNavigator().goTo(row, col);
    }

    /**
     * {@inheritDoc}
     *
     * @param e event.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        LogConfig.rootLogger.debug(strings[15]);
        String guard = AppContext3.getGuard();
        ItemTableModel model = (ItemTableModel) table.getModel();
        // if this event can be ignored
        if (e.getValueIsAdjusting()) {
            return;
        }

        // find boundary affected rows.
        int firstRow = e.getFirstIndex();
        int lastRow = e.getLastIndex();

        // if event is to be ignored
        if (firstRow == -1) {
            return;
        }

        for (int row = firstRow; row <= lastRow; ++row) {
            if (model.isModified(row)) {
                LogConfig.rootLogger.debug(strings[13] + row);
                model.setModified(row, false);
            }
            if (guard != null) {
                break;
            }
        }
    }

    /** Clear the modified flag of the selected rows. */
    private void commitEdits() {
        LogConfig.rootLogger.debug(strings[18]);
        ItemTableModel model = (ItemTableModel) table.getModel();
        String guard = AppContext3.getGuard();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        } else if (selectedRows[0] == -1) {
            return;
        }
        for (int i = 0; i < selectedRows.length; ++i) {
            if (model.isModified(selectedRows[i])) {
                LogConfig.rootLogger.debug(strings[1] + selectedRows[i]);
                model.setModified(selectedRows[i], false);
            }
            if (guard != null) {
                break;
            }
        }
    }

    // Encoded string table, decoded once at class initialization.

    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int idx = 0;
        String s = "";
        int len = s.length();
        int off = 17;
        int pos = -1;
        int t = 60;
        boolean lastPart = false;

        while (true) {
            pos++;
            if (s.isEmpty()) break;
            String chunk = s.substring(pos, pos + off);
            char[] cs = chunk.toCharArray();
            int p = 0;
            do {
                cs[p] = (char) (cs[p] ^ (t ^ (p % 7 == 0 ? 99 : p % 7 == 1 ? 78 : p % 7 == 2 ? 69 : p % 7 == 3 ? 93 : p % 7 == 4 ? 109 : p % 7 == 5 ? 44 : 120)));
                p++;
            } while (p < cs.length);
            decoded[idx++] = new String(cs).intern();
            pos += off;
            if (pos < len) {
                off = s.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            len = s.length();
            off = 13;
            pos = -1;
            t = 127;
            lastPart = true;
        }
        strings = decoded;
        settings = Messages.getInstance();
    }
}
