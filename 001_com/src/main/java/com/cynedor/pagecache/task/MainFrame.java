package com.cynedor.pagecache.task;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Worker;
import com.cynedor.db.TagEditorDialog2;
import com.cynedor.actions.ActionSource;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.ActionHandler;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.BatchScriptTask;
import com.cynedor.ui.DisplayOptionsPanel;
import com.cynedor.ui.OptionsPanel3;
import com.cynedor.ui.FilterAction;
import com.cynedor.ui.PasswordOptionsPanel;
import com.cynedor.ui.LoanDialog;
import com.cynedor.ui.RemoteSyncPanel;
import com.cynedor.ui.CredentialsPanel;
import com.cynedor.ui.ImageSizePanel;
import com.cynedor.ui.ReadingOptionsPage;
import com.cynedor.ui.ListOptionsPage;
import com.cynedor.ui.ProxyOptionsPanel;
import com.cynedor.ui.ViewOptionsPanel;
import com.cynedor.ui.ReaderList;
import com.cynedor.ui.TagAction;
import com.cynedor.ui.ProfilePanel;
import com.cynedor.ui.TableOptionsPanel;
import com.cynedor.ui.KeyValueSettingsPanel;
import com.cynedor.ui.PreferencesPanel2;
import com.cynedor.ui.DisplayOptionsPanel3;
import com.cynedor.ui.PreferencesPanel3;
import com.cynedor.ui.SlotSettingsPanel;
import com.cynedor.ui.ProfileSettingsPanel;
import com.cynedor.ui.FieldEditorPanel;
import com.cynedor.ui.FontSettingsPanel;
import com.cynedor.ui.ResultsView;
import com.cynedor.ui.PageView;
import com.cynedor.ui.SelectionEvent;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.OptionsDialog;
import com.cynedor.ui2.TaskListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class MainFrame extends AppContext3 implements ActionListener, ItemListener, ActionHandler{
	private JButton defaultButton;
	private BackgroundTask loader;	

	public MainFrame(String args[]) {
		super(2, strings[0]);
		LogConfig.rootLogger.debug(strings[35]+args.length);
		if(args.length > 0) {
			for(int index = 0; index < args.length; ++index) {
				if(args[index].startsWith(strings[64])) {
					startupPath = args[index].substring(3);
				}
				if(args[index].equals(strings[49])) {
					worker = new Worker();
					worker.start();
				}
				
				LogConfig.rootLogger.debug(strings[27]+index+strings[65]+args[index]);
			}
		}
		// configure the settings
		settings.setDefaults(SettingsDefaults.VALUES);
		settings.setPrimaryVariant(false);
		settings.setSecondaryVariant(false);
		if(settings.getVariant().equals(strings[56])) {
			settings.setPrimaryVariant(true);
			settings.setSecondaryVariant(true);
		}
		if(settings.getVariant().equals(strings[14])) {
			settings.setSecondaryVariant(true);
		}	
		// configure the UI
		buildUi();
		settings.setDefaultValue(strings[52], strings[10]);
		// add the components to the panel
		panel.add(toolBar);
		panel.add(menuBar);
		panel.add(statusBar);
		panel.add(sideBar);
		// sequence startup
		splashScreen.setProgress(50, strings[37]);
		splashScreen.setProgress(60, strings[66]);
		loader = new StartupSequenceTask(this);
		loader.execute();
	}
		/**
		 * Get the browse panel.
		 * @return the browse panel.
		 */
		public ReaderView getBrowsePanel() {
			return (ReaderView)readerView;
		}		
		/**
		 * Show the browse panel.
		 */
		@Override
		public void showBrowsePanel(boolean background) {		
			LogConfig.rootLogger.debug(strings[74]+background+"");
			if (!background && loader.isRunning()) {
				try {
					loader.waitFor();
				} catch (InterruptedException ex) {
					LogConfig.rootLogger.debug(ex);
				}
			}			
			if (readerView == null) {
				readerView = new ReaderView( this );
			}		
			if (background)
				return;		
			if( !getContentPane().isAncestorOf( readerView ) ) {
				// clean up the currently visible panel
				readerView.cleanUp();
				if ( !closeCurrentPanel() )
					return;		
				getContentPane().add( readerView, strings[16] );		
				validate();
				repaint( 0, 0, getSize().width, getSize().height );
			}		
			// show the panel
			readerView.update();
			readerView.setDisplayOption(settings.getInt(strings[4], 0));
			readerView.requestFocus();
		}
		// showResultPanel		
		/**
		 * Show an AlbumPanel for the specified index.
		 * @param index the index passed to the document.
		 * @param background true to only create the panel.
		 */		
		@Override
		public boolean showResultPanel(int index, boolean background) {
			if (!background && loader.isRunning()) {
				try {
					loader.waitFor();
				} catch (InterruptedException ex) {
					LogConfig.rootLogger.debug(ex,ex);
				}
			}	
			if (albumPanel == null) {
				albumPanel = new AlbumPanel(this,(SearchDocument)document);
			}			
			if (background)
				return true;			
			if( !getContentPane().isAncestorOf( albumPanel ) ) {
				// clean up the currently visible panel
				if ( !closeCurrentPanel() ) {
					contentPanel.showMessage( strings[15] );
					return false;
				}				
				getContentPane().add(albumPanel, strings[70]);
				validate();
				repaint(0, 0, getSize().width, getSize().height );
			}			
			// show the panel
			if (document != null)
				document.setSearchMode(index);
			return true;
		}		
		/**
		 * Query the user to confirm that we can leave the current panel.
		 * @return true to confirm leaving, false to stay.
		 */
		@Override
		public boolean confirmLeave() {
			if (getContentPane().isAncestorOf( albumPanel ) && !albumPanel.prepareSource() )
				return false;
			if ( getContentPane().isAncestorOf( readerView ) ) {
				if (readerView.canLeave())
					readerView.prepareLeave();
				else
					return false;
			}
			return true;
		}
		/**
		 * Close the current result panel.
		 * @return true or false to continue to indicate success.
		 */
		@Override
		public boolean closeCurrentPanel() {
			if (!confirmLeave())
				return false;		
			if( getContentPane().isAncestorOf( albumPanel )) {
				getContentPane().remove( albumPanel );
			}
			if ( getContentPane().isAncestorOf( readerView ) ) {
				readerView.cleanUp();
				readerView.update();
				getContentPane().remove( readerView );
			}
			// only makes sure the panel exists; showing it here would call closeCurrentPanel again
			showBrowsePanel( true );
			getRootPane().setDefaultButton( defaultButton );
			repaint( 0, 0, getSize().width, getSize().height );
			return true;
		}		
		@Override
		public boolean canClose() {
			return false;
		}	
		/**
		 * Get the table for the current result panel if there is one.
		 * 
		 * @return the ResultsView or null if none.
		 */
		@Override
		public ResultsView getResultTable() {
			if((albumPanel!=null) && (getContentPane().isAncestorOf(albumPanel))) {
				return albumPanel.getSource();
			} else {
				return null;
			}
		}	
		@Override
		public int getResultRow(int col) { 
			if (albumPanel != null) {
				return albumPanel.computeItemType(col); 
			} else {
				return -1;
			}
		}	
		@Override
		public PageView getResultView() {
			if((getContentPane().isAncestorOf(albumPanel))) {
				return albumPanel;
			} else {
				return null;
			}	
		}	
		@Override
		public BackgroundTask fetchResults() {
			if (document != null) {
				Runnable helper = new FetchResultsRunnable(this);
				if(EventQueue.isDispatchThread()) {
					helper.run();
				} else {
					try {
						EventQueue.invokeAndWait(helper);
					} catch (Exception ex) {
						LogConfig.rootLogger.debug( ex, ex );
					}
				}
				return albumPanel.openResource(document.getQuery(), true);
			} else {
				return null;
			}
		}				
		
		/**
		 * Show the options dialog.
		 */
		@Override
		protected void showOptionsDialog(boolean background) {
			if (!background && loader.isRunning()) {
				try {
					loader.waitFor();
				} catch (InterruptedException ex) {
					LogConfig.rootLogger.debug(ex,ex);
				}
			}
			if (optionsDialog == null) {
				optionsDialog = new AlbumTablePanel(this);
				if (background)
					return;
				((AlbumTablePanel)optionsDialog).reset();
				optionsDialog.setVisible(true);
				optionsDialog.activate();
				return;
			}
			((AlbumTablePanel)optionsDialog).reset();
			optionsDialog.setVisible(true);
			optionsDialog.toFront();	
			optionsDialog.activate();
		}
		private void showInfoDialog(boolean lookupSite) {
			if (!lookupSite && loader.isRunning()) {
				try {
					loader.waitFor();
				} catch (InterruptedException ex) {
					LogConfig.rootLogger.debug(ex,ex);
				}
			}	
			if (infoFrame == null) {
				try {
					infoFrame = new InfoFrame(this);
					if(!lookupSite) {
						infoFrame.setVisible(true);
						infoFrame.refreshInfo();
					}
				} catch (Exception ex) {
					ErrorDialog.showError(strings[39], ex);
				}
				return;
			}	
			infoFrame.setVisible(true);
			infoFrame.toFront();
			infoFrame.refreshInfo();
		}
		// createOrConfirm
		/**
		 * Create a ConnectionCheckTask, or, if its check fails, query the user
		 * to confirm that we should continue.
		 * @param notifier the listener for the task.
		 * @param parent the parent component for the confirmation.
		 * @return the task, or null if the user declined.
		 */
		@Override
		public BatchScriptTask createOrConfirm(TaskListener notifier, Component parent) {
			BatchScriptTask result = new ConnectionCheckTask(notifier);
			if(!result.checkConnection() && !Dialogs.confirm(parent,
					settings.getString(strings[43]), settings.getString(strings[33])))
				return null;
			return result;
		}
		// openDialog
		@Override
		public void openDialog(int command) {
			LogConfig.rootLogger.debug(strings[58]+command);
			setBusy(true);
			Object dialog = null;
			switch(command) {
			case 1:
				new TagEditorDialog2(this,library.createTable(command),null).setVisible(true);
				break;
			case 2:
				new TagEditorDialog2(this,library.createTable(command),null).setVisible(true);
				break;
			}	
			super.openDialog(command);
		}
		// showAlbumInfo
		@Override
		public void showAlbumInfo() {
			ResultsView results = getResultTable();
			if (results != null) {
				int row = results.getSelectedCount();
				if (row == -1) {
					return;
				}
				AlbumObject item = (AlbumObject)results.getItemAt(row);
				Object[] info = {item.getTitle(),item.getArtist()};
				String message = settings.format(strings[25],info);
				LogConfig.rootLogger.debug(strings[68]+message);
				LoanDialog dialog = new LoanDialog(
				this, settings.getString(strings[50]),
				item.getCopies(),
				message);
				dialog.loadLoan(item.getRowKey());
				dialog.setNoteText(item.getUserNumber(), item.getRowKeyStr());
				dialog.setVisible(true);
				// update details if needed
				if(settings.getBoolean(strings[32], false) ||
						settings.getBoolean(strings[44], false)) {
					ActionSource target = new ActionSource(this);
					target.setCommand(strings[2]);
					target.setImmediate(true);
					performAction(target);
				}
				dialog.dispose();
			}
		}
		
		// showPopupMenu
		@Override
		public void showPopupMenu(final int modifiers) {
			if (!confirmLeave())
				return;
			OptionsDialog dialog = new OptionsDialog(this, settings.getString(strings[28]));
			dialog.addPage(strings[1], new DisplayOptionsPanel3());
			dialog.addPage(strings[22], new ReadingOptionsPage());
			dialog.addPage(strings[53], new RemoteSyncPanel(strings[76]));
			dialog.addPage(strings[5], new PreferencesPanel3());
			dialog.addPageToGroup(strings[11],strings[62], new FilterAction(new BaseTableModel()));
			dialog.addPageToGroup(strings[11],strings[47], new TagAction(new BaseTableModel()));
			dialog.addPageToGroup(strings[11],strings[17], new TableOptionsPanel(new BaseTableModel()));
			dialog.addPageToGroup(strings[11],strings[48], new ProfilePanel(dialog));
			dialog.addPage(strings[18], new ListOptionsPage());
			dialog.addPage(strings[23], new CredentialsPanel());
			dialog.addPageToGroup(strings[6],strings[40], new ViewOptionsPanel(library));		
			dialog.addPageToGroup(strings[19],strings[67], new PasswordOptionsPanel(library));
			dialog.addPageToGroup(strings[19],strings[46], new ReaderList());
			dialog.addPage(strings[54], new PreferencesPanel2());		
			dialog.addPage(strings[13], new ImageSizePanel());
			dialog.addPage(strings[30], new OptionsPanel3());
			dialog.addPage(strings[20], new FontSettingsPanel());
			dialog.addPage(strings[45], new KeyValueSettingsPanel());
			dialog.addPage(strings[12], 
			new FieldEditorPanel(new BaseTableModel(),new AlbumObject()));
			dialog.addPage(strings[75], new SlotSettingsPanel(10));
			dialog.addPage(strings[41], new ProxyOptionsPanel());
			dialog.addPage(strings[60], new ProfileSettingsPanel());
			
			dialog.addPage(strings[7], new DisplayOptionsPanel());
			dialog.sizeToContent(true,modifiers,
			new int[] {14,10},
			new int[] {15,16,0});
			if(dialog.wasAccepted())
				applyOptions();	
			dialog.dispose();
		}		
		@Override
		public void reloadSearch() {
			if (!confirmLeave())
				return;
			setBusy(true);
			model.clear();
			showResultPanel(document.getSearchMode(), false);
			albumPanel.computeItemType(settings.getInt(strings[31], 0));
			document.setSearchMode(51);
			document.setQuery("");
			albumPanel.openResource(document.getQuery(), false);
		}		
		@Override
		public void resetViews() {
			library.finish();
			if (document == null) {
				document = new SearchDocument(this);
				document.setActionHandler((ActionHandler)this);
				setDocument(document);
			}
			updateRowCount(library.getRowCount());
			if (albumPanel != null)
				albumPanel.refresh();
			readerView = null;
			albumPanel = null;
		}

	/**
	 * Show help.
	 */
	@Override
	public void showHelp() {
		HelpManager.showPage(this,strings[0]);
	}
	// actionPerformed
	/**
	 * Handle an action.
	 * @param event the ActionEvent.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		Component source = (Component)event.getSource();
		if(event.getActionCommand().equals(strings[42])) {
			if (!confirmLeave())
				return;
			showInfoDialog(false);
			DeferredRefresh refresher = new DeferredRefresh(this);
			if (infoFrame != null)
				SwingUtilities.invokeLater(refresher);
		}
		else if(event.getActionCommand().equals(strings[72])) {
			setBusy(true);
			if (!confirmLeave()) {
				setBusy(false);
				return;
			}
			new BackgroundDialogTask(this).execute();
		}
		else if(event.getActionCommand().equals(strings[59])) {
			setBusy(true);
			if (!confirmLeave()) {
				setBusy(false);
				return;
			}
			new OptionDialogTask(this).execute();
		}
		else if(event.getActionCommand().equals(strings[73])) {
			close();
		}
		else if(event.getActionCommand().equals(strings[26])) {
			setBusy(true);
			saveState(strings[29],true);
			if (albumPanel != null)
				albumPanel.setActive(true);
			if (optionsDialog != null)
				((AlbumTablePanel)optionsDialog).updateState(true);
			setBusy(false);
		}		
		else if(event.getActionCommand().equals(strings[63])) {
			settings.setPrimaryVariant(false);
			settings.setSecondaryVariant(false);
			if(settings.getVariant().equals(strings[21])) {
				settings.setPrimaryVariant(true);
				settings.setSecondaryVariant(true);
			}
			if(settings.getVariant().equals(strings[51])) {
				settings.setSecondaryVariant(true);
			}
		}		
	}	
	// handleCommand
	/**
	 * Handle a command.
	 * @param command the command.
	 */
	@Override
	public void handleCommand(String command) {	
		if (command.equals(strings[71])) {
			reloadSearch();
		}
		else if (command.equals(strings[24])) {
			setBusy(true);
			showResultPanel(51, false);
			setBusy(false);
		}
		else if (command.equals(strings[55])) {
			setBusy(true);
			showResultPanel(52, false);
			setBusy(false);
		}
		else if (command.equals(strings[36])) {
			setBusy(true);
			showResultPanel(53, false);
			setBusy(false);
		}
		else if (command.equals(strings[69])) {
			setBusy(true);
			showResultPanel(0, false);
			setBusy(false);
		}
		else if (command.equals(strings[9])) {
			setBusy(true);
			showResultPanel(15, false);
			setBusy(false);
		}
		else if (command.equals(strings[61])) {
			setBusy(true);
			showResultPanel(14, false);
			setBusy(false);
		}
		else if (command.equals(strings[38])) {
			setBusy(true);
			showResultPanel(9, false);
			setBusy(false);
		}
		else if (command.equals(strings[57])) {
			setBusy(true);
			showResultPanel(12, false);
			setBusy(false);
		}
		else if (command.equals(strings[34])) {
			setBusy(true);
			showResultPanel(38, false);
			setBusy(false);
		}
		else if (command.equals(strings[8])) {
			setBusy(true);
			showResultPanel(39, false);
			setBusy(false);
		}		
	}
	// searchFor
	/**
	 * Search for the Id specified by the selection event.
	 * @param event the SelectionEvent.
	 */
	@Override
	public void searchFor(SelectionEvent event) {
		if (!confirmLeave())
			return;
		String infoSource = document.getQuery();
		if (DateStringUtil.isBlank(infoSource))
			return;
		setBusy(true);
		model.clear();
		showResultPanel(document.getSearchMode(), false);
		albumPanel.computeItemType(settings.getInt(strings[3], 0));
		albumPanel.openResource(infoSource, false);
	}



	private static final String[] strings;
	static{
		// decode the string table: length-prefixed segments, each xored with a key and a rotating mask
		String[] decoded = new String[77];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0004';
		int offset = -1;
		int key = 33;
		boolean lastBlock = false;
		int[] mask = {78, 83, 46, 93, 33, 48, 40};
		for(;;)
		{
			offset++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < dataLength)
			{
				segmentLength = data.charAt(offset);
			}
			else if (!lastBlock)
			{
				data = "";
				dataLength = "".length();
				segmentLength = '\r';
				offset = -1;
				key = 3;
				lastBlock = true;
			}
			else
			{
				break;
			}
		}
		strings = decoded;
	}
	
	

}
