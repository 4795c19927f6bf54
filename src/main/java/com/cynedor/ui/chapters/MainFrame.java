package com.cynedor.ui.chapters;

import com.cynedor.ui2.TreeDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.ViewHost;
import com.cynedor.ui3.ItemEditDialog;
import com.cynedor.ui3.StatusEvent;
import com.cynedor.ui3.ListOptionPage;
import com.cynedor.ui3.PresetPanel;
import com.cynedor.ui3.RecordOptionsPage;
import com.cynedor.ui3.ImageSizePanel;
import com.cynedor.ui3.ProxyPanel;
import com.cynedor.ui3.ViewOptionsPanel;
import com.cynedor.ui3.InfoPanel;
import com.cynedor.ui3.SecurityOptionsPanel;
import com.cynedor.ui3.PreferencesPanel2;
import com.cynedor.ui3.StringTablePanel;
import com.cynedor.ui3.OptionsPanel2;
import com.cynedor.ui3.SelectionPanel;
import com.cynedor.ui3.ReaderOptionsPanel;
import com.cynedor.ui3.OptionsPanel;
import com.cynedor.ui3.MappingOptionsPanel;
import com.cynedor.ui3.CacheOptionsPanel;
import com.cynedor.ui3.GeneralOptionsPanel;
import com.cynedor.ui3.UpdatePage;
import com.cynedor.ui3.EntryListPanel;
import com.cynedor.ui.ProfileSettingsPanel;
import com.cynedor.ui.CredentialsPanel;
import com.cynedor.ui3.FontSettingsPanel;
import com.cynedor.ui.TagAction;
import com.cynedor.ui3.PreferencesPanel3;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.FieldSettingsPanel;
import com.cynedor.ui3.SettingsPanel2;
import com.cynedor.ui3.PanelListener;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.SplashScreen;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Worker;
import com.cynedor.util.Task;
import com.cynedor.ui.LabelEditorDialog;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui3.MetadataLookup;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.b.tasks.ScraperPanel;
import com.cynedor.b.tasks.ScraperMenuItem;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * Main Application Window.
 *
 * Builds the application menu and the status bar, starts the startup task and
 * switches between the startup panel and the browse panel. Also handles the
 * application specific commands.
 */
public class MainFrame extends AppContext implements ActionListener,
        ItemListener, PanelListener {

    // Private instance variables
    private JMenuItem 	firstItem, secondItem, menu;       // application menu and its entries
    private JButton		defaultButton;					// default button restored after closing a panel
    private Task loader;								// startup task
    private String profileName;							// startup file given on the command line
    private RecordFormPanel controller;					// search controller of the browse panel
    private BrowsePanel resultsPanel;					// browse panel
    private StartupRunnable startupPanel;				// start panel
    private ScraperPanel searchDialog;
    private ScraperMenuItem preferencesDialog;
    private OptionsDialog optionsDialog;
    private static final String[] strings;

    static {
        String[] decoded = new String[111];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            int key = 29;
            position++;
            if (data.isEmpty()) { strings = decoded; break; }
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            key = 38;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 15;
                                break;
                            case 1:
                                mask = 6;
                                break;
                            case 2:
                                mask = 59;
                                break;
                            case 3:
                                mask = 39;
                                break;
                            case 4:
                                mask = 16;
                                break;
                            case 5:
                                mask = 31;
                                break;
                            default:
                                mask = 81;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputKey ^ mask));
                        index++;
                        if (keyValue != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = keyValue;
                        target = buffer;
                        targetIndex = keyValue;
                    }
                }
            }
        }
    }


	/**
	* Constructor. Processes the arguments, sets up the settings and menus and starts the startup task.
	*/
    public MainFrame(String[] args) {
		super( 1, strings[82] );		// let the base class build the GUI
        
		LoggingConfig.rootLogger.debug( strings[56] + args.length ); 
		for (int argv = 0; argv < args.length; argv++) {      //Process arguments, if there are any.
			if (args[argv].startsWith( strings[18] )) {
				profileName = args[argv].substring(3);
			}
			if (args[argv].equals( strings[47] )) {
				worker = new Worker();
				worker.start();
			}
            LoggingConfig.rootLogger.debug( strings[88] + argv + strings[78] + args[argv] );
		}
		
		settings.setEdition( ProductInfo.edition ); 
		settings.setTestMode( false );
		settings.setPreviewMode( false );
		
        settings.putInt( strings[110], 0 );
	
		if( settings.getEdition().equals( strings[25] )) { 
			settings.setTestMode( true );
			settings.setPreviewMode( true );
			settings.putInt( strings[71], 1 );
		}
		if( settings.getEdition().equals( strings[16] ))
			settings.setPreviewMode( true );
	
        initComponents();
		
		settings.putString( strings[38], strings[104] );
		LoggingConfig.rootLogger.debug( strings[76] + settings.getString( strings[65] ));
		settings.putString( strings[12], strings[100] );
		LoggingConfig.rootLogger.debug( strings[72] + settings.getString( strings[27] ));
	
 		// application menu, added to the main menu
		menu = new JMenu( settings.getString( strings[67] ));
		menu.setMnemonic('o');
		menu.setEnabled( false );
		firstItem = createMenuItem( strings[9], strings[43], this );
		firstItem.setMnemonic('A');
		menu.add(firstItem);
		secondItem = createMenuItem( strings[15], strings[99], this );
		secondItem.setMnemonic('M');
		menu.add(secondItem);
		
		editMenu.add( menu, 6 );
        
        actionItems.add( helpItem );
        splashScreen.setProgress( 40, strings[86] );
        actionItems.add( saveItem );
        actionItems.add( closeItem );   
        actionItems.add( reopenItem );
        
        splashScreen.setProgress( 50, strings[97] );
        splashScreen.setProgress( 60, strings[48] );
        
        // start the startup task
        loader =  new StartupTask(this);
		loader.launch();
    }
	
	// Return the startup panel
    public StartupRunnable getStartupRunnable() {
		return startupPanel; 
	}

    @Override
	public void showMainView(boolean withLoading) 
	{
		LoggingConfig.rootLogger.debug( strings[24] + withLoading ); 
        if( !withLoading && loader.isRunning()){
			try {
				loader.waitFor();				// wait for the startup task
			} catch (InterruptedException iE) { LoggingConfig.rootLogger.debug( iE ); }
        }
		if( startupPanel == null )
			startupPanel = new StartupRunnable( this );
		if( withLoading )
			return;
		if( !this.getContentPane().isAncestorOf( startupPanel )){   // swap in startup panel
			startupPanel.prepare();
			if( !closeDocument())
				return;
			
			getContentPane().add( startupPanel, strings[74] );
			validate();
			repaint( 0, 0, getSize().width, getSize().height ); 
		}
		startupPanel.reset();
		startupPanel.setPage( settings.getInt( strings[66], 0 ) );
		startupPanel.requestFocus();
	}	
	
	/**
	 * Creates and shows the browse panel.
	 * @param mode mode passed on to the controller
	 * @param requiresReady if true the panel is only created, not shown
	 * @return true if successful, false if the active panel cannot be closed
	 */
    @Override
	public boolean openPanel(int mode, boolean requiresReady) {
		if( !requiresReady && loader.isRunning()){
			try {
                loader.waitFor();      	// ensure is ready first
			} catch (InterruptedException iE) { LoggingConfig.rootLogger.debug( iE ); }
        }
        
		if( resultsPanel == null )
			resultsPanel = new BrowsePanel( this, controller );
		if( requiresReady )
			return true;
		if( !this.getContentPane().isAncestorOf( resultsPanel )){   // swap in browse panel
            if( !closeDocument()) {                          // close any active panel
				RecordFormPanel.logMessage( strings[107] );
				return false;
            }
			getContentPane().add( resultsPanel, strings[58] );
			validate();
			repaint( 0, 0, getSize().width, getSize().height );
		}
        if( controller != null ) controller.setMode( mode );
        return true;
    }
	
	// Check permission to close active panel
    @Override
	public boolean confirmClose() {
		// check no modified data present in browser
		if( this.getContentPane().isAncestorOf( resultsPanel ) && !resultsPanel.confirmDiscard())
			return false;
        
		// check and allow cancel of open tasks
		if( this.getContentPane().isAncestorOf( startupPanel ) ) {
			if( !startupPanel.confirmCancel())
				return false;
			else
				startupPanel.cancelTasks();
		}
		return true;
	}
	
	// Close any open panel or Cancel 
    @Override
	public boolean closeDocument() {
		
        if( !confirmClose())
			return false;
        
        if( this.getContentPane().isAncestorOf( resultsPanel )) {      // browser
            this.getContentPane().remove( resultsPanel );
        }
		if( this.getContentPane().isAncestorOf( startupPanel )) {     // startup panel
			startupPanel.reset();
            this.getContentPane().remove( startupPanel );
        }
        
        updateTitle( database.getTitle());
        // restore default action
        getRootPane().setDefaultButton( defaultButton );
        repaint( 0, 0, getSize().width, getSize().height );
        return true;
    }
	
    @Override
    public boolean isReady() {  

		return true ;
	}
	
	// Return the results list of the visible browse panel
    @Override
    public ItemList getSelection() { 
		
		if( resultsPanel != null && this.getContentPane().isAncestorOf( resultsPanel )) {
			return resultsPanel.getItemList();
        }
		return null;
    }

	// Return the row for the given key, or -1 without a browse panel
    @Override
    public int findRow( int key ) { 
		
		if( resultsPanel != null ) {
			return resultsPanel.locateRow( key );
        }
		return -1;
    }
	// Return visible panel
    @Override
	public ViewHost getActiveView() { 
		
		if( this.getContentPane().isAncestorOf( resultsPanel )) {
			return resultsPanel;
        }
		return null;
	}
	// get results for visible panel
    @Override
	public Task fetchResults() { 
        
        if( controller != null ) {
            // run on the event thread before starting the search
            Runnable runnable = new PanelRefresher( this );
            if (EventQueue.isDispatchThread())
                runnable.run();
            else {
                try{
                    EventQueue.invokeAndWait(runnable );
                }
                catch( Exception e) { LoggingConfig.rootLogger.debug( e, e ); }
            }
            return resultsPanel.startSearch( controller.getQuery(), true /* open search */ );
        }
        return null;
    }
	
	// Display search dialog
    @Override
    protected void showSearchDialog( boolean useDefaults ) {
		
		if( !useDefaults && loader.isRunning()){
			try {
				loader.waitFor();      	// ensure is ready first
			} catch (InterruptedException iE) { LoggingConfig.rootLogger.debug( iE ); }
        }
			
        if( searchDialog == null ) {
            searchDialog = new ScraperPanel( this );
			if( useDefaults ) return;
			searchDialog.loadDefaults();
			searchDialog.setVisible( true );
            searchDialog.focusSearchField();
            return;
        }
		searchDialog.loadDefaults();
		searchDialog.setVisible( true );
		searchDialog.toFront();
		searchDialog.focusSearchField();
    }
	// Display Application Preferences
    private void showPreferences( boolean useDefaults ) {
		
		if( !useDefaults && loader.isRunning()) {
			try {
				loader.waitFor();      	// ensure is ready first
			} catch (InterruptedException iE) { LoggingConfig.rootLogger.debug( iE ); }
        }
		if( preferencesDialog == null ) {
			try {
				preferencesDialog = new ScraperMenuItem( this );
				if( useDefaults  ) return;
				preferencesDialog.setVisible( true );
				preferencesDialog.focusDefault();
				return;
			}
			catch( Exception oE ) {
				ErrorDialog.show( strings[39], oE );
				return;
			}
		}
		preferencesDialog.setVisible( true );
		preferencesDialog.toFront();
		preferencesDialog.focusDefault();
    }
	
    @Override
	public MetadataLookup createModel() { 
		return new LibraryActionHistory();
	}
    @Override
    public MetadataLookup loadModel( ViewListener panel, java.awt.Component caller ) {
        LibraryActionHistory model = new LibraryActionHistory( panel );
        if( !model.isValid()) {
            if( !Dialogs.confirm( caller, settings.getString( strings[68] ), settings.getString( strings[102] )))
                return null;
        }
        return model;
    }
	/**
	 * Creates and shows a dialog containing list of values associated with a field.
	 * @param property field whose values are edited
	 */
    @Override
	public void openEditor(int property)    
	{
		LoggingConfig.rootLogger.debug( strings[108] + property );
		setBusy( true );
		
		LabelEditorDialog editor = null;
		switch (property) {
		case 1:
				editor = new LabelEditorDialog( this, database.getEditorModel( property ), null );
				editor.setVisible(true);
			break;
		case 2:
				editor = new LabelEditorDialog( this, database.getEditorModel( property ), null );
				editor.setVisible(true);
			break;
		case 3:
				editor = new LabelEditorDialog( this, database.getEditorModel( property ), null );
				editor.setVisible(true);
			break;
		case 4:
				editor = new LabelEditorDialog( this, database.getEditorModel( property ), null );
				editor.setVisible(true);
			break;
		}
		
		// editor closed pass on
		super.openEditor( property );
	}
	// Display the options dialog
    @Override
    public void showOptions() { 
		
		if( optionsDialog == null ) {
			optionsDialog = new OptionsDialog( this );
			optionsDialog.setPanelListener( (PanelListener)this );
			optionsDialog.setVisible( true );
			optionsDialog.initFocus();
			return;
		}
		bringOptionsToFront();
    }
	// Bring the open options dialog to the front
	private void bringOptionsToFront() {
		optionsDialog.setVisible( true );
		optionsDialog.toFront();
	}
	// Edit the copies of the selected book
    @Override
    public void openCopyDialog() {
        		
        ItemList list = getSelection();
        if( list == null ) return;
        int index = list.getSelectedIndex();
        if( index == -1 ) return;
        if( !ensureLoaded( true )) {
			return;
        }
    	BookObject cEntry = (BookObject)list.getItem( index );
        Object[] msgArgs = { cEntry.getTitle(), cEntry.getAuthor() };
		String msg = settings.format( strings[10], msgArgs );
        LoggingConfig.rootLogger.debug( strings[0] + msg );
        ItemEditDialog copyDialog = new ItemEditDialog( this, settings.getString( strings[3] ), cEntry.getCopies(), msg );
        copyDialog.loadItem( cEntry.getRowKey() );
        copyDialog.setNote( cEntry.getUserNumber(), cEntry.getRowKeyStr() );
		copyDialog.setVisible( true );
        
        if( settings.getBoolean( strings[87], false ) || settings.getBoolean( strings[53], false )) {
            ActionSource task = new ActionSource( this );
            task.setCommand( strings[106] );
            task.setSynchronous( true );
            runTask( task );
             
        }
		copyDialog.dispose();
        
	}

    /************************** Application specific event handling methods *************************/
	    
    // Display the tools dialog
    @Override
    public void showActionDialog( int mode ) { 

        if( !confirmClose())
			return ;
        if( !ensureLoaded( true )) {
			return ;
        }
        TreeDialog tDialog = new TreeDialog( this, settings.getString( strings[37] ));
        tDialog.addPage( strings[96], new SettingsPanel2() );
        tDialog.addPage( strings[57], new ReaderOptionsPanel());
        tDialog.addPage( strings[70], new UpdatePage( strings[29] ));
        tDialog.addPage( strings[77], new OptionsPanel2());
        tDialog.addPageToGroup( strings[50], strings[32],        new OptionsPanel(  new BookTableModel()));
        tDialog.addPageToGroup( strings[50], strings[26],        new TagAction(  new BookTableModel()));
        tDialog.addPageToGroup( strings[50], strings[13],        new ViewOptionsPanel( new BookTableModel()));
        tDialog.addPageToGroup( strings[50], strings[61],        new PresetPanel( tDialog ));
        tDialog.addPage( strings[59], new ListOptionPage());
        tDialog.addPage( strings[55], new FontSettingsPanel());
        tDialog.addPage( strings[60], new CredentialsPanel());
        
        tDialog.addPageToGroup( strings[22], strings[80], new GeneralOptionsPanel());
        tDialog.addPageToGroup( strings[22], strings[42], new SecurityOptionsPanel(  database));
        tDialog.addPageToGroup( strings[22], strings[84], new StringTablePanel( strings[1] ));
        tDialog.addPageToGroup( strings[22], strings[101], new PreferencesPanel3( 10 ));
        tDialog.addPageToGroup( strings[22], strings[45], new EntryListPanel( )); 
        tDialog.addPageToGroup( strings[22], strings[62], new ProxyPanel());
        tDialog.addPage( strings[69], new RecordOptionsPage());
        
        tDialog.addPage( strings[34], new ImageSizePanel());
        tDialog.addPage( strings[83], new SelectionPanel());
        tDialog.addPage( strings[51], new MappingOptionsPanel());
        tDialog.addPage( strings[6], new CacheOptionsPanel());
        
        tDialog.addPage( strings[64], new FieldSettingsPanel(  new BookTableModel(), new BookObject()) ); 
        tDialog.addPage( strings[81], new ProfileSettingsPanel());
        tDialog.addPage( strings[8], new PreferencesPanel2());
        tDialog.addPage( strings[4], new InfoPanel());
        tDialog.addPage( strings[28], new EntryEditorPanel());
        tDialog.showWithRows( true, mode, 
            new int[] { 13, 10 } ,
            new int[] { 14, 15, 0 } 
        );
        
        if( tDialog.isAccepted() )
            refreshIfNeeded();
        tDialog.dispose();
    }
    
	// Reset the filters and search again
    @Override
  	public void refreshResults(){ 
		
        if( !confirmClose())
            return ;
        if( !ensureLoaded( true )) {
			return ;
        }
		setBusy(  true );
        historyList.reset();
		openPanel( controller.getMode(), false );
        resultsPanel.locateRow( settings.getInt( strings[44], 0 ));
		controller.setMode( 51 );
        
        controller.resetQuery();        
        controller.setQuery( "" );
		resultsPanel.startSearch( controller.getQuery(), false /* don't open search */ );       
	}

	// Reload the model and start over with a new controller
    @Override
    public void reopenLibrary() {
        database.reload();
        controller = new RecordFormPanel( this, 2 );
        controller.addPanelListener( (PanelListener)this );
        setController( controller );
        updateTitle( database.getDefaultTitle());
        if( resultsPanel != null )
            resultsPanel.release();
        startupPanel = null;
        resultsPanel = null;
    }
	
	// Open the help
    @Override
	public void showHelp() {
        
		HelpManager.showPage( this, strings[82] );
	}

	// Copy the APA citations of the selected rows to the clipboard
	public void copyCitationApa() {
		ItemList list = getSelection();
		if( list == null ) return;
		int[] rows = list.getSelectedRows();
		if( rows.length == 0 ) return;
		String plain = null;
		String formatted = null;
		for (int row = 0; row < rows.length; row++) {
			String[] citation = ((BookObject)list.getItem( rows[row] )).getCitationAPA();
			LoggingConfig.rootLogger.debug( strings[92] + citation[0] );
			if( plain == null )
				plain = citation[0];
			else
				plain = plain + strings[5] + citation[0];
			if( formatted == null )
				formatted = citation[1];
			else if( formatted.indexOf( strings[52] ) == -1 )
				formatted = formatted + strings[73] + citation[1];
			else
				formatted = formatted + strings[109] + citation[1];
		}
		StringUtils2.copyToClipboard( strings[20] + formatted + strings[95], plain );
	}

	// Copy the MLA citations of the selected rows to the clipboard
	public void copyCitationMla() {
		ItemList list = getSelection();
		if( list == null ) return;
		int[] rows = list.getSelectedRows();
		if( rows.length == 0 ) return;
		String plain = null;
		String formatted = null;
		for (int row = 0; row < rows.length; row++) {
			String[] citation = ((BookObject)list.getItem( rows[row] )).getCitationMLA();
			LoggingConfig.rootLogger.debug( strings[30] + citation[0] );
			if( plain == null )
				plain = citation[0];
			else
				plain = plain + strings[79] + citation[0];
			if( formatted == null )
				formatted = citation[1];
			else
				formatted = formatted + strings[7] + citation[1];
		}
		StringUtils2.copyToClipboard( strings[23] + formatted + strings[14], plain );
	}
	
    @Override
	public void actionPerformed( ActionEvent e ) {
		super.actionPerformed( e );
		Component source = (Component)e.getSource();
		if( e.getActionCommand().equals( strings[89] )) {
			if( !confirmClose())
				return ;
			showPreferences( false );
			Runnable runnable = new PreferencesMenuAction( this );
			if( preferencesDialog != null ) SwingUtilities.invokeLater( runnable );
			return;
		}
		if( e.getActionCommand().equals( strings[63] )) {
			setBusy( true );	// make noticiable so user doesn't think we missed something
			if( !confirmClose()) {
				setBusy( false );
				return ;
			} 
			SplashTask task = new SplashTask( this );
			task.launch();
			return;
		}
		if( e.getActionCommand().equals( strings[36] )) {
			setBusy( true );
			if( !confirmClose()) {
				setBusy( false );
				return ;
			} 
			DialogTask task = new DialogTask( this );
			task.launch();
			return;
		}
		if( e.getActionCommand().equals( strings[54] )) {
			exitApplication();
			return;
		}        
		if( e.getActionCommand().equals( strings[2] )) {
			copyCitationApa();
			return;
		}        
		if( e.getActionCommand().equals( strings[41] )) {
			copyCitationMla();
			return;
		}        
		if( e.getActionCommand().equals( strings[31] )) {
			setBusy( true );
			setOption( strings[90], true );
			if( resultsPanel != null ) { 
				resultsPanel.reset( true );
			}
			if( searchDialog != null ) { 
				searchDialog.clear( true );
			}
            setBusy( false );
			return;
		}
		if( e.getActionCommand().equals( strings[105] )) {
			settings.setTestMode( false );
			settings.setPreviewMode( false );
			if(  settings.getEdition().equals( strings[94] )) { 
				settings.setTestMode( true ); 
				settings.setPreviewMode( true );
			}
            if(  settings.getEdition().equals( strings[17] )) { 		 
				settings.setPreviewMode( true );	
            }
		}
	}
    // handle actions from within panel
    @Override
    public void handleCommand( String command ) {
		
        if( command.equals( strings[33] )) {
            copyCitationApa();
			return;
        }
        if( command.equals( strings[98] )) {
            copyCitationMla();
			return;
        }
		if( command.equals( strings[46] )) {
			refreshResults();
			return;
		}
		if( command.equals( strings[85] )) {
			setBusy( true );
			openPanel( 51, false );
			setBusy( false );
			return;
		}if( command.equals( strings[49] )) {
			setBusy( true );
			openPanel( 52, false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[75] )) {
			setBusy( true );
			openPanel( 0 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[21] )) {
			setBusy( true );
			openPanel( 42 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[103] )) {
			setBusy( true );
			openPanel( 6 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[40] )) {
			setBusy( true );
			openPanel( 14 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[35] )) {
			setBusy( true );
			openPanel( 9 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[91] )) {
			setBusy( true );
			openPanel( 12 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[19] )) {
			setBusy( true );
			openPanel( 38 , false );
			setBusy( false );
			return;
		}
		if( command.equals( strings[93] )) {
			if( !confirmClose())
				return ;
			showPreferences( false );
			Runnable runnable = new PreferencesMenuAction( this );
			if( preferencesDialog != null ) SwingUtilities.invokeLater( runnable );
		}
    }

    @Override
    public void changed(StatusEvent e) {

        if( !confirmClose())
            return ;
        if( !ensureLoaded( true )) {
			return ;
        }
        String value = e.getValue();
		if( TextUtils.isEmpty( value )) {
			return ;
        }
        setBusy( true );
        historyList.reset();
		openPanel( controller.getMode(), false );
		resultsPanel.locateRow( settings.getInt( strings[11], 0 ));
        resultsPanel.startSearch( value, false /* don't open search */ );
    }
    
    /////////////// MenuListener ////////////
    @Override
    public void menuSelected(MenuEvent e) { 
        super.menuSelected( e ) ;
		if( resultsPanel == null )
            return;
		if( !this.getContentPane().isAncestorOf( resultsPanel ))
            return;
        ItemList results = resultsPanel.getItemList();
        // the application menu is only enabled while rows are selected
        if( e.getSource() == editMenu ) {
            menu.setEnabled( false );
            if( results != null && results.hasSelection())
				menu.setEnabled( true );
        }
    }

    // access for the tasks and runnables of this frame: the fields they read

    static String getStartupFile(MainFrame frame) {
        return frame.profileName;
    }

    static String getFilePath(MainFrame frame) {
        return frame.profileName;
    }

    static String getFileName(MainFrame frame) {
        return frame.profileName;
    }

    static String getDatabasePath(MainFrame frame) {
        return frame.profileName;
    }

    static String setStartupFile(MainFrame frame, String value) {
        return frame.profileName = value;
    }

    static LibraryDatabase getLicenseState() {
        return database;
    }

    static LibraryDatabase getSettingsView() {
        return database;
    }

    static LibraryDatabase getThemeState() {
        return database;
    }

    static LibraryDatabase getDemoState() {
        return database;
    }

    static LibraryDatabase getImportState() {
        return database;
    }

    static LibraryDatabase getSortState() {
        return database;
    }

    static LibraryDatabase getPanelSettings() {
        return database;
    }

    static LibraryDatabase getFontState() {
        return database;
    }

    static LibraryDatabase getRegistrationState() {
        return database;
    }

    static LibraryDatabase getColumnState() {
        return database;
    }

    static LibraryDatabase getLibraryFolder() {
        return database;
    }

    static LibraryDatabase getSearchText() {
        return database;
    }

    static LibraryDatabase getUpdateState() {
        return database;
    }

    static LibraryDatabase getViewState() {
        return database;
    }

    static LibraryDatabase openDatabase(LibraryDatabase value) {
        return database = value;
    }

    static LibraryDatabase openNewDatabase(LibraryDatabase value) {
        return database = value;
    }

    static JMenuItem getNewButton(MainFrame frame) {
        return frame.newItem;
    }

    static JMenuItem getOpenButton(MainFrame frame) {
        return frame.openItem;
    }

    static JMenuItem getSaveButton(MainFrame frame) {
        return frame.saveItem;
    }

    static JMenuItem getPrintButton(MainFrame frame) {
        return frame.printItem;
    }

    static JMenuItem getExportButton(MainFrame frame) {
        return frame.exportItem;
    }

    static JMenuItem getCloseButton(MainFrame frame) {
        return frame.closeItem;
    }

    static SplashScreen getLoadingBar(MainFrame frame) {
        return frame.splashScreen;
    }

    static SplashScreen getStatusProgress(MainFrame frame) {
        return frame.splashScreen;
    }

    static SplashScreen getInitializer(MainFrame frame) {
        return frame.splashScreen;
    }

    static JButton getOkButton(MainFrame frame) {
        return frame.defaultButton;
    }

    static JButton setOkButton(MainFrame frame, JButton value) {
        return frame.defaultButton = value;
    }

    static MainFrame getWindow(MainFrame frame) {
        return frame;
    }

    static MainFrame getRegistrationOwner(MainFrame frame) {
        return frame;
    }

    static MainFrame getTipOwner(MainFrame frame) {
        return frame;
    }

    static MainFrame getDialogParent(MainFrame frame) {
        return frame;
    }

    static MainFrame getSettingsParent(MainFrame frame) {
        return frame;
    }

    static BrowsePanel getDialogData(MainFrame frame) {
        return frame.resultsPanel;
    }

    static BrowsePanel getSettingsData(MainFrame frame) {
        return frame.resultsPanel;
    }

    static BrowsePanel indexModel(MainFrame frame) {
        return frame.resultsPanel;
    }

    static RecordFormPanel getPanelCode(MainFrame frame) {
        return frame.controller;
    }

    static RecordFormPanel getPanelHolder(MainFrame frame) {
        return frame.controller;
    }

    static BrowsePanel getResultsPanel(MainFrame frame) {
        return frame.resultsPanel;
    }

    static RecordFormPanel settingsView(MainFrame frame) {
        return frame.controller;
    }

    static RecordFormPanel optionsView(MainFrame frame) {
        return frame.controller;
    }

    static RecordFormPanel textView(MainFrame frame) {
        return frame.controller;
    }

    static StartupRunnable getOpenDocument(MainFrame frame) {
        return frame.startupPanel;
    }

    static StartupRunnable getWelcomeView(MainFrame frame) {
        return frame.startupPanel;
    }

    static LibraryDatabase getLoader(MainFrame frame) {
        return database;
    }

    static LibraryDatabase setDefaultView(LibraryDatabase value) {
        return database = value;
    }

    static SplashScreen getSplashScreen(MainFrame frame) {
        return frame.splashScreen;
    }

    static ChangeTrackingComboBox indexCombo(MainFrame frame) {
        return frame.controller.getFieldList();
    }

    static ChangeTrackingComboBox fallbackCombo(MainFrame frame) {
        return frame.controller.getFieldList();
    }

    static ScraperMenuItem getNotesWindow(MainFrame frame) {
        return frame.preferencesDialog;
    }

    /**
     * @return the number of parts of the path (the file and its folders) whose names a library
     *         should not be stored under (the startup task warns of a local library there)
     */
    static int countMatches(MainFrame frame, String path) {
        return frame.countUnsafeFolders(path);
    }

    // ---------------------------------------------------------------- the startup task's calls

    /** Shows the start panel, when no library is open after the startup. */
    public void showStartPanel() {
        showMainView(false);
    }

    /**
     * Called after the startup when a library is open: the browse panel was shown by the
     * startup task already; what else was shown is not in the code.
     */
    public void showHelpPanel() {
        refreshView();
    }

    /**
     * Called when the library is empty and the settings ask for it: what the window did then is
     * not in the code.
     */
    public void enableStartup(boolean enable) {
        LoggingConfig.rootLogger.debug(enable);
    }
}
