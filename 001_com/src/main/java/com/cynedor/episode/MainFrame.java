package com.cynedor.episode;

import com.cynedor.action.ActionSource;
import com.cynedor.core.BackgroundTask;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.TextUtils;
import com.cynedor.core.Worker;
import com.cynedor.db.TagEditorDialog2;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.ActionHandler;
import com.cynedor.ui.PageView;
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

/**
 * implements the application main window
 */
public class MainFrame extends AppContext3 implements ActionListener, ItemListener, ActionHandler {

    /** default button */
    private JButton defaultButton;

    private BackgroundTask progressMonitor;

    /** decoded string table */
    private static final String[] strings;

    static {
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

    public MainFrame( String[] args) {
        super( 3, strings[2]);
        LogConfig.rootLogger.debug( strings[57] + args.length);
        for ( int i = 0; i < args.length; i++) {
            if ( args[i].startsWith( strings[20])) {
                startupPath = args[i].substring( 3);
            }
            if ( args[i].equals( strings[75])) {
                (worker  = new Worker()).start();
            }
            LogConfig.rootLogger.debug( strings[21] + i + strings[33] + args[i]);
        }

        messages.setResources( Resources.DEFAULT);
        messages.setFlag( false);
        messages.setThirdFlag( false);
        if ( messages.getMode().equals( strings[77])) {
            messages.setFlag( true);
            messages.setThirdFlag( true);
        }
        if ( messages.getMode().equals( strings[74])) {
            messages.setThirdFlag( true);
        }
        initLayout();

        messages.setPair( strings[15], strings[14]);
        contentPane.add( toolbar);

        splashScreen.setProgress( 40, strings[10]);

        contentPane.add( statusBar);

        contentPane.add(footerBar);

        contentPane.add( menuBar);

        splashScreen.setProgress( 50, strings[25]);

        splashScreen.setProgress( 60, strings[3]);

        progressMonitor = new StartupTask(this);
        progressMonitor.start();
    }

    public ResultsList getResultsList() {
        return (ResultsList) resultsList;
    }

    @Override
    public void showList( boolean restart) {
        LogConfig.rootLogger.debug( strings[62] + restart + "");
        if ( !restart && progressMonitor.isBusy()) {
            try {
                progressMonitor.cancel();
            } catch ( InterruptedException e) {
                LogConfig.rootLogger.debug( e);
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
        resultsList.setStatus( messages.format( strings[50], 0));
        resultsList.requestFocus();
    }

    @Override
    public boolean openRecord( int oid, boolean restart) {
        if ( !restart && progressMonitor.isBusy()) {
            try {
                progressMonitor.cancel();
            } catch ( InterruptedException e) {
                LogConfig.rootLogger.debug( e);
            }
        }
        if ( resultsPanel == null) {
            resultsPanel = new ResultsPanel( this, (DocumentView) documentView);
        }
        if ( restart) {
            return true;
        }
        if ( !getContentPane().isAncestorOf( resultsPanel)) {
            if ( !closeAll()) {
                statusPanel.setMessage( strings[79]);
                return false;
            }
            getContentPane().add( resultsPanel, strings[8]);
            validate();
            repaint( 0, 0, getSize().width, getSize().height);
        }
        if ( documentView != null) {
            documentView.runCommand( oid);
        }
        return true;
    }

    @Override
    public boolean canClose() {
        if ( getContentPane().isAncestorOf( resultsPanel)) {
            if ( !resultsPanel.confirmClose()) {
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
        showList( library.isStarting());
        getRootPane().setDefaultButton( defaultButton);
        repaint( 0, 0, getSize().width, getSize().height);
        return true;
    }


    @Override
    public boolean hasUnsavedChanges() {
        return false;
    }


    /** returns the selected results view. */
    @Override
    public ResultsView getSelectedResults() {
        if ( resultsPanel != null && getContentPane().isAncestorOf( resultsPanel)) {
            return resultsPanel.getResultsView();
        }
        return null;
    }

    @Override
    public int getRowIndex( int column) {
        return ( resultsPanel != null) ? resultsPanel.getRowIndex( column) : -1;
    }

    @Override
    public PageView getResultView() {
        return getContentPane().isAncestorOf( resultsPanel) ? resultsPanel : null;
    }

    @Override
    public BackgroundTask getSearchResults() {
        if ( documentView != null) {
            Runnable runnable = new ThumbnailPanel(this);
            if (EventQueue.isDispatchThread())
                runnable
                        .run();
            else {
                try {
                    EventQueue.invokeAndWait(runnable);
                } catch(Exception ex) {
                    LogConfig.rootLogger.debug(ex, ex);
                }
            }
            return resultsPanel.search( documentView.getQuery(), true);
        }
        return null;
    }

    @Override
    protected void showPreview( boolean restart) {
        if (!restart && progressMonitor.isBusy()) {
            try {
                progressMonitor.cancel();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        }
        if (detailDialog == null) {
             detailDialog = new DetailDialog( this);
            if ( restart) {
                return;
            }
            ((DetailDialog) detailDialog).refresh();
            detailDialog.setVisible( true);
            detailDialog.activate();
        } else {
            ((DetailDialog) detailDialog).refresh();
            detailDialog.setVisible( true);
            detailDialog.toFront();
            detailDialog.activate();
        }
    }


    /**
     * shows the summary window and brings it to front if necessary
     */
    private void showSummary( boolean restart) {
        if ( !restart && progressMonitor.isBusy()) {
            try {
                progressMonitor.cancel();
            } catch ( InterruptedException e) {
                LogConfig.rootLogger.debug( e);
            }
        }

        if ( helpMenuAction == null) {
            try {
                helpMenuAction = new HelpMenuAction( this);
                if ( !restart) {
                    helpMenuAction.setVisible( true);
                    helpMenuAction.display();
                }
                return;
            } catch ( Exception e) {
                ErrorDialog.show( strings[22], e);
            }
        } else {
            helpMenuAction.setVisible( true);
            helpMenuAction.toFront();
            helpMenuAction.display();
        }
    }

    @Override
    public BatchScriptTask createOperation( TaskListener peer, Component parent) {
        BatchScriptTask operation = new ListPanel( peer);
        if ( !operation.isReady()
          && !Dialogs.confirm( parent, messages.getString( strings[11]), messages.getString( strings[29]))) {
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
        LogConfig.rootLogger.debug( strings[5] + oid);
        setBusy( true);
        Object editor = null;
        switch ( oid) {

            case 2:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
                break;
            case 3:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
                break;
            case 4:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
                break;
            case 5:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
                break;
            case 6:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
                break;
            case 7:
                new TagEditorDialog2( this, library.getCategory( oid), null).setVisible( true);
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
        ResultsView resultsView = getSelectedResults();
        if ( resultsView == null) {
            return;
        }
        int index = resultsView.getSelectedIndex();
        if ( index == -1) {
            return;
        }
        VideoObject target = (VideoObject) resultsView.getObject( index);
        String title = messages.format( strings[41], new Object[]{target.getTitle()});
        LogConfig.rootLogger.debug( strings[72] + title);
        LoanDialog dialog = new LoanDialog( this, messages.getString( strings[43]), target.getCopies(), title);
        dialog.setRowKey( target.getRowKey());
        dialog.setOwner( target.getUserNumber(), target.getRowKeyStr());
        dialog.setVisible( true);
        if ( messages.getFlag( strings[0], false) || messages.getFlag( strings[59], false)) {
            ActionSource src = new ActionSource( this);
            src.setCommand( strings[6]);
            src.setImmediate( true);
            runAction( src);
        }
        dialog.dispose();
    }

    /**
     * shows the options dialog
     */
    @Override
    public void buildMenu( int oid) {
        if ( !canClose()) {
            return;
        }
        OptionsDialog dialog = new OptionsDialog( this, messages.getString( strings[19]));

        // register and initialize panels
        dialog.addPage( strings[54], new DisplayOptionsPanel3());
        dialog.addPage( strings[64], new ReadingOptionsPage());
        dialog.addPage( strings[63], new RemoteSyncPanel( strings[73]));
        dialog.addPage( strings[49], new PreferencesPanel3());
        dialog.addSubPage( strings[18], strings[42], new FilterAction( new DefaultAction()));
        dialog.addSubPage( strings[18], strings[13], new TagAction( new DefaultAction()));
        dialog.addSubPage( strings[18], strings[51], new TableOptionsPanel( new DefaultAction()));
        dialog.addSubPage( strings[18], strings[58], new ProfilePanel( dialog));
        dialog.addPage( strings[23], new ListOptionsPage());
        dialog.addPage( strings[56], new CredentialsPanel());
        dialog.addSubPage( strings[1], strings[78], new ViewOptionsPanel( library));
        dialog.addSubPage( strings[71], strings[45], new PasswordOptionsPanel( library));
        dialog.addSubPage( strings[71], strings[9], new ReaderList());
        dialog.addPage( strings[65], new PreferencesPanel2());
        dialog.addPage( strings[24], new ImageSizePanel());
        dialog.addPage( strings[52], new OptionsPanel3());
        dialog.addPage( strings[7], new FontSettingsPanel());
        dialog.addPage( strings[28], new KeyValueSettingsPanel());
        dialog.addPage( strings[30], new FieldEditorPanel( new DefaultAction(), new VideoObject()));
        dialog.addPage( strings[61], new SlotSettingsPanel( 10));
        dialog.addPage( strings[40], new ProxyOptionsPanel());
        dialog.addPage( strings[37], new ProfileSettingsPanel());
        dialog.addPage( strings[34], new DisplayOptionsPanel());

        // initialize the dialog with panel to display
        dialog.open( true, oid, new int[]{14, 10}, new int[]{15, 16, 0});

        // adjust the ui as required
        if ( dialog.isAccepted()) {
            applySettings();
        }
        dialog.dispose();
    }

    /**
     * refresh the displayed results from the database to reflect changes
     */
    @Override
    public void refreshResults() {
        if ( !canClose()) {
            return;
        }
        setBusy( true);
        dataModel.clear();
        openRecord( documentView.getRecordId(), false);
        resultsPanel.setStatus( messages.format( strings[70], 0));
        documentView.runCommand( 52);
        documentView.setQuery( "");
        resultsPanel.search( documentView.getQuery(), false);
    }

    /**
     * restores the original state
     */
    @Override
    public void resetResults() {
        library.reload();
        if ( documentView == null) {
            documentView = new DocumentView( this);
            documentView.setHandler( (ActionHandler) this);
            installView( documentView);
        }
        setDatabase( library.getDatabase());
        if ( resultsPanel != null) {
            resultsPanel.release();
        }
        resultsList = null;
        resultsPanel = null;
    }

    @Override
    public void showAbout() {
        HelpManager.showAbout( this, strings[2]);
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed( ActionEvent event) {
        super.actionPerformed( event);

        Component component = (Component) event.getSource();
        if ( event.getActionCommand().equals( strings[31])) {
            if ( !canClose()) {
                return;
            }
            showSummary( false);
            CatalogTask task = new CatalogTask( this);
            if ( helpMenuAction != null) {
                SwingUtilities.invokeLater( task);
            }
            return;
        }

        if ( event.getActionCommand().equals( strings[67])) {
            setBusy( true);
            if ( !canClose()) {
                setBusy( false);
                return;
            }
            new SplashTask( this).start();

            return;
        }

        if ( event.getActionCommand().equals( strings[39])) {
            setBusy( true);
            if ( !canClose()) {
                setBusy( false);
                return;
            }
            new LoginTask( this).start();

            return;
        }

        if ( event.getActionCommand().equals( strings[47])) {
            close();
            return;
        }

        if ( event.getActionCommand().equals( strings[46])) {
            setBusy( true);
            saveState( strings[36], true);
            if ( resultsPanel != null) {
                resultsPanel.setActive( true);
            }
            if ( detailDialog != null) {
                ((DetailDialog) detailDialog).updateLayout( true);
            }
            setBusy( false);
            return;
        }

        if ( ( event.getActionCommand().equals( strings[68]))) {
            messages.setFlag( false);
            messages.setThirdFlag( false);
            if ( messages.getMode().equals( strings[26])) {
                messages.setFlag( true);
                messages.setThirdFlag( true);
            }
            if ( messages.getMode().equals( strings[16])) {
                messages.setThirdFlag( true);
            }
        }
    }

    /**
     * Handles a command string.
     */
    @Override
    public void handleCommand( String src) {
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
    public void onSelectionChanged(final SelectionEvent event) {
        if (!canClose()) {
            return;
        }
        final String format = documentView.getQuery();
        if ( TextUtils.isEmpty( format)) {
            return;
        }
        setBusy( true);
        dataModel.clear();
        openRecord( documentView.getRecordId(), false);
        resultsPanel.setStatus( messages.format( strings[35], 0));
        resultsPanel.search( format, false);
    }
}
