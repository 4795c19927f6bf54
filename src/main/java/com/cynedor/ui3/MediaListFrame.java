/*
 * Shows media records from an action-history database in a table, with menus and a toolbar for
 * printing, opening, refreshing, fetching details, removing records and following links for the
 * selected rows. The constructor builds the File, Edit, Actions, View and Help menus and the
 * header buttons, passing this frame as their listener. actionPerformed matches each action
 * command against the shared strings table and calls printTable, removeSelectedRows, fetchDetails,
 * syncItemData, performSearch or runSearch. Selection changes, menu opening and updateButtonStates
 * decide which controls are enabled. Background tasks share worker, httpConnection, mediaSource
 * and resultsTable with this frame, and subclasses supply the script interpreter setup and the
 * selected item.
 */
package com.cynedor.ui3;

import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui.AbstractMediaTableModel;
import com.amazon.paapi5.v1.ErrorData;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.help.HelpManager;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.MediaSource;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ProgressBar;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

/**
 * Abstract window base. A subclass must implement createInterpreter and getSelectedMedia. This
 * class acts as action, list-selection, menu and view listener for its own controls.
 */
public abstract class MediaListFrame extends MainWindow 
    implements ActionListener,ListSelectionListener, ViewListener {
    /**
     * Shared application context. It opens items and links, creates metadata lookup panels and
     * reports whether data is loaded before a search runs.
     */
    protected AppContext appContext;
    protected JMenu actionsMenu;
    protected JMenuItem printItem2;
    protected JMenuItem openItem2;
    protected JMenuItem saveItem2;
    protected JMenu savedListsMenu;

    protected JMenu viewMenu2;
    protected JMenu helpMenu;
    protected JMenuItem fetchItem;
    protected JMenuItem reloadItem;

    protected JMenuItem viewItem;
    
    // buttons
    protected ActionButton copyButton;
    protected ActionButton editButton;
    protected ActionButton deleteButton;
    protected ActionButton exportButton;
    protected ActionButton removeButton;
    protected ActionButton refreshButton;
    protected ActionButton cancelButton;

    /**
     * Created through createToolbarButton, which adds it to the header. The constructor then
     * removes it and re-adds it grouped with the progress bar.
     */
    protected PasteButton removedButton;

    /**
     * fetchDetails switches it to running, and the cancel command switches it back.
     */
    public ProgressBar progressBar;

    /**
     * Table whose selection drives every row command. Its model is cast to RecordTableModel or
     * SortedTableModel depending on the lookup.
     */
    protected ObjectTable resultsTable;
    protected AbstractMediaTableModel tableModel;
    /**
     * Per-column editors indexed by model column. buildColumnCombo writes into this array and into
     * columnCombos, so both must be allocated and long enough before it runs.
     */
    protected TableCellEditor[] cellEditors;
    protected JComboBox[] columnCombos;
    /**
     * Model column whose value picks the media source in syncItemData. fetchDetails adds it to the
     * view when it is hidden.
     */
    protected int keyColumn;

    public JScrollPane scrollPane=null; 

    /**
     * Row count of the last query. warnNoRows, updateButtonStates and the jump-to-first-row
     * command read it, and a value of zero or less disables row actions.
     */
    public int rowCount;

    // background task for the current lookup
    protected Task worker;
    
    /**
     * Source list shared by the column combos and the row commands. fetchDetails and syncItemData
     * refuse to run while it holds no entries.
     */
    protected MediaSource mediaSource;

    public JComboBox comboBox;

    // http connection used for web-based lookups
    public HTTPConnection httpConnection;

    public URL baseUrl;

    public PythonInterpreter scriptInterpreter=null;

    /**
     * Lookup table for every menu key, command name, setting key and message key used below. It is
     * filled once by the static initializer, and each index used in this class must stay below its
     * size of 185.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        // Entries are written in order through index, so the number of chunks read decides how
        // many slots get filled.
        String[] decoded = new String[185];
        int index = 0;
        // The source text, its length, the length of the first chunk and a read offset placed one
        // before the first character. Each later chunk is preceded by a single character that
        // holds its length.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int seed = 64;
            offset++;
            // When the packed text is empty the table is published unchanged and no chunk is read.
            if (packed.isEmpty()) { strings = decoded; break; }
            // The offset has just been moved past the length character, so the chunk covers
            // exactly chunkLength characters after it.
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int pending;
                // pending marks that an end-of-chunk check is due. The inner loop alternates
                // between that check and transforming one character at position.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= position) {
                            // The finished chunk is interned, so equal entries share one String
                            // instance.
                            String text = new String(buffer).intern();
                            // Phase -1 keeps reading chunks from the first text with seed 64. Once
                            // that text is exhausted, the decoder prepares a second pass with seed
                            // 100 and phase 0, and the end of that pass publishes the table and
                            // leaves the outer loop.
                            switch (currentPhase) {
                                case 0:
                                    decoded[index++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\f';
                                    offset = -1;
                                    break;
                            }
                            seed = 100;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int key = mask;
                    char[] target = buffer;
                    int cursor = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = cursor;
                        int keyValue = key;
                        char original = target[cursor];
                        int salt;
                        // The salt cycles with period 7 by character position. For example,
                        // position 9 gives 9 % 7 = 2, so the salt is 111, and with seed 64 the
                        // character is XORed with 64 ^ 111 = 47.
                        switch (position % 7) {
                            case 0:
                                salt = 85;
                                break;
                            case 1:
                                salt = 41;
                                break;
                            case 2:
                                salt = 111;
                                break;
                            case 3:
                                salt = 25;
                                break;
                            case 4:
                                salt = 60;
                                break;
                            case 5:
                                salt = 111;
                                break;
                            default:
                                salt = 74;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        // mask is always 64 or 100 here, never zero, so exactly one character is
                        // transformed before control returns to the end-of-chunk check.
                        if (mask != 0) {
                            pending = 1;
                            break;
                        }
                        key = mask;
                        target = buffer;
                        cursor = mask;
                    }
                }
            }
        }
    }

    public MediaListFrame(AppContext appContext, String title)
    {
        super(title);
        this.appContext = appContext;
        // Saved window bounds are restored under a stored key before any menu or component is
        // built.
        restoreBounds(strings[139]);

        // build the file menu
        closeItem = createIconMenuItem(strings[153],
            strings[160],strings[94],this);
        closeItem.setMnemonic('B');
        fileMenu.add(closeItem);
        exportItem = createMenuItem(strings[77],strings[107], this);
        exportItem.setMnemonic('l');
        // Ctrl+Shift+L, with the third argument set to true, so the shortcut fires on key release
        // rather than on key press.
        exportItem.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_L, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK,true));
        fileMenu.add(exportItem);
        // Opening the File menu also runs menuSelected, which resets the enabled state of the
        // shared items.
        fileMenu.addMenuListener(this);

        // build the edit menu
        undoItem = createIconMenuItem(strings[74],
                strings[14],strings[96],this);
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));         
        undoItem.setMnemonic('U');
        cutItem = createIconMenuItem(strings[130],
                strings[148],strings[167],this);
        // getMenuShortcutKeyMask gives the platform's own shortcut modifier, so the same code
        // yields Ctrl or Command.
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())); 
        cutItem.setMnemonic('t');
        editMenu.add(cutItem);
        copyItem = createIconMenuItem(strings[7],
                strings[18],strings[98],this);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())); 
        copyItem.setMnemonic('C');       
        editMenu.add(copyItem);
        pasteItem = createIconMenuItem(strings[19],
                strings[89],strings[177],this);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));     
        pasteItem.setMnemonic('P'); 
        editMenu.add(pasteItem);
        deleteItem = createIconMenuItem(strings[110],
                strings[81],strings[38],this);
        deleteItem.setMnemonic('D');     
        editMenu.add(deleteItem);
        editMenu.addSeparator();
        selectAllItem = createIconMenuItem(strings[158],
                strings[48],strings[127],this);    
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));     
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);

        // ==================
        // ACTIONS MENU
        // ==================        
        actionsMenu = new JMenu(settings.getText(strings[20])); 
        // The mnemonic is set only when the platform code from settings is not 3. The View menu
        // below follows the same rule.
        if( settings.getPlatform()!=3) { 
            actionsMenu.setMnemonic('W');
        }

        printItem2 = createIconMenuItem(strings[102],
            strings[68],strings[111],this);
        printItem2.setMnemonic('P');
        actionsMenu.add(printItem2);
        
        openItem2 = createIconMenuItem(strings[59],
            strings[69],strings[90],this);
        openItem2.setMnemonic('O');
        actionsMenu.add(openItem2);

        saveItem2 = createIconMenuItem(strings[114],
            strings[67],strings[134],this);
        saveItem2.setMnemonic('S');
        actionsMenu.add(saveItem2);
        
        menuBar.add(actionsMenu);          
        actionsMenu.addSeparator();

        // ===========================
        // SAVED LISTS MENU
        // ===========================
        savedListsMenu = new JMenu(settings.getText(strings[44])); 
        // This submenu starts empty and is filled each time the Actions menu opens.
        actionsMenu.add(savedListsMenu);
        
        // register this class with menu to listen for menuSelected()
        actionsMenu.addMenuListener(this);

        // ===========================
        // VIEW MENU
        // ===========================
        viewMenu2 = new JMenu(settings.getText(strings[179])); 
        if( settings.getPlatform()!=3) { 
            viewMenu2.setMnemonic('V');
        }
        fetchItem = createIconMenuItem(strings[60],
            strings[39],strings[50],this);
        fetchItem.setMnemonic('H');
        // Shortcut+Alt+H. The Alt modifier keeps the View-menu shortcuts apart from the Edit-menu
        // ones, for example Shortcut+Alt+V for viewItem versus Shortcut+V for paste.
        fetchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK));     
        viewMenu2.add(fetchItem);

        reloadItem = createIconMenuItem(strings[4],
            strings[65],strings[85],this);
        reloadItem.setMnemonic('R');
        reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK));     
        viewMenu2.add(reloadItem);

        viewMenu2.addSeparator();

        viewItem = createIconMenuItem(strings[32],
            strings[165],strings[41],this);
        viewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK));     
        viewItem.setMnemonic('D');
        viewMenu2.add(viewItem);
        
        // register this class with menu to listen for menuSelected()
        viewMenu2.addMenuListener(this);

        menuBar.add(viewMenu2);

        // ===========================
        // HELP MENU
        // ===========================

        helpMenu = new JMenu(settings.getText(strings[163]));        
        JMenuItem helpItem = createIconMenuItem(strings[183],
            strings[84],strings[52],this);
        helpMenu.add(helpItem);
        menuBar.add(helpMenu);

        //===========================================================================
        // add the toolbar buttons ...
        //===========================================================================

        //============================
        // copy
        //============================
        copyButton = headerPanel.addButton(strings[46],
            strings[71],strings[174],
                strings[50]
                ,this);

        //============================
        // edit
        //============================
        editButton = headerPanel.addButton(strings[175],
            strings[24],strings[164],
                strings[111]
                ,this);


        //============================
        // delete
        //============================
        deleteButton = headerPanel.addButton(strings[168],
            strings[170],strings[159]
            ,strings[90]
            ,this);

        //============================
        // remove
        //============================
        removeButton = headerPanel.addButton(strings[86],
            strings[25],strings[105],
            strings[38]
            ,this);


        headerPanel.addSeparator();

        //============================
        // refresh
        //============================
        refreshButton = headerPanel.addButton(strings[150],
            strings[112],strings[123],
            strings[85]
            ,this);

        //============================
        // cancel
        //============================
        cancelButton = headerPanel.addButton(strings[82], 
            strings[124],strings[15],
            strings[134]
            ,this);
        // Cancel starts disabled. updateButtonStates(true) enables it while a task runs.
        cancelButton.setEnabled(false);


        headerPanel.addSeparator();

        //============================
        // export
        //============================
        exportButton = headerPanel.addButton(strings[104], 
            strings[149],headerPanel.getStatusText(), 
            strings[26]
            ,this);


    
        //============================
        // removed items
        //============================
        removedButton = createToolbarButton(strings[133],
            strings[131],strings[47],
            this);
        // createToolbarButton already placed the button in the header. It is taken out so that
        // addAll can put it next to the progress bar.
        headerPanel.remove(removedButton);


        //============================
        // progress panel
        //============================
        progressBar = new ProgressBar(
            settings.getIcon(strings[34]),
            settings.getIcon(strings[184]));
        // The array order decides the header order: the removed-items button comes first, then the
        // progress bar.
        JComponent[] components = new JComponent[] {removedButton,progressBar};
        headerPanel.addAll(components);


        // Column combo boxes and the row commands read their choices from this source.
        mediaSource = new MediaSource(strings[53]);
        scrollPane = new JScrollPane();
        // The scroll pane is added with a layout constraint taken from the strings table.
        getContentPane().add(scrollPane,strings[91]);

        // Blit mode copies the already-painted pixels while scrolling and repaints only the newly
        // exposed strip.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    }
    public MediaListFrame getSelf() { return this; }
    /**
     * Clears the column editors so they get recreated on next use
     *
     */
    public void resetColumnEditors() 
    {    
        // Nulling the arrays discards every cached editor. Callers must allocate new arrays before
        // calling buildColumnCombo again.
        mediaSource.clear();
        cellEditors = null;
        columnCombos = null;
    }
    /**
     * Restyles the eight header buttons in place. As in the constructor, the export button takes
     * the header's current status text as its last argument.
     */
    public void layoutToolbarButtons()
    {
        // copy
        headerPanel.styleButton(copyButton,strings[132],strings[17], strings[144]);

        // edit
        headerPanel.styleButton(editButton, strings[88], strings[56], strings[83]);

        // delete
        headerPanel.styleButton(deleteButton, strings[92], strings[78], strings[100]);

        // remove
        headerPanel.styleButton(removeButton, strings[64], strings[27], strings[121]);
        
        // export
        headerPanel.styleButton(exportButton, strings[141], strings[0], headerPanel.getStatusText());

        // refresh
        headerPanel.styleButton(refreshButton, strings[162], strings[36], strings[73]);

        // cancel
        headerPanel.styleButton(cancelButton, strings[80], strings[166], 
            strings[157]);

        headerPanel.styleButton(removedButton, strings[169], strings[152], 
            strings[136]);
   

    }

    public void focusResults()
    {       
        // Focus goes to the window first and then to the table, so keyboard commands reach the
        // table. The busy state is cleared afterwards.
        requestFocus();
        resultsTable.requestFocus();
        setBusy(false);
    }
    public void bringToFront() {
        toFront(); 
        // runSearch only starts a SearchTask, so the table may still be refreshing after
        // setBusy(false) returns below.
        runSearch();
        requestFocus();
        resultsTable.requestFocus();
        setBusy(false);
    }
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are ignored, so enablement is recomputed once the
        // selection settles.
        if( e.getValueIsAdjusting() )
            return;
        // With one or more selected rows, five row buttons are enabled. Refresh and cancel are
        // left as they are.
        boolean focused = resultsTable.getSelectedRowCount()!=0;
        copyButton.setEnabled(focused);
        editButton.setEnabled(focused);
        deleteButton.setEnabled(focused);
        removeButton.setEnabled(focused);
        exportButton.setEnabled(focused);
    }   
     // ----------------------------------------------------------------------------
    //                          MENU LISTENER METHODS
    // ----------------------------------------------------------------------------

    @Override
    public void menuSelected(MenuEvent e) {
        MainFrame[] frames = AppContext.getFrames();
        if( e.getSource()==actionsMenu) {
            // build the "saved lists" menu ...
            MediaSource localSource = new MediaSource(strings[143]);
            localSource.rewind();
            savedListsMenu.removeAll();
            JMenuItem menuItem;
            while( localSource.hasNext()) {
                menuItem = createMenuItem(localSource.next(),strings[103], this);
                savedListsMenu.add(menuItem);
                if( frames!=null) break;
            }
            // The submenu is switched off here. It is switched on again below only when exactly
            // one row is selected.
            savedListsMenu.setEnabled(false);
        }
        
        // ...first turn everything off, then only enable those items that
        // are applicable
        selectAllItem.setEnabled(false);
        closeItem.setEnabled(false);
        cutItem.setEnabled(false);
        copyItem.setEnabled(false);
        pasteItem.setEnabled(false);
        deleteItem.setEnabled(false);
        printItem2.setEnabled(false);
        openItem2.setEnabled(false);
        savedListsMenu.setEnabled(false);
        fetchItem.setEnabled(false);
        viewItem.setEnabled(false);

        // For example, with 10 rows and 1 selected, every item is enabled. With 3 selected, all
        // but the saved lists are enabled. With none selected, only Select All is enabled.
        if( resultsTable.getRowCount()>0) {
            selectAllItem.setEnabled(true);
            int rows = resultsTable.getSelectedRowCount();
            if( rows==1) {
                savedListsMenu.setEnabled(true);
            }
            if( rows>0 ) {
                closeItem.setEnabled(true);
                deleteItem.setEnabled(true);
                printItem2.setEnabled(true);
                openItem2.setEnabled(true);
                fetchItem.setEnabled(true);
                viewItem.setEnabled(true);
            }            
        }        
    }
   
    // ----------------------------------------------------------------------------
    //                          ACTION LISTENER METHOD
    // ----------------------------------------------------------------------------
    @Override
    public void close() { setVisible(false); }
    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame[] frames = AppContext.getFrames();
        String command = e.getActionCommand();
        // The source must be a Component, or the cast throws ClassCastException. It is used only
        // when a button's text becomes the search term.
        Component component = (Component) e.getSource();
        dispatch: {
            if( command.equals(strings[21]) ) { printTable(); if( frames==null) break dispatch; }            
            if( command.equals(strings[16]) ) { close(); if( frames==null) break dispatch; }
            // Rows are marked in the history first, then the search reruns so the table drops
            // them.
            if( command.equals(strings[79]) ) { 
                removeSelectedRows();
                runSearch();
                if( frames==null) break dispatch;
            }
            if( command.equals(strings[116]) ) { resultsTable.selectAll(); if( frames==null) break dispatch; }    
            if( command.equals(strings[54]) ) { fetchDetails(); if( frames==null) break dispatch; }
            if( command.equals(strings[61]) ) { syncItemData(); runSearch(); if( frames==null) break dispatch; }

            // cancel lookup
            if( command.equals(strings[29]) ) { 
                // worker is assigned only in fetchDetails, so cancel is valid only after a fetch
                // has started. The cancel button stays disabled until then. After cancelling, the
                // controls return to the idle state.
                worker.cancel(); 
                getContentPanel().setMessage(settings.getText(strings[140])); 
                updateButtonStates(false); 
                progressBar.setRunning(false);
                if( frames==null) break dispatch; 
            }  

            if( command.equals(strings[128]) )  { 
                // The pressed button's label is passed as the link term.
                performSearch(((AbstractButton) component).getText());
                if( frames==null) break dispatch; 
            }
            if( e.getActionCommand().equals(strings[2]) )  { 
                // A null term makes performSearch choose a link from the item's source or the
                // configured default.
                performSearch(null);
                if( frames==null) break dispatch; 
            }            
            if( command.equals(strings[45]) ) {
                // An empty table leaves the block here, because setRowSelectionInterval(0,0) would
                // throw when there are no rows. Otherwise the first row is selected and the view
                // scrolls to the top.
                if( rowCount<=0 ) break dispatch;
                resultsTable.setRowSelectionInterval(0,0);
                scrollPane.getViewport().setViewPosition(new Point(0,0)); 
                if( frames==null) break dispatch; 
            }
            if( command.equals(strings[181]) ) {
                runSearch(); 
                if( frames==null) break dispatch; 
            }
            if( command.equals(strings[42]) ) {
                // getSelectedRow returns -1 when nothing is selected. The row key then finds
                // matching history entries, and the first entry is opened.
                String rowKeyStr = ((RecordTableModel)resultsTable.getModel()).getItem(resultsTable.getSelectedRow()).getRowKeyStr();                                                
                Vector catalogPageVector = AppContext.getActionHistory().findAll(strings[108],rowKeyStr);
                if( catalogPageVector!=null) {
                    MediaObject catalogPage = (MediaObject) catalogPageVector.elementAt(0);
                    appContext.openItem(catalogPage);
                }
            }
        }
        // These two commands sit outside the labelled block, so they are still tested after a
        // break out of it.
        if( command.equals(strings[63]) ) {
            new OpenItemTask(this).start();
            if( frames==null) return; 
        }  
        if( command.equals(strings[117]) ) {
            HelpManager.showPage(this, strings[76]);
        }
    }
    /**
     * Start a worker thread to run the search again.
     */
    public void runSearch()
    {        
        // Nothing happens if the context cannot ensure its data is loaded. Otherwise a status
        // message is shown and SearchTask runs in the background.
        if( !appContext.ensureLoaded(true) ) return;
        contentPanel.setMessage(strings[1]);        
        new SearchTask(this).start();
    }
    public void fetchDetails( ) {

        // With no media sources there is nothing to look up against, so an error dialog and the
        // row-count message are shown instead.
        if( mediaSource.getCount()==0 ) {
            Dialogs.showError(this,null,settings.getText(strings[75]),
                settings.getText(strings[31]));
            warnNoRows();
            return;
        }

        // get the rows to process
        int[] rows = resultsTable.getSelectedRows();
        // An empty selection returns silently, before the progress bar or buttons change.
        if( rows.length==0 ) return;

        // replace the message in progress bar with a progress indicator
        progressBar.setRunning(true);

        // enable the cancel button
        updateButtonStates(true);

        // create a HTTPConnection object to be used by each worker
        if( this.httpConnection==null ) {
            // A single connection is created lazily and kept in the field, so later fetches reuse
            // it.
            httpConnection = new HTTPConnection();
            httpConnection.setOmitSourceUrl(true);
        }
        
        // create a worker thread to refresh each selected row        
        worker = new DetailsTask(this, rows);
        // convertColumnIndexToView returns -1 when the key column is hidden. In that case the
        // column is added back before the task starts.
        if( resultsTable.convertColumnIndexToView(keyColumn)==-1) {
            resultsTable.addColumnAt(-1,keyColumn);
        }
        // The task starts only after the progress bar, the button states and the connection are
        // ready.
        worker.start();
    }
    /**
     * Opens the page of each selected item and records it in the
     * action history.
     *
     */
    public void syncItemData()
    {
        MainFrame[] frames = AppContext.getFrames();
        // Same guard as fetchDetails: with no media sources, an error dialog and the row-count
        // message are shown instead.
        if( mediaSource.getCount()==0 ) {
            Dialogs.showError(this,null,settings.getText(strings[35]),
                settings.getText(strings[122]));
            warnNoRows();
            return;
        }
        int[] rows = resultsTable.getSelectedRows();
        if( rows.length==0 ) return;

        // get an action history statement for logging the changes we make
        LibraryDatabase history = AppContext.getActionHistory();        
        Statement statement = null;
        String lookupUrl;
        String lookupKey;
        try {
            // One statement serves every row update and is closed at the end. If it cannot be
            // created, nothing is opened or written.
            statement = history.createStatement();
        } catch( SQLException ex ) {
            LoggingConfig.rootLogger.debug(ex,ex);
            return;
        }
        for( int i=0; i<rows.length; i++)
        {            
            MediaObject mediaObject = ((RecordTableModel)resultsTable.getModel()).getItem(rows[i]);
            // Rows with a blank ASIN skip the link lookup and opening, but their history timestamp
            // is still updated below.
            lookupKey = mediaObject.getASIN();
            if( !TextUtils.isBlank(lookupKey) ) {
                // The source is selected by the row's key-column value. The lookup URL is then
                // built from that source with mode 2 and the ASIN.
                mediaSource.selectValue(((SortedTableModel)resultsTable.getModel()).getValueAt(rows[i],keyColumn));
                lookupUrl = mediaSource.buildUrl(2,lookupKey);            
                // Up to three metadata lookups are tried in order. Each is gated by a settings
                // flag and by whether the URL contains a configured marker. A successful
                // extraction replaces lookupUrl and leaves the block, otherwise the URL built
                // above is opened.
                lookup: {
                    // With this flag off, no lookup is attempted and the built URL is used as is.
                    if( !settings.getBoolean(strings[161],true) ) break lookup;
                    if( settings.getBoolean(strings[12], true) &&
                        lookupUrl.indexOf(settings.getString(strings[135],
                            strings[93]))!=-1) {
                        try { 
                            LoggingConfig.rootLogger.debug(strings[40]+lookupKey+strings[62]);                
                            MetadataLookup metadataLookup = appContext.createPanel();                    
                            SearchItemsResponse searchItemsResponse = metadataLookup.searchItems(strings[43],lookupKey,null,false);
                            // An error code matching the stored one logs a message and turns a
                            // settings flag off.
                            if( searchItemsResponse.getErrors()!=null) {
                                for( ErrorData error: searchItemsResponse.getErrors()) {
                                    if( error.getCode().equals(strings[113]) ) {
                                        LoggingConfig.rootLogger.debug(strings[118]);
                                        settings.setBoolean(strings[151],false);
                                    }
                                    if( frames!=null) break;
                                }
                                if( frames==null) break lookup;
                            }
                            // The field taken from the response replaces the URL that will be
                            // opened.
                            lookupUrl  = metadataLookup.extractField(lookupKey,searchItemsResponse,strings[126]);
                            break lookup;
                        } catch( Exception ex) {
                            ex.printStackTrace();
                            if( frames==null) break lookup;
                        }
                    }

                    if( settings.getBoolean(strings[171], true) &&
                        lookupUrl.indexOf(settings.getString(strings[172],strings[5]))!=-1) {
                        try {
                            LoggingConfig.rootLogger.debug(strings[9]+lookupKey+strings[176]);
                            MetadataLookup metadataLookup = appContext.createPanel();
                            SearchItemsResponse searchItemsResponse = metadataLookup.searchItems(strings[154],lookupKey,null,false);
                            if( searchItemsResponse.getErrors()!=null) {
                                for( ErrorData error: searchItemsResponse.getErrors()) {
                                    if( error.getCode().equals(strings[66]) ) {
                                        LoggingConfig.rootLogger.debug(strings[155]);
                                        settings.setBoolean(strings[115],false);
                                    }
                                    if( frames!=null) break;
                                }
                                if( frames==null) break lookup;
                            }
                            lookupUrl  = metadataLookup.extractField(lookupKey,searchItemsResponse, strings[49]);            
                            break lookup;
                        } catch( Exception ex) {
                            ex.printStackTrace();
                            if( frames==null) break lookup;
                        }
                    }

                    // The third lookup runs only when its flag is on and the URL contains the
                    // configured marker.
                    if( !settings.getBoolean(strings[119], true) ) break lookup;
                    if( lookupUrl.indexOf(settings.getString(strings[55],
                            strings[5]))==-1) break lookup;
                    try { 
                        LoggingConfig.rootLogger.debug(strings[9]+lookupKey+strings[33]);
                        MetadataLookup metadataLookup = appContext.createPanel();
                        SearchItemsResponse searchItemsResponse = metadataLookup.searchItems(strings[28],lookupKey,null,false);
                        if( searchItemsResponse.getErrors()!=null) {
                            for( ErrorData error: searchItemsResponse.getErrors()) {
                                if( error.getCode().equals(strings[66]) ) {
                                    LoggingConfig.rootLogger.debug(strings[37]);
                                    settings.setBoolean(strings[129],false);
                                }
                                if( frames!=null) break;
                            }
                            if( frames==null) break lookup;
                        }
                        lookupUrl  = metadataLookup.extractField(lookupKey,searchItemsResponse,strings[11]);
                        break lookup;
                    } catch( Exception ex) {
                        ex.printStackTrace();
                        break lookup;
                    }
                }
                try {
                    // The URL is opened with the desktop handler. An IOException is logged and
                    // reported in a dialog, and the loop carries on.
                    DesktopOpener.openPath(lookupUrl);
                } catch (IOException ex1) {
                    LoggingConfig.rootLogger.debug(ex1,ex1);
                    Dialogs.showError(null,null,
                        settings.getText(strings[10]),settings.getText(strings[31]));                
                }
            }

            // update the item timestamp in the action history ...
            try {
                // Builds an update that stamps the row in the history table with the value 3, the
                // current formatted date and the row key.
                StringBuilder sql = new StringBuilder();
                sql.append(strings[3]).append(history.getTableName())
                .append(strings[173]).append(strings[87])
                .append(strings[142]).append(3).append(strings[13])
                .append(strings[125]).append(strings[72]).append(LibraryDatabase.formatDate(new Date()))
                .append(strings[156]).append(strings[137]).append(strings[72])
                .append(mediaObject.getRowKeyStr()).append("");
                // A failed update is only logged, so the remaining rows are still processed.
                history.runUpdate(statement,sql.toString());
            } catch (SQLException ex1) {
                LoggingConfig.rootLogger.debug(ex1,ex1);
            }

            if( frames!=null) break;
        }
        try {
            // The shared statement is closed once the row loop ends.
            statement.close();
        } catch (SQLException ex) {
            LoggingConfig.rootLogger.debug(ex,ex);
        }
    }
    /**
     * Opens the selected item with the given link, or with a default
     * link when none is given
     * @param term the link to use
     */
    public void performSearch(String term)
    {
        MainFrame[] frames = AppContext.getFrames();
        // The busy state is set here and cleared at the end, so every path below must reach the
        // final setBusy(false).
        setBusy(true);
        // Local list of link templates, separate from the frame's own mediaSource.
        MediaSource localSource = new MediaSource(strings[99]);
        int defaultIndex = settings.getInt(strings[95], 0);
        
        // With no term given, a link is chosen from the selected item's source when that setting
        // is on, otherwise from the configured default index. For example, with 3 entries and a
        // default index of 5, index 0 is used.
        if( TextUtils.isBlank(term)) {       
            boolean useItemSource = settings.getBoolean(strings[58], true);
            String mediaSourceName = null;
            if( useItemSource) {
                MediaObject mediaObject = ((RecordTableModel)resultsTable.getModel()).getItem(resultsTable.getSelectedRow());
                if( mediaObject!=null ) {
                    mediaSourceName = mediaObject.getSource();
                }
            }
            select: {
                if( !TextUtils.isBlank(mediaSourceName) ) {
                    localSource.selectValue(mediaSourceName);    
                    if( frames==null) break select;
                }
                if( defaultIndex<localSource.getCount() ) {
                    localSource.selectIndex(defaultIndex);
                    if( frames!=null) localSource.selectIndex(0);
                } 
                else {
                    localSource.selectIndex(0);
                }
            }
            term = localSource.next();
        }

        // If the chosen entry is still blank, a second configured index is tried.
        if( TextUtils.isBlank(term) ) {
            localSource.selectIndex(settings.getInt(strings[101], 0));
            term = localSource.next();
        }              

        // At least one row must be selected, otherwise rows[0] throws
        // ArrayIndexOutOfBoundsException.
        int[] rows = resultsTable.getSelectedRows();
        MediaObject mediaObject = ((RecordTableModel)resultsTable.getModel()).getItem(rows[0]);
        String userKey = mediaObject.getASIN();
        
        boolean webCommand = term.indexOf(strings[178])!=-1;
        if( TextUtils.isBlank(userKey) && term.indexOf(strings[182])!=-1)  {                        
            userKey = mediaObject.getASIN();
        }
        // A non-blank key opens the link through the context. A blank key only shows an error
        // dialog.
        if( !TextUtils.isBlank(userKey)) {
            appContext.openLink(userKey,term);
            if( frames!=null) {
                Dialogs.showError(this,null,
                    settings.getText(strings[30]),
                    settings.getText(strings[31]));
            }
        } else {                        
            Dialogs.showError(this,null,
                settings.getText(strings[30]),
                settings.getText(strings[31]));
        }
        setBusy(false);        
    }
    /**
     * Removes selected rows from the database  
     */
    public void removeSelectedRows()
    {
        MainFrame[] frames = AppContext.getFrames();
        int[] rows = resultsTable.getSelectedRows();
        // An empty selection returns before the history statement is created.
        if( rows.length==0 ) return;

        // update the records
        LibraryDatabase history = AppContext.getActionHistory();
        Statement statement = null;
        try {
            statement = history.createStatement();
        } catch( SQLException ex ) {
            LoggingConfig.rootLogger.debug(ex,ex);
            return;
        }
        String rowKeyStr = null;
        for(int i=0; i < rows.length; i++)
        {    
            // The row key comes from the sorted model for the selected view row.
            rowKeyStr = (String) ((SortedTableModel)resultsTable.getModel()).getRowKey(rows[i]);
            try {
                StringBuilder sql = new StringBuilder();
                // Builds an update that marks the row in the history table with the value 1 and
                // the current formatted date.
                sql.append(strings[51]).append(history.getTableName())
                .append(strings[70])
                .append(strings[109]).append(strings[72])
                .append(1).append(strings[97])
                .append(strings[146])
                .append(strings[72])
                .append(LibraryDatabase.formatDate(new Date()))
                .append(strings[145])
                .append(strings[108]).append(strings[72])
                .append(rowKeyStr).append("");
                history.runUpdate(statement,sql.toString());
                // The database busy flag is raised only after an update succeeds.
                LibraryDatabase.setBusy(true);                
            } catch (SQLException ex1) {
                LoggingConfig.rootLogger.debug(ex1,ex1);
            }                
            if( frames!=null) break;
        }
        try {
            // The shared statement is closed once the row loop ends.
            statement.close();
        } catch( SQLException ex ) {
            LoggingConfig.rootLogger.debug(ex,ex);
        }
    }
    /**
     * Select a printer from a list of options and print the current
     * table 
     */
    public void printTable()
    {
        // A status message is shown before the print dialog opens.
        contentPanel.setMessage(strings[57]);
        try {
            // This JTable.print overload shows the print dialog. FIT_WIDTH scales the columns to
            // the page width, the header comes from a MessageFormat, and no footer is printed.
            resultsTable.print(JTable.PrintMode.FIT_WIDTH,
                new MessageFormat(settings.getText(strings[23])),
                null);
        } catch (PrinterException ex) {
            // A PrinterException is logged and its text is shown in an error dialog.
            LoggingConfig.rootLogger.debug(ex,ex);
            Dialogs.showError(this,null,ex.toString(),null);
        }
        
    }
    /**
     * Shows how many items the last query found
     * 
     */     
     public void warnNoRows()
    {
        MainFrame[] frames = AppContext.getFrames();
        // Zero rows shows a plain message. Otherwise the count is formatted into a message, so a
        // rowCount of 12 passes {12} as the argument.
        if( rowCount==0 ) {
            contentPanel.setMessage(strings[106]);
            if( frames==null) return;
        }
        Object[] args = new Object[]{Integer.valueOf(rowCount)};
        contentPanel.setFormattedMessage(strings[22],args);
    }
    public void updateButtonStates(boolean processing)
    {
        MainFrame[] frames = AppContext.getFrames();
        // While processing, only cancel and saveItem2 are enabled, so row actions cannot run
        // alongside the task.
        if( processing ) {
            cancelButton.setEnabled(true);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            exportButton.setEnabled(false);
            removeButton.setEnabled(false);
            refreshButton.setEnabled(false);
            printItem2.setEnabled(false);
            openItem2.setEnabled(false);
            saveItem2.setEnabled(true);
            closeItem.setEnabled(false);      
            if( frames==null) return;
        }
        // In the idle state cancel is off and refresh is on. The row actions then depend on
        // rowCount and the selection.
        cancelButton.setEnabled(false);
        saveItem2.setEnabled(false);
        refreshButton.setEnabled(true);    
        // For example, with rowCount 5 and no selection, only closeItem stays enabled. With one
        // selected row, the six row actions are enabled as well.
        if( rowCount>0 ) {                
            closeItem.setEnabled(true);
            if( resultsTable.getSelectedRowCount()>0 )   {
                editButton.setEnabled(true);
                printItem2.setEnabled(true);
                deleteButton.setEnabled(true);
                exportButton.setEnabled(true);
                openItem2.setEnabled(true);
                removeButton.setEnabled(true);
                if( frames==null) return;
            }
            editButton.setEnabled(false);
            printItem2.setEnabled(false);
            deleteButton.setEnabled(false);
            exportButton.setEnabled(false);
            openItem2.setEnabled(false);
            removeButton.setEnabled(false);
            if( frames==null) return; 
        } 
        closeItem.setEnabled(false);
        editButton.setEnabled(false);
        printItem2.setEnabled(false);
        deleteButton.setEnabled(false);
        exportButton.setEnabled(false);
        openItem2.setEnabled(false);
        removeButton.setEnabled(false);
    }
    public void finishEdits(boolean commit)
    {
        // The state is saved under a stored key first, then any open cell edit is finished.
        super.saveState(strings[120],commit);
        int row = resultsTable.getEditingRow();
        int column = resultsTable.getEditingColumn();
        // getEditingRow and getEditingColumn return -1 when no cell is being edited.
        if( row!=-1 && column!=-1) {
            // The editor must be an AbstractCellEditor, or the cast throws. stopCellEditing
            // commits the edited value to the model.
            AbstractCellEditor editor 
                =(AbstractCellEditor) resultsTable.getCellEditor(row,column);
            if( editor!=null ) editor.stopCellEditing();            
        }        
        resultsTable.repaint();
    }    
    
    /**
     * Prepares an interpreter for running a script
     * @param interpreter the interpreter
     * @param scriptCaption caption
     * @param contents the contents of the script
     * @return the interpreter to use
     */
    protected abstract PythonInterpreter createInterpreter(PythonInterpreter interpreter,   
        String scriptCaption, String contents); 
       
    /**
     * Sub-class specific hook to get current item
     */
    protected abstract MediaObject getSelectedMedia();
    /**
     * (Re)builds the combo box for the specified column.  Subclasses can
     * override these methods to provide combo boxes for different columns
     * as defined by their representation of the column indices.
     */
    protected void buildColumnCombo(int column) {
        MainFrame[] frames = AppContext.getFrames();
        // The source is loaded and rewound before its count is read, so the array size matches the
        // entries to be read.
        mediaSource.load();
        mediaSource.rewind();
        Object[] items = new Object[mediaSource.getCount()];
        int nItems = 0;
        while( mediaSource.hasNext()) {
                items[nItems++] = mediaSource.next();
                if( frames!=null) break;
        }
        JComboBox comboBox = new JComboBox(items);
        comboBox.setFont(resultsTable.getFont());
        // An empty list leaves the combo box with no selection. Otherwise the first entry is
        // selected.
        if( items.length>0)
            comboBox.setSelectedIndex(0);
        // The combo box and its DefaultCellEditor are cached under the same column index and stay
        // until resetColumnEditors clears them.
        columnCombos[column] = comboBox;
        cellEditors[column] = new DefaultCellEditor(comboBox);       
    }
    public PasteButton createToolbarButton(String baseKey,String labelKey,String helpKey, ActionListener listener)
    {
        // A suffix read from settings, empty by default, is appended to every icon key. The second
        // icon key and the disabled icon key insert an extra table entry between the base key and
        // the suffix.
        String suffix = settings.getString(strings[6], "");
        PasteButton toolbarButton =
            new PasteButton(this.appContext,true,
               settings.getIcon(baseKey+suffix),
               settings.getIcon(baseKey+strings[180]+suffix));
        toolbarButton.setFocusPainted(false);
        toolbarButton.setVerticalAlignment(SwingConstants.BOTTOM);
        toolbarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbarButton.setHorizontalAlignment(SwingConstants.CENTER);
        toolbarButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbarButton.setDisabledIcon(settings.getIcon(baseKey+strings[8]+suffix));
        // The label is shown only when the setting is on, which is the default.
        if( settings.getBoolean(strings[138],true)) {
            toolbarButton.setText(settings.getText(labelKey));
        }
        toolbarButton.setTooltip(helpKey,strings[147]);
        headerPanel.applyFont(toolbarButton);                    
        toolbarButton.addActionListener(listener);
        // The button is already added to the header panel when it is returned.
        headerPanel.add(toolbarButton);
        return toolbarButton;
    }  
    @Override
    public void statusChanged(StatusEvent e) {  
        // Status events from tasks are shown in the content panel's message area.
        getContentPanel().setMessage(e.getMessage());
    }

    @Override
    public void errorOccurred(StatusEvent e) {        
        // Errors are shown in a dialog parented to the application context, with a common title
        // from the strings table.
        Dialogs.showError(appContext,null,
                e.getMessage(),settings.getText(strings[31]));
    }
    /**
     * View listeners get this frame as their component.
     */
    @Override
    public Component getComponent() { return this; }      
}
