package com.cynedor.ui3;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.Element;
import com.cynedor.ui2.Entry;
import com.cynedor.ui2.Marker;
import com.cynedor.ui2.StatusFlag;
import com.cynedor.ui2.TaskContext;
import com.cynedor.ui2.Token;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui2.SplashScreen;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.Worker;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Base of the programs' main frames: the library that is open, the splash screen shown
 * while the program starts, the menus that every program has and the hooks the
 * programs' frames fill in.
 */
public abstract class AppContext extends MainWindow {

    // the program: 1 books, 2 music, 3 video
    private static int mode;
    // the library that is open
    protected static LibraryDatabase database;
    // true while a modal dialog of a task is open
    private static boolean modalOpen;
    // guard values read by the callers' control flow; they stay null
    private static String guard;
    private static MainFrame[] frames;
    // the main frame of the program
    public static AppContext instance;
    public static AppContext mainWindow;
    public static AppContext frame;
    private static boolean shuttingDown;
    // the program's version, compared with the one on the update page (UpdateCheckTask); its text is hidden
    public String version;

    // background thread started by a command-line switch
    protected Worker worker;
    // menu items that are enabled once a library is open
    protected Vector actionItems;
    protected JMenuItem reopenItem;
    protected SplashScreen splashScreen;
    // search controller of the frame's panels
    protected Object searchController;
    // true once the frame closes the program itself
    public boolean exiting;
    // the result panels of the frame that follow its selection; held weakly, as the panels come and go
    protected Vector selectionListeners = new Vector();

    /**
     * @param mode  the program: 1 books, 2 music, 3 video
     * @param title the key of the frame's title
     */
    public AppContext( int mode, String title ) {
        super( title );
        AppContext.mode = mode;
        instance = this;
        mainWindow = this;
        frame = this;
        splashScreen = new SplashScreen( this );
        splashScreen.setWindowVisible( true );
        actionItems = new Vector();
    }

    /**
     * Builds the menus every program has; the programs add their own items after this.
     */
    protected void initComponents() {
        initMenus();
        newItem = addFileItem();
        openItem = addFileItem();
        saveItem = addFileItem();
        closeItem = addFileItem();
        reopenItem = addFileItem();
        fileMenu.addSeparator();
        printItem = addFileItem();
        exportItem = addFileItem();
        menuBar.add( helpMenu );
    }

    // the texts and commands of the File menu's items are hidden strings, so the items have none
    private JMenuItem addFileItem() {
        JMenuItem item = new JMenuItem();
        item.addActionListener( this );
        fileMenu.add( item );
        return item;
    }

    /**
     * @param tell unused by the check itself; the callers pass true where the user waits
     * @return true when a library is open
     */
    protected boolean ensureLoaded( boolean tell ) {
        return database != null;
    }

    /**
     * Stores a switch of the settings.
     */
    protected void setOption( String key, boolean value ) {
        settings.putBoolean( key, value );
    }

    protected void exitApplication() {
        close();
    }

    /**
     * Ends the program, as the registration dialog asks at startup.
     */
    public void exit( boolean now ) {
        close();
    }

    @Override
    public void close() {
        exiting = true;
        shuttingDown = true;
        super.close();
    }

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    public AppContext getFrame() {
        return this;
    }

    public AppContext getWindow() {
        return this;
    }

    public AppContext getMainWindow() {
        return this;
    }

    public AppContext getDialogParent() {
        return this;
    }

    public MessagePanel getMessagePanel() {
        return contentPanel;
    }

    public MessagePanel getStatusPanel() {
        return contentPanel;
    }

    public MessagePanel getMessageBar() {
        return contentPanel;
    }

    /**
     * Shows a message of the settings in the main frame's message pane.
     */
    public static void showMessage( String key ) {
        instance.getContentPanel().setMessage( key );
    }

    /**
     * Takes or gives back the input of the frame.
     */
    public void setActive( boolean active ) {
        setBusy( !active );
    }

    /**
     * Lays out and repaints the panel that is shown.
     */
    public void refreshView() {
        getContentPane().validate();
        repaint();
    }

    /**
     * Applies changed preferences to the frame's components.
     */
    protected void refreshIfNeeded() {
        SwingUtilities.updateComponentTreeUI( this );
    }

    /**
     * Hands a command to the frame's result panels: at once when the command says so, else
     * after the events that are waiting.
     */
    protected void runTask( final ActionSource action ) {
        if ( action.isLocked() ) {
            execute( action );
            return;
        }
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                execute( action );
            }
        } );
    }

    protected void updateTitle( String title ) {
        setTitle( title );
    }

    /**
     * Takes the search controller of the frame's panels.
     */
    protected void setController( Object controller ) {
        searchController = controller;
    }

    /**
     * @return the search controller of the frame's panels
     */
    public BaseField getActions() {
        return (BaseField) searchController;
    }

    // ---------------------------------------------------------------- hooks of the frames

    public void showMainView( boolean withLoading ) {
    }

    public void showMainPanel( boolean blocking ) {
    }

    public void showList( boolean restart ) {
    }

    public boolean openPanel( int mode, boolean requiresReady ) {
        return false;
    }

    public boolean showResults( int folder, boolean blocking ) {
        return false;
    }

    public boolean openRecord( int oid, boolean restart ) {
        return false;
    }

    public boolean ensureContentShown( int current, boolean force ) {
        return false;
    }

    public boolean confirmClose() {
        return true;
    }

    public boolean confirmLeave() {
        return true;
    }

    public boolean canClose() {
        return true;
    }

    public boolean closeDocument() {
        return true;
    }

    public boolean closeCurrentView() {
        return true;
    }

    public boolean closeAll() {
        return true;
    }

    public boolean closeView() {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    public boolean hasUnsavedChanges() {
        return false;
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public int findRow( int key ) {
        return -1;
    }

    public int getResultValue( int column ) {
        return -1;
    }

    public int getRowIndex( int column ) {
        return -1;
    }

    public int nextSelection( int row ) {
        return -1;
    }

    /** The visible results view; the video frame gives it as getResultView. */
    public ViewHost getActiveView() {
        return getResultView();
    }

    public void addListener( com.cynedor.ui.SelectionListener listener ) {
        selectionListeners.addElement( new WeakReference( listener ) );
    }

    // the results list of the frame; the frames that have one return it
    /** @return the results list of the panel shown, null if none is shown */
    public ItemList getSelection() {
        return null;
    }

    /** The same list; the books frame gives it as getSelection. */
    public ItemList getItemList() {
        return getSelection();
    }

    public ViewHost getResultView() {
        return null;
    }

    public ViewHost getPageView() {
        return null;
    }

    public Task fetchResults() {
        return null;
    }

    public Task loadAlbumDetails() {
        return null;
    }

    public Task getSearchResults() {
        return null;
    }

    protected void showSearchDialog( boolean useDefaults ) {
    }

    protected void showEditor( boolean blocking ) {
    }

    protected void showPreview( boolean restart ) {
    }

    public MetadataLookup createModel() {
        return null;
    }

    public MetadataLookup loadModel( ViewListener panel, Component caller ) {
        return null;
    }

    // the lookup windows ask for the lookup by these names; the books window gives it by the two above
    public MetadataLookup createPanel() {
        return createModel();
    }

    public MetadataLookup createPanelFor( ViewListener bindee, Component component ) {
        return loadModel( bindee, component );
    }

    /**
     * Ends the editing of a lookup list that the frame opened.
     */
    public void openEditor( int property ) {
        setBusy( false );
    }

    public void showDialog( int key ) {
        setBusy( false );
    }

    public void runCommand( int oid ) {
        setBusy( false );
    }

    public void showOptions() {
    }

    public void showPrintDialog() {
    }

    public void openCopyDialog() {
    }

    public void lendAlbum() {
    }

    public void copySelected() {
    }

    public void editSelected() {
    }

    public void undo() {
    }

    public void save() {
    }

    public void showActionDialog( int mode ) {
    }

    public void showSettingsDialog( int key ) {
    }

    public void buildMenu( int oid ) {
    }

    public void showOptions( int index ) {
    }

    public void refreshResults() {
    }

    /**
     * Enables the menu items that need an open library, and disables them while none is open.
     */
    public void updateActions() {
        for ( int i = 0; i < actionItems.size(); i++ ) {
            ( (JMenuItem) actionItems.elementAt( i ) ).setEnabled( database != null );
        }
    }

    /**
     * Shows a record of the library; the programs' frames fill this in.
     */
    public void openItem( MediaObject item ) {
    }

    /**
     * Opens the web page of a search source for a record's code; the programs' frames fill
     * this in.
     */
    public void openLink( String key, String source ) {
    }

    /**
     * Resets the filters and searches again, as after a lookup changed the library; the books and
     * video frames do this in refreshResults.
     */
    public void refreshList() {
        refreshResults();
    }

    public void refresh() {
    }

    public void reopenLibrary() {
    }

    public void resetSession() {
    }

    public void resetResults() {
    }

    public void resetViews() {
    }

    public void showHelp() {
    }

    public void showAbout() {
    }

    public void handleCommand( String command ) {
    }

    public boolean isCustomized() {
        return false;
    }

    public void onIdle( boolean wait ) {
    }

    public void chooseDocument() {
    }

    public void reloadDocument() {
    }

    protected void onFocusChange( boolean hasFocus ) {
    }

    public void resetWindow() {
    }

    public void updateMenuStates( int state ) {
    }

    // the startup tasks' names of the hooks above
    public void setLibraryModel( int state ) {
        updateMenuStates( state );
    }

    public void setViewMode( int state ) {
        updateMenuStates( state );
    }

    public void openLastLibrary() {
        showMainPanel( false );
    }

    public void showStartPage() {
        resetViews();
    }

    public void setReady( boolean wait ) {
        onIdle( wait );
    }

    public Task getDataSource() {
        return null;
    }

    public void itemStateChanged( ItemEvent e ) {
    }

    /**
     * Hands a command to the result panels that follow the frame's selection, until one
     * carries it out.
     *
     * @return true when a panel carried the command out
     */
    public boolean execute( ActionSource action ) {
        for ( int i = 0; i < selectionListeners.size(); i++ ) {
            com.cynedor.ui.SelectionListener listener = (com.cynedor.ui.SelectionListener)
                    ( (WeakReference) selectionListeners.elementAt( i ) ).get();
            if ( listener != null && listener.handleCommand( action ) )
                return true;
        }
        return false;
    }

    // the list of the frame's records; the frames that have one return it
    public ItemList getListView() {
        return getItemList();
    }

    // the busy display of the main frame, which the background tasks start and stop
    public static AppContext getStatusIndicator() {
        return instance;
    }

    public void start() {
        setBusy( true );
    }

    public void stop() {
        setBusy( false );
    }

    // true when the frame shows its record panels inside another program's window
    public boolean isEmbedded() {
        return false;
    }

    // ---------------------------------------------------------------- program and library

    public static int getMode() {
        return mode;
    }

    public static LibraryDatabase getDatabase() {
        return database;
    }

    public static LibraryDatabase getSession() {
        return database;
    }

    public static LibraryDatabase getInstance() {
        return database;
    }

    public static LibraryDatabase getHistory() {
        return database;
    }

    // ---------------------------------------------------------------- library

    public static LibraryDatabase getDatabaseSession() {
        return database;
    }

    public static LibraryDatabase getLibrary() {
        return database;
    }

    public static LibraryDatabase getCurrentSession() {
        return database;
    }

    public static LibraryDatabase getStore() {
        return database;
    }

    public static LibraryDatabase getActionHistory() {
        return database;
    }

    public static LibraryDatabase getCurrentDatabase() {
        return database;
    }

    public static LibraryDatabase getCurrentStore() {
        return database;
    }

    public static LibraryDatabase getContext() {
        return database;
    }

    public static LibraryDatabase getBorrowerStore() {
        return database;
    }

    public static LibraryDatabase getApplication() {
        return database;
    }

    public static LibraryDatabase getLoanManager() {
        return database;
    }

    public static LibraryDatabase current() {
        return database;
    }

    public static LibraryDatabase getCurrent() {
        return database;
    }

    public static void setDatabase( LibraryDatabase library ) {
        database = library;
    }

    public static void setHistory( LibraryDatabase library ) {
        database = library;
    }

    public static void setActiveModel( LibraryDatabase library ) {
        database = library;
    }

    public static void setBookDatabase( LibraryDatabase library ) {
        database = library;
    }

    /**
     * @return the library that is open, refreshed after a dialog of a task
     */
    public static LibraryDatabase getActiveWindow() {
        return database;
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * @return the number of parts of the path (the file and its folders) whose names a library
     *         should not be stored under (the startup tasks warn of a local library there)
     */
    protected int countUnsafeFolders(String path) {
        int count = 0;
        for (java.io.File file = new java.io.File(path); file != null; file = file.getParentFile()) {
            if (!com.cynedor.util.FileUtil.isSafeName(file.getName())) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- program

    public static int getNameFormat() {
        return mode;
    }

    public static int getPlatformType() {
        return settings.getPlatform();
    }

    // ---------------------------------------------------------------- modal dialogs of tasks

    public static void setModal( boolean open ) {
        modalOpen = open;
    }

    public static void setWaiting( boolean open ) {
        modalOpen = open;
    }

    public static void setDialogShowing( boolean open ) {
        modalOpen = open;
    }

    public static void setDialogOpen( boolean open ) {
        modalOpen = open;
    }

    // ---------------------------------------------------------------- guards

    public static String B() {
        return guard;
    }

    public static String flag() {
        return guard;
    }

    public static String getCommandId() {
        return guard;
    }

    public static String getCurrentName() {
        return guard;
    }

    public static String getCurrentDirectory() {
        return guard;
    }

    public static String getDebugFlag() {
        return guard;
    }

    public static String getGuard() {
        return guard;
    }

    public static String getModeString() {
        return guard;
    }

    public static String getRuntimeFlag() {
        return guard;
    }

    public static String getStateFlag() {
        return guard;
    }

    public static String getUserUID() {
        return guard;
    }

    public static MainFrame[] getFrames() {
        return frames;
    }

    public static MainFrame[] getMainFrames() {
        return frames;
    }

    public static MainFrame[] getFlags() {
        return frames;
    }

    public static MainFrame[] getOpenFrames() {
        return frames;
    }

    public static MainFrame[] frames() {
        return frames;
    }

    public static Object[] getOpenLibraries() {
        return frames;
    }

    public static Element[] getElements() {
        return null;
    }

    public static Entry[] getEntries() {
        return null;
    }

    public static Marker[] getMarkers() {
        return null;
    }

    public static StatusFlag[] getStatusFlags() {
        return null;
    }

    public static TaskContext[] getContexts() {
        return null;
    }

    public static Token[] getTokens() {
        return null;
    }

    public static com.cynedor.gui.Widget[] getWidgets() {
        return null;
    }
}
