/*
 * Shows an open book library as a configurable table and runs searches over it. The constructor
 * calls init, which builds the first view through setMode. setMode discards the previous view if
 * it can be released, builds a new BookListPanel and a MediaListPanel over a BookTableModel backed
 * by the items vector, configures the model columns and restores the previously selected id.
 * search and setState start background SearchTask and RestoreTask runs, while updateView pushes
 * items and count into the table model. setRange turns a cell's value into a field query or opens
 * a file, and changeRequested vets cell edits before the table accepts them.
 */
package com.cynedor.b.tasks;

import com.cynedor.util.Task;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.db.ComboCellEditor;
import com.cynedor.db.EntityComboBox;
import com.cynedor.ui2.VetoEvent;
import com.cynedor.ui2.TableBinding;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.DocumentView;
import com.cynedor.ui.FieldEditPanel;
import com.cynedor.ui.FontTableCellEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.i.summary.MainWindow;
import com.cynedor.ui.MediaListPanel;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui.PageView;
import com.cynedor.ui.PathField;
import com.cynedor.ui.StripedCellRenderer;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.ui.chapters.BookTableModel;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Vector;

/**
 * View of an open book library: sets up the book list table, runs searches on the
 * library and checks the values entered in the table cells.
 *
 * @see BookTab
 * @see BookListPanel
 * @see BookTableModel
 */
@SuppressWarnings({"StringContatenationInLoop", "InstanceVariableNamingConvention", "FieldCanBeLocal"})
public class BookListView extends DocumentView implements PageView, TableBinding {
    // Set to null by updateView whenever count is zero, so an empty result also empties the table
    // model.
    private Vector items; // table model row data for the current page item list
    // Replaced with a fresh instance on every successful mode switch in setMode.
    private BookListPanel mainPanel; // the book list panel

    // messages
    private static final String[] messages;

    static {
        // Thirty-three slots are filled in two consecutive runs: the second unpack call starts at
        // the index the first one returned.
        String[] decoded = new String[33];
        int index = unpack("", '"', 71, decoded, 0);
        unpack("", '\u0011', 126, decoded, index);
        // Assigned only after both runs finish, so messages is never seen half filled.
        messages = decoded;
    }

    /**
     * Decodes the strings packed in the given text into the target array, starting at the given index.
     * Every string but the first is preceded by its length.
     *
     * @return the index after the last decoded string
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        // The first chunk's length comes from the caller. Each later chunk's length is the char
        // just before that chunk in packed.
        int length = firstLength;
        int position = 0;
        while (true) {
            // With no packed text, no strings are produced and the starting index comes back
            // unchanged.
            if (packed.isEmpty()) return index;
            // A length char that points past the end of packed makes substring throw
            // StringIndexOutOfBoundsException.
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            // The body runs before the test, so each chunk must hold at least one char or chars[0]
            // is out of bounds.
            do {
                int mask;
                // The mask repeats every seven positions within a chunk, so positions 0 and 7 get
                // the same mask. For example, position 8 gives 8 % 7 = 1 and mask 24.
                switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 6;
                    break;
                }
                // Each char is XORed with key combined with the position's mask. Applying the same
                // XOR again would restore the input char.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Interning makes equal decoded strings share one instance.
            target[index++] = new String(chars).intern();
            position += length;
            // Stops when the chunk just read ends at or beyond the end of packed, so no length
            // char is read after the last chunk.
            if (position >= packed.length()) {
                return index;
            }
            // The char at position is taken as a length, not as text, and position is then moved
            // past it.
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Constructs a BookListView on the specified page.
     *
     * @param mainWindow  the main window
     * @param tab    the tab that contains this document
     * @param editPanel the field edit panel
     */
    public BookListView(final MainWindow mainWindow, final BookTab tab,  final FieldEditPanel editPanel) {
        super(mainWindow, tab, editPanel);
        // init runs after the superclass constructor, so the fields it sets up are available to
        // setMode.
        init();
    }

    private void init() {
        LoggingConfig.rootLogger.debug(messages[18]);
        // The status panel is cached because search, setState, changeRequested and updateView all
        // write to it.
        statusPanel = mainWindow.getStatusPanel();
        listPanel = null;
        currentView = null;
        // Using -1 ensures that setMode(0) never takes its same-mode early return, so the list is
        // built on the first call.
        currentMode = -1;
        setMode(0);
        // Actions are set up after setMode, when a current view already exists.
        initActions();
    }


    /**
     * Set book list panel mode.
     */
    @SuppressWarnings("CollectionDeclaredAsConcreteClass")
    @Override
    public int setMode(int mode) {
        boolean debug=BookDatabase.debugFlag();
        // Asking for the mode already shown returns it without rebuilding the panel.
        if (currentMode==mode) {
            return currentMode;
        }
        LoggingConfig.rootLogger.debug(messages[15] + mode+"");
        long selectedId=-1;
        if (currentView!=null) {
            // If the current view refuses release, the old mode is returned unchanged so the
            // caller can tell the switch did not happen.
            if (!currentView.canRelease()) {
                return currentMode; // unable to release
            }
            currentView.release();
            // The selected id is read before the view is dropped and later passed to setTimestamp.
            // It stays -1 on the first build.
            selectedId=currentView.getSelectedId();
            LoggingConfig.rootLogger.debug(messages[2]+selectedId);
        }
        currentMode=mode;
        mainPanel=new BookListPanel(mainWindow);
        mainPanel.setStyle(config.getInt(messages[11],0));
        // The old list, model and view references are cleared before the new ones are built, so
        // nothing points at the discarded panel.
        listPanel=null;
        tableModel=null;
        currentView=null;
        // The layout is chosen by a config value whose key includes the current mode. Any value
        // other than 0 falls to the default branch, which shares the list setup below.
        int requestId=config.getIntValue(messages[13]+currentMode+ messages[5]);
        LoggingConfig.rootLogger.debug(messages[3]+requestId);
        switch (requestId) {
        default: // invalid mode: shown as the list
        case 0: // list mode
            // The model wraps the current items vector, which may be null after a zero count.
            tableModel=new BookTableModel(items);
            listPanel=new MediaListPanel(mainWindow, this, tableModel, mainPanel);
            listPanel.setKey(messages[27]);
            // restore is called after setKey.
            listPanel.restore();
            listPanel.setLongColumn(0,1L);
            listPanel.setLongColumn(93,128L);
            listPanel.sortByColumn(93);
            listPanel.scrollToRow(1);
            listPanel.scrollToRow(3);
            // Columns 3 through 11 are bound to the catalog, with a third argument of 1 for
            // columns 3 to 8 and 3, 4 and 2 for columns 9 to 11.
            listPanel.addIndexedColumn(3,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(4);
            listPanel.addIndexedColumn(4,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(5);
            listPanel.addIndexedColumn(5,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(6);
            listPanel.addIndexedColumn(6,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(7);
            listPanel.addIndexedColumn(7,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(8);
            listPanel.addIndexedColumn(8,LibraryDatabase.getCatalog(),1);
            listPanel.scrollToRow(9);
            listPanel.addIndexedColumn(9,LibraryDatabase.getCatalog(),3);
            listPanel.scrollToRow(10);
            listPanel.addIndexedColumn(10,LibraryDatabase.getCatalog(),4);
            listPanel.scrollToRow(11);
            listPanel.addIndexedColumn(11,LibraryDatabase.getCatalog(),2);
            listPanel.scrollToRow(12);
            // From here on, most columns are bound by addColumn to a database table chosen by
            // number. Some tables are shared: columns 35 and 36 both use table 17, and columns 37
            // to 39 all use table 18.
            listPanel.addColumn(12,AppContext.getDatabase().getTable(11));
            listPanel.addColumn(13,AppContext.getDatabase().getTable(1));
            listPanel.setStringColumn(14,messages[19]);
            listPanel.setStringColumn(15, messages[10]);
            listPanel.setLongColumn(16,257L);
            listPanel.scrollToRow(17);
            listPanel.addColumn(17,AppContext.getDatabase().getTable(2));
            listPanel.scrollToRow(18);
            listPanel.addColumn(18,AppContext.getDatabase().getTable(12));
            listPanel.scrollToRow(19);
            listPanel.addColumn(19,AppContext.getDatabase().getTable(3));
            listPanel.scrollToRow(21);
            listPanel.addColumn(21,AppContext.getDatabase().getTable(4));
            listPanel.setLongColumn(22,257L);
            listPanel.scrollToRow(24);
            listPanel.scrollToRow(27);
            listPanel.scrollToRow(29);

            // Column 30 gets a combo box editor over table 13 instead of an addColumn binding, so
            // its values are picked from that table.
            EntityComboBox entityComboBox=new EntityComboBox(AppContext.getDatabase().getTable(13));
            ComboCellEditor comboCellEditor=new ComboCellEditor(entityComboBox);
            listPanel.getTable().setColumnEditor(30, comboCellEditor);

            listPanel.scrollToRow(31);
            listPanel.addColumn(31, AppContext.getDatabase().getTable(14));

            listPanel.scrollToRow(32);
            listPanel.addColumn(32, AppContext.getDatabase().getTable(15));
            listPanel.setLongColumn(33,257L);
            listPanel.scrollToRow(34);
            listPanel.addColumn(34, AppContext.getDatabase().getTable(16));

            listPanel.addColumn(35,AppContext.getDatabase().getTable(17));
            listPanel.addColumn(36,AppContext.getDatabase().getTable(17));

            listPanel.scrollToRow(37);
            listPanel.addColumn(37,AppContext.getDatabase().getTable(18));
            listPanel.scrollToRow(38);
            listPanel.addColumn(38,AppContext.getDatabase().getTable(18));
            listPanel.scrollToRow(39);
            listPanel.addColumn(39,AppContext.getDatabase().getTable(18));
            listPanel.scrollToRow(40);
            listPanel.addColumn(40,AppContext.getDatabase().getTable(19));

            listPanel.scrollToRow(41);
            listPanel.setLongColumn(42,257L);
            listPanel.setStringColumn(43,messages[28]);
            listPanel.setStringColumn(46,messages[9]);
            listPanel.setStringColumn(47,messages[1]);
            listPanel.scrollToRow(48);
            listPanel.addColumn(48, AppContext.getDatabase().getTable(20));
            listPanel.setLongColumn(49,8L);
            listPanel.setStringColumn(50,messages[7]);
            listPanel.scrollToRow(51);
            listPanel.addColumn(51, AppContext.getDatabase().getTable(21));
            listPanel.setLongColumn(52,8L);
            listPanel.setLongColumn(53,8L);
            listPanel.setStringColumn(54,messages[4]);

            listPanel.setLongColumn(55,2L);
            listPanel.scrollToRow(55);
            listPanel.setLongColumn(63,2L);
            listPanel.scrollToRow(63);

            listPanel.scrollToRow(56);
            // The editor and the renderer for column 56 use two separate PathField instances.
            // Painting other cells therefore never reuses the component being edited.
            PathField pathField1 = new PathField();
            pathField1.setShowBrowseButton(false);
            pathField1.setShowOpenButton(true);
            FontTableCellEditor fontTableCellEditor = new FontTableCellEditor(pathField1);
            listPanel.getTable().setColumnEditor(56, fontTableCellEditor);
            PathField pathField2 = new PathField();
            pathField2.setShowBrowseButton(false);
            pathField2.setShowOpenButton(true);
            // Only the renderer's field hides its border.
            pathField2.setShowBorder(false);
            StripedCellRenderer stripedCellRenderer = new StripedCellRenderer(pathField2);
            listPanel.getTable().setColumnRenderer(56, stripedCellRenderer);

            listPanel.scrollToRow(57);
            listPanel.addColumn(57, AppContext.getDatabase().getTable(22));

            listPanel.scrollToRow(58);
            // Column 58 uses the same combo-editor pattern as column 30, over table 23.
            EntityComboBox entityComboBox2=new EntityComboBox(AppContext.getDatabase().getTable(23));
            ComboCellEditor comboCellEditor2=new ComboCellEditor(entityComboBox2);
            listPanel.getTable().setColumnEditor(58, comboCellEditor2);

            listPanel.setLongColumn(60,257L);
            listPanel.setLongColumn(92,1L);
            listPanel.setLongColumn(65,8L);

            listPanel.setStringColumn(66,messages[8]);

            listPanel.setLongColumn(67,8L);
            listPanel.setLongColumn(68,257L);
            listPanel.setLongColumn(69,8L);
            listPanel.setLongColumn(70,257L);
            listPanel.setLongColumn(71,8L);
            listPanel.setLongColumn(72,257L);
            listPanel.setLongColumn(73,2L);
            listPanel.scrollToRow(73);
            listPanel.setLongColumn(75,257L);
            listPanel.setLongColumn(90,257L);
            listPanel.setLongColumn(91,32L);
            // Configures the ten columns 76 to 85 from config keys ending in 0 to 9. For example,
            // i = 4 reads the key ending in 4 for column 80. A value of exactly 1 calls
            // setLongColumn with 1; any other value, including the default 0, takes the else
            // branch. With the debug flag off, all ten columns are processed.
            for (int i=0;i<10;i++) {
                int column=76+i;
                int hide=config.getInt(messages[12]+i,0);
                if (hide==1) {
                    listPanel.setLongColumn(column, 1L);
                    if (debug) {
                        listPanel.scrollToRow(column);
                    }
                } else {
                    listPanel.scrollToRow(column);
                }
                if (debug) {
                    break;
                }
            }

            // Registering this view makes table edits reach changeRequested.
            listPanel.addRowEventListener(this);
            // Reselects the item that was selected in the previous view, using the id saved before
            // it was released.
            listPanel.setTimestamp(selectedId,true); // restore selected item list position
            currentView=listPanel;
            break;
        }

        // The panels were replaced, so layout is redone and the whole area repainted before
        // actions are updated.
        validate();
        repaint(0, 0, getSize().width, getSize().height);
        mainWindow.updateActions();
        // Every requestId reaches the list setup, so currentView is set by this point.
        currentView.requestFocus();
        return currentMode;
    }

    /**
     * Shows the media search dialog.
     */
    @Override
    public void showSearchDialog() {
        // The dialog gets the current items vector, which may be null when the count is zero.
        new SearchDialog(mainWindow,items).setVisible(true);
    }

    /**
     * Resets the tab.
     */
    @SuppressWarnings("RefusedBequest")

    @Override
    public void reset() {
        // Clears the saved search history first, then the results shown in this view.
        clearSelection2();
        clearResults();
    }

    /**
     * Clears the saved search items.
     */
    public void clearSelection2() {
        SearchHistory.clear();
        // Besides clearing the history, the singleton's item list is set to null.
        SearchHistory.getInstance().setItems((Vector)null);
    }

    /**
     * Clear current search results.
     */
    @Override
    public void clearResults() {
        // Resetting count before updateView makes it drop items and empty the table.
        count=0;
        searchField.setText("");
        updateView(false);
        // Also clears the list panel's rows directly, after the model has been emptied.
        listPanel.clearRows();
    }

    /**
     * Performs a search.
     */
    @Override
    protected Task search(final String expr, final boolean titleOnly) {
        LoggingConfig.rootLogger.debug(messages[25] + expr + messages[17]+ titleOnly);
        // The expression and flag are kept in fields, where the background task and later calls
        // can read them.
        this.expression=expr;
        this.titleOnly=titleOnly;
        stopped=false;
        statusPanel.setStatus(messages[20]);
        // The current items and count are captured before count is reset. updateView then sets the
        // items field to null, but SearchTask still gets the captured vector and count.
        Vector newitems= items;
        int result= count;
        count=0;
        // Empties the table while the search runs.
        updateView(false);
        task=new SearchTask(this, newitems, result);
        task.start();
        // The running task is returned so the caller can follow or stop it.
        return task;
    }


    /**
     * Restores the view to the specified saved item state.
     */
    @Override
    public void setState(final HistoryEntry state) {
        LoggingConfig.rootLogger.debug(messages[29] + state);
        // The view is emptied even when state is null. A null state leaves an empty view and
        // starts no task.
        count=0;
        updateView(false);
        if (state==null) {
            return;
        }
        // The entry's page number becomes the count and its links become the items before the
        // restore task runs.
        count=state.pageNumber;
        items=state.links;
        statusPanel.setStatus(messages[31]);
        task=new RestoreTask(this);
        // Input is set before start, so the task sees the entry from its first step.
        task.setInput(state);
        task.start();
    }


    /**
     * Searches the library for the value of the specified cell; for the file column the
     * file is opened instead.
     */
    @Override
    public void setRange(int row, int column) {
        boolean debug=BookDatabase.debugFlag();
        int fieldId=-1;
        // Maps the model column to a field id for the query. With the debug flag off, each case
        // sets its id and breaks. For example, column 5 gives 51, and column 80 gives 28 + (80 -
        // 76) = 32.
        switch (column) {
        case 24:
            fieldId=0;
            if (!debug) { break; }
        case 3: case 4: case 5: case 6: case 7: case 8:
            fieldId=51;
            if (!debug) { break; }
        case 1:
            fieldId=52;
            if (!debug) { break; }
        case 12:
            fieldId=1;
            if (!debug) { break; }
        case 41:
            fieldId=15;
            if (!debug) { break; }
        case 32:
            fieldId=8;
            if (!debug) { break; }
        case 37: case 38: case 39:
            fieldId=12;
            if (!debug) { break; }
        case 34:
            fieldId=9;
            if (!debug) { break; }
        case 40:
            fieldId=13;
            if (!debug) { break; }
        case 31:
            fieldId=7;
            if (!debug) { break; }
        case 17:
            fieldId=53;
            if (!debug) { break; }
        case 19:
            fieldId=54;
            if (!debug) { break; }
        case 27:
            fieldId=5;
            if (!debug) { break; }
        case 29:
            fieldId=6;
            if (!debug) { break; }
        case 10:
            fieldId=57;
            if (!debug) { break; }
        case 9:
            fieldId=58;
            if (!debug) { break; }
        case 11:
            fieldId=59;
            if (!debug) { break; }
        case 21:
            fieldId=61;
            if (!debug) { break; }
        case 18:
            fieldId=2;
            if (!debug) { break; }
        case 57:
            fieldId=24;
            if (!debug) { break; }
        case 58:
            fieldId=25;
            if (!debug) { break; }
        case 51:
            fieldId=22;
            if (!debug) { break; }
        case 48:
            fieldId=20;
            if (!debug) { break; }
        case 55:
            fieldId=23;
            if (!debug) { break; }
        case 63:
            fieldId=38;
            if (!debug) { break; }
        case 73:
            fieldId=41;
            if (!debug) { break; }
        case 76: case 77: case 78: case 79: case 80: case 81: case 82: case 83: case 84: case 85:
            fieldId=28+(column-76);
            if (!debug) { break; }
        // Column 56 holds a path: a non-blank value is opened with BrowserLauncher, and the method
        // returns without searching.
        case 56: {
            // file column: open the file rather than search for it
            int sequence=listPanel.getTable().getModelRow(row);
            String reference=(String)tableModel.getValueAt(sequence,column);
            if (!DateStringUtil.isBlank(reference)) {
                BrowserLauncher.openFile(reference);
            }
            return;
        }
        default:
            // An unmapped column only logs. fieldId stays -1, and the search below still runs with
            // it.
            LoggingConfig.rootLogger.debug(messages[0]);
            break;
        }
        // The view row is converted to a model row, so sorting the table does not pick the wrong
        // record.
        int sequence=listPanel.getTable().getModelRow(row);
        String reference=(String)tableModel.getValueAt(sequence,column);
        // The query built from the field id and the cell value gets a fixed prefix and is searched
        // across all fields, not titles only.
        search(messages[32]+searchField.buildQuery(fieldId,reference),false);
    }


    /**
     * Adds the specified media object to the library.
     *
     * @param mediaObject the media object to add
     * @return true if it was added, otherwise false
     */
    @Override
    public boolean addMedia(MediaObject mediaObject) {
        boolean definitionChanged=false;
        try {
            // The database is cast to BookDatabase and the object to BookObject, so both must be
            // of those types.
            definitionChanged=((BookDatabase)AppContext.getDatabase()).insertBook((BookObject)mediaObject);
        } catch (SQLException exception) {
            // A failed insert shows an error dialog and the method returns false.
            ErrorDialog.showError(messages[14], exception);
        }
        return definitionChanged;
    }

    /**
     * Returns the total number of items matching the current view's search expression.
     */
    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns the library database.
     */
    @Override
    public LibraryDatabase getPageInfo() {
        // Returns the application-wide database, the same one every view gets from AppContext.
        return AppContext.getDatabase();
    }


    /**
     * Checks a value entered in a cell of the book table before it is accepted.
     */
    @Override
    public void changeRequested(VetoEvent rowEvent) {
        ReaderTable table=(ReaderTable)rowEvent.getSource();
        int editingColumn=table.getEditingColumn();
        // With the abort flag set, a failed column 1 or column 24 check ends the method before the
        // date check.
        boolean abort=BookDatabase.abortFlag();
        Component editComponent= table.getEditorComponent();
        // The editing column is converted to a model index, so the column checks still hold after
        // the user reorders columns.
        editingColumn=table.convertColumnIndexToModel(editingColumn);
        String isbnString=rowEvent.getValue().toString();
        // Column 1 must not be blank. A non-blank value is accepted at once. A blank one shows an
        // error and is rejected, and without the abort flag the method goes on to the date check.
        if (editingColumn==1) {
            if (!DateStringUtil.isBlank(isbnString)) {
                return;
            }
            Dialogs.showError(mainWindow,statusPanel,config.getString(messages[21]),config.getString(messages[24]));
            rowEvent.setAccepted(false);
            if (abort) {
                return;
            }
        }


        if (editingColumn==24) {
            // A blank ISBN is accepted without validation.
            if (DateStringUtil.isBlank(isbnString)) {
                return;
            }
            // Validate ISBN
            String validatedIsbn = IsbnUtils.confirmIsbn(mainWindow,IsbnUtils.extractIsbn(mainWindow, isbnString.trim()));
            if (validatedIsbn==null) {
                rowEvent.setAccepted(false);
            }
            // Validate duplicate ISBN
            if (!config.getBoolean(messages[16])) {
                SortedTableModel2 sortedTableModel=(SortedTableModel2)table.getModel();
                String rowValue=(String)sortedTableModel.getRowKey(table.getEditingRow());
                BookDatabase libraryDatabase=(BookDatabase)AppContext.getDatabase();
                boolean duplicateExists=libraryDatabase.isDuplicateIsbn(IsbnUtils.extractIsbn(mainWindow, isbnString.trim()),rowValue);
                if (duplicateExists) {
                    rowEvent.setAccepted(false);
                    Dialogs.showError(mainWindow,statusPanel, config.getString(messages[6]),config.getString(messages[26]));
                }
            }
            // The editor text is replaced with the hyphenated ISBN only if no earlier check
            // rejected the edit.
            if (rowEvent.isAccepted()) {
                ((TextField)editComponent).setText(IsbnUtils.hyphenateIsbn(validatedIsbn));
            }
            if (abort) {
                return;
            }
        }

        // Any date editor, whatever its column, is checked here.
        if (editComponent instanceof DateField) {
            DateField datePicker=(DateField)editComponent;

            String dateString=datePicker.getTextValue();
            if (DateStringUtil.isBlank(dateString)) {
                // blank is allowed
            } else {
                // A valid date is committed. An invalid one shows an error, is handled with
                // commitIfValid(false), and the edit is rejected.
                if (datePicker.commitIfValid(true)) {
                    // ok, date is valid
                } else {
                    Dialogs.showError(mainWindow,statusPanel,config.getString(messages[30]), config.getString(messages[26]));
                    datePicker.commitIfValid(false);
                    rowEvent.setAccepted(false);
                }
            }
        }
    }


    /**
     * Updates the item list from the current results and refreshes the main window,
     * optionally reporting the item count in the status panel.
     */
    private void updateView(boolean showBlankPrompt) {
        if (showBlankPrompt) {
            // The count is wrapped for the status format, for example 12 becomes Integer 12.
            Object[] prompt= new Object[]{new Integer(count)};
            statusPanel.setStatusFormat(messages[22],prompt);
        }
        LoggingConfig.rootLogger.debug(messages[23]+ count);
        // With zero results, items is dropped, so the model below is given null.
        if (count==0) {
            items=null;
        }

        // Only a MediaListPanel view has its model updated and refreshed. Other views are left as
        // they are.
        if (currentView instanceof MediaListPanel) {
            tableModel.setItems(items);
            currentView.refresh();
        }
        // Actions are updated every time, since their state depends on the count and the current
        // view.
        mainWindow.updateActions();
    }

}
