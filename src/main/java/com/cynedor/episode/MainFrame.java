/*
 * Main window: it swaps a results list and a results panel in and out of its content pane, keeps a
 * lookup window and a notes window, and routes menu actions and command strings. The constructor
 * reads the command-line arguments, sets settings flags by variant and starts a LaunchTask.
 * showList, openRecord, showPreview and showSummary wait for that task unless restarting.
 * closeAll, through canClose, lets each shown view refuse before removing it. Text keys come from
 * a string table built at class load, and the static accessors at the end give the package's tasks
 * and runnables the frame's fields.
 */
package com.cynedor.episode;

import com.cynedor.ui2.ActionSource;
import com.cynedor.util.Task;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.util.Worker;
import com.cynedor.ui.LabelEditorDialog;
import com.cynedor.help.HelpManager;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.PanelListener;
import com.cynedor.ui3.ViewHost;
import com.cynedor.ui3.MetadataLookup;
import com.cynedor.ui3.SelectionPanel;
import com.cynedor.ui3.OptionsPanel;
import com.cynedor.ui3.SecurityOptionsPanel;
import com.cynedor.ui3.ItemEditDialog;
import com.cynedor.ui3.UpdatePage;
import com.cynedor.ui.CredentialsPanel;
import com.cynedor.ui3.ImageSizePanel;
import com.cynedor.ui3.ReaderOptionsPanel;
import com.cynedor.ui.ListOptionsPage;
import com.cynedor.ui3.ProxyPanel;
import com.cynedor.ui3.GeneralOptionsPanel;
import com.cynedor.ui3.EntryListPanel;
import com.cynedor.ui.TagAction;
import com.cynedor.ui3.PresetPanel;
import com.cynedor.ui3.MappingOptionsPanel;
import com.cynedor.ui3.RecordOptionsPage;
import com.cynedor.ui3.SettingsPanel2;
import com.cynedor.ui3.OptionsPanel2;
import com.cynedor.ui3.PreferencesPanel3;
import com.cynedor.ui.ProfileSettingsPanel;
import com.cynedor.ui3.FieldSettingsPanel;
import com.cynedor.ui3.FontSettingsPanel;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.StatusEvent;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.SplashScreen;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.history.HistoryList;
import com.cynedor.ui2.TreeDialog;
import com.cynedor.ui2.ViewListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * implements the application main window
 */
public class MainFrame extends AppContext implements ActionListener, ItemListener, PanelListener {

    /** default button */
    private JButton defaultButton;

    /**
     * Started at the end of the constructor; the show and open methods wait on it while it is busy
     * unless restarting.
     */
    private Task startupTask;

    /**
     * Taken from a command-line argument with the matching prefix; every getStartup accessor below
     * returns it.
     */
    private String startupPath;

    /**
     * Built by the first showList and dropped by resetResults; it sits in the content pane only
     * while shown.
     */
    private ResultsList resultsList;

    /**
     * Built by the first openRecord around queryForm; resetResults clears its session and drops
     * it.
     */
    private ResultsPanel resultsPanel;

    /**
     * Created once by resetResults and registered as this frame's controller and listener.
     */
    private EntryEditor queryForm;

    /**
     * Created on the first showPreview and reused afterwards.
     */
    private ScraperTable lookupWindow;

    /**
     * Created on the first showSummary; it stays null if its construction throws.
     */
    private ScraperMenuItem notesWindow;

    /** decoded string table */
    private static final String[] strings;

    static {
        // Builds the 80-entry table the same way as LoadTask. Chunks are read in turn, each after
        // the first sized by the character just after the previous chunk. Each character is XORed
        // with key ^ mask, mask cycling over seven constants: with key 23, position 0 uses 23^65 =
        // 86. A second block uses chunk length 14 and key 84.
        String[] decoded = new String[80];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int position = -1;
        int key = 23;
        boolean lastBlock = false;
        while ( true) {
            position++;
            if (data.isEmpty()) break;
            char[] chars = data.substring( position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is masked with the key and a position dependent value
            do {
                int mask;
                switch ( index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) ( chars[index] ^ ( key ^ mask));
                index++;
            } while ( index < chars.length);
            decoded[count++] = new String( chars).intern();
            position += chunkLength;
            if ( position < dataLength) {
                chunkLength = data.charAt( position);
                continue;
            }
            if ( lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            position = -1;
            key = 84;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Entry 2 passed to super is the same one showAbout hands to the help report.
     */
    public MainFrame( String[] args) {
        super( 3, strings[2]);
        LoggingConfig.rootLogger.debug( strings[57] + args.length);
        // An argument starting with entry 20 sets startupPath to its text from the fourth
        // character on: a seven-character argument keeps its last four. A later match overwrites
        // an earlier one.
        for ( int i = 0; i < args.length; i++) {
            if ( args[i].startsWith( strings[20])) {
                startupPath = args[i].substring( 3);
            }
            // Each argument equal to entry 75 starts a new Worker and stores it in the inherited
            // worker field.
            if ( args[i].equals( strings[75])) {
                (worker  = new Worker()).start();
            }
            LoggingConfig.rootLogger.debug( strings[21] + i + strings[33] + args[i]);
        }

        // Both flags are cleared first so the variant alone decides them: variant entry 77 sets
        // both, entry 74 only the third.
        settings.setEdition( Resources.DEFAULT);
        settings.setFlag( false);
        settings.setThirdFlag( false);
        if ( settings.getVariant().equals( strings[77])) {
            settings.setFlag( true);
            settings.setThirdFlag( true);
        }
        if ( settings.getVariant().equals( strings[74])) {
            settings.setThirdFlag( true);
        }
        // The menu items are added to actionItems only after initComponents has run.
        initComponents();

        settings.setString( strings[15], strings[14]);
        actionItems.add( helpItem);

        // Splash progress rises 40, 50, 60 before the launch task starts.
        splashScreen.setProgress( 40, strings[10]);

        actionItems.add( saveItem);

        actionItems.add(closeItem);

        actionItems.add( reopenItem);

        splashScreen.setProgress( 50, strings[25]);

        splashScreen.setProgress( 60, strings[3]);

        // Started last so it runs with the frame and its items set up.
        startupTask = new LaunchTask(this);
        startupTask.start();
    }

    public ResultsList getResultsList() {
        return resultsList;
    }

    /**
     * An interrupted wait is only logged and the method goes on. With restart it only makes sure
     * the list exists. Otherwise a list not yet shown is prepared and added under layout key 44,
     * but only if closeAll lets the current view go. The shown list is then refreshed, given
     * stored status 50 (default 0) and focused.
     */
    @Override
    public void showList( boolean restart) {
        LoggingConfig.rootLogger.debug( strings[62] + restart + "");
        if ( !restart && startupTask.isBusy()) {
            try {
                startupTask.waitFor();
            } catch ( InterruptedException e) {
                LoggingConfig.rootLogger.debug( e);
            }
        }
        if ( resultsList == null) {
            resultsList = new ResultsList( this);
        }
        if ( restart) {
            return;
        }
        if ( !getContentPane().isAncestorOf( resultsList)) {
            resultsList.prepare();
            if ( !closeAll()) {
                return;
            }
            getContentPane().add( resultsList, strings[44]);
            validate();
            repaint( 0, 0, getSize().width, getSize().height);
        }
        resultsList.refresh();
        resultsList.setStatus( settings.getInt( strings[50], 0));
        resultsList.requestFocus();
    }

    /**
     * Returns true when restarting, once the panel exists, and true when the panel is shown. It
     * returns false, with a message, when closeAll refuses. oid is handed to the query form as its
     * field.
     */
    @Override
    public boolean openRecord( int oid, boolean restart) {
        if ( !restart && startupTask.isBusy()) {
            try {
                startupTask.waitFor();
            } catch ( InterruptedException e) {
                LoggingConfig.rootLogger.debug( e);
            }
        }
        if ( resultsPanel == null) {
            resultsPanel = new ResultsPanel( this, queryForm);
        }
        if ( restart) {
            return true;
        }
        if ( !getContentPane().isAncestorOf( resultsPanel)) {
            if ( !closeAll()) {
                contentPanel.setMessage( strings[79]);
                return false;
            }
            getContentPane().add( resultsPanel, strings[8]);
            validate();
            repaint( 0, 0, getSize().width, getSize().height);
        }
        if ( queryForm != null) {
            queryForm.setField( oid);
        }
        return true;
    }

    /**
     * A view that was never created counts as not shown, since isAncestorOf is false for null. The
     * list is committed only after it confirms; either refusal returns false.
     */
    @Override
    public boolean canClose() {
        if ( getContentPane().isAncestorOf( resultsPanel)) {
            if ( !resultsPanel.finishSession()) {
                return false;
            }
        }
        if ( getContentPane().isAncestorOf( resultsList)) {
            if ( !resultsList.confirmClose()) {
                return false;
            }
            resultsList.commit();
        }
        return true;
    }

    /**
     * On false nothing is removed. Otherwise each shown view is removed, the list refreshed before
     * it goes, then the title and default button are reset.
     */
    @Override
    public boolean closeAll() {
        if ( !canClose()) {
            return false;
        }
        if ( getContentPane().isAncestorOf( resultsPanel)) {
            getContentPane().remove( resultsPanel);
        }
        if ( getContentPane().isAncestorOf( resultsList)) {
            resultsList.refresh();
            getContentPane().remove( resultsList);
        }
        updateTitle( database.deriveName());
        getRootPane().setDefaultButton( defaultButton);
        repaint( 0, 0, getSize().width, getSize().height);
        return true;
    }


    /**
     * Always false for this window.
     */
    @Override
    public boolean hasUnsavedChanges() {
        return false;
    }


    /** returns the selected results view. */
    @Override
    public ItemList getItemList() {
        // Null unless the panel is both created and shown.
        if ( resultsPanel != null && getContentPane().isAncestorOf( resultsPanel)) {
            return resultsPanel.getSession();
        }
        return null;
    }

    @Override
    public int getRowIndex( int column) {
        // -1 when no panel has been created yet.
        return ( resultsPanel != null) ? resultsPanel.countItems( column) : -1;
    }

    @Override
    public ViewHost getResultView() {
        // Null while the panel is not shown.
        return getContentPane().isAncestorOf( resultsPanel) ? resultsPanel : null;
    }

    /**
     * The ThumbnailPanel runnable always finishes on the event thread before the query opens:
     * directly if already there, otherwise through invokeAndWait. A failed wait is only logged.
     * Returns null without a query form.
     */
    @Override
    public Task getSearchResults() {
        if ( queryForm != null) {
            Runnable runnable = new ThumbnailPanel(this);
            if (EventQueue.isDispatchThread())
                runnable
                        .run();
            else {
                try {
                    EventQueue.invokeAndWait(runnable);
                } catch(Exception ex) {
                    LoggingConfig.rootLogger.debug(ex, ex);
                }
            }
            return resultsPanel.openFile( queryForm.getQuery(), true);
        }
        return null;
    }

    @Override
    protected void showPreview( boolean restart) {
        // With restart the first call only creates the window; later calls also run the search and
        // bring the window to front.
        if (!restart && startupTask.isBusy()) {
            try {
                startupTask.waitFor();
            } catch (InterruptedException e) {
                LoggingConfig.rootLogger.debug(e);
            }
        }
        if (lookupWindow == null) {
             lookupWindow = new ScraperTable( this);
            if ( restart) {
                return;
            }
            lookupWindow.runSearch();
            lookupWindow.setVisible( true);
            lookupWindow.focusResults();
        } else {
            lookupWindow.runSearch();
            lookupWindow.setVisible( true);
            lookupWindow.toFront();
            lookupWindow.focusResults();
        }
    }


    /**
     * shows the summary window and brings it to front if necessary
     */
    private void showSummary( boolean restart) {
        // If the window constructor throws, the error is shown and the field stays null, so the
        // next call tries again.
        if ( !restart && startupTask.isBusy()) {
            try {
                startupTask.waitFor();
            } catch ( InterruptedException e) {
                LoggingConfig.rootLogger.debug( e);
            }
        }

        if ( notesWindow == null) {
            try {
                notesWindow = new ScraperMenuItem( this);
                if ( !restart) {
                    notesWindow.setVisible( true);
                    notesWindow.focusFileList();
                }
                return;
            } catch ( Exception e) {
                ErrorDialog.showError( strings[22], e);
            }
        } else {
            notesWindow.setVisible( true);
            notesWindow.toFront();
            notesWindow.focusFileList();
        }
    }

    @Override
    public MetadataLookup createPanelFor( ViewListener peer, Component parent) {
        // Returns null only when the lookup service is unavailable and the user declines;
        // otherwise the lookup, even unavailable if the user agrees.
        MetadataLookup operation = new ListPanel( peer);
        if ( !operation.isServiceAvailable()
          && !Dialogs.confirmDefault( parent, settings.getString( strings[11]), settings.getString( strings[29]))) {
            return null;
        }
        return operation;
    }


    /*---------------------------------[ EVENT HANDLERS ]---------------------------------------*/

    /**
     * performs a command
     *
     * @param oid a command id
     */
    @Override
    public void runCommand( int oid) {
        // Ids 2 to 7 each first show a label editor on the database's model for that id, then
        // every id goes to super.runCommand. So oid 4 uses model 4, while oid 9 only reaches
        // super.
        LoggingConfig.rootLogger.debug( strings[5] + oid);
        setBusy( true);
        Object editor = null;
        switch ( oid) {

            case 2:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            case 3:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            case 4:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            case 5:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            case 6:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            case 7:
                new LabelEditorDialog( this, database.getEditorModel( oid), null).setVisible( true);
                break;
            default:
                break;
        }

        super.runCommand( oid);
    }

    /**
     * opens a dialog on the copies of the selected object
     */
    @Override
    public void copySelected() {
        // Does nothing without a shown panel or a selection.
        ItemList resultsView = getItemList();
        if ( resultsView == null) {
            return;
        }
        int index = resultsView.getSelectedIndex();
        if ( index == -1) {
            return;
        }
        VideoObject target = (VideoObject) resultsView.getItem( index);
        // Entry 41 is formatted with the selected video's title as its one argument.
        String title = settings.format( strings[41], new Object[]{target.getTitle()});
        LoggingConfig.rootLogger.debug( strings[72] + title);
        ItemEditDialog dialog = new ItemEditDialog( this, settings.getString( strings[43]), target.getCopies(), title);
        dialog.loadItem( target.getRowKey());
        dialog.setNote( target.getUserNumber(), target.getRowKeyStr());
        dialog.setVisible( true);
        // After setVisible returns, if flag 0 or 59 is set, a synchronous action with command 6
        // runs before the dialog is disposed.
        if ( settings.getFlag( strings[0], false) || settings.getFlag( strings[59], false)) {
            ActionSource src = new ActionSource( this);
            src.setCommand( strings[6]);
            src.setSynchronous( true);
            runTask( src);
        }
        dialog.dispose();
    }

    /**
     * shows the options dialog
     */
    @Override
    public void buildMenu( int oid) {
        // Nothing opens while a shown view refuses to close.
        if ( !canClose()) {
            return;
        }
        // Pages are registered in the order below, some under groups keyed 18, 1 and 71.
        TreeDialog dialog = new TreeDialog( this, settings.getString( strings[19]));

        // register and initialize panels
        dialog.addPage( strings[54], new SettingsPanel2());
        dialog.addPage( strings[64], new ReaderOptionsPanel());
        dialog.addPage( strings[63], new UpdatePage( strings[73]));
        dialog.addPage( strings[49], new OptionsPanel2());
        dialog.addPageToGroup( strings[18], strings[42], new OptionsPanel( new VideoTableModel()));
        dialog.addPageToGroup( strings[18], strings[13], new TagAction( new VideoTableModel()));
        dialog.addPageToGroup( strings[18], strings[51], new com.cynedor.ui3.ViewOptionsPanel( new VideoTableModel()));
        dialog.addPageToGroup( strings[18], strings[58], new PresetPanel( dialog));
        dialog.addPage( strings[23], new ListOptionsPage());
        dialog.addPage( strings[56], new CredentialsPanel());
        dialog.addPageToGroup( strings[1], strings[78], new GeneralOptionsPanel());
        dialog.addPageToGroup( strings[71], strings[45], new SecurityOptionsPanel( database));
        dialog.addPageToGroup( strings[71], strings[9], new EntryListPanel());
        dialog.addPage( strings[65], new RecordOptionsPage());
        dialog.addPage( strings[24], new ImageSizePanel());
        dialog.addPage( strings[52], new SelectionPanel());
        dialog.addPage( strings[7], new FontSettingsPanel());
        dialog.addPage( strings[28], new MappingOptionsPanel());
        dialog.addPage( strings[30], new FieldSettingsPanel( new VideoTableModel(), new VideoObject()));
        dialog.addPage( strings[61], new PreferencesPanel3( 10));
        dialog.addPage( strings[40], new ProxyPanel());
        dialog.addPage( strings[37], new ProfileSettingsPanel());
        dialog.addPage( strings[34], new com.cynedor.ui3.PreferencesPanel2());

        // initialize the dialog with panel to display
        dialog.showWithRows( true, oid, new int[]{14, 10}, new int[]{15, 16, 0});

        // adjust the ui as required
        if ( dialog.isAccepted()) {
            // Only an accepted dialog triggers refreshIfNeeded; the dialog is disposed either way.
            refreshIfNeeded();
        }
        dialog.dispose();
    }

    /**
     * refresh the displayed results from the database to reflect changes
     */
    @Override
    public void refreshResults() {
        // Clears history and shows the panel for the form's mode with count setting 70 (default
        // 0). The form is then set to field 52 and an empty query, so the panel opens that empty
        // query.
        if ( !canClose()) {
            return;
        }
        setBusy( true);
        historyList.reset();
        openRecord( queryForm.getMode(), false);
        resultsPanel.countItems( settings.getInt( strings[70], 0));
        queryForm.setField( 52);
        queryForm.setQuery( "");
        resultsPanel.openFile( queryForm.getQuery(), false);
    }

    /**
     * restores the original state
     */
    @Override
    public void resetResults() {
        // Builds the query form only once. Both views are dropped so the next showList or
        // openRecord builds new ones; they are not removed from the content pane here.
        database.refresh();
        if ( queryForm == null) {
            queryForm = new EntryEditor( this, 2);
            queryForm.addListener( this);
            setController( queryForm);
        }
        updateTitle( database.deriveName());
        if ( resultsPanel != null) {
            resultsPanel.clearSession();
        }
        resultsList = null;
        resultsPanel = null;
    }

    @Override
    public void showAbout() {
        HelpManager.showReport( this, strings[2]);
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed( ActionEvent event) {
        // super handles the event first; then the command is compared against the entries below in
        // order.
        super.actionPerformed( event);

        Component component = (Component) event.getSource();
        // Shows the notes window, then queues CatalogTask to reload its list after this event. It
        // is skipped when the window failed to build.
        if ( event.getActionCommand().equals( strings[31])) {
            if ( !canClose()) {
                return;
            }
            showSummary( false);
            CatalogTask task = new CatalogTask( this);
            if ( notesWindow != null) {
                SwingUtilities.invokeLater( task);
            }
            return;
        }

        // Entries 67 and 39 start ProgressTask and SplashTask after canClose; here busy is cleared
        // only on refusal.
        if ( event.getActionCommand().equals( strings[67])) {
            setBusy( true);
            if ( !canClose()) {
                setBusy( false);
                return;
            }
            new ProgressTask( this).start();

            return;
        }

        if ( event.getActionCommand().equals( strings[39])) {
            setBusy( true);
            if ( !canClose()) {
                setBusy( false);
                return;
            }
            new SplashTask( this).start();

            return;
        }

        if ( event.getActionCommand().equals( strings[47])) {
            close();
            return;
        }

        // Saves state under entry 36, then updates whichever panel and lookup window exist.
        if ( event.getActionCommand().equals( strings[46])) {
            setBusy( true);
            saveState( strings[36], true);
            if ( resultsPanel != null) {
                resultsPanel.updateStatus( true);
            }
            if ( lookupWindow != null) {
                lookupWindow.layoutToolbarButtons();
            }
            setBusy( false);
            return;
        }

        // Re-derives the flags as the constructor does, but from variant entries 26 and 16.
        if ( ( event.getActionCommand().equals( strings[68]))) {
            settings.setFlag( false);
            settings.setThirdFlag( false);
            if ( settings.getVariant().equals( strings[26])) {
                settings.setFlag( true);
                settings.setThirdFlag( true);
            }
            if ( settings.getVariant().equals( strings[16])) {
                settings.setThirdFlag( true);
            }
        }
    }

    /**
     * Handles a command string.
     */
    @Override
    public void handleCommand( String src) {
        // The first matching string wins and an unmatched one does nothing. Entry 27 reruns
        // refreshResults. Each other entry opens a fixed record id with busy set around it: entry
        // 32 opens 51, entry 12 opens 0.
        if ( src.equals( strings[27])) {
            refreshResults();
            return;
        }
        if ( src.equals( strings[32])) {
            setBusy( true);
            openRecord( 51, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[53])) {
            setBusy( true);
            openRecord( 52, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[66])) {
            setBusy( true);
            openRecord( 53, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[60])) {
            setBusy( true);
            openRecord( 60, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[38])) {
            setBusy( true);
            openRecord( 68, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[12])) {
            setBusy( true);
            openRecord( 0, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[48])) {
            setBusy( true);
            openRecord( 15, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[4])) {
            setBusy( true);
            openRecord( 14, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[76])) {
            setBusy( true);
            openRecord( 9, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[69])) {
            setBusy( true);
            openRecord( 12, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[17])) {
            setBusy( true);
            openRecord( 38, false);
            setBusy( false);
            return;
        }
        if ( src.equals( strings[55])) {
            setBusy( true);
            openRecord( 39, false);
            setBusy( false);
        }
    }

    /*-----------------------------[ RESULTS HANDLERS ]---------------------------------------*/

    @Override
    public void changed(final StatusEvent event) {
        // Like refreshResults, but keeps the current query, stops when it is empty, uses count
        // setting 35 and leaves the form's field as it is.
        if (!canClose()) {
            return;
        }
        final String format = queryForm.getQuery();
        if ( TextUtils.isEmpty( format)) {
            return;
        }
        setBusy( true);
        historyList.reset();
        openRecord( queryForm.getMode(), false);
        resultsPanel.countItems( settings.getInt( strings[35], 0));
        resultsPanel.openFile( format, false);
    }

    // access for the tasks and runnables of this frame: the fields they read

    static String getStartupFile(MainFrame frame) {
        // Every getStartup accessor returns the same startupPath field; setStartupFile is the one
        // that writes it.
        return frame.startupPath;
    }

    static String getStartupPath(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupName(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupArg(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupItem(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupDir(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupTarget(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupLabel(MainFrame frame) {
        return frame.startupPath;
    }

    static String getStartupHint(MainFrame frame) {
        return frame.startupPath;
    }

    static String setStartupFile(MainFrame frame, String value) {
        // Returns the value just assigned.
        return frame.startupPath = value;
    }

    static LibraryDatabase setLibrary(LibraryDatabase value) {
        // database is static, so this and setLibrary3 change it for every frame.
        return database = value;
    }

    static JButton getDefaultButton(MainFrame frame) {
        return frame.defaultButton;
    }

    static JButton setDefaultButton2(MainFrame frame, JButton value) {
        return frame.defaultButton = value;
    }

    static ResultsPanel getResultsSurface(MainFrame frame) {
        return frame.resultsPanel;
    }

    static ResultsPanel getResultsHolder(MainFrame frame) {
        return frame.resultsPanel;
    }

    static ResultsPanel getResultsRoot(MainFrame frame) {
        return frame.resultsPanel;
    }

    static HistoryList getHistoryList(MainFrame frame) {
        return frame.historyList;
    }

    static LibraryDatabase getLibrary2() {
        // getLibrary2 to getLibrary15 all return the same static database.
        return database;
    }

    static LibraryDatabase getLibrary3() {
        return database;
    }

    static LibraryDatabase getLibrary4() {
        return database;
    }

    static LibraryDatabase getLibrary5() {
        return database;
    }

    static LibraryDatabase getLibrary6() {
        return database;
    }

    static LibraryDatabase getLibrary7() {
        return database;
    }

    static LibraryDatabase getLibrary8() {
        return database;
    }

    static LibraryDatabase getLibrary9() {
        return database;
    }

    static LibraryDatabase getLibrary10() {
        return database;
    }

    static LibraryDatabase getLibrary11() {
        return database;
    }

    static LibraryDatabase getLibrary12() {
        return database;
    }

    static LibraryDatabase getLibrary13() {
        return database;
    }

    static LibraryDatabase getLibrary14() {
        return database;
    }

    static LibraryDatabase getLibrary15() {
        return database;
    }

    static LibraryDatabase setLibrary3(LibraryDatabase value) {
        return database = value;
    }

    static SplashScreen getSplashScreen(MainFrame frame) {
        return frame.splashScreen;
    }

    static JMenuItem getNewItem(MainFrame frame) {
        return frame.newItem;
    }

    static JMenuItem getOpenItem(MainFrame frame) {
        return frame.openItem;
    }

    static JMenuItem getSaveItem(MainFrame frame) {
        return frame.saveItem;
    }

    static JMenuItem getPrintItem(MainFrame frame) {
        return frame.printItem;
    }

    static JMenuItem getExportItem(MainFrame frame) {
        return frame.exportItem;
    }

    static JMenuItem getCloseItem(MainFrame frame) {
        return frame.closeItem;
    }

    static MainFrame getFrame(MainFrame frame) {
        // The three getFrame accessors return their argument unchanged.
        return frame;
    }

    static MainFrame getFrame2(MainFrame frame) {
        return frame;
    }

    static MainFrame getFrame3(MainFrame frame) {
        return frame;
    }

    static EntryEditor getQueryForm(MainFrame frame) {
        return frame.queryForm;
    }

    static ResultsList getView(MainFrame frame) {
        return frame.resultsList;
    }

    static ResultsList getView2(MainFrame frame) {
        return frame.resultsList;
    }

    static ScraperMenuItem getNotesWindow(MainFrame frame) {
        // Null until showSummary has built the window.
        return frame.notesWindow;
    }

    static int countUnsafeFolders(MainFrame frame, String path) {
        // Hands the path to the frame's own countUnsafeFolders.
        return frame.countUnsafeFolders(path);
    }
}
