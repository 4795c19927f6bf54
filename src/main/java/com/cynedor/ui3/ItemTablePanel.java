package com.cynedor.ui3;

import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.TableBinding;
import com.cynedor.history.HistoryEntry;
import com.cynedor.history.HistoryList;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.MixedCellEditor;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.IconTableCellRenderer;
import com.cynedor.ui2.ImageScrollPane;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui2.TextField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemTablePanel extends JPanel implements CellEventListener, ListSelectionListener, ItemList {
    private static Settings settings;

    /** the Application Frame */
    protected AppContext appContext;

    /** the view host */
    protected ViewHost viewHost;

    /** the scroll pane for the table */
    protected ImageScrollPane scrollPane;

    /** the item table. */
    protected RecordTable table;

    /** minimum row height, derived from the icon size. */
    private int rowHeight;

    /** the row header table */
    protected NavigableTable rowHeader;

    /** the detail panel */
    protected RecordEditPanel detailPanel;

    /** pending refresh flag. */
    protected boolean pendingRefresh;

    /** ignore events flag. */
    private boolean ignoreEvents;

    /**
     * ctor
     *
     * @param appContext , the App Context
     * @param host , the view Host
     * @param model , the table model
     * @param detailPanel , a panel for editing individual records.
     */
    public ItemTablePanel(AppContext appContext, ViewHost host, AbstractMediaTableModel model,
                          RecordEditPanel detailPanel) {
        this.appContext = appContext;
        viewHost = host;
        this.detailPanel = detailPanel;

        // set the table model
        this.table = new RecordTable(this, model, new RecordTableModel(model));
        pendingRefresh = false;


        buildLayout();
    }

    /** Build the user Interface. */
    private void buildLayout() {
        // layout the overall panel
        setLayout(new BorderLayout());

        // apply user settings
        table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setFullGrid(settings.isEnabled(strings[4]));
        table.setShowVerticalLines(settings.isEnabled(strings[31]));
        table.setShowHorizontalLines(settings.isEnabled(strings[18]));
        table.setRowShading(settings.isEnabled(strings[26]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setSortAscending(settings.getBoolean(strings[7]
                + settings.getKeySuffix(), true));
        table.setSortIgnoresCase(settings.isEnabled(strings[35]
                + settings.getKeySuffix()));
        table.setSortIgnoresAccents(settings.getBoolean(strings[29], true));

        table.setBackground(new JPanel().getBackground());

        // create the row header
        rowHeader = new NavigableTable(new TableRowListener(this, (SortedTableModel) table.getModel()));

        table.setRowHeaderLinked(true);

        // link the table and the row header
        table.setRowHeader(rowHeader, 1);
        rowHeader.setBackground(new JPanel().getBackground());
        rowHeader.setSelectionModel(table.getSelectionModel());
        rowHeader.lockColumn(0);
        rowHeader.lockColumn(1);
        rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeader.getTableHeader().setReorderingAllowed(false);
        rowHeader.getTableHeader().setResizingAllowed(false);

        // add the row icons.
        int w = 20;
        rowHeight = 20;
        ImageIcon icon = Settings.getInstance().getIcon(strings[36]);
        if (icon != null) {
            // size the columns and rows to fit the icon.
            w = icon.getIconWidth() + 4;
            rowHeight = icon.getIconHeight() + 4;
        }
        IconTableCellRenderer iconRenderer = new IconTableCellRenderer(false);
        iconRenderer.setUseDefaultBackground(settings
                .getBoolean(strings[42]
                        + settings.getKeySuffix(), true));

        iconRenderer.setDefaultBackground(table.getBackground());
        iconRenderer.setSelectedBackground(UiMetrics.ACCENT_COLOR);
        if (settings.isEnabled(strings[2]
                + settings.getKeySuffix())) {
            iconRenderer.setStripeColor(UiMetrics.BACKGROUND_COLOR);
        }
        rowHeader.getColumnModel().getColumn(0).setCellRenderer(iconRenderer);
        rowHeader.getColumnModel().getColumn(0).setPreferredWidth(w);
        rowHeader.fixColumnWidth(0);
        rowHeader.getColumnModel().getColumn(1).setCellRenderer(iconRenderer);
        rowHeader.getColumnModel().getColumn(1).setPreferredWidth(w);
        rowHeader.fixColumnWidth(1);
        rowHeader.setPreferredScrollableViewportSize(new Dimension(w * 2, 0));
        if (rowHeader.getRowHeight() < rowHeight)
            rowHeader.setRowHeight(rowHeight);
        if (table.getRowHeight() < rowHeight)
            table.setRowHeight(rowHeight);


        // apply the table font
        applyFont(ItemTablePanel.loadTableFont());

        // listen on the row header...
        rowHeader.addListener(this);

        // attach to table Selection Events
        table.addTableListener(this);
        appContext.addListener((SelectionListener) this);
        table.getSelectionModel().addListSelectionListener(this);

        // wrap the table in a scroll pane
        scrollPane = new ImageScrollPane(table);
        scrollPane.setFriction(settings.getDouble(strings[5], 0.05));
        scrollPane.setAxes(2);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);

        // install the row header
        scrollPane.setRowHeaderView(rowHeader);
        scrollPane.setCorner(strings[15], rowHeader.getTableHeader());

        // layout the remaining panels
        add(scrollPane, strings[6]);
        ignoreEvents = false;
    }

    /** Create the default font for the table */
    public static java.awt.Font createDefaultFont() {
        return new TextField().getFont();
    }

    /** Load the Table font. */
    public static java.awt.Font loadTableFont() {
        java.awt.Font f = settings.getFont(strings[13]);
        if (f != null)
            return f;
        return createDefaultFont(); // load the default font.
    }

    /** Apply the table font. */
    public void applyFont(java.awt.Font f) {
        table.setTableFont(f);
        if (table.getRowHeight() < rowHeight)
            table.setRowHeight(rowHeight);
        rowHeader.setRowHeight(table.getRowHeight());
    }

    /** Remove the specified column from the Header Table. */
    public void removeColumn2(int columnIndex) {
        rowHeader.getColumnModel().removeColumn(rowHeader.getColumnModel().getColumn(columnIndex));
        int width = 20;
        ImageIcon icon = Settings.getInstance().getIcon(strings[1]);
        if (icon != null) {
            width = icon.getIconWidth() + 4;
        }

        rowHeader.setPreferredScrollableViewportSize(new Dimension(width * rowHeader.getColumnCount(), 0));
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        if (this.isAncestorOf(detailPanel)) {
            detailPanel.requestFocus();
        } else {
            table.requestFocus();
        }
    }

    /** Makes the cells of the given column clickable (under the name the 001 panel gives this call). */
    public void scrollToRow(int rowIndex) {
        table.setEditableColumn(rowIndex);
    }

    /** Add a Formatted Column to the Table. */
    public void addFormattedColumn(int columnIndex, LabelStore labels, int labelType) {
        LookupComboBox comboBox = new LookupComboBox(appContext, labels, labelType);
        comboBox.setListEditable(false);
        ComboBoxCellEditor editorComponent = new ComboBoxCellEditor(comboBox);
        table.setColumnEditor(columnIndex, editorComponent);
    }

    /** Add a Dropdown Formatted Columns to the Table. */
    public void addRecordColumn(int columnIndex, LabelStore labels) {
        EditableLookupComboBox comboBox = new EditableLookupComboBox(labels);
        MixedCellEditor editorComponent = new MixedCellEditor(comboBox);
        table.setColumnEditor(columnIndex, editorComponent);
    }

    /** Add a Long Column to the table. */
    public void addLongColumn(int columnIndex, long defaultValue) {
        table.setLongColumn(columnIndex, defaultValue);
    }

    /** Add a String Column to the table. */
    public void addStringColumn(int columnIndex, String maskData) {
        table.setStringColumn(columnIndex, maskData);
    }

    /** Set the sort column. */
    public void setSortColumn(int columnIndex) {
        table.setSortColumn(columnIndex);
    }

    /** Set the data source for the table. */
    public void setDataSource(TableBinding dataSource) {
        table.setDataSource(dataSource);
        table.getSelectionModel().addListSelectionListener(this);
    }

    /** Add the specifed selection listener. */
    public void addSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /** return the underlying table. */
    public NavigableTable getTable() {
        return table;
    }

    // implementation of ItemList Interface
    /** return the selected row. */
    @Override
    public int getSelectedIndex() {
        return table.getSelectedRow();
    }


    /** return the selected row(s) */
    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /** return the key for the selected row. */
    @Override
    public long getSelectedKey() {
        int selectedRow = getSelectedIndex();
        if (selectedRow == -1)
            return -1;
        if (selectedRow >= getRowCount())
            return -1;
        MediaObject object = getItem(selectedRow);
        if (object == null)
            return -1;
        return object.getRowKey();
    }

    /** select the Item by its key */
    @Override
    public void selectByKey(long key, boolean scrollToSelection) {
        if (key == -1) {
            // if there are rows, select the 1st one
            if (getRowCount() > 0) {
                table.setRowSelectionInterval(0, 0);
                if (scrollToSelection)
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
            }
            return;
        }

        // find the row
        int row = ((RecordTableModel) table.getModel()).indexOfRowKey(key);
        table.setRowSelectionInterval(row, row);
        if (scrollToSelection) {
            table.ensureRowVisible(row, true);
        }

    }

    /** return the number of rows in the table */
    @Override
    public int getRowCount() {
        return ((SortedTableModel) table.getModel()).getRowCount();
    }

    /** return the number of selected items */
    @Override
    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }

    /** return the (data) item at the specified row */
    @Override
    public MediaObject getItem(int row) {
        return ((RecordTableModel) table.getModel()).getItem(row);
    }

    /** return an array containing the column keys. */
    @Override
    public String[] getColumnKeys() {
        int nSize = table.getColumnCount();
        String[] cols = new String[nSize];
        RecordTableModel rtm = (RecordTableModel) table.getModel();
        for (int i = 0; i < nSize; i++) {
            cols[i] = rtm.getColumnKey(table.convertColumnIndexToModel(i));
        }
        return cols;

    }

    /** return an array containing the column names. */
    @Override
    public String[] getColumnNames() {
        int nSize = table.getColumnCount();
        String[] cols = new String[nSize];
        RecordTableModel rtm = (RecordTableModel) table.getModel();
        for (int i = 0; i < nSize; i++) {
            cols[i] = rtm.getColumnName(table.convertColumnIndexToModel(i));
        }
        return cols;
    }

    /** return the column widths */
    @Override
    public int[] getColumnWidths() {
        int n = table.getColumnCount();
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            v[i] = table.getColumnModel().getColumn(i).getWidth();
        }
        return v;
    }

    /** return a Vector containing the user keys. */
    @Override
    public Vector getUserKeys() {
        Vector v = new Vector();
        int nSize = getRowCount();
        Vector items = ((RecordTableModel) table.getModel()).getItems();
        for (int i = 0; i < nSize; i++) {
            String userKey = ((MediaObject) items.elementAt(i)).getASIN();
            if (TextUtils.isBlank(userKey)) {
                userKey = strings[10];
            }
            v.addElement(userKey);
        }
        return v;
    }

    /** return a vector of row keys for all the items */
    @Override
    public Vector getRowKeys() {
        Vector v = new Vector();
        int nSize = getRowCount();
        Vector items = ((RecordTableModel) table.getModel()).getItems();
        for (int i = 0; i < nSize; i++) {
            v.addElement(((MediaObject) items.elementAt(i)).getRowKeyStr());
        }
        return v;
    }

    /** return a vector of keys for the selected items */
    @Override
    public Vector getFilteredItems(boolean useASINs, boolean useExternalIDs) {
        Vector v = new Vector();
        RecordTableModel model = (RecordTableModel) table.getModel();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            String key = model.getItem(selectedRows[i]).getASIN();
            if (TextUtils.isBlank(key) && useASINs)
                key = model.getItem(selectedRows[i]).getASIN();
            if (TextUtils.isBlank(key) && useExternalIDs) {
                key = model.getItem(selectedRows[i]).getExternalID();
            }
            if (!TextUtils.isBlank(key))
                v.addElement(key);
        }
        return v;
    }

    /** return a vector of row keys for the selected items */
    @Override
    public Vector getSelectedRowKeys() {
        Vector v = new Vector();
        RecordTableModel model = (RecordTableModel) table.getModel();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            v.addElement(model.getItem(selectedRows[i]).getRowKeyStr());
        }
        return v;
    }

    /** return true if the table has rows and no active edit. */
    @Override
    public boolean canSelectAll() {
        if (table.getRowCount() > 0 && table.getEditingRow() == -1)
            return true;
        return false;

    }

    /** handle SelectAll command. */
    @Override
    public void selectAll() {
        table.selectAll();
    }

    /** can open a selected item. */
    @Override
    public boolean isEditable() {
        if (this.isAncestorOf(detailPanel)) {
            return false;
        }
        if (table.getSelectedRowCount() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show detail for the selected row.
     */
    @Override
    public void showDetail() {
        if (this.isAncestorOf(detailPanel)) {
            return;
        }
        if (table.getSelectedRowCount() <= 0)
            return;

        // push off any selected rows...
        int selectedRow = getSelectedIndex();
        flagSelectedRows();

        // save off our view state
        HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
        if (entry != null) {
            entry.position = scrollPane.getViewport().getViewPosition();
            entry.selectedRow = selectedRow;
        }

        // replace the current panel..
        detailPanel.refreshView();
        this.remove(scrollPane);
        this.add(detailPanel, strings[6]);

        // revalidate...
        appContext.validate();
        appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);

        // set the selected media object.
        detailPanel.setMediaObject(((RecordTableModel) table.getModel()).getItem(selectedRow));
        table.setDetailRow(selectedRow);
        appContext.updateActions();

    }

    /** return true if there are selected rows */
    @Override
    public boolean hasSelection() {
        if (table.getSelectedRowCount() > 0 && table.getEditingRow() == -1)
            return true;
        return false;
    }

    /** Delete selected rows from the view */
    @Override
    public void deleteSelected() {
        if (this.isAncestorOf(detailPanel)) {
            detailPanel.deleteRecord();
            return;
        }

        int selectedCount = table.getSelectedRowCount();
        if (selectedCount <= 0)
            return;


        // see if we are editing on of the rows...
        if (table.getEditingRow() != -1) {
            EditableCellEditor editor = (EditableCellEditor) table.getCellEditor(table.getEditingRow(),
                    table.getEditingColumn());
            editor.cancelCellEditing();
        }
        // push off any selected rows...
        flagSelectedRows();

        // build the confirmation message...
        String msg = settings.getMessage(strings[23], new Object[]{
                selectedCount});
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            String rowKey = (String) ((SortedTableModel) table.getModel()).getRowKey(selectedRows[i]);
            int activityCount = viewHost.getPanel().countWhere(rowKey);
            if (activityCount > 0) {
                msg = settings.getMessage(strings[44], new Object[]{
                        selectedCount});
                break;
            }

        }
        // fire warning message...
        if (!Dialogs.confirmDefault(appContext, msg, settings
                .getString(strings[32]))) {

            return;
        }

        // push off any selected rows again.
        flagSelectedRows();

        // delete the records...
        for (int i = 0; i < selectedRows.length; i++) {
            String rowKey = (String) ((SortedTableModel) table.getModel()).getRowKey(selectedRows[i]);
            viewHost.getPanel().removeByKey(rowKey);
        }

        // refresh our filter...
        HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
        entry.visited = true;
        entry.position = scrollPane.getViewport().getViewPosition();
        entry.selectedRow = getSelectedIndex();
        viewHost.setFilter(entry);
    }

    /** return true if exactly 1 row is selected */
    @Override
    public boolean isSingleSelected() {
        if (table.getSelectedRowCount() == 1)
            return true;
        return false;
    }

    /** save off the view state. */
    @Override
    public void saveViewState() {
        // make the selected row (if any) the current entry.
        int selectedRow = getSelectedIndex();
        HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
        if (entry != null) {
            entry.position = scrollPane.getViewport().getViewPosition();
            entry.selectedRow = selectedRow;
        }
    }

    /** refresh the view (the Filter has been refreshed). */
    @Override
    public void refresh() {
        // apply the latest settings to the table..
        if (getRowCount() > 0) {
            table.setFullGrid(settings.isEnabled((strings[38])));
            table.setShowVerticalLines(settings.isEnabled(strings[41]));
            table.setShowHorizontalLines(settings.isEnabled(strings[12]));
            table.setRowShading(settings.isEnabled(strings[39]));
            table.refreshLayout();
        }
        // scroll to the appropriate row..
        if (this.isAncestorOf(detailPanel)) {
            // refresh the detail panel...
            int selectedRow = -1;
            HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
            if (entry != null) {
                // restore the selected row.
                selectedRow = entry.selectedRow;

                // point at tracked row...
                if (entry.timestamp != -1) {
                    int tracked = ((RecordTableModel) table.getModel()).indexOfRowKey(entry.timestamp);
                    if (tracked != -1) {
                        selectedRow = tracked;
                        entry.selectedRow = selectedRow;
                    }

                }
            }
            if (selectedRow != -1) {
                if (selectedRow < getRowCount()) {
                    detailPanel.setMediaObject(this.getItem(selectedRow));
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                }
            }
            appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
            requestFocus();
            return;
        }
        // a single item in the view: look to see if we must switch to the detailed display...
        if (!pendingRefresh && getRowCount() == 1
                && settings.isEnabled(strings[20])) {
            // only swap panels if the detail panel is not showing...
            if (!this.isAncestorOf(detailPanel)) {
                detailPanel.refreshView();
                this.remove(scrollPane);
                this.add(detailPanel, strings[6]);
                // revalidate...
                appContext.validate();
                appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
            }
            // set the selected media object.
            detailPanel.setMediaObject(this.getItem(0));
            table.setDetailRow(0);
            appContext.updateActions();
        } else {
            // revalidate and repaint the row header...
            rowHeader.revalidate();
            rowHeader.paintAll(rowHeader.getGraphics());

            // restore our view state
            HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
            if (entry != null) {
                if (entry.position == null)
                    entry.position = new Point(0, 0);
                scrollPane.getViewport().setViewPosition(entry.position);
                int selectedRow = entry.selectedRow;
                if (selectedRow == -1)
                    selectedRow = 0;
                if (selectedRow < table.getRowCount()) {
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                    table.ensureRowVisible(selectedRow, true);
                }
            } else if (table.getRowCount() > 0) {
                // select the first row.
                table.setRowSelectionInterval(0, 0);
            }
            appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
            requestFocus();
        }
    }

    /** called before changing views, to save the state of any edits. */
    @Override
    public boolean stopEditing() {
        if (this.isAncestorOf(table)) {
            if (table.getEditingRow() != -1) {
                // commit our active edit
                if (table.getEditingRow() != -1) {
                    EditableCellEditor editor = (EditableCellEditor) table.getCellEditor(table.getEditingRow(),
                            table.getEditingColumn());
                    editor.stopCellEditing();

                }
            }
            // did we really stop anything...?
            if (table.getEditingRow() != -1) {
                return false;
            }
            // push off any selected rows...
            flagSelectedRows();
            return true;

        } else if (this.isAncestorOf(detailPanel)) {
            return !detailPanel.isDirty();
        }
        return true;
    }

    /** display the table of items. */
    @Override
    public void showTable() {
        if (!this.isAncestorOf(scrollPane)) {
            this.remove(detailPanel);
            this.add(scrollPane, strings[9]);
            appContext.validate();
            appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
        }
        pendingRefresh = false;
    }

    /** Show context sensitive message for the table. */
    @Override
    public void showHelpMessage() {
        if (this.isAncestorOf(detailPanel)) {
            com.cynedor.help.HelpManager.showPage(appContext, strings[22]);
        } else {
            com.cynedor.help.HelpManager.showPage(appContext, strings[17]);
        }
    }

    /** return the key under which the table's layout is kept */
    @Override
    public String getKey() {
        return table.getLayoutKey();
    }

    /** set the key under which the table's layout is kept */
    @Override
    public void setKey(String val) {
        table.setLayoutKey(val);
    }

    /** keep the table's layout under its key */
    @Override
    public void save() {
        if (table.getLayoutKey() != null)
            table.saveLayout();
    }

    /** give the table back the layout kept under its key */
    @Override
    public void restore() {
        if (table.getLayoutKey() != null)
            table.restoreLayout();
    }

    /**
     * update state for the Commands supported by this view.
     *
     * @return true if the state could be applied to this view.
     */
    @Override
    public boolean updateCommandState(ActionSource state) {
        if (!appContext.isAncestorOf(this)) {
            return false;
        }
        // try to handle the action.
        String command = state.getCommand();

        // handle commands self-sufficent commands
        if (command.equals(strings[14]))
            state.setEnabled(true);
        if (command.equals(strings[25]))
            state.setEnabled(appContext.getHistoryList().current() != null);
        if (command.equals(strings[27]))
            state.setEnabled(getRowCount() > 0);
        if (command.equals(strings[43]))
            state.setEnabled(getRowCount() > 0);

        if (this.isAncestorOf(table)) {
            if (command.equals(strings[40])) {
                state.setEnabled(appContext.getHistoryList().hasBack());
            }
            if (command.equals(strings[28])) {
                state.setEnabled(appContext.getHistoryList().hasForward());
            }

        } else if (this.isAncestorOf(detailPanel)) {
            // handle commands specific to our edit mode.
            if (command.equals(strings[40]) && getSelectedIndex() > 0) {
                // we are not on the first row...
                state.setEnabled(true);
            }
            if (command.equals(strings[28]) && getSelectedIndex() < ((SortedTableModel) table.getModel()).getRowCount() - 1) {
                // we are not on the last row...
                state.setEnabled(true);
            }


        } else {

            return false;
        }
        return true;
    }

    /**
     * push off the handling of the specified action.
     *
     * @return true if the command was handled; false if not.
     */
    @Override
    public boolean handleCommand(ActionSource state) {
        if (!appContext.isAncestorOf(this)) {

            return false;
        }
        // stop any active edits and push selected rows...
        if (!stopEditing()) {
            return true;
        }

        // try to handle the action.
        String command = state.getCommand();
        HistoryList history = appContext.getHistoryList();
        if (state.isNewEntry())
            history.setAllVisited(true);

        HistoryEntry entry = (HistoryEntry) history.current();
        entry.timestamp = state.getRowKey();
        // we're routing over to the view Host, passing it the entry
        // for the current Record
        if (command.equals(strings[21])) {
            entry.visited = true;
            if (this.isAncestorOf(table)) {
                entry.selectedRow = 0;
                entry.setLocked(state.isLocked());
            }
            viewHost.setFilter(entry);
        }

        if (this.isAncestorOf(table)) {
            if (command.equals(strings[19])) {
                if (entry != null) {
                    entry.position = scrollPane.getViewport().getViewPosition();
                    entry.selectedRow = getSelectedIndex();
                }

                if (history.size() == 1) {
                    if (entry.visited) {
                        // reset the ordinals so we're looking at the first record.
                        entry.position = new Point(0, 0);
                        entry.selectedRow = 0;
                        viewHost.setFilter(entry);
                    } else {
                        entry.position = new Point(0, 0);
                        entry.selectedRow = 0;
                        if (table.getRowCount() > 0) {
                            table.setRowSelectionInterval(entry.selectedRow, entry.selectedRow);
                            scrollPane.getViewport().setViewPosition(entry.position);
                            requestFocus();
                        }
                    }

                } else {
                    // go to the beginning of history
                    entry = (HistoryEntry) history.first();
                    entry.position = new Point(0, 0);
                    entry.selectedRow = 0;
                    viewHost.setFilter(entry);
                }

            }
            if (command.equals(strings[3])) {
                if (entry != null) {
                    entry.position = scrollPane.getViewport().getViewPosition();
                    entry.selectedRow = getSelectedIndex();
                }

                viewHost.setFilter((HistoryEntry) history.back());
            }
            if (command.equals(strings[16])) {
                if (entry != null) {
                    entry.position = scrollPane.getViewport().getViewPosition();
                    entry.selectedRow = getSelectedIndex();
                }


                viewHost.setFilter((HistoryEntry) history.forward());
            }

            // command was handled successfully.
            return true;

        } else if (this.isAncestorOf(detailPanel)) {
            // return to the table display.
            if (command.equals(strings[14])) {
                showTable();
                pendingRefresh = true;
                viewHost.setFilter(entry);
            }
            // page to the previous record
            if (command.equals(strings[40])) {
                int selectedRow = getSelectedIndex();
                selectedRow--;
                if (selectedRow >= 0) {
                    entry.selectedRow = selectedRow;
                    detailPanel.setMediaObject(((RecordTableModel) table.getModel()).getItem(selectedRow));
                    table.setDetailRow(selectedRow);
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                    appContext.updateActions();
                }
            }
            // page to the next record
            if (command.equals(strings[28])) {
                int selectedRow = getSelectedIndex();
                selectedRow++;
                entry.selectedRow = selectedRow;
                if (selectedRow < getRowCount()) {
                    detailPanel.setMediaObject(((RecordTableModel) table.getModel()).getItem(selectedRow));
                    table.setDetailRow(selectedRow);
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                    appContext.updateActions();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Handle a custom Table Event
     */
    @Override
    public void handleTableEvent(CellEvent event) {
        int row = event.getRow();
        int col = event.getColumn();

        // handle the event...
        if (event.getSource() == rowHeader) {
            if (table.getEditingRow() != -1) {
                EditableCellEditor editor = (EditableCellEditor) table.getCellEditor(table.getEditingRow(),
                        table.getEditingColumn());
                editor.stopCellEditing(); // commit the edit
            }
            if (table.getEditingRow() != -1) {
                return;
            }
            switch (col) {
                case 0:
                    // set focus back on the table.
                    table.requestFocus();
                    if (event.getClickCount() == 2) {
                        appContext.handleCommand((String) null);
                    }
                    break;
                case 1:
                    // push off any selected rows...
                    flagSelectedRows();

                    // reveal this row - show the detail display for it.
                    int selectedRow = getSelectedIndex();
                    HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
                    if (entry != null) {
                        entry.position = scrollPane.getViewport().getViewPosition();
                        entry.selectedRow = row;
                    }
                    if (!this.isAncestorOf(detailPanel)) {
                        detailPanel.refreshView();
                        this.remove(scrollPane);
                        this.add(detailPanel, strings[6]);
                        // revalidate...
                        appContext.validate();
                        appContext.repaint(0, 0, appContext.getSize().width,
                                appContext.getSize().height);
                    }

                    // set the selected media object.
                    detailPanel.setMediaObject(((RecordTableModel) table.getModel()).getItem(selectedRow));
                    table.setDetailRow(selectedRow);
                    appContext.updateActions();

                    break;
            }

        } else {
            // ignore events while editing
            if (table.getEditingRow() != -1)
                return;

            // set our current row in the history list
            HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
            if (entry != null) {
                entry.position = scrollPane.getViewport().getViewPosition();
                entry.selectedRow = row;
            }
            viewHost.setRange(row, col);
        }
    }

    /**
     * when the selection changes, remove the flagged rows from the view.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        LoggingConfig.rootLogger.debug(strings[30]);
        RecordTableModel model = (RecordTableModel) table.getModel();
        if (e.getValueIsAdjusting())
            return;
        // grab the changed indices in the View
        int start = e.getFirstIndex();
        int stop = e.getLastIndex();

        if (start == -1)
            return;
        for (int i = start; i <= stop; i++) {
            if (model.isRowMarked(i)) {
                LoggingConfig.rootLogger.debug(strings[37] + i);
                boolean modified = viewHost.removeItem(model.getItem(i));
                if (!modified) {
                    Dialogs.showError(appContext, null,
                            settings.getString(strings[24]), settings
                                    .getString(strings[33]));
                }
                // clear the flag in the table model...
                model.setRowMarked(i, false);
            }
        }
    }

    /**
     * helper for removing the flagged selected rows from the view.
     */
    protected void flagSelectedRows() {
        LoggingConfig.rootLogger.debug(strings[0]);
        RecordTableModel model = (RecordTableModel) table.getModel();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0)
            return;
        if (selectedRows[0] == -1)
            return;

        for (int i = 0; i < selectedRows.length; i++) {
            if (model.isRowMarked(selectedRows[i])) {
                LoggingConfig.rootLogger.debug(strings[8] + selectedRows[i]);
                boolean modified = viewHost.removeItem(model.getItem(selectedRows[i]));
                if (!modified) {
                    Dialogs.showError(appContext, null,
                            settings.getString(strings[34]), settings
                                    .getString(strings[11]));
                }

                // clear the flag in the table model...
                model.setRowMarked(selectedRows[i], false);
            }
        }
    }

    private static final String strings[];
    static
    {
        String decoded[] = new String[45];
        int _string_index = 0;
        String _data = "";
        int _last_index = _data.length();
        int _fragment_length = 13;
        int _char_index = -1;
        int _xor_key = 127;
        boolean _second_part = false;
        while (true)
        {
            _char_index++;
            if (_data.isEmpty()) break;
            char[] data = _data.substring(_char_index, _char_index + _fragment_length).toCharArray();
            int len = data.length;
            int k = 0;

            // decrypt
            do
            {
                int r;
                switch (k % 7)
                {
                    case 0:
                        r = 123;
                        break;
                    case 1:
                        r = 111;
                        break;
                    case 2:
                        r = 119;
                        break;
                    case 3:
                        r = 115;
                        break;
                    case 4:
                        r = 14;
                        break;
                    case 5:
                        r = 105;
                        break;
                    default:
                        r = 91;
                }
                data[k] = (char) (data[k] ^ (_xor_key ^ r));
                k++;
            }
            while (k < len);

            decoded[_string_index++] = new String(data).intern();
            _char_index += _fragment_length;
            if (_char_index < _last_index)
            {
                // the length of the next fragment precedes it
                _fragment_length = _data.charAt(_char_index);
                continue;
            }
            if (_second_part)
                break;

            // continue with the second encrypted part
            _data = "";
            _last_index = _data.length();
            _fragment_length = 7;
            _char_index = -1;
            _xor_key = 4;
            _second_part = true;
        }

        strings = decoded;
        settings = Settings.getInstance();
    }
}
