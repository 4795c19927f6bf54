package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.LookupCellEditor;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupModel;
import com.cynedor.events.ActionSource;
import com.cynedor.events.CellEvent;
import com.cynedor.events.CellEventListener;
import com.cynedor.events.RowEventListener;
import com.cynedor.events.SessionListener;
import com.cynedor.help.HelpManager;
import com.cynedor.history.DataModel;
import com.cynedor.history.ItemRecord;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.BaseTableModel;
import com.cynedor.ui2.CellRenderer;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.NotifyingScrollPane;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Panel that lists media objects in a table with a row header and
 * switches to an editor panel for a single record.
 */
public class MediaListPanel extends JPanel
        implements CellEventListener, ListSelectionListener, Document2 {
    private static Messages resources;

    private Session session;
    private PageView pageView;

    private NotifyingScrollPane scrollPane;
    private MediaTable table;
    private NavigableTable rowHeaderTable;
    private MediaEditorPanel editorPanel;
    private int rowHeight;
    private boolean initialized;
    private boolean autoOpenSuppressed;

    public MediaListPanel(final Session session,
                          final PageView pageView,
                          final AbstractMediaList media,
                          final MediaEditorPanel editor) {
        this.session = session;
        this.pageView = pageView;
        this.editorPanel = editor;
        table = new MediaTable(this, media, new MediaTableModel(media));
        autoOpenSuppressed = false;
        buildUi();
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        // build the table
        table.setSelectionBackground(DisplayMetrics.accentColor);
        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setGridEnabled(resources.isEnabled(labelKeys[26]));
        table.setSortable(resources.isEnabled(labelKeys[3]));
        table.setReorderable(resources.isEnabled(labelKeys[32]));
        table.setResizable(resources.isEnabled(labelKeys[33]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setHeaderFont(resources.getFont(labelKeys[25] + resources.getSuffix(), true));
        table.setEmptyVisible(
                resources.isEnabled(labelKeys[42] + resources.getSuffix()));
        table.setCellFont(resources.getFont(labelKeys[34], true));
        table.setBackground(new JPanel().getBackground());

        // create row header table based on same model
        rowHeaderTable = new NavigableTable(
                new RowHeaderModel(this, (BaseTableModel) table.getModel()));
        table.setFillViewport(true);
        table.setSourceTable(rowHeaderTable, 1);
        rowHeaderTable.setBackground(new JPanel().getBackground());
        rowHeaderTable.setSelectionModel(table.getSelectionModel());
        rowHeaderTable.lockColumn(0);
        rowHeaderTable.lockColumn(1);
        rowHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeaderTable.getTableHeader().setReorderingAllowed(false);
        rowHeaderTable.getTableHeader().setResizingAllowed(false);

        // size the header columns and table rows to icons
        ImageIcon icon = Messages.getInstance().getIcon(labelKeys[18]);
        int width = 20;
        rowHeight = 20;
        if (icon != null) {
            width = (icon.getIconWidth() + 4);
            rowHeight = (icon.getIconHeight() + 4);
        }
        CellRenderer cellRendererOdd = new CellRenderer(false);
        cellRendererOdd.setRendererFont(resources.getFont(
                labelKeys[12] + resources.getSuffix(), true));
        cellRendererOdd.setPanelBackground(table.getBackground());
        cellRendererOdd.setAccentColor(DisplayMetrics.accentColor);
        if (resources.isEnabled(labelKeys[21] + resources.getSuffix())) {
            cellRendererOdd.setPanelColor(DisplayMetrics.panelColor);
        }
        rowHeaderTable.getColumnModel().getColumn(0).setCellRenderer(cellRendererOdd);
        rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(width);
        rowHeaderTable.makeColumnEditable(0);
        rowHeaderTable.getColumnModel().getColumn(1).setCellRenderer(cellRendererOdd);
        rowHeaderTable.getColumnModel().getColumn(1).setPreferredWidth(width);
        rowHeaderTable.makeColumnEditable(1);
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(2 * width, 0));
        if (rowHeaderTable.getRowHeight() < rowHeight) {
            rowHeaderTable.setRowHeight(rowHeight);
        }
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }
        // apply font to table
        applyFont(currentFont());

        // attach action listeners
        rowHeaderTable.addCellEventListener(this);
        table.addCellEventListener(this);
        session.registerListener((SessionListener) this);
        table.getSelectionModel().addListSelectionListener(this);

        // build the scroller
        scrollPane = new NotifyingScrollPane(table);
        scrollPane.setScale(resources.getDouble(labelKeys[7], .05));
        scrollPane.setStep(2);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.setCorner(labelKeys[23], rowHeaderTable.getTableHeader());
        add(scrollPane, labelKeys[9]);
        initialized = false;
    }

    // font accessors
    public static Font defaultFont() {
        TextField label = new TextField();
        return label.getFont();
    }

    public static Font currentFont() {
        Font font = resources.getFont(labelKeys[39]);
        if (font != null) {
            return font;
        }
        return defaultFont();
    }

    public void applyFont(final Font font) {
        table.applyFont(font);
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }
        rowHeaderTable.setRowHeight(table.getRowHeight());
    }

    public void removeColumn2(final int modelIndex) {
        TableColumn column = rowHeaderTable.getColumnModel().getColumn(modelIndex);
        rowHeaderTable.getColumnModel().removeColumn(column);
        ImageIcon icon = Messages.getInstance().getIcon(labelKeys[22]);
        int width = 20;
        if (icon != null) {
            width = (icon.getIconWidth() + 4);
        }
        rowHeaderTable.setPreferredScrollableViewportSize(
                new Dimension(width * rowHeaderTable.getColumnCount(), 0));
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        if (this.isAncestorOf(editorPanel)) {
            editorPanel.requestFocus();
        } else {
            table.requestFocus();
        }
    }

    public void scrollToRow(final int row) {
        table.makeColumnEditable(row);
    }

    public void addIndexedColumn(final int modelIndex,
                                 final LookupModel model,
                                 final int length) {
        // add indexed editor column, not nullable
        final ItemEditor combo = new ItemEditor(session, model, length);
        combo.setNullable(false);
        final ItemCellEditor editor = new ItemCellEditor(combo);
        table.setColumnEditor(modelIndex, editor);
    }

    public void addColumn(final int modelIndex, final LookupModel model) {
        final LookupComboBox combo = new LookupComboBox(model);
        final LookupCellEditor editor = new LookupCellEditor(combo);
        table.setColumnEditor(modelIndex, editor);
    }

    public void setLongColumn(final int modelIndex, final long key) {
        table.setLongColumn(modelIndex, key);
    }

    public void setStringColumn(final int modelIndex, final String key) {
        table.setStringColumn(modelIndex, key);
    }

    public void sortByColumn(final int modelIndex) {
        table.lockColumn(modelIndex);
    }

    public void addRowEventListener(final RowEventListener listener) {
        table.addRowEventListener(listener);
        table.getSelectionModel().addListSelectionListener(this);
    }

    public void addSelectionListener(final ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    // accessors
    public NavigableTable getTable() {
        return table;
    }

    // implements Document2 interface

    @Override
    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    @Override
    public long getSelectedKey() {
        int row = getSelectedIndex();
        if (row == -1) {
            return -1;
        } else {
            if (row >= getRowCount()) {
                return -1;
            } else {
                MediaObject media = getItemAt(row);
                if (media == null) {
                    return -1;
                } else {
                    return media.getRowKey();
                }
            }
        }
    }

    @Override
    public void selectByKey(final long rowKey, final boolean ensureVisible) {
        if (rowKey == -1) {
            if (getRowCount() > 0) {
                table.setRowSelectionInterval(0, 0);
                if (ensureVisible) {
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
                }
            }
            return;
        }
        int row = ((MediaTableModel) table.getModel()).indexOfRowKey(rowKey);
        table.setRowSelectionInterval(row, row);
        if (ensureVisible) {
            table.scrollToRow(row, true);
        }
    }

    @Override
    public int getRowCount() {
        return ((BaseTableModel)table.getModel()).getRowCount();
    }

    @Override
    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }

    @Override
    public MediaObject getItemAt(final int row) {
        return ((MediaTableModel) table.getModel()).getMediaAt(row);
    }

    @Override
    public String[] getHeaders() {
        String[] headers = new String[table.getColumnCount()];
        MediaTableModel model = (MediaTableModel) table.getModel();
        for (int i = 0; i < headers.length; i++) {
            int col = table.convertColumnIndexToModel(i);
            headers[i] = model.getLabelAt(col);
        }
        return headers;
    }

    @Override
    public String[] getTitles() {
        String[] headers = new String[table.getColumnCount()];
        MediaTableModel model = (MediaTableModel) table.getModel();
        for (int i = 0; i < headers.length; i++) {
            int col = table.convertColumnIndexToModel(i);
            headers[i] = model.getColumnName(col);
        }
        return headers;
    }

    @Override
    public int[] getColumnWidths() {
        int[] widths = new int[table.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
        }
        return widths;
    }

    @Override
    public Vector getUserKeys() {
        Vector keys = new Vector();
        int rows = getRowCount();
        MediaTableModel model = (MediaTableModel) table.getModel();
        Vector media = model.getItems();
        for (int i = 0; i < rows; i++) {
            String userKey = ((MediaObject) media.elementAt(i)).getUserKey();
            if (DateStringUtil.isBlank(userKey)) {
                userKey = labelKeys[27];
            }
            keys.add(userKey);
        }
        return keys;
    }

    @Override
    public Vector getRowKeys() {
        Vector keys = new Vector();
        int rows = getRowCount();
        MediaTableModel model = (MediaTableModel) table.getModel();
        Vector media = model.getItems();
        for (int i = 0; i < rows; i++) {
            keys.add(((MediaObject) media.elementAt(i)).getRowKeyStr());
        }
        return keys;
    }

    @Override
    public Vector getFilteredItems(final boolean includeAsin) {
        Vector keys = new Vector();
        MediaTableModel model = (MediaTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            String userKey = model.getMediaAt(rows[i]).getUserKey();
            if (DateStringUtil.isBlank(userKey)) {
                if (includeAsin) {
                    userKey = model.getMediaAt(rows[i]).getASIN();
                }
            }
            if (!DateStringUtil.isBlank(userKey)) {
                keys.add(userKey);
            }
        }
        return keys;
    }

    @Override
    public Vector getSelectedKeys() {
        Vector keys = new Vector();
        MediaTableModel model = (MediaTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            keys.add(model.getMediaAt(rows[i]).getRowKeyStr());
        }
        return keys;
    }

    @Override
    public boolean canSelectAll() {
        return (table.getRowCount() > 0) && (table.getEditingRow() == -1);
    }

    @Override
    public void selectAll() {
        table.selectAll();
    }

    @Override
    public boolean isEditable() {
        if (this.isAncestorOf(editorPanel)) {
            return false;
        }
        return (table.getSelectedRowCount() == 1);
    }

    @Override
    public void openDetails() {
        if (this.isAncestorOf(editorPanel)) {
            return;
        }
        if (table.getSelectedRowCount() <= 0) {
            return;
        }
        int n = getSelectedIndex();
        resetSelectedRows();
        // record the listState
        ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedRow = n;
        }
        editorPanel.refresh();
        remove(this.scrollPane);
        add(editorPanel, labelKeys[31]);
        session.validate();
        session.repaint(0, 0, session.getSize().width, session.getSize().height);
        editorPanel.populateFields(
                ((MediaTableModel) table.getModel()).getMediaAt(n));
        table.activateRow(n);
        session.updateLayout();
    }

    @Override
    public boolean canDelete() {
        return (table.getSelectedRowCount() > 0) && (table.getEditingRow() == -1);
    }

    @Override
    public void saveOrDelete() {
        if (this.isAncestorOf(editorPanel)) {
            editorPanel.save();
            return;
        }
        int n = table.getSelectedRowCount();
        if (n <= 0) {
            return;
        }
        // handle edit-in-place
        if (table.getEditingRow() != -1) {
            // cancel row edit
            ((BaseCellEditor) table.getCellEditor(table.getEditingRow(),
                    table.getEditingColumn())).cancelCellEditing();
        }
        resetSelectedRows();
        Object[] params = {new Integer(n)};
        String msg = resources.format(labelKeys[16], params);
        // get an array of selected rows
        int[] selected = table.getSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            String rowKey = (String) ((BaseTableModel) table.getModel()).getRowKeyAt(selected[i]);
            int cnt = pageView.getPageInfo().countUsage(rowKey);
            if (cnt > 0) {
                msg = resources.format(labelKeys[20], params);
                break;
            }
        }

        if (!Dialogs.confirm(session, msg, resources.getString(labelKeys[10]))) {
            return;
        }
        resetSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            String rowKey = (String) ((BaseTableModel) table.getModel()).getRowKeyAt(selected[i]);
            pageView.getPageInfo().deleteItem(rowKey);
        }
        ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
        item.modified = true;
        item.viewPosition = scrollPane.getViewport().getViewPosition();
        item.selectedRow = getSelectedIndex();
        pageView.setState(item);
    }

    @Override
    public boolean canOpen() {
        return (table.getSelectedRowCount() == 1);
    }

    @Override
    public void saveState() {
        int n = getSelectedIndex();
        // record the listState
        ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedRow = n;
        }
    }

    @Override
    public void refresh() {
        // apply user preferences
        if (getRowCount() > 0) {
            table.setGridEnabled(resources.isEnabled(labelKeys[41]));
            table.setSortable(resources.isEnabled(labelKeys[0]));
            table.setReorderable(resources.isEnabled(labelKeys[29]));
            table.setResizable(resources.isEnabled(labelKeys[44]));

            // use saved column positions / displayed
            table.restore();
        }
        if (this.isAncestorOf(editorPanel)) {
            // if editor open, reopen current record on filter and return
            int row = -1;
            ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
            if (item != null) {
                row = item.selectedRow;
                if (item.selectedKey != -1) {
                    int n = ((MediaTableModel) table.getModel()).indexOfRowKey(item.selectedKey);
                    if (n != -1) {
                        row = n;
                        item.selectedRow = row;
                    }
                }
            }
            if (row == -1 || row >= getRowCount()) {
                // deleted or none, leave
            } else {
                editorPanel.populateFields(getItemAt(row));
                table.setRowSelectionInterval(row, row);
            }
            session.repaint(0, 0, session.getSize().width, session.getSize().height);
            requestFocus();
            return;
        }

        if (!autoOpenSuppressed && getRowCount() == 1 && resources.isEnabled(labelKeys[6])) {
            if (!this.isAncestorOf(editorPanel)) {
                editorPanel.refresh();
                remove(this.scrollPane);
                add(editorPanel, labelKeys[31]);
                session.validate();
                session.repaint(0, 0, session.getSize().width, session.getSize().height);
            }
            editorPanel.populateFields(getItemAt(0));
            table.activateRow(0);
            session.updateLayout();
        } else {
            rowHeaderTable.revalidate();
            rowHeaderTable.paintAll(rowHeaderTable.getGraphics());
            ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
            if (item != null) {
                if (item.viewPosition == null) {
                    item.viewPosition = new Point(0, 0);
                }
                scrollPane.getViewport().setViewPosition(item.viewPosition);
                int n = item.selectedRow;
                if (n == -1) {
                    n = 0;
                }
                if (n < table.getRowCount()) {
                    table.setRowSelectionInterval(n, n);
                    table.scrollToRow(n, true);
                }
                session.repaint(0, 0, session.getSize().width,
                        session.getSize().height);
                requestFocus();
            } else {
                if (table.getRowCount() > 0) {
                    table.setRowSelectionInterval(0, 0);
                }
                session.repaint(0, 0, session.getSize().width,
                        session.getSize().height);
                requestFocus();
            }
        }
    }

    // make sure current user input is valid
    @Override
    public boolean canLeave() {
        if (this.isAncestorOf(table)) {
            if (table.getEditingRow() != -1) {
                // normal editing ending
                ((BaseCellEditor) table.getCellEditor(table.getEditingRow(),
                        table.getEditingColumn())).stopCellEditing();
            }
            if (table.getEditingRow() != -1) {
                // error
                return false;
            }
            resetSelectedRows();
            return true;
        } else if (this.isAncestorOf(editorPanel)) {
            return !editorPanel.hasChanges();
        }
        return true;
    }

    @Override
    public void showTableView() {
        if (!this.isAncestorOf(scrollPane)) {
            remove(editorPanel);
            add(scrollPane, labelKeys[31]);
            session.validate();
            session.repaint(0, 0, session.getSize().width, session.getSize().height);
        }
        this.autoOpenSuppressed = false;
    }

    @Override
    public void showHelp() {
        if (this.isAncestorOf(editorPanel)) {
            HelpManager.showDialog(session, labelKeys[14]);
            return;
        }
        HelpManager.showDialog(session, labelKeys[2]);
    }

    @Override
    public String getKey() {
        return table.getKey();
    }

    @Override
    public void setKey(final String key) {
        table.setKey(key);
    }

    @Override
    public void save() {
        if (table.getKey() != null) {
            table.save();
        }
    }

    @Override
    public void commit() {
        if (table.getKey() != null) {
            table.commit();
        }
    }

    @Override
    public boolean updateActionState(final ActionSource action) {
        if (!session.isAncestorOf(this)) {
            return false;
        }
        final String actionName = action.getAction();
        if (actionName.equals(labelKeys[30])) {
            action.setEnabled(true);
        }
        if (actionName.equals(labelKeys[40])) {
            action.setEnabled(session.getDataModel().getCurrent() != null);
        }
        if (actionName.equals(labelKeys[13])) {
            action.setEnabled(getRowCount() > 0);
        }
        if (actionName.equals(labelKeys[37])) {
            action.setEnabled(getRowCount() > 0);
        }
        if (this.isAncestorOf(table)) {
            if (actionName.equals(labelKeys[43])) {
                action.setEnabled(session.getDataModel().canGoBack());
            }
            if (actionName.equals(labelKeys[19])) {
                action.setEnabled(session.getDataModel().canGoForward());
            }
            return true;
        } else if (this.isAncestorOf(editorPanel)) {
            if (actionName.equals(labelKeys[43])) {
                if (getSelectedIndex() > 0) {
                    action.setEnabled(true);
                }
            }
            if (actionName.equals(labelKeys[19])) {
                if (getSelectedIndex() < ((BaseTableModel) table.getModel()).getRowCount() - 1) {
                    action.setEnabled(true);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean performAction(final ActionSource action) {
        if (!session.isAncestorOf(this)) {
            return false;
        }
        // verify user input
        if (!canLeave()) {
            return true;
        }
        final String actionName = action.getAction();
        DataModel dataModel = session.getDataModel();
        if (action.isReset()) {
            dataModel.setChanged(true);
        }
        ItemRecord item = (ItemRecord) dataModel.getCurrent();
        item.selectedKey = action.getKey();
        if (actionName.equals(labelKeys[36])) {
            item.modified = true;
            if (this.isAncestorOf(table)) {
                item.selectedRow = 0;
                item.setFocusColumn(action.getRow());
            }
            pageView.setState(item);
        }
        if (this.isAncestorOf(table)) {
            if (actionName.equals(labelKeys[17])) {
                if (item != null) {
                    item.viewPosition = scrollPane.getViewport().getViewPosition();
                    item.selectedRow = getSelectedIndex();
                }
                if (dataModel.getDepth() != 1) {
                    item = (ItemRecord) dataModel.getHome();
                    item.viewPosition = new Point(0, 0);
                    item.selectedRow = 0;
                    pageView.setState(item);
                } else if (item.modified) {
                    item.viewPosition = new Point(0, 0);
                    item.selectedRow = 0;
                    pageView.setState(item);
                } else {
                    item.viewPosition = new Point(0, 0);
                    item.selectedRow = 0;
                    if (table.getRowCount() > 0) {
                        table.setRowSelectionInterval(
                                item.selectedRow, item.selectedRow);
                        scrollPane.getViewport().setViewPosition(item.viewPosition);
                        requestFocus();
                    }
                }
            }
            if (actionName.equals(labelKeys[1])) {
                if (item != null) {
                    item.viewPosition = scrollPane.getViewport().getViewPosition();
                    item.selectedRow = getSelectedIndex();
                }
                pageView.setState((ItemRecord) dataModel.getPrevious());
            }
            if (actionName.equals(labelKeys[24])) {
                if (item != null) {
                    item.viewPosition = scrollPane.getViewport().getViewPosition();
                    item.selectedRow = getSelectedIndex();
                }
                pageView.setState((ItemRecord) dataModel.getNext());
            }
            return true;
        }
        if (this.isAncestorOf(editorPanel)) {
            if (actionName.equals(labelKeys[30])) {
                showTableView();
                autoOpenSuppressed = true;
                pageView.setState(item);
            }
            if (actionName.equals(labelKeys[43])) {
                // decrement the selected row
                int n = getSelectedIndex();
                n--;
                item.selectedRow = n;
                editorPanel.populateFields(
                        ((MediaTableModel) table.getModel()).getMediaAt(n));
                table.activateRow(n);
                table.setRowSelectionInterval(n, n);
                session.updateLayout();
            }
            if (actionName.equals(labelKeys[19])) {
                // increment the selected row
                int n = getSelectedIndex();
                n++;
                item.selectedRow = n;
                editorPanel.populateFields(
                        ((MediaTableModel) table.getModel()).getMediaAt(n));
                table.activateRow(n);
                table.setRowSelectionInterval(n, n);
                session.updateLayout();
            }
            return true;
        }
        return false;
    }

    // implements CellEventListener interface for the row header and the table
    @Override
    public void handleTableEvent(final CellEvent e) {
        int row = e.getRow();
        int type = e.getEventType();
        if (e.getSource() == rowHeaderTable) {
            // handle edit-in-place
            if (table.getEditingRow() != -1) {
                // normal editing ending
                ((BaseCellEditor) table.getCellEditor(table.getEditingRow(),
                        table.getEditingColumn())).stopCellEditing();
            }
            if (table.getEditingRow() != -1) {
                // error
                return;
            }
            switch (type) {
                case 0:
                    table.requestFocus();
                    if (e.getClickCount() == 2) {
                        session.setFilter((String) null);
                    }
                    return;
                case 1:
                    resetSelectedRows();
                    int n = getSelectedIndex();
                    // record the listState
                    ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
                    if (item != null) {
                        item.viewPosition = scrollPane.getViewport().getViewPosition();
                        item.selectedRow = row;
                    }
                    if (!this.isAncestorOf(editorPanel)) {
                        editorPanel.refresh();
                        remove(this.scrollPane);
                        add(editorPanel, labelKeys[31]);
                        session.validate();
                        session.repaint(0, 0, session.getSize().width, session.getSize().height);
                    }
                    editorPanel.populateFields(
                            ((MediaTableModel) table.getModel()).getMediaAt(n));
                    table.activateRow(n);
                    session.updateLayout();
                    return;
            }
            return;
        }
        if (table.getEditingRow() != -1) {
            return;
        }
        // capture current row
        // record the listState
        ItemRecord item = (ItemRecord) session.getDataModel().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedRow = row;
        }
        pageView.setRange(row, type);
    }

    // implements ListSelectionListener: stores flagged rows whose selection changed
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        LogConfig.log.debug(labelKeys[11]);
        MediaTableModel model = (MediaTableModel) table.getModel();
        if (!e.getValueIsAdjusting()) {
            // get row indexes
            int n = e.getFirstIndex();
            int m = e.getLastIndex();
            if (n == -1) {
                // no selection
                return;
            }
            // scan for selected rows
            for (int i = n; i <= m; i++) {
                if (model.isFlagged(i)) {
                    LogConfig.log.debug(labelKeys[5] + i);
                    if (!pageView.addMedia(model.getMediaAt(i))) {
                        Dialogs.showError(session, null,
                                resources.getString(labelKeys[15]),
                                resources.getString(labelKeys[8]));
                    }
                    model.setFlagged(i, false);
                }
            }
        }
    }

    private void resetSelectedRows() {
        LogConfig.log.debug(labelKeys[28]);
        MediaTableModel model = (MediaTableModel) table.getModel();
        int[] selected = table.getSelectedRows();
        if (selected.length == 0) {
            return;
        }
        if (selected[0] == -1) {
            return;
        }
        for (int i = 0; i < selected.length; i++) {
            if (model.isFlagged(selected[i])) {
                LogConfig.log.debug(labelKeys[4] + selected[i]);
                if (!pageView.addMedia(model.getMediaAt(selected[i]))) {
                    Dialogs.showError(session, null,
                            resources.getString(labelKeys[38]),
                            resources.getString(labelKeys[35]));
                }
                model.setFlagged(selected[i], false);
            }
        }
    }

    private static final String[] labelKeys;

    // decodes the label keys from two encoded parts
    static {
        String[] decoded = new String[45];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 46;
            lastPart = true;
        }
        labelKeys = decoded;
        resources = Messages.getInstance();
    }
}
