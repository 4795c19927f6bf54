/*
 * A Swing tab that shows an album's tracks in a sortable table, with a right-click menu for
 * clipboard and row edits and a bottom strip holding a note field, three spinners and two buttons.
 * loadAlbum rebuilds the table through initTable when the persist key changes, clears the bottom
 * fields and hands the album to TrackTableModel. The spinners write straight into the Album at
 * tracks[activeIndex] through stateChanged, while the note text is copied there by saveNote. Cut
 * and copy put TrackObject data on the system clipboard; paste accepts that flavor or 19-field CSV
 * text. Every menu and button action first calls stopEditing so a pending cell edit is committed
 * before the model changes.
 */
package com.cynedor.pagecache.task;

import com.csvreader.CsvReader;
import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.DisplayMetrics;
import com.cynedor.ui.FontTableCellEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.PathField;
import com.cynedor.ui.StripedCellRenderer;
import com.cynedor.ui.TabbedPanel;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.CaretSpinnerModel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrackListPanel extends TabbedPanel implements ActionListener, ChangeListener, ClipboardOwner, MouseListener {
    /**
     * Albums indexed by activeIndex; saveNote, stateChanged, totalLength and positionPopup all
     * read the entry at activeIndex, and stateChanged returns early while this is null.
     */
    protected Album[] tracks;
    /**
     * Index into tracks of the album that the note field and spinners edit.
     */
    protected int activeIndex;
    /**
     * Screen size read once in buildUi; positionPopup uses it to keep the popup menu on screen.
     */
    private Dimension screenSize;
    private Clipboard clipboard;
    /**
     * Flavor bound to the TrackObject class; pasteTracks checks it before falling back to plain
     * text.
     */
    private DataFlavor trackFlavor;
    private TrackTableModel tableModel;
    private TextField noteField;
    private NumberSpinner ratingSpinner;
    private NumberSpinner trackNoSpinner;
    private NumberSpinner discNoSpinner;
    private LocalizedButton sendButton;
    private LocalizedButton clearButton;
    private JPopupMenu popupMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem deleteItem;
    private JMenuItem pasteItem;
    private JMenuItem insertAboveItem;
    private JMenuItem insertBelowItem;
    private JMenuItem resetItem;
    private JMenuItem duplicateItem;
    /**
     * View row under the last popup trigger; the insert, duplicate and reset actions use it, and
     * showPopupMenu sets it to -1 when the point lies past the row count.
     */
    private int clickedRow;
    /**
     * Table of strings filled by the static initializer; labels, layout constraints, property keys
     * and log messages are all looked up by index here.
     */
    private static final String[] strings;

    /**
     * The superclass sets up the inherited context, ready flag, tabs and index that buildUi reads,
     * so it must run before buildUi.
     */
    public TrackListPanel(AppContext3 appContext, JTabbedPane tabbedPane, int tabIndex) {
        super(appContext, tabbedPane, tabIndex);
        buildUi();
    }

    private void buildUi() {
        this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Binding the flavor to TrackObject's class lets pasteTracks recognize the data that
        // copyTracks and cutTracks put on the clipboard.
        this.trackFlavor = new DataFlavor(new TrackObject().getClass(), strings[9]);
        // initTable must run before the scroll pane is made, because it creates the resultList
        // that the scroll pane wraps.
        initTable(strings[34]);
        this.scroll = new JScrollPane(this.resultList);
        // Scrolling 10 pixels per unit on both bars.
        this.scroll.getHorizontalScrollBar().setUnitIncrement(10);
        this.scroll.getVerticalScrollBar().setUnitIncrement(10);
        add(this.scroll, strings[31]);
        this.popupMenu = new JPopupMenu();
        this.cutItem = MainFrame.createMenuItem(strings[25], strings[48], null, this);
        this.popupMenu.add(this.cutItem);
        this.copyItem = MainFrame.createMenuItem(strings[24], strings[23], null, this);
        this.popupMenu.add(this.copyItem);
        this.pasteItem = MainFrame.createMenuItem(strings[35], strings[33], null, this);
        this.popupMenu.add(this.pasteItem);
        this.deleteItem = MainFrame.createMenuItem(strings[17], strings[26], null, this);
        this.popupMenu.add(this.deleteItem);
        this.popupMenu.addSeparator();
        this.insertAboveItem = MainFrame.createSimpleMenuItem(strings[36], this);
        this.popupMenu.add(this.insertAboveItem);
        this.insertBelowItem = MainFrame.createSimpleMenuItem(strings[5], this);
        this.popupMenu.add(this.insertBelowItem);
        this.resetItem = MainFrame.createSimpleMenuItem(strings[39], this);
        this.popupMenu.add(this.resetItem);
        this.duplicateItem = MainFrame.createSimpleMenuItem(strings[16], this);
        this.popupMenu.add(this.duplicateItem);
        JPanel notePanel = new JPanel();
        LocalizedLabel noteLabel = new LocalizedLabel(strings[32]);
        notePanel.add(noteLabel);
        this.noteField = new TextField(DisplayMetrics.getSpacing(), 255);
        // The note field's editability follows the inherited ready flag as it stands when the
        // panel is built.
        this.noteField.setEditable(this.ready);
        notePanel.add(this.noteField);
        LocalizedLabel ratingLabel = new LocalizedLabel(strings[40]);
        notePanel.add(ratingLabel);
        // The rating spinner's model holds HourMinute values, not Integers; stateChanged and
        // clearFields depend on that type.
        this.ratingSpinner = new NumberSpinner(new CaretSpinnerModel());
        this.ratingSpinner.setEditable(this.ready);
        // Disabled from the start whatever ready is, unlike the two number spinners below.
        this.ratingSpinner.setEnabled(false);
        this.ratingSpinner.addChangeListener(this);
        notePanel.add(this.ratingSpinner);

        JPanel numberPanel = new JPanel();
        JLabel trackNoLabel = new JLabel(this.context.getString(strings[4]));
        numberPanel.add(trackNoLabel);
        this.trackNoSpinner = new NumberSpinner();
        ((JSpinner.NumberEditor) this.trackNoSpinner.getEditor()).getTextField().setColumns(3);
        this.trackNoSpinner.setEnabled(this.ready);
        this.trackNoSpinner.addChangeListener(this);
        numberPanel.add(this.trackNoSpinner);
        JLabel discNoLabel = new JLabel(this.context.getString(strings[29]));
        numberPanel.add(discNoLabel);
        this.discNoSpinner = new NumberSpinner();
        ((JSpinner.NumberEditor) this.discNoSpinner.getEditor()).getTextField().setColumns(3);
        this.discNoSpinner.setEnabled(this.ready);
        this.discNoSpinner.addChangeListener(this);
        numberPanel.add(this.discNoSpinner);

        // Optional font; when the context returns null every label and input keeps the
        // look-and-feel default.
        Font font = this.context.getFont(strings[41]);
        if (font != null) {
            noteLabel.setFont(font);
            this.noteField.setFont(font);
            ratingLabel.setFont(font);
            this.ratingSpinner.setFont(font);
            trackNoLabel.setFont(font);
            this.trackNoSpinner.setFont(font);
            discNoLabel.setFont(font);
            this.discNoSpinner.setFont(font);
        }

        JPanel buttonPanel = new JPanel();
        this.sendButton = new LocalizedButton(this.context.getString(strings[13]));
        this.sendButton.addActionListener(this);
        this.sendButton.setEnabled(this.ready);
        buttonPanel.add(this.sendButton);
        this.clearButton = new LocalizedButton(this.context.getString(strings[44]));
        this.clearButton.addActionListener(this);
        this.clearButton.setEnabled(this.ready);
        buttonPanel.add(this.clearButton);
        // The note, number and button panels are stacked with BorderLayout, using constraint
        // strings from the table.
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(notePanel, strings[37]);
        bottomPanel.add(numberPanel, strings[18]);
        bottomPanel.add(buttonPanel, strings[6]);
        add(bottomPanel, strings[14]);
    }

    /**
     * Builds the persist key from a fixed prefix plus index, so index 2 yields prefix + "2"; the
     * table, with its persisted widths and order, is rebuilt only when that key differs from the
     * current one.
     */
    public void loadAlbum(AlbumObject albumObject, int index) {
        String str;
        str = strings[20] + index;

        if (!str.equals(this.resultList.getPersistKey())) {
            initTable(str);
            // initTable replaced resultList, so the scroll pane must be pointed at the new table
            // or the old one stays visible.
            this.scroll.setViewportView(this.resultList);
        }
        clearFields();
        // Loads the album into the model and switches to the first disc before the first row is
        // selected.
        if (this.tableModel != null) {
            this.tableModel.setAlbum(albumObject);
            setActiveIndex(0);
        }
        // JTable rejects a selection interval past its rows, so row 0 is selected only when the
        // table is not empty.
        if (this.resultList.getRowCount() > 0)
            this.resultList.setRowSelectionInterval(0, 0);
    }

    /**
     * saveNote runs first so the text now in the note field is stored in the returned array.
     */
    public Album[] getTracks() {
        saveNote();
        return this.tracks;
    }

    /**
     * Sums getLength over the tracks, e.g. lengths 180 and 240 give 420; an empty array gives 0.
     * When Database.getFlags() returns null the loop stops after the first element.
     */
    public int totalLength() {
        int[] flags = Database.getFlags();
        int j = 0;
        int k = 0;
        while (k < this.tracks.length) {
            j += this.tracks[k].getLength();
            k++;
            if (flags == null)
                break;
        }
        return j;
    }

    /**
     * When index differs from activeIndex, the note is saved into the album at activeIndex before
     * the model switches disc. activeIndex itself is not updated here. Afterwards the first row is
     * selected if any rows exist.
     */
    public void setActiveIndex(int index) {
        if (index != this.activeIndex)
            saveNote();
        this.tableModel.setActiveDisc(index);
        if (this.resultList.getRowCount() > 0)
            this.resultList.setRowSelectionInterval(0, 0);
    }

    /**
     * Asks the editor of the cell being edited to commit. It returns false when editing is still
     * active afterward, for example when the editor refuses the value; callers abort their action
     * in that case.
     */
    public boolean stopEditing() {
        if (this.resultList.getEditingRow() != -1) {
            BaseCellEditor cellEditor = (BaseCellEditor) this.resultList.getCellEditor(this.resultList.getEditingRow(), this.resultList.getEditingColumn());
            cellEditor.stopCellEditing();
        }
        if (this.resultList.getEditingRow() != -1)
            return false;
        return true;
    }

    public void refreshTable() {
        this.resultList.refresh();
    }

    /**
     * Each value reset is followed by setModified(false), so isModified reports false right after
     * loadAlbum.
     */
    public void clearFields() {
        this.noteField.setText("");
        this.noteField.setModified(false);
        // A fresh HourMinute matches the type held by the rating spinner's model.
        this.ratingSpinner.setValue(new HourMinute());
        this.ratingSpinner.setModified(false);
        this.trackNoSpinner.setValue(new Integer(0));
        this.trackNoSpinner.setModified(false);
        this.discNoSpinner.setValue(new Integer(0));
        this.discNoSpinner.setModified(false);
    }

    /**
     * True when the table model, note field or either number spinner reports a change; the rating
     * spinner's flag is not part of this check.
     */
    public boolean isModified() {
        if ((this.tableModel.isModified()) || (this.noteField.isModified()) || (this.trackNoSpinner.isModified())
                || (this.discNoSpinner.isModified()))
            return true;
        return false;
    }

    /**
     * Sets the dirty or modified flag on the model and on all four inputs to the given value.
     */
    public void setEditable(boolean editable) {
        this.tableModel.setDirty(editable);
        this.noteField.setModified(editable);
        this.ratingSpinner.setModified(editable);
        this.trackNoSpinner.setModified(editable);
        this.discNoSpinner.setModified(editable);
    }

    /**
     * Copies the note field text into the title of the album at activeIndex; tracks must be set
     * and activeIndex in range.
     */
    private void saveNote() {
        this.tracks[this.activeIndex].setTitle(this.noteField.getText());
    }

    /**
     * Creates a fresh model and table on every call and attaches this panel as mouse listener.
     * Callers that already show a table must put the new resultList into the scroll pane, as
     * loadAlbum does. Widths and column order are read from context keys made of a string-table
     * prefix plus getKeySuffix.
     */
    public void initTable(String persistKey) {
        this.tableModel = new TrackTableModel(this);
        this.resultList = new ReaderTable(this.tableModel);
        this.resultList.setSelectionBackground(DisplayMetrics.accentColor);
        // Users may drag columns; setColumnOrder below restores the saved order.
        this.resultList.getTableHeader().setReorderingAllowed(true);
        // 0 is JTable.AUTO_RESIZE_OFF: columns keep their set widths, and the scroll pane's
        // horizontal bar handles overflow.
        this.resultList.setAutoResizeMode(0);
        this.resultList.setPersistKey(persistKey);
        this.resultList.setSortingEnabled(true);
        this.resultList.refresh();
        this.resultList.addMouseListener(this);
        // A throwaway JPanel supplies the look-and-feel panel background, so the table blends with
        // the surrounding panel.
        JPanel backgroundPanel = new JPanel();
        Color background = backgroundPanel.getBackground();
        this.resultList.setBackground(background);
        this.resultList.setColumnWidths(this.context.getProperty(new StringBuilder().append(strings[27]).append(this.context.getKeySuffix())
                .toString(), true));
        this.resultList.setColumnOrder(this.context.getSetting(strings[45] + this.context.getKeySuffix()));
        Font font = this.context.getFont(strings[28]);

        if (font != null)
            this.resultList.setTableFont(font);
        // Keeps rows at least 22 pixels tall, even when the table font is small.
        if (this.resultList.getRowHeight() < 22)
            this.resultList.setRowHeight(22);
        this.resultList.setColumnFlags(0, 128L);
        // Model columns 2 to 6 each get an entry backed by LibraryDatabase, paired with indices 5
        // to 9.
        addEntry(2, LibraryDatabase.getInstance(), 5);
        addEntry(3, LibraryDatabase.getInstance(), 6);
        addEntry(4, LibraryDatabase.getInstance(), 7);
        addEntry(5, LibraryDatabase.getInstance(), 8);
        addEntry(6, LibraryDatabase.getInstance(), 9);
        addResult(10, AppContext3.getInstance().getValueList(16));
        this.resultList.setColumnFlags(11, 2L);
        this.resultList.setColumnFlags(12, 2L);
        this.resultList.setColumnFlags(13, 2L);
        this.resultList.setColumnFlags(14, 257L);
        this.resultList.setColumnFlags(15, 257L);
        this.resultList.setColumnFlags(9, 16L);
        // Column 17 gets a PathField editor whose editability follows ready.
        PathField editorField = new PathField();
        editorField.setBorderVisible(false);
        editorField.setSelectOnFocus(true);
        editorField.setFieldEditable(this.ready);
        FontTableCellEditor cellEditor = new FontTableCellEditor(
                editorField);
        this.resultList.setColumnEditor(17, cellEditor);
        // The renderer uses a separate PathField that is never editable, so displayed cells cannot
        // take input.
        PathField rendererField = new PathField();
        rendererField.setBorderVisible(false);
        rendererField.setSelectOnFocus(true);
        rendererField.setFieldEditable(false);
        StripedCellRenderer cellRenderer = new StripedCellRenderer(
                rendererField);
        this.resultList.setColumnRenderer(17, cellRenderer);
    }

    /**
     * For each selected row, reads model columns 1 to 19 as Strings into a TrackObject with id -1;
     * column 0 is not copied. When nothing is selected, the clipboard is left untouched.
     */
    public void copyTracks() {
        int[] flags = Database.getFlags();
        LogConfig.rootLogger.debug(strings[11]);
        int[] selectedRows;
        selectedRows = this.resultList.getSelectedRows();

        if (selectedRows.length == 0)
            return;
        // The transferable is created with this panel, and the clipboard is given this panel as
        // owner, so lostOwnership runs when other contents replace it.
        TrackTransferable transferable = new TrackTransferable(this);
        int j = 0;
        while (j < selectedRows.length) {
            TrackObject track = new TrackObject(
                    -1,
                    (String) this.tableModel.getValueAt(selectedRows[j], 1),
                    (String) this.tableModel.getValueAt(selectedRows[j], 2),
                    (String) this.tableModel.getValueAt(selectedRows[j], 3),
                    (String) this.tableModel.getValueAt(selectedRows[j], 4),
                    (String) this.tableModel.getValueAt(selectedRows[j], 5),
                    (String) this.tableModel.getValueAt(selectedRows[j], 6),
                    (String) this.tableModel.getValueAt(selectedRows[j], 7),
                    (String) this.tableModel.getValueAt(selectedRows[j], 8),
                    (String) this.tableModel.getValueAt(selectedRows[j], 9),
                    (String) this.tableModel.getValueAt(selectedRows[j], 10),
                    (String) this.tableModel.getValueAt(selectedRows[j], 11),
                    (String) this.tableModel.getValueAt(selectedRows[j], 12),
                    (String) this.tableModel.getValueAt(selectedRows[j], 13),
                    (String) this.tableModel.getValueAt(selectedRows[j], 14),
                    (String) this.tableModel.getValueAt(selectedRows[j], 15),
                    (String) this.tableModel.getValueAt(selectedRows[j], 16),
                    (String) this.tableModel.getValueAt(selectedRows[j], 17),
                    (String) this.tableModel.getValueAt(selectedRows[j], 18),
                    (String) this.tableModel.getValueAt(selectedRows[j], 19)
            );

            transferable.addTrack(track);
            j++;
            // When Database.getFlags() returns null the loop stops after the first selected row.
            if (flags == null)
                break;
        }
        // All selected tracks go onto the clipboard as one transferable.
        this.clipboard.setContents(transferable, this);
    }

    /**
     * Copies the selected rows just like copyTracks, then passes null to setRowValues for each of
     * them. The clipboard is filled before the rows are cleared, so it holds the old values.
     */
    public void cutTracks() {
        LogConfig.rootLogger.debug(strings[2]);
        int[] flags = Database.getFlags();
        int[] selectedRows;
        selectedRows = this.resultList.getSelectedRows();
        if (selectedRows.length == 0)
            return;
        TrackTransferable transferable = new TrackTransferable(this);
        int j = 0;
        while (j < selectedRows.length) {
            TrackObject track = new TrackObject(
                    -1,
                    (String) this.tableModel.getValueAt(selectedRows[j], 1),
                    (String) this.tableModel.getValueAt(selectedRows[j], 2),
                    (String) this.tableModel.getValueAt(selectedRows[j], 3),
                    (String) this.tableModel.getValueAt(selectedRows[j], 4),
                    (String) this.tableModel.getValueAt(selectedRows[j], 5),
                    (String) this.tableModel.getValueAt(selectedRows[j], 6),
                    (String) this.tableModel.getValueAt(selectedRows[j], 7),
                    (String) this.tableModel.getValueAt(selectedRows[j], 8),
                    (String) this.tableModel.getValueAt(selectedRows[j], 9),
                    (String) this.tableModel.getValueAt(selectedRows[j], 10),
                    (String) this.tableModel.getValueAt(selectedRows[j], 11),
                    (String) this.tableModel.getValueAt(selectedRows[j], 12),
                    (String) this.tableModel.getValueAt(selectedRows[j], 13),
                    (String) this.tableModel.getValueAt(selectedRows[j], 14),
                    (String) this.tableModel.getValueAt(selectedRows[j], 15),
                    (String) this.tableModel.getValueAt(selectedRows[j], 16),
                    (String) this.tableModel.getValueAt(selectedRows[j], 17),
                    (String) this.tableModel.getValueAt(selectedRows[j], 18),
                    (String) this.tableModel.getValueAt(selectedRows[j], 19)
            );

            transferable.addTrack(track);
            j++;
            if (flags == null)
                break;
        }
        this.clipboard.setContents(transferable, this);
        j = 0;
        while (j < selectedRows.length) {
            // Cleared rows stay in the table; only setRowValues(null, row) is applied to them.
            this.tableModel.setRowValues(null, selectedRows[j]);
            j++;
            if (flags == null)
                break;
        }
        // One data-changed event after all rows are cleared, instead of one per row.
        this.tableModel.fireTableDataChanged();
    }

    /**
     * Pastes into the selected rows, taking TrackObject data first and CSV text second. Nothing
     * happens when the clipboard is empty or no row is selected. Track i goes into the i-th
     * selected row. When tracks outnumber selected rows, selectedRows[j] throws and the catch
     * moves on: with rows 4 and 5 selected and three tracks, the third goes into row 6 after
     * deleteTrack(6).
     */
    public void pasteTracks() {
        LogConfig.rootLogger.debug(strings[42]);
        int[] flags = Database.getFlags();
        Transferable contents = this.clipboard.getContents(this);
        int[] selectedRows;

        if (contents == null) {
            LogConfig.rootLogger.debug(strings[19]);
            return;
        }
        selectedRows = this.resultList.getSelectedRows();

        if (selectedRows.length == 0)
            return;
        // The track flavor is checked first, so data from copyTracks or cutTracks is used as
        // TrackObjects even if the clipboard also offers text.
        if (contents.isDataFlavorSupported(this.trackFlavor)) {
            LogConfig.rootLogger.debug(strings[46]);
            try {
                int row = 0;
                Enumeration trackList = (Enumeration) contents.getTransferData(this.trackFlavor);

                if (trackList == null)
                    return;
                int j = 0;

                do {
                    if (!trackList.hasMoreElements())
                        break;
                    TrackObject track = (TrackObject) trackList
                            .nextElement();
                    try {
                        row = selectedRows[j];
                        this.tableModel.setRowValues(track, row);
                    } catch (Exception e) {
                        // More tracks than selected rows: continue in a new row below.
                        row++;
                        this.tableModel.deleteTrack(row);
                        this.tableModel.setRowValues(track, row);
                    }
                    j++;
                } while (flags != null);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
            this.tableModel.fireTableDataChanged();
            return;
        }
        if (contents
                .isDataFlavorSupported(DataFlavor.stringFlavor)) {
            LogConfig.rootLogger.debug(strings[10]);
            try {
                // CSV path: each record must have exactly 19 fields, which map in order to the
                // same TrackObject arguments that copyTracks fills from model columns 1 to 19.
                String text = (String) contents
                        .getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(strings[38] + text);
                Vector trackVector = new Vector();
                CsvReader csvReader = CsvReader.parse(text);

                // Empty records, such as a trailing newline, are skipped, so they never fail the
                // 19-field check.
                csvReader.setSkipEmptyRecords(true);

                while (csvReader.readRecord()) {
                    String[] values = new String[19];

                    int columnCount = csvReader.getColumnCount();
                    // A record with any other field count logs the mismatch and returns before
                    // anything is pasted, so a partly valid text changes no rows.
                    if (columnCount == values.length) {
                        LogConfig.rootLogger.debug(new StringBuilder().append(strings[30]).append(columnCount)
                                .append(strings[22]).toString());

                        int k = 0;
                        while (k < columnCount) {
                            values[k] = csvReader.get(k);
                            k++;
                            if (flags == null)
                                break;
                        }
                        TrackObject track = new TrackObject(-1, values[0],
                                values[1], values[2], values[3],
                                values[4], values[5], values[6],
                                values[7], values[8], values[9],
                                values[10], values[11],
                                values[12], values[13],
                                values[14], values[15],
                                values[16], values[17],
                                values[18]);

                        trackVector.addElement(track);
                        if (flags != null)
                            continue;
                    }
                    LogConfig.rootLogger.debug(new StringBuilder().append(strings[7])
                            .append(values.length).append(strings[8])
                            .append(columnCount).append(strings[43]).toString());

                    return;
                }
                // The reader is closed only after every record has been parsed successfully.
                csvReader.close();
                int row = 0;
                Enumeration trackList = trackVector.elements();

                if (trackList == null)
                    return;

                int j = 0;

                // Places the parsed tracks using the same row rule, with the same overflow
                // handling, as the track-flavor branch above.
                do {
                    if (!trackList.hasMoreElements())
                        break;
                    TrackObject track = (TrackObject) trackList
                            .nextElement();
                    try {
                        row = selectedRows[j];
                        this.tableModel.setRowValues(track, row);
                    } catch (Exception e) {
                        // More tracks than selected rows: continue in a new row below.
                        row++;
                        this.tableModel.deleteTrack(row);
                        this.tableModel.setRowValues(track, row);
                    }
                    j++;
                } while (flags != null);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
            this.tableModel.fireTableDataChanged();
            return;
        }
        // Reached when the clipboard offers neither flavor; it is only logged.
        LogConfig.rootLogger.debug(strings[3]);
    }

    /**
     * Refuses when nothing is selected or when every row is selected, so at least one row always
     * remains. Selected tracks are marked first and handled in a second pass, so the selected
     * indices stay valid while marking.
     */
    public void deleteTracks() {
        int[] flags = Database.getFlags();
        LogConfig.rootLogger.debug(strings[12]);
        int[] selectedRows;
        selectedRows = this.resultList.getSelectedRows();
        if ((selectedRows.length == 0)
                || (selectedRows.length == this.resultList.getRowCount()))
            return;
        int j = 0;
        while (j < selectedRows.length) {
            this.tableModel.getTrack(selectedRows[j]).flagAsDeleted();
            j++;
            if (flags == null)
                break;
        }
        j = 0;
        while (j < this.tableModel.getRowCount()) {
            // insertTrack is called for each marked row; j-- makes the same index get checked
            // again afterward. With rows 1 and 2 marked, j=1 is handled and then 1 is examined
            // again.
            if (this.tableModel.getTrack(j).isTrackDeleted()) {
                this.tableModel.insertTrack(j);
                j--;
            }
            j++;
            if (flags == null)
                break;
        }
        // One data-changed event after all deletions.
        this.tableModel.fireTableDataChanged();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] flags = Database.getFlags();
        Component source = (Component) event.getSource();
        if (source == this.clearButton) {
            if (!stopEditing())
                return;
            // The clear button adds a disc to the model.
            this.tableModel.addDisc();
            if (flags != null)
                return;
        }
        if (source == this.sendButton) {
            if (!stopEditing())
                return;
            // The disc number is the selected tab minus this panel's own tab index; with index 3
            // and tab 5 selected, disc 2 is removed.
            this.tableModel.removeDisc(this.tabs.getSelectedIndex()
                    - this.index);
            if (flags != null)
                return;
        }
        if (source == this.cutItem) {
            if (!stopEditing())
                return;
            cutTracks();
            if (flags != null)
                return;
        }
        if (source == this.copyItem) {
            if (!stopEditing())
                return;
            copyTracks();
            if (flags != null)
                return;
        }
        if (source == this.pasteItem) {
            if (!stopEditing())
                return;
            pasteTracks();
            if (flags != null)
                return;
        }
        if (source == this.deleteItem) {
            if (!stopEditing())
                return;
            deleteTracks();
            if (flags != null)
                return;
        }
        if (source == this.insertAboveItem) {
            if (!stopEditing())
                return;
            // Insert above and insert below call deleteTrack with clickedRow and clickedRow + 1
            // respectively.
            this.tableModel.deleteTrack(this.clickedRow);
            if (flags != null)
                return;
        }
        if (source == this.insertBelowItem) {
            if (!stopEditing())
                return;
            this.tableModel.deleteTrack(this.clickedRow + 1);
            if (flags != null)
                return;
        }
        if (source == this.duplicateItem) {
            if (!stopEditing())
                return;
            // The disc is split after the clicked row, using the same tab-relative disc number as
            // the send button.
            this.tableModel.splitDisc(this.tabs.getSelectedIndex()
                    - this.index, this.clickedRow + 1);
            if (flags != null)
                return;
        }
        if (source == this.resetItem) {
            if (!stopEditing())
                return;
            this.tableModel.setCurrentTrack(this.clickedRow);
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        int[] flags = Database.getFlags();
        if (this.tracks == null)
            return;
        Album album = this.tracks[this.activeIndex];
        if (event.getSource() == this.ratingSpinner) {
            album.setRunningTime(((HourMinute) this.ratingSpinner.getValue()).getValue());
            if (flags != null)
                return;
        }
        if (event.getSource() == this.trackNoSpinner) {
            album
                    .setCount(((Integer) this.trackNoSpinner.getValue())
                            .intValue());
            if (flags != null)
                return;
        }
        if (event.getSource() == this.discNoSpinner)
            album.setRating(((Integer) this.discNoSpinner.getValue())
                    .intValue());
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Popup triggers fire on press on some platforms and on release on others, so both handlers
     * check isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger())
            showPopupMenu(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger())
            showPopupMenu(event);
    }

    /**
     * Opens the menu only when the app mode is 0 and the click is over model column 0. Converting
     * to a model index keeps this working after columns are reordered.
     */
    private void showPopupMenu(MouseEvent event) {
        LogConfig.rootLogger.debug(strings[21]);
        if (AppContext3.getInstance().getMode() != 0)
            return;
        int column = this.resultList.columnAtPoint(event.getPoint());
        if (this.resultList.convertColumnIndexToModel(column) != 0)
            return;
        // rowAtPoint gives -1 when the point is below the last row.
        this.clickedRow = this.resultList.rowAtPoint(event.getPoint());
        if (this.clickedRow > this.tableModel.getRowCount()) {
            this.clickedRow = -1;
            return;
        }
        LogConfig.rootLogger.debug(new StringBuilder().append(strings[15]).append(this.clickedRow).toString());
        // A click inside the current selection keeps it, so cut, copy and delete act on all the
        // selected rows; otherwise only the clicked row gets selected.
        if (!this.resultList.isRowSelected(this.clickedRow))
            this.resultList.setRowSelectionInterval(this.clickedRow,
                    this.clickedRow);
        positionPopup(event.getPoint());
    }

    /**
     * Shifts the menu so it fits on screen with a 10-pixel margin. With screen height 1080, screen
     * y 1000 and menu height 200, 1200 exceeds 1080, so y moves up by 1000 + 200 - 1080 + 10 =
     * 130.
     */
    private void positionPopup(Point point) {
        Point screenPoint = new Point(point);
        int[] flags = Database.getFlags();
        SwingUtilities.convertPointToScreen(screenPoint, this);
        Dimension menuSize = this.popupMenu.getPreferredSize();
        if (screenPoint.y + menuSize.height > this.screenSize.height)
            point.y -= screenPoint.y + menuSize.height
                    - this.screenSize.height + 10;
        if (screenPoint.x + menuSize.width > this.screenSize.width)
            point.x -= screenPoint.x + menuSize.width
                    - this.screenSize.width + 10;
        // The reset item's label depends on whether the clicked row equals the album's sort order.
        if (this.tracks[this.activeIndex].getSortOrder() == this.clickedRow) {
            this.resetItem.setText(this.context
                    .getString(strings[47]));
            if (flags == null)
                this.resetItem
                        .setText(this.context.getString(strings[1]));
        } else {
            this.resetItem.setText(this.context.getString(strings[1]));
        }
        // Delete is disabled when every row is selected, matching the check in deleteTracks.
        if (this.resultList.getRowCount() == this.resultList.getSelectedRowCount()) {
            this.deleteItem.setEnabled(false);
            if (flags == null)
                this.deleteItem.setEnabled(true);
        } else {
            this.deleteItem.setEnabled(true);
        }
        // The menu is not part of the panel's component tree, so it is refreshed here to pick up
        // the current look and feel before it is shown.
        SwingUtilities.updateComponentTreeUI(this.popupMenu);
        this.popupMenu.show(this.resultList, point.x, point.y);
    }

    /**
     * Called when other contents replace this panel's clipboard contents; it only logs.
     */
    @Override
    public void lostOwnership(Clipboard clipboard,
                              Transferable transferable) {
        LogConfig.rootLogger.debug(strings[0]);
    }

    static {
        // Decodes the string table from two encoded blocks of length-prefixed chunks.
        String[] decoded = new String[49];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 24;
        int key = 107;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass takes chunkLength characters at pos and XORs each one with key ^ mask, where
        // the mask cycles through seven values. The character after a chunk gives the next chunk's
        // length. When a block runs out, the loop switches once to the second block with its own
        // key and first length.
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            lastBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = 14;
            key = 73;
            pos = -1;
        }
        // strings is assigned only after the loop ends, so the other members read the finished
        // table.
        strings = decoded;
    }
}
