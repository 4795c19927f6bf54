/*
 * Shows and edits the episodes of a video's sections (seasons) as a Swing table panel inside a
 * tabbed pane, with fields for the current season's title and numbers and buttons to add or remove
 * seasons. The panel owns the table and an EpisodeTableModel built with a reference back to this
 * panel, and shares the seasons array and currentIndex with it. showEpisode picks or rebuilds the
 * table for a section, clears the fields and has the model load the video, after which
 * selectSection switches seasons. A right-click context menu on the first column drives cut, copy,
 * paste, delete, row insertion, marking and splitting through actionPerformed. Spinner changes are
 * written straight into the current SeasonObject by stateChanged.
 */
package com.cynedor.episode;

import com.csvreader.CsvReader;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ValueSpinnerModel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.CellRenderer;
import com.cynedor.ui3.TableTextEditor;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.ui3.FilePathPanel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.TabPanel;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class EpisodeTablePanel extends TabPanel implements ActionListener, ChangeListener, ClipboardOwner, MouseListener {

    /**
     * Text table filled by the static initializer below and indexed by position throughout the
     * class for labels, settings keys, layout constraints and log messages.
     */
    private static final String[] strings;

    /**
     * Desktop size captured once in buildLayout and used by showPopupAt to keep the context menu
     * on screen.
     */
    private Dimension screenSize;
    /**
     * System clipboard used by cut, copy and paste; this panel registers as its owner on every
     * setContents call.
     */
    private Clipboard clipboard;
    /**
     * Flavor built from the EpisodeObject class; pasteEpisodes checks it before falling back to
     * plain text.
     */
    private DataFlavor episodeFlavor;
    /**
     * Replaced on every createTable call, so any reference held elsewhere to an older model no
     * longer backs the visible table.
     */
    private EpisodeTableModel model;

    private TextField titleField;
    private NumberSpinner indexSpinner;
    private NumberSpinner runningTimeSpinner;
    private NumberSpinner countSpinner;
    private ActionButton removeSeasonButton;
    private ActionButton addSeasonButton;

    private JPopupMenu contextMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem deleteItem;
    private JMenuItem pasteItem;
    private JMenuItem insertBeforeItem;
    private JMenuItem insertAfterItem;
    private JMenuItem markItem;
    private JMenuItem splitItem;

    /**
     * Row under the last context-menu click, set in showContextMenu and read by the insert, split
     * and mark actions; -1 after a click below the rows.
     */
    private int clickedRow;

    /**
     * Index into seasons of the season whose title and numbers the fields are showing; commitText
     * and stateChanged write to this slot.
     */
    protected int currentIndex;
    /**
     * Season data shared with the model; stays null until something assigns it, and stateChanged
     * ignores events while it is null.
     */
    protected SeasonObject[] seasons;

    public EpisodeTablePanel(AppContext parentContext,
            JTabbedPane tabs,
            int tabIndex)
    {
        super(parentContext, tabs, tabIndex);
        // All components are built in the constructor, so the editable flag and settings from
        // TabPanel must already be set by the super call.
        buildLayout();
    }

    private void buildLayout() {
        // Read once; later desktop changes do not update the bound used for the popup.
        screenSize = ScreenSize.getDesktopSize();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Class<? extends EpisodeObject> cls = (new EpisodeObject()).getClass();
        // A DataFlavor built from a class, so the pasted object must be recognised by that flavor;
        // pasteEpisodes then reads an Enumeration of EpisodeObject from it.
        episodeFlavor = new DataFlavor(cls, strings[10]);
        // Builds the initial table and model before the scroll pane wraps contentPane, so the
        // table exists before it is added.
        createTable(strings[28]);

        this.scrollPane = new JScrollPane(this.contentPane);
        // Scroll step of 10 pixels per click in both directions instead of the default
        // single-pixel step.
        this.scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        add(this.scrollPane, strings[47]);

        // Every menu item uses this panel as its ActionListener, so actionPerformed tells them
        // apart by comparing the event source with the stored fields.
        this.contextMenu = new JPopupMenu();
        this.cutItem = MainFrame.createIconMenuItem(strings[44], strings[0], null, this);
        this.contextMenu.add(this.cutItem);
        this.copyItem = MainFrame.createIconMenuItem(strings[5], strings[36], null, this);
        this.contextMenu.add(this.copyItem);
        this.pasteItem = MainFrame.createIconMenuItem(strings[38], strings[11], null, this);
        this.contextMenu.add(this.pasteItem);
        this.deleteItem = MainFrame.createIconMenuItem(strings[3], strings[1], null, this);
        this.contextMenu.add(this.deleteItem);
        this.contextMenu.addSeparator();
        this.insertBeforeItem = MainFrame.createMenuItem(strings[35], this);
        this.contextMenu.add(this.insertBeforeItem);
        this.insertAfterItem = MainFrame.createMenuItem(strings[34], this);
        this.contextMenu.add(this.insertAfterItem);
        this.markItem = MainFrame.createMenuItem(strings[2], this);
        this.contextMenu.add(this.markItem);
        this.splitItem = MainFrame.createMenuItem(strings[22], this);
        this.contextMenu.add(this.splitItem);

        JPanel textPanel = new JPanel();
        LocalizedLabel textLabel = new LocalizedLabel(settings.getLabel(strings[18]));
        textPanel.add(textLabel);
        this.titleField = new TextField(UiMetrics.getPadding(), 255);
        this.titleField.setEditable(editable);
        textPanel.add(this.titleField);
        LocalizedLabel runningTimeLabel = new LocalizedLabel(settings.getLabel(strings[23]));
        textPanel.add(runningTimeLabel);
        // The running-time spinner starts disabled whatever the editable flag is; only its
        // editable state follows the flag.
        this.runningTimeSpinner = new NumberSpinner(new ValueSpinnerModel());
        this.runningTimeSpinner.setEditable(editable);
        this.runningTimeSpinner.setEnabled(false);
        // Change listeners on the three spinners route every value change to stateChanged, which
        // copies it into the current season.
        this.runningTimeSpinner.addChangeListener(this);
        textPanel.add(this.runningTimeSpinner);

        JPanel numberPanel = new JPanel();
        JLabel indexLabel = new JLabel(settings.getLabel(strings[15]));
        numberPanel.add(indexLabel);
        this.indexSpinner = new NumberSpinner();
        ((JSpinner.NumberEditor)this.indexSpinner.getEditor()).getTextField().setColumns(3);
        this.indexSpinner.setEnabled(editable);
        this.indexSpinner.addChangeListener(this);
        numberPanel.add(this.indexSpinner);
        JLabel countLabel = new JLabel(settings.getLabel(strings[27]));
        numberPanel.add(countLabel);
        this.countSpinner = new NumberSpinner();
        ((JSpinner.NumberEditor)this.countSpinner.getEditor()).getTextField().setColumns(3);
        this.countSpinner.setEnabled(editable);
        this.countSpinner.addChangeListener(this);
        numberPanel.add(this.countSpinner);

        // One optional font from settings is applied to all labels and inputs of the two field
        // panels; when absent they keep the look-and-feel defaults.
        Font font = settings.getFont(strings[43]);
        if (font != null) {
            textLabel.setFont(font);
            this.titleField.setFont(font);
            runningTimeLabel.setFont(font);
            this.runningTimeSpinner.setFont(font);
            indexLabel.setFont(font);
            this.indexSpinner.setFont(font);
            countLabel.setFont(font);
            this.countSpinner.setFont(font);
        }

        JPanel buttonPanel = new JPanel();
        // Both season buttons are enabled only in editable mode; clicks go to actionPerformed.
        this.removeSeasonButton = new ActionButton(settings.getString(strings[9]));
        this.removeSeasonButton.addActionListener(this);
        this.removeSeasonButton.setEnabled(editable);
        buttonPanel.add(this.removeSeasonButton);
        this.addSeasonButton = new ActionButton(settings.getString(strings[32]));
        this.addSeasonButton.addActionListener(this);
        this.addSeasonButton.setEnabled(editable);
        buttonPanel.add(this.addSeasonButton);

        // The text, number and button panels are stacked in a BorderLayout using constraints from
        // the text table, and the result is added to this panel.
        JPanel fieldPanel = new JPanel(new BorderLayout());
        fieldPanel.add(textPanel, strings[37]);
        fieldPanel.add(numberPanel, strings[12]);
        fieldPanel.add(buttonPanel, strings[26]);
        add(fieldPanel, strings[39]);
    }

    /**
     * The registry key combines a prefix with the section index, so each section index keeps its
     * own saved column layout; the table is rebuilt only when the key differs from the current
     * one, which also replaces the model.
     */
    public void showEpisode(VideoObject video, int sectionIndex) {
        String registryKey = strings[21] + sectionIndex;
        if (!registryKey.equals(this.contentPane.getRegistryKey())) {
            createTable(registryKey);
            // A rebuilt table must be placed in the existing scroll pane, since buildLayout
            // created the pane around the earlier table.
            this.scrollPane.setViewportView(this.contentPane);
        }
        // Fields are cleared before the model loads the video so values from the previous video do
        // not stay visible.
        resetFields();
        if (this.model != null) {
            this.model.loadVideo(video);
            selectSection(0);
        }
        // Selects the first row when there is one, so edit actions have a target right away; an
        // empty table is left without selection.
        if (this.contentPane.getRowCount() > 0)
            this.contentPane.setRowSelectionInterval(0, 0);
    }

    /**
     * Commits the title field into the current season first, so the returned array includes text
     * typed but not yet committed.
     */
    public SeasonObject[] getSections() {
        commitText();
        return this.seasons;
    }

    /**
     * Sums getEpisodeCount over the seasons in order; the loop stops after the first season unless
     * DatabaseConstant.isContinuing() returns true. Requires seasons to be non-null.
     */
    public int countItems() {
        boolean continuing = DatabaseConstant.isContinuing();
        int result = 0;
        for (int i = 0; i < this.seasons.length; i++) {
            result += this.seasons[i].getEpisodeCount();
            if (!continuing)
                break;
        }
        return result;
    }

    /**
     * Saves the title of the season being left only when the index actually changes, then has the
     * model switch seasons and selects the first row if any.
     */
    public void selectSection(int index) {
        if (index != this.currentIndex)
            commitText();
        this.model.selectSeason(index);
        if (this.contentPane.getRowCount() > 0)
            this.contentPane.setRowSelectionInterval(0, 0);
    }

    /**
     * Returns true when no cell is being edited or when the active editor accepts stopping;
     * returns false when the editor refuses, leaving the edit open. The editor must be an
     * EditableCellEditor or the cast throws.
     */
    public boolean canLeaveEditing() {
        if (this.contentPane.getEditingRow() != -1) {
            TableCellEditor editor = this.contentPane.getCellEditor(this.contentPane.getEditingRow(), this.contentPane.getEditingColumn());
            ((EditableCellEditor)editor).stopCellEditing();
        }
        // Checked again because stopCellEditing may refuse and keep the cell in editing state.
        if (this.contentPane.getEditingRow() != -1)
            return false;
        return true;
    }

    /**
     * Reapplies the column layout stored under the table's registry key.
     */
    public void refreshTable() {
        this.contentPane.restoreColumnLayout();
    }

    /**
     * Sets every field back to an empty or zero value and clears its modified flag, so the reset
     * itself does not count as a change in hasChanges.
     */
    public void resetFields() {
        this.titleField.setText("");
        this.titleField.setModified(false);
        this.runningTimeSpinner.setValue(new HourMinute());
        this.runningTimeSpinner.setModified(false);
        this.indexSpinner.setValue(0);
        this.indexSpinner.setModified(false);
        this.countSpinner.setValue(0);
        this.countSpinner.setModified(false);
    }

    /**
     * True when the model or any of the title, index or count fields reports a modification.
     */
    public boolean hasChanges() {
        if (this.model.isModified() || this.titleField.isModified() || this.indexSpinner.isModified() || this.countSpinner.isModified())
            return true;
        return false;
    }

    /**
     * Passes the flag to the model's captureBaseline and sets the modified flag of all four fields
     * to that same value.
     */
    public void setEditable(boolean flag) {
        this.model.captureBaseline(flag);
        this.titleField.setModified(flag);
        this.runningTimeSpinner.setModified(flag);
        this.indexSpinner.setModified(flag);
        this.countSpinner.setModified(flag);
    }

    /**
     * Copies the title text into the season at currentIndex; seasons must be non-null and
     * currentIndex in range.
     */
    private void commitText() {
        this.seasons[this.currentIndex].setTitle(this.titleField.getText());
    }

    /**
     * Creates a new model and table each time, replacing both fields, and configures them from
     * settings and the given registry key used for saving and restoring column layout.
     */
    public void createTable(String registryKey) {
        this.model = new EpisodeTableModel(this);
        this.contentPane = new ReaderTable(this.model);
        this.contentPane.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        this.contentPane.getTableHeader().setReorderingAllowed(true);
        this.contentPane.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.contentPane.setRegistryKey(registryKey);
        this.contentPane.setAutoRefresh(true);
        // Restores saved widths and order only after the registry key is set, since the layout is
        // looked up under that key.
        this.contentPane.restoreColumnLayout();
        this.contentPane.addMouseListener(this);

        JPanel infoPanel = new JPanel();
        // The table takes the default panel background, read from a temporary JPanel.
        this.contentPane.setBackground(infoPanel.getBackground());
        // Sorting and striping settings are read with the settings key suffix appended, so they
        // can differ per key suffix; sorting defaults to on.
        this.contentPane.setSortable(settings.getBoolean(strings[7] + settings.getKeySuffix(), true));
        this.contentPane.setStriped(settings.getBoolean(strings[13] + settings.getKeySuffix()));
        Font font = settings.getFont(strings[48]);
        if (font != null)
            this.contentPane.setTableFont(font);
        // Raises the row height to at least 22 pixels after the font is applied, which may have
        // set a smaller height.
        final int MIN_ROW_HEIGHT = 22;
        if (this.contentPane.getRowHeight() < MIN_ROW_HEIGHT)
            this.contentPane.setRowHeight(MIN_ROW_HEIGHT);

        this.contentPane.setColumnFlag(0, 128L);

        LookupTable lookup = AppContext.getInstance().getCatalog();
        // Attaches catalog-backed editors to model columns 2 through 19 and 21 through 24; the
        // third argument picks the catalog list for each column, for example columns 2 to 11 all
        // share list 10.
        addEditorTab(2, lookup, 10);
        addEditorTab(3, lookup, 10);
        addEditorTab(4, lookup, 10);
        addEditorTab(5, lookup, 10);
        addEditorTab(6, lookup, 10);
        addEditorTab(7, lookup, 10);
        addEditorTab(8, lookup, 10);
        addEditorTab(9, lookup, 10);
        addEditorTab(10, lookup, 10);
        addEditorTab(11, lookup, 10);
        addEditorTab(12, lookup, 13);
        addEditorTab(13, lookup, 11);
        addEditorTab(14, lookup, 15);
        addEditorTab(15, lookup, 14);
        addEditorTab(16, lookup, 12);
        addEditorTab(17, lookup, 6);
        addEditorTab(18, lookup, 2);
        addEditorTab(19, lookup, 1);
        addEditorTab(21, lookup, 5);
        addEditorTab(22, lookup, 7);
        addEditorTab(23, lookup, 8);
        addEditorTab(24, lookup, 9);

        // Column 28 gets its lookup from a separate application table rather than the catalog.
        addTab(28, AppContext.getInstance().getTable(16));

        this.contentPane.setColumnFlag(29, 2L);
        this.contentPane.setColumnFlag(30, 2L);
        this.contentPane.setColumnFlag(31, 257L);
        this.contentPane.setColumnFlag(27, 16L);

        // Column 33 uses two separate FilePathPanel instances: the editor's accepts input only in
        // editable mode, while the renderer's never does, so painted cells stay read-only.
        FilePathPanel filePathPanelForEditor = new FilePathPanel();
        filePathPanelForEditor.setReady(false);
        filePathPanelForEditor.hideBorder(true);
        filePathPanelForEditor.setInputEnabled(editable);
        TableTextEditor fileNameEditor = new TableTextEditor(filePathPanelForEditor);
        this.contentPane.setColumnEditor(33, fileNameEditor);
        FilePathPanel filePathPanelForRenderer = new FilePathPanel();
        filePathPanelForRenderer.setReady(false);
        filePathPanelForRenderer.hideBorder(true);
        filePathPanelForRenderer.setInputEnabled(false);
        CellRenderer fileNameRenderer = new CellRenderer(filePathPanelForRenderer);
        this.contentPane.setColumnRenderer(33, fileNameRenderer);
    }

    /**
     * Copies selected rows to the clipboard as new EpisodeObjects with id -1, taken from model
     * columns 1 through 35 in order; the loop stops after the first selected row unless
     * DatabaseConstant.isContinuing() returns true. Nothing happens with no selection.
     */
    public void copySelected() {
        boolean continuing = DatabaseConstant.isContinuing();
        LoggingConfig.rootLogger.debug(strings[19]);
        int[] aint = this.contentPane.getSelectedRows();
        if (aint.length == 0)
            return;
        EpisodeTransferable transferableEpisodes = new EpisodeTransferable(this);
        for (int i = 0; i < aint.length; i++) {
            transferableEpisodes.addEpisode(new EpisodeObject(-1, (String)this.model.getValueAt(aint[i], 1), (String)this.model.getValueAt(aint[i], 2), (String)this.model.getValueAt(aint[i], 3), (String)this.model.getValueAt(aint[i], 4), (String)this.model.getValueAt(aint[i], 5), (String)this.model.getValueAt(aint[i], 6), (String)this.model.getValueAt(aint[i], 7), (String)this.model.getValueAt(aint[i], 8), (String)this.model.getValueAt(aint[i], 9), (String)this.model.getValueAt(aint[i], 10), (String)this.model.getValueAt(aint[i], 11), (String)this.model.getValueAt(aint[i], 12), (String)this.model.getValueAt(aint[i], 13), (String)this.model.getValueAt(aint[i], 14), (String)this.model.getValueAt(aint[i], 15), (String)this.model.getValueAt(aint[i], 16), (String)this.model.getValueAt(aint[i], 17), (String)this.model .getValueAt(aint[i], 18), (String)this.model.getValueAt(aint[i], 19), (String)this.model.getValueAt(aint[i], 20), (String)this.model.getValueAt(aint[i], 21), (String)this.model.getValueAt(aint[i], 22), (String)this.model.getValueAt(aint[i], 23), (String)this.model.getValueAt(aint[i], 24), (String)this.model.getValueAt(aint[i], 25), (String)this.model.getValueAt(aint[i], 26), (String)this.model.getValueAt(aint[i], 27), (String)this.model.getValueAt(aint[i], 28), (String)this.model.getValueAt(aint[i], 29), (String)this.model.getValueAt(aint[i], 30), (String)this.model.getValueAt(aint[i], 31), (String)this.model.getValueAt(aint[i], 32), (String)this.model.getValueAt(aint[i], 33), (String)this.model.getValueAt(aint[i], 34), (String)this.model.getValueAt(aint[i], 35)));
            if (!continuing)
                break;
        }
        // The panel is passed as owner, so lostOwnership is called when another copy replaces
        // these contents.
        this.clipboard.setContents(transferableEpisodes, this);
    }

    /**
     * Puts selected rows on the clipboard like copySelected, then clears each selected row in
     * place with setEpisode(null, row) instead of removing it, so the row count is unchanged. Both
     * loops stop after the first row when DatabaseConstant.isStopping() returns true.
     */
    public void cutSelected() {
        boolean stopping = DatabaseConstant.isStopping();
        LoggingConfig.rootLogger.debug(strings[29]);
        int[] aint = this.contentPane.getSelectedRows();
        if (aint.length == 0)
            return;
        EpisodeTransferable transferableEpisodes = new EpisodeTransferable(this);
        for (int i = 0; i < aint.length; i++) {
            transferableEpisodes.addEpisode(new EpisodeObject(-1, (String)this.model.getValueAt(aint[i], 1), (String)this.model.getValueAt(aint[i], 2), (String)this.model.getValueAt(aint[i], 3), (String)this.model.getValueAt(aint[i], 4), (String)this.model.getValueAt(aint[i], 5), (String)this.model.getValueAt(aint[i], 6), (String)this.model.getValueAt(aint[i], 7), (String)this.model.getValueAt(aint[i], 8), (String)this.model.getValueAt(aint[i], 9), (String)this.model.getValueAt(aint[i], 10), (String)this.model.getValueAt(aint[i], 11), (String)this.model.getValueAt(aint[i], 12), (String)this.model.getValueAt(aint[i], 13), (String)this.model.getValueAt(aint[i], 14), (String)this.model.getValueAt(aint[i], 15), (String)this.model.getValueAt(aint[i], 16), (String)this.model.getValueAt(aint[i], 17), (String)this.model .getValueAt(aint[i], 18), (String)this.model.getValueAt(aint[i], 19), (String)this.model.getValueAt(aint[i], 20), (String)this.model.getValueAt(aint[i], 21), (String)this.model.getValueAt(aint[i], 22), (String)this.model.getValueAt(aint[i], 23), (String)this.model.getValueAt(aint[i], 24), (String)this.model.getValueAt(aint[i], 25), (String)this.model.getValueAt(aint[i], 26), (String)this.model.getValueAt(aint[i], 27), (String)this.model.getValueAt(aint[i], 28), (String)this.model.getValueAt(aint[i], 29), (String)this.model.getValueAt(aint[i], 30), (String)this.model.getValueAt(aint[i], 31), (String)this.model.getValueAt(aint[i], 32), (String)this.model.getValueAt(aint[i], 33), (String)this.model.getValueAt(aint[i], 34), (String)this.model.getValueAt(aint[i], 35)));
            if (stopping)
                break;
        }
        this.clipboard.setContents(transferableEpisodes, this);
        for (int i = 0; i < aint.length; i++) {
            this.model.setEpisode(null, aint[i]);
            if (stopping)
                break;
        }
        // One full data-changed event after all rows are cleared redraws the table once.
        this.model.fireTableDataChanged();
    }

    /**
     * Pastes clipboard contents over the selected rows, accepting either episode objects or CSV
     * text; with nothing on the clipboard or no selected row it returns without changes.
     */
    public void pasteEpisodes() {
        boolean stopping = DatabaseConstant.isStopping();
        int[] selectedRows;

        LoggingConfig.rootLogger.debug(strings[33]);
        Transferable content = this.clipboard.getContents(this);
        if (content == null) {
            LoggingConfig.rootLogger.debug(strings[41]);
            return;
        }
        selectedRows = this.contentPane.getSelectedRows();
        if (selectedRows.length == 0)
            return;
        // The episode flavor is tried first, so an episode copy from this panel is pasted as
        // objects rather than as text.
        if (content.isDataFlavorSupported(this.episodeFlavor)) {
            LoggingConfig.rootLogger.debug(strings[45]);
            try {
                Enumeration transferEpisodes = (Enumeration)content.getTransferData(this.episodeFlavor);
                if (transferEpisodes == null)
                    return;
                int i = 0;
                int j = 0;
                // Each item overwrites selectedRows[i]; once the items outnumber the selected
                // rows, indexing throws and the catch inserts a new row after the last written
                // one. Example: rows {4,5} selected, three items: rows 4 and 5 are overwritten,
                // then the third goes into a new row 6, a fourth would go into a new row 7.
                do {
                    if (!transferEpisodes.hasMoreElements())
                        break;
                    EpisodeObject inputEpisode = (EpisodeObject)transferEpisodes.nextElement();
                    try {
                        j = selectedRows[i];
                        this.model.setEpisode(inputEpisode, j);
                    } catch (Exception e2) {
                        j++;
                        this.model.insertRow(j);
                        this.model.setEpisode(inputEpisode, j);
                    }
                    i++;
                } while (!stopping);
            } catch (Exception e) {
                LoggingConfig.rootLogger.debug(e, e);
            }
            this.model.fireTableDataChanged();
            return;
        }
        // Text is parsed as CSV, one episode per record, with empty records skipped.
        if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            LoggingConfig.rootLogger.debug(strings[42]);
            String entryData = null;
            try {
                entryData = (String)content.getTransferData(DataFlavor.stringFlavor);
                LoggingConfig.rootLogger.debug(strings[40] + entryData);
                Vector transferEpisodes = new Vector();
                CsvReader csvReader = CsvReader.parse(entryData);
                csvReader.setSkipEmptyRecords(true);
                while (csvReader.readRecord()) {
                    String[] values = new String[35];
                    int entryCount = csvReader.getColumnCount();
                    // A record must have exactly 35 fields, matching the 35 values copySelected
                    // takes from model columns 1 through 35; values[0] lands where column 1 came
                    // from.
                    if (entryCount == values.length) {
                        LoggingConfig.rootLogger.debug(strings[6] + entryCount + strings[16]);
                        for (int i = 0; i < entryCount; i++) {
                            values[i] = csvReader.get(i);
                            if (stopping)
                                break;
                        }

                        transferEpisodes.addElement(new EpisodeObject(-1, values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14], values[15], values[16], values[17], values[18], values[19], values[20], values[21], values[22], values[23], values[24], values[25], values[26], values[27], values[28], values[29], values[30], values[31], values[32], values[33], values[34]));
                        // When isStopping() is false the loop continues to the next record;
                        // otherwise, and for any record with the wrong field count, control
                        // reaches the log-and-return below.
                        if (!stopping) {
                            if (stopping)
                                break;
                            continue;
                        }
                    }
                    // Logs the expected and actual field counts and returns before any row is
                    // written, so one bad record cancels the whole text paste.
                    LoggingConfig.rootLogger.debug(strings[31] + values.length + strings[14] + entryCount + strings[25]);
                    return;
                }
                csvReader.close();
                int i = 0;
                int j = 0;
                Enumeration transferEpisodes2 = transferEpisodes.elements();
                if (transferEpisodes2 == null)
                    return;
                // Writes the parsed episodes into the selection using the same
                // overwrite-then-insert rule as the object paste above.
                do {
                    if (!transferEpisodes2.hasMoreElements())
                        break;
                    EpisodeObject sourceEpisode = (EpisodeObject)transferEpisodes2.nextElement();
                    try {
                        j = selectedRows[i];
                        this.model.setEpisode(sourceEpisode, j);
                    } catch (Exception e2) {
                        j++;
                        this.model.insertRow(j);
                        this.model.setEpisode(sourceEpisode, j);
                    }
                    i++;
                } while (!stopping);
            } catch (Exception e) {
                LoggingConfig.rootLogger.debug(e, e);
            }
            this.model.fireTableDataChanged();
            return;
        }
        LoggingConfig.rootLogger.debug(strings[17]);
    }

    /**
     * Deletes the selected rows; it returns without changes when nothing is selected or when every
     * row is selected, so at least one row always stays.
     */
    public void deleteSelected() {
        boolean continuing = DatabaseConstant.isContinuing();
        LoggingConfig.rootLogger.debug(strings[4]);
        int[] aint = this.contentPane.getSelectedRows();
        if (aint.length == 0 || aint.length == this.contentPane.getRowCount())
            return;
        // Rows are first flagged, then removed in a second pass, because removing while walking
        // the selected indices would shift the rows those indices point to. The flag loop stops
        // after the first row unless isContinuing() returns true.
        for (int i = 0; i < aint.length; i++) {
            this.model.getEpisode(aint[i]).flagAsDeleted();
            if (!continuing)
                break;
        }

        for (int i = 0; i < this.model.getRowCount(); i++) {
            if (this.model.getEpisode(i).isEpisodeDeleted()) {
                // After a removal the next row shifts down into index i, so i is stepped back to
                // check that index again. Example: rows 1 and 2 flagged; row 1 is removed, the old
                // row 2 is now at 1 and is removed on the next pass.
                this.model.removeEpisode(i);
                i--;
            }
            if (!continuing)
                break;
        }
        this.model.fireTableDataChanged();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean stopping = DatabaseConstant.isStopping();
        Component source = (Component)event.getSource();
        if (source == this.addSeasonButton) {
            if (!canLeaveEditing())
                return;
            this.model.appendSeason();
            // After a matching branch the method returns unless DatabaseConstant.isStopping()
            // returns true, in which case it falls through to the remaining source checks.
            if (!stopping)
                return;
        }
        if (source == this.removeSeasonButton) {
            if (!canLeaveEditing())
                return;
            // The season index is the selected tab's offset from this panel's own tab index, so
            // the first season maps to offset 0.
            this.model.removeSeason(this.tabs.getSelectedIndex() - this.tabIndex);
            if (!stopping)
                return;
        }
        if (source == this.cutItem) {
            if (!canLeaveEditing())
                return;
            cutSelected();
            if (!stopping)
                return;
        }
        if (source == this.copyItem) {
            if (!canLeaveEditing())
                return;
            copySelected();
            if (!stopping)
                return;
        }
        if (source == this.pasteItem) {
            if (!canLeaveEditing())
                return;
            pasteEpisodes();
            if (!stopping)
                return;
        }
        if (source == this.deleteItem) {
            if (!canLeaveEditing())
                return;
            deleteSelected();
            if (!stopping)
                return;
        }
        if (source == this.insertBeforeItem) {
            if (!canLeaveEditing())
                return;
            // Inserts at the right-clicked row, pushing it down; the after variant inserts at
            // clickedRow + 1.
            this.model.insertRow(this.clickedRow);
            if (!stopping)
                return;
        }
        if (source == this.insertAfterItem) {
            if (!canLeaveEditing())
                return;
            this.model.insertRow(this.clickedRow + 1);
            if (!stopping)
                return;
        }
        if (source == this.splitItem) {
            if (!canLeaveEditing())
                return;
            // Splits the season shown in the selected tab at the row below the clicked one.
            this.model.splitSeason(this.tabs.getSelectedIndex() - this.tabIndex, this.clickedRow + 1);
            if (!stopping)
                return;
        }
        if (source == this.markItem) {
            if (!canLeaveEditing())
                return;
            // Passes the clicked row to the model's markSequence; showPopupAt labels this item by
            // comparing the row with the season's sequence.
            this.model.markSequence(this.clickedRow);
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        boolean stopping = DatabaseConstant.isStopping();
        if (this.seasons == null)
            return;
        SeasonObject season = this.seasons[this.currentIndex];
        if (event.getSource() == this.runningTimeSpinner) {
            // The running-time spinner holds an HourMinute value, stored in the season as a minute
            // count.
            season.setTotalRunningTime(((HourMinute)this.runningTimeSpinner.getValue()).toMinutes());
            if (!stopping)
                return;
        }
        if (event.getSource() == this.indexSpinner) {
            // The index spinner's value goes into the season's year and the count spinner's into
            // its volume.
            season.setYear(((Integer)this.indexSpinner.getValue()).intValue());
            if (!stopping)
                return;
        }
        if (event.getSource() == this.countSpinner)
            season.setVolume(((Integer)this.countSpinner.getValue()).intValue());
    }

    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mouseEntered(MouseEvent event) {}

    @Override
    public void mouseExited(MouseEvent event) {}

    /**
     * The popup is checked on both press and release because platforms differ in which of these
     * events is the popup trigger.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showContextMenu(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showContextMenu(event);
        }
    }

    /**
     * Opens the context menu only at access level 0 and only when the click falls on model column
     * 0, after converting from view order so reordered columns still count correctly.
     */
    private void showContextMenu(MouseEvent event) {
        LoggingConfig.rootLogger.debug(strings[46]);
        if (AppContext.getInstance().getAccessLevel() != 0)
            return;
        int column = this.contentPane.convertColumnIndexToModel(this.contentPane.columnAtPoint(event.getPoint()));
        if (column != 0)
            return;
        // rowAtPoint gives -1 below the last row; only a value above the row count is reset to -1
        // here.
        this.clickedRow = this.contentPane.rowAtPoint(event.getPoint());
        if (this.clickedRow > this.model.getRowCount()) {
            this.clickedRow = -1;
            return;
        }
        LoggingConfig.rootLogger.debug(strings[30] + this.clickedRow);
        // A click on a row outside the current selection replaces the selection with that row,
        // while a click inside a multi-row selection keeps it, so cut, copy and delete act on the
        // whole selection.
        if (!this.contentPane.isRowSelected(this.clickedRow))
            this.contentPane.setRowSelectionInterval(this.clickedRow, this.clickedRow);
        showPopupAt(event.getPoint());
    }

    /**
     * Moves the popup up or left so it fits within the desktop, with a 10-pixel margin. Example:
     * click at screen y 1000, popup height 150, desktop height 1080: 1000 + 150 - 1080 + 10 = 80,
     * so the point moves up 80 pixels.
     */
    private void showPopupAt(Point point) {
        Point screenPoint = new Point(point);
        boolean stopping = DatabaseConstant.isStopping();
        // The overflow is measured in screen coordinates, but the shift is applied to the original
        // point because show expects coordinates relative to the table.
        SwingUtilities.convertPointToScreen(screenPoint, this);
        Dimension popupSize = this.contextMenu.getPreferredSize();
        if (screenPoint.y + popupSize.height > this.screenSize.height) {
            point.y -= screenPoint.y + popupSize.height - this.screenSize.height + 10;
        }
        if (screenPoint.x + popupSize.width > this.screenSize.width) {
            point.x -= screenPoint.x + popupSize.width - this.screenSize.width + 10;
        }
        // The mark item shows one of two labels depending on whether the clicked row is the
        // current season's sequence row; when isStopping() is true the other label is applied
        // afterwards.
        if (this.seasons[this.currentIndex].getSequence() == this.clickedRow) {
            this.markItem.setText(settings.getString(strings[8]));
            if (stopping)
                this.markItem.setText(settings.getString(strings[24]));
        } else {
            this.markItem.setText(settings.getString(strings[24]));
        }
        // Delete is disabled when every row is selected, matching the guard in deleteSelected.
        if (this.contentPane.getRowCount() == this.contentPane.getSelectedRowCount()) {
            this.deleteItem.setEnabled(false);
            if (stopping)
                this.deleteItem.setEnabled(true);
        } else {
            this.deleteItem.setEnabled(true);
        }
        // Refreshes the menu's look-and-feel before showing so changed item texts and states are
        // laid out again.
        SwingUtilities.updateComponentTreeUI(this.contextMenu);
        this.contextMenu.show(this.contentPane, point.x, point.y);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        LoggingConfig.rootLogger.debug(strings[20]);
    }

    // Decodes the string table: each chunk is XOR-masked with a key and a 7-entry rotating mask.
    static {
        // Text is read in chunks: the first chunk is 12 chars long and each later chunk length is
        // the char value found right after the previous chunk.
        final int BLOCK_SIZE = 12;
        final int KEY_MASK = 124;

        String[] decoded = new String[49];
        int stringIndex = 0;

        String encoded = "";
        int length = encoded.length();
        // A second encoded part follows the first, read with chunk length 6 and key 127 instead of
        // 12 and 124.
        int chunkLength = BLOCK_SIZE;
        // Starts at -1 because the loop increments position before reading, which also steps past
        // each length char.
        int position = -1;
        int key = KEY_MASK;
        boolean secondPart = false;
        while (true) {
            position++;
            if (encoded.isEmpty()) break;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                // XOR with the same key and mask reverses itself, so a single pass restores each
                // char.
                chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[stringIndex++] = new String(chars).intern();

            // Example: a 12-char chunk from 0 to 11 leaves position at 12; the char there gives
            // the next length, and the increment at loop top starts the next chunk at 13.
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // After the second part ends the loop exits; after the first, the state is reset for
            // the second part.
            if (secondPart)
                break;
            encoded = "";
            length = encoded.length();
            chunkLength = 6;
            position = -1;
            key = 127;
            secondPart = true;
        }
        // The static final table is assigned only after the whole loop finishes.
        strings = decoded;
    }


    /**
     * Package-level static accessors hand this panel's tabs, flags and fields to other classes in
     * the package that hold a panel reference.
     */
    static JTabbedPane getTabPane(EpisodeTablePanel panel) {
        return panel.tabs;
    }

    static int getTabIndex(EpisodeTablePanel panel) {
        return panel.tabIndex;
    }

    /**
     * Returns the shared Settings instance inherited from TabPanel, not a per-panel copy.
     */
    static Settings getService() {
        return settings;
    }

    static boolean isEditable(EpisodeTablePanel panel) {
        return panel.editable;
    }

    static ActionButton getRemoveSeasonButton(EpisodeTablePanel panel) {
        return panel.removeSeasonButton;
    }

    static ActionButton getAddSeasonButton(EpisodeTablePanel panel) {
        return panel.addSeasonButton;
    }

    static TextField getTitleField(EpisodeTablePanel panel) {
        return panel.titleField;
    }

    static NumberSpinner getRunningTimeSpinner(EpisodeTablePanel panel) {
        return panel.runningTimeSpinner;
    }

    static NumberSpinner getIndexSpinner(EpisodeTablePanel panel) {
        return panel.indexSpinner;
    }

    static NumberSpinner getCountSpinner(EpisodeTablePanel panel) {
        return panel.countSpinner;
    }
}
