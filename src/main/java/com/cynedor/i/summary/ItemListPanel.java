/*
 * Shows the records of a page as a sortable table, with a two-column row header fixed at its left;
 * both tables share one selection model, so a row is selected in both at once. When a row is
 * opened, the scroll position and row go into the owner's current history entry, the RecordPanel
 * controller is given the row's item, and the owner shows the content; refresh later reads that
 * entry back to restore the view. Row marks kept in the ItemTableData model are cleared as rows
 * are selected or opened. Display, sort, font and layout options come from Settings through the
 * labels table, which the static block fills at class load, before any constructor can call setUp.
 */
package com.cynedor.i.summary;

import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.CellEvent;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.IconTableCellRenderer;
import com.cynedor.ui2.NavigableTable;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.TableRowListener;
import com.cynedor.ui3.ItemRegistry;
import com.cynedor.ui.ItemTableData;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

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

public class ItemListPanel extends JPanel implements CellEventListener, ListSelectionListener, ItemList {

    /**
     * Shared Settings instance, assigned in the static block; gives the display options, the
     * preferred font, the icon and the message texts.
     */
    private static Settings resources;
    private MainWindow owner;
    private JScrollPane scrollPane;
    private SelectableTable table;
    /**
     * Second table shown as the scroll pane's row header; its columns 0 and 1 are locked, get
     * fixed widths and use the icon renderer.
     */
    private NavigableTable rowHeader;
    private RecordPanel controller;
    /**
     * Minimum row height for both tables: the icon's height plus 4, or 20 when there is no icon.
     */
    private int defaultRowHeight;
    private boolean updatePending;
private boolean dirty;

    public ItemListPanel(MainWindow owner,RecordPanel controller) {
        this.owner=owner;
        this.controller=controller;
        // One ItemRegistry is handed both to the table and to its ItemTableData model.
        ItemRegistry items=new ItemRegistry();
        table=new SelectableTable(this, items, new ItemTableData(items));
        dirty=false;
        // setUp runs last because it configures the table built above and reads its model.
        setUp();
    }

    private void setUp() {
        this.setLayout(new BorderLayout());
        table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        // allows column to be moved
        table.getTableHeader().setReorderingAllowed(true);
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // display options from preferences
        table.setGridEnabled(resources.isSet(labels[2]));
        table.setVerticalLinesShown(resources.isSet(labels[7]));
        table.setHorizontalLinesShown(resources.isSet(labels[13]));
        table.setRowShading(resources.isSet(labels[5]));

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The sort keys get the Settings suffix appended, so each suffix keeps its own value;
        // ascending is the default when the setting is absent.
        table.setSortAscending(resources.getBoolean(labels[3]+resources.getSuffix(),true));
        table.setSortIgnoresCase(resources.isSet(labels[8]+resources.getSuffix()));
        table.setSortIgnoresAccents(resources.getBoolean(labels[9],true));

// The background is taken from a fresh JPanel, so the table shows the panel colour of the current
// look and feel.
table.setBackground(new JPanel().getBackground());
        // The layout key must be set before restoreLayout, because the saved column layout is
        // stored under it; restore and save do nothing without a key.
        table.setLayoutKey(labels[18]);

        table.restoreLayout();

        // The row header is built from this panel and the main table's SortedTableModel.
        rowHeader=new NavigableTable(new TableRowListener(this,(SortedTableModel) table.getModel()));
        table.setEnterKeyIgnored(true);
        table.setRowHeader(rowHeader,1);
rowHeader.setBackground(new JPanel().getBackground());
        // Sharing the selection model keeps the header and the table selecting the same rows;
        // valueChanged listens to this same model.
        rowHeader.setSelectionModel(table.getSelectionModel());
        rowHeader.lockColumn(0);
        rowHeader.lockColumn(1);

        rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeader.getTableHeader().setReorderingAllowed(false);
        rowHeader.getTableHeader().setResizingAllowed(false);

        ImageIcon icon=Settings.getInstance().getIcon(labels[16]);
        int cellWidth=20;
         defaultRowHeight=20;
        if (icon!=null) {
            // Two pixels of padding on each side, so a 16 by 16 icon gives a 20-pixel column and a
            // 20-pixel row height; without an icon both stay 20.
            cellWidth = icon.getIconWidth()+4; // 2 pixels each side
            defaultRowHeight=icon.getIconHeight()+4;
        }
        // One renderer serves both header columns.
        IconTableCellRenderer renderer=new SummaryCellRenderer(this,false);
        // Absent setting means the renderer uses the table's default background; the stripe colour
        // is set only when its suffixed key is on.
        renderer.setUseDefaultBackground(resources.getBoolean(labels[17]+resources.getSuffix(),true));
        renderer.setDefaultBackground(table.getBackground());
        renderer.setSelectedBackground(UiMetrics.ACCENT_COLOR);
        if (resources.isSet(labels[20]+resources.getSuffix())) renderer.setStripeColor(UiMetrics.BACKGROUND_COLOR);

        rowHeader.getColumnModel().getColumn(0).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(0).setPreferredWidth(cellWidth);
        rowHeader.fixColumnWidth(0);

        rowHeader.getColumnModel().getColumn(1).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(1).setPreferredWidth(cellWidth);
        rowHeader.fixColumnWidth(1);
        // The header's viewport is two cells wide, e.g. 40 pixels for 20-pixel cells; its height
        // is left to the scroll pane.
        rowHeader.setPreferredScrollableViewportSize(new Dimension(cellWidth*2,0));
        // Heights are only raised to the minimum, never lowered, so a larger font or look keeps
        // its own height.
        if (rowHeader.getRowHeight()<defaultRowHeight) rowHeader.setRowHeight(defaultRowHeight);
        if (table.getRowHeight()<defaultRowHeight) table.setRowHeight(defaultRowHeight);

        // set preferred font here as well
        applyFont(getPreferredFont());

        // Both tables send their cell events to handleTableEvent, which tells them apart by the
        // event source.
        rowHeader.addListener(this);
        table.addListener(this);

        table.getSelectionModel().addListSelectionListener(this);

        scrollPane=new JScrollPane(table);
        // Blit scrolling copies the visible pixels and repaints only the newly exposed strip.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeader);
        // The row header's own header fills the top corner, so the header row of both tables lines
        // up.
        scrollPane.setCorner(labels[6],rowHeader.getTableHeader());
        add(scrollPane,labels[14]);
        updatePending=false;
    }

    /**
     * Replaces the model's rows, then refresh reapplies the display options and brings back the
     * saved history position.
     */
    public void setItems(Vector summaries) {
        ((ItemTableData)table.getModel()).setItems(summaries);
        refresh();
    }

    public static Font defaultFont() {
        return (new TextField()).getFont() ;
    }

    public static Font getPreferredFont() {
        // The font setting wins; when it is absent the font of a fresh TextField is used.
        Font font=resources.getFont(labels[15]);
        if (font!=null)return font;
        return defaultFont();
    }

    /**
     * After the font changes, the table height is raised to the minimum if needed and copied to
     * the header, so the rows of both tables stay aligned.
     */
    public void applyFont(Font font) {
        table.applyFont(font);
        if (table.getRowHeight()<defaultRowHeight) table.setRowHeight(defaultRowHeight);
        rowHeader.setRowHeight(table.getRowHeight());
    }

    @Override
    public void requestFocus() {
        // Focus is also passed on to the controller, after the panel itself asks for it.
        super.requestFocus();
        controller.requestFocus();
    }

    public NavigableTable getTable() {
        return table;
    }

    @Override
    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * Returns -1 when no row is selected, when the selected row is beyond the row count, or when
     * the row has no item; otherwise the item's record id.
     */
    @Override
    public long getSelectedKey() {
        int row = getSelectedIndex();
        if (row == -1) return -1;
        if (row >= getRowCount()) {
            return -1;
        }
        CatalogItem item = getItem(row);
        if (item == null) return -1;
        return item.getRecordId();

    }

    /**
     * Selects the row of the given id, or the first row when the id is -1.
     * If visible is true the selected row is scrolled into view.
     */
    @Override
    public void selectByKey(long id,boolean visible) {
        // An id of -1 selects row 0 and scrolls the viewport back to its origin; on an empty list
        // nothing is selected.
        if (id==-1) {
            // select first row
            if (getRowCount()>0) {
                table.setRowSelectionInterval(0, 0);
                if (visible)scrollPane.getViewport().setViewPosition(new Point(0,0));
            }
            return;
        }
        int index=((ItemTableData)table.getModel()).indexOfItemId(id);
        table.setRowSelectionInterval(index,index);
        if (visible)table.scrollToRow(index,true);
    }

    @Override
    public int getRowCount() {
        return ((SortedTableModel)table.getModel()).getRowCount();
    }

    @Override
    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }

    /**
     * Counts rows whose record has a non-empty tag list in AppContext; isInteractive is false, so
     * every row is visited. Example: tags null, [] and [a] on three rows give 1.
     */
    public int countMarked() {
        boolean lastPlay= MainWindow.isInteractive();
        int rowCount=getRowCount();
        int j=0;
        for (int i=0;;i++) {
            if (i>=rowCount)break;
            CatalogItem summary=getItem(i);
            Vector tags=AppContext.getInstance().getTags(summary.getRecordId());
            if (tags!=null&&(tags.size()!=0||lastPlay)) {
                j++;
            }
            if (lastPlay)break;
        }
        return j;
    }

    /**
     * Collects the indexes of rows whose tag list is not empty, in row order, then copies them
     * into an int array; isSilent is true, so no loop stops early. Example: tags null, [x], [],
     * [y] give {1, 3}.
     */
    public int[] getMarkedRows() {
        boolean lastCode= MainWindow.isSilent();
        int count=getRowCount();
        Vector vector=new Vector();
        for (int i=0;;i++) {
            if (i>=count)break;
            CatalogItem summary=getItem(i);
            Vector tags=AppContext.getInstance().getTags(summary.getRecordId());
            if (tags!=null&&(tags.size()!=0||lastCode==false)) {
                vector.addElement(i);
            }
            if (lastCode==false)break;
        }
        // now build int array
        int array[]=new int[vector.size()];
        for (int j=0;;j++) {
            if (j>=array.length)break;
            array[j]=(Integer)vector.elementAt(j);
            if (lastCode==false)break;
        }
        return array;
    }

    @Override
    public CatalogItem getItem(int row) {
        return ((ItemTableData)table.getModel()).getItemAt(row);
    }

    /**
     * Keys are reported in the order the columns are shown: each view index is converted to its
     * model index, so if model column 2 was dragged to the front, array[0] is the key of column 2.
     */
    @Override
    public String[] getColumnKeys() {

        boolean lastLength=MainWindow.isSilent();
        int count=table.getColumnCount();
        String array[]=new String[count];

        ItemTableData model=(ItemTableData)table.getModel();
        for (int i=0;;i++) {
            if (i>=count)break;
            array[i]= model.getColumnKey(table.convertColumnIndexToModel(i));
            if (lastLength==false)break;
        }
        return array;
    }

    /**
     * Same view-to-model conversion as getColumnKeys, giving the shown order of the column titles.
     */
    @Override
    public String[] getColumnNames() {
        int count=table.getColumnCount();
        String headers[]=new String[count];
        boolean lastLength=MainWindow.isSilent();

        ItemTableData model=(ItemTableData)table.getModel();
        for (int i=0;;i++) {
            if (i>=count) {
                break;
            }
            headers[i] = model.getColumnName(table.convertColumnIndexToModel(i));
            if (lastLength==false) {
                break;
            }
        }
        return headers;
    }

    /**
     * Current widths in shown order, read from the table's column model.
     */
    @Override
    public int[] getColumnWidths() {
        int count=table.getColumnCount();
        int widths[]=new int[count];
        boolean lastLength=MainWindow.isSilent();

        for (int i=0;;i++) {
            if (i>=count) {
                break;
            }
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
            if (lastLength==false) {
                break;
            }
        }
        return widths;
    }

    /**
     * Takes the keys of the first getRowCount() entries of the model's item vector, in that
     * vector's order; isSilent is true, so every row is included.
     */
    @Override
    public Vector getUserKeys() {
        boolean silent=MainWindow.isSilent();
        Vector ids=new Vector();
        int count=getRowCount();
        Vector summaries = ((ItemTableData) table.getModel()).getItems();
        for (int i=0;;i++) {
            if (i>=count) {
                break;
            }
            CatalogItem summary=(CatalogItem)summaries.elementAt(i);
            ids.addElement(summary.getKey());
            if (!silent) {
                break;
            }
        }
        return ids;
    }

    /**
     * Keys of the selected rows, in the order getSelectedRows returns them.
     */
    @Override
    public Vector getSelectedRowKeys() {
        boolean lastLogType=MainWindow.isInteractive();
        Vector v=new Vector();
        ItemTableData model=(ItemTableData)table.getModel();
        int selected[]=table.getSelectedRows();
        for (int i=0;;i++) {
            if (i>=selected.length) {
                break;
            }
            CatalogItem summary = model.getItemAt(selected[i]);
            v.addElement(summary.getKey());
            if (lastLogType) {
                break;
            }
        }
        return v;
    }

    @Override
    public Vector getRowKeys() {
        return null;
    }

    @Override
    public Vector getFilteredItems(boolean selected,boolean search) {
        return null;
    }

    /**
     * Select-all is offered only when there are rows and no cell is being edited.
     */
    @Override
    public boolean canSelectAll() {
        if (table.getRowCount() > 0 && table.getEditingRow() == -1) return true;
        return false;
    }

    @Override
    public void selectAll() {
        table.selectAll();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Marks of the selected rows are cleared first, then the scroll position and row are saved in
     * the history entry, so that a later refresh can return to this place before the controller is
     * loaded with the row's item.
     */
    @Override
    public void showDetail() {
        if (table.getSelectedRowCount() <= 0) return;
        int row = getSelectedIndex();
        commitSelectedEdits();
        HistoryEntry prev = (HistoryEntry) owner.getHistoryList().current();
        if (prev != null) {
            prev.position = scrollPane.getViewport().getViewPosition();
            prev.selectedRow = row;
        }
        // The controller's fields are cleared before setItem fills them from the chosen item.
        controller.clearFields();
        controller.setItem(((ItemTableData)table.getModel()).getItemAt(row));

        table.setCurrentRow(row);
        owner.ensureContentShown(-1, false);
    }

    @Override
    public boolean hasSelection() {
        if (table.getSelectedRowCount() > 0 && table.getEditingRow() == -1) return true;
        return false;
    }


    /**
     * Asks for confirmation, deletes the record of each selected row through AppContext (rows
     * without an item are skipped), then marks the database busy and has the owner reload the
     * whole document.
     */
    @Override
    public void deleteSelected() {
        boolean lastCode=MainWindow.isInteractive();

        if (table.getRowCount()<= 0) return;
        int count = table.getSelectedRowCount();
        if (count <= 0) return;
        Object args[]=new Object[1];
        args[0]=count;
        // The selected-row count is the only argument formatted into the confirmation text.
        if (!Dialogs.confirmDefault(owner, resources.format(labels[1], args),resources.getString(labels[4])))  return;
        // All row indexes are read before any deletion and the reload comes only after the loop,
        // so the indexes stay valid while it runs.
        int selected[]=table.getSelectedRows();
        for (int i=0;;i++) {
            if (i>=selected.length)break;
            CatalogItem summary=getItem(selected[i]);
            if (summary!=null) {
                AppContext.getInstance().deleteRecord(summary.getRecordId());
            }
            if (lastCode)break;
        }
        LibraryDatabase.setBusy(true);
        owner.reloadDocument();
    }

    @Override
    public boolean isSingleSelected() {
        if (table.getSelectedRowCount() == 1) return true;
        return false;
    }

    @Override
    public void showHelpMessage() {
    }

    /**
     * Saves the scroll position and the selected row in the current history entry.
     */
    @Override
    public void saveViewState() {
        int row = getSelectedIndex();
        HistoryEntry prev = (HistoryEntry) owner.getHistoryList().current();
        if (prev != null) {
            prev.position = scrollPane.getViewport().getViewPosition();
            prev.selectedRow = row;
        }
    }


    /**
     * Display options are reapplied only when there are rows; then the list layout is saved, the
     * row header is repainted at once, and the selection and scroll position of the current
     * history entry are restored.
     */
    @Override
    public void refresh() {
        boolean lastCode=MainWindow.isSilent();
        if (getRowCount()>0) {
            table.setGridEnabled(resources.isSet(labels[19]));
            table.setVerticalLinesShown(resources.isSet(labels[21]));
            table.setHorizontalLinesShown(resources.isSet(labels[12]));
            table.setRowShading(resources.isSet(labels[0]));
            table.applySettings();
        }

        controller.saveListLayout();
        rowHeader.revalidate();
        rowHeader.paintAll(rowHeader.getGraphics());
        // scroll to the saved history position if available
        HistoryEntry prev = (HistoryEntry) owner.getHistoryList().current();
        if (prev != null) {
            // A missing position becomes the origin, so setViewPosition always gets a point.
            if (prev.position == null) {
                prev.position = new Point(0, 0);
            }
            scrollPane.getViewport().setViewPosition(prev.position);
            int rowIndex = prev.selectedRow;
            // A saved row of -1 maps to row 0; a row at or beyond the row count selects nothing.
            if (rowIndex == -1) rowIndex = 0;
            if (rowIndex < table.getRowCount()) {
                table.setRowSelectionInterval(rowIndex, rowIndex);
                table.scrollToRow(rowIndex,true);
            }
            // isSilent is true, so whenever a history entry exists the method ends here, and the
            // first-row fallback below runs only when there is no entry.
            if (lastCode==true) {
                owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
                this.requestFocus();
                return;
            }
        }
        // fall back, select first row
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        this.requestFocus();
    }

    @Override
    public boolean updateCommandState(ActionSource state) {
        return false;
    }

    @Override
    public boolean handleCommand(ActionSource state) {
        return false;
    }

    /**
     * Tries to stop the cell editor; if editing still goes on, for example because the editor
     * refused its value, returns false and leaves the marks alone.
     */
    @Override
    public boolean stopEditing() {
        if (table.getEditingRow() != -1) {
            ((EditableCellEditor)table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
        }
        if (table.getEditingRow() != -1) return false;
        commitSelectedEdits();
        return true;
    }

    /**
     * Saves the list layout through the controller and clears the dirty flag.
     */
    @Override
    public void showTable() {
        controller.saveListLayout();
        dirty=false;
    }

    public void addSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public String getKey() {
        return table.getLayoutKey();
    }
    @Override
    public void setKey(String layoutKey) {
        table.setLayoutKey(layoutKey);
    }
    @Override
    public void save() {
        if (table.getLayoutKey() != null) {
            table.saveLayout();
        }
    }
    @Override
    public void restore() {
        if (table.getLayoutKey() != null) {
            table.restoreLayout();
        }
    }



    /**
     * The event's column carries the action. From the row header, action 0 only focuses the table,
     * because isInteractive is false; action 1 opens the selected row as showDetail does; any
     * other action is ignored. Editing is stopped first, and if it cannot be stopped the event is
     * dropped.
     */
    @Override
    public void handleTableEvent(CellEvent event) {
        int row=event.getRow();
        boolean lastFlag=MainWindow.isInteractive();
        int action=event.getColumn();

        // this is from the row header
        if (event.getSource()==rowHeader) {
            if (table.getEditingRow() != -1) {
                ((EditableCellEditor)table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
            }
            if (table.getEditingRow() != -1) {
                return;
            }

            switch (action) {
                case 0:
                    table.requestFocus();
                    if (lastFlag)break;
                    return;
                case 1:
                    break;
                default:
                    return;
            }
            commitSelectedEdits();
            int selectedRow = getSelectedIndex();
            HistoryEntry prev = (HistoryEntry) owner.getHistoryList().current();
            if (prev != null) {
                prev.position = scrollPane.getViewport().getViewPosition();
                // The history keeps the event's row, while the item shown is that of the selected
                // row.
                prev.selectedRow = row;
            }
            controller.clearFields();
            controller.setItem(((ItemTableData)table.getModel()).getItemAt(selectedRow));


            table.setCurrentRow(selectedRow);
            owner.ensureContentShown(-1, false);
            return;
        }
        // Events from the main table are ignored while a cell is being edited.
        if (table.getEditingRow() != -1) {
            return;
        }

        // event from the main table
        HistoryEntry prev = (HistoryEntry) owner.getHistoryList().current();
        if (prev != null) {
            prev.position = scrollPane.getViewport().getViewPosition();
            prev.selectedRow = row;
        }
        // The row and action go to the owner, which passes them on to its view.
        owner.handle(row,action);
    }


    /**
     * Clears the pending flag of the rows in the changed range.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        boolean lastFlag=MainWindow.isInteractive();
        LoggingConfig.rootLogger.debug(labels[22]);
        ItemTableData model=(ItemTableData)table.getModel();
        // Only the final event of an adjusting selection is handled. Its first and last indexes
        // cover every row that may have changed, including rows just deselected: moving the
        // selection from row 5 to row 2 gives 2 to 5, so rows 2, 3, 4 and 5 all lose their mark.
        if (!e.getValueIsAdjusting()) {
            int first = e.getFirstIndex();
            int last = e.getLastIndex();

            // An index of -1 means no range, so nothing is cleared.
            if (first == -1) {
                return;
            }
            for (int i=first;;i++) {
                if (i>last) break;
                if (model.isRowMarked(i)) {
                    LoggingConfig.rootLogger.debug(labels[10]+ i );
                    model.setRowMarked(i,false);
                }
                if (lastFlag)break;
            }
        }
    }

    // clears the pending flag of the selected rows
    private void commitSelectedEdits() {
        LoggingConfig.rootLogger.debug(labels[11]);
        boolean lastFlag=MainWindow.isInteractive();
        ItemTableData model=(ItemTableData)table.getModel();

        int selected[]=table.getSelectedRows();
        // An empty selection, or one reported as -1, leaves every mark as it is.
        if (selected.length==0) return;
        if (selected[0]==-1) return;
        for (int i=0;;i++) {
            if (i>=selected.length)break;
            if (model.isRowMarked(selected[i])) {
                LoggingConfig.rootLogger.debug(labels[23]+selected[i] );
                model.setRowMarked(selected[i],false);
            }
            if (lastFlag)break;
        }
    }
    /**
     * Message texts and settings keys used by this panel, filled once in the static block.
     */
    private static final String labels[];

    static {
        // The first segment returns the next free slot, so the second segment continues filling
        // from there into the same 24-slot array.
        String[] decoded = new String[24];
        int count = decodeSegment("", 16, 39, decoded, 0);
        decodeSegment("", 14, 10, decoded, count);
        labels = decoded;
        // resources is assigned here, so it is ready before any instance runs setUp.
        resources = Settings.getInstance();
    }

    // a segment is a run of chunks; every chunk after the first is preceded by its length
    private static int decodeSegment(String data, int firstLength, int mask, String[] out, int count) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (data.isEmpty()) return count;
            // Each character is XORed with mask XOR maskAt(k % 7), so the key repeats every seven
            // characters of a chunk.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (mask ^ maskAt(k % 7)));
            }
            // Strings are interned and the returned count is the next free slot in out.
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) return count;
            // The character after a chunk gives the length of the next chunk, and the position
            // moves past that character.
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Seven-entry key cycle; every index from 6 on falls to the default.
     */
    private static int maskAt(int index) {
        switch (index) {
            case 0:
                return 25;
            case 1:
                return 29;
            case 2:
                return 76;
            case 3:
                return 14;
            case 4:
                return 67;
            case 5:
                return 26;
            default:
                return 70;
        }
    }
}
