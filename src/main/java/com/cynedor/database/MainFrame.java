package com.cynedor.database;

import com.cynedor.ui.LabelEditorDialog;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.TreeDialog;
import com.cynedor.ui2.SplashScreen;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.MetadataLookup;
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
import com.cynedor.pagecache.task.AlbumPanel;
import com.cynedor.pagecache.task.AlbumTablePanel;
import com.cynedor.pagecache.task.ReaderView;
import com.cynedor.util.Worker;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class MainFrame extends AppContext implements ActionListener, ItemListener, PanelListener {

    private JButton defaultButton;

    private Task startupWorker;

    private String startupArgument;

    private ReaderView mainPanel;

    private AlbumPanel resultsPanel;

    private BookEditPanel queryModel;

    private AlbumTablePanel editorWindow;

    private AddAlbumDialog addDialog;

    private PrintDialog printDialog;

    private static final String[] strings;

    // unpacks the string table from its two packed segments
    static {
        String[] decoded = new String[89];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int key = 127;
        int pos = -1;
        boolean lastSegment = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastSegment) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0013';
            key = 72;
            pos = -1;
            lastSegment = true;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public MainFrame( String[] args) {
        super(2, strings[49]);
        LoggingConfig.rootLogger.debug(strings[57] + args.length);
        if (args.length > 0) {
            for ( int i=0; i<args.length; i++) {
                if ( args[i].startsWith(strings[6]))
                    startupArgument = args[i].substring(3);
                if ( args[i].equals(strings[25])) {
                    worker = new Worker();
                    worker.start();
                }
                LoggingConfig.rootLogger.debug(strings[35] + i + strings[83] + args[i]);
            }
        }
        settings.setEdition(AppDefaults.VALUES);
        settings.setPrimaryFlag(false);
        settings.setSecondaryFlag(false);
        if (settings.getVariant().equals(strings[77])) {
            settings.setPrimaryFlag(true);
            settings.setSecondaryFlag(true);
            settings.setInt(strings[36], 1);
        }
        if (settings.getVariant().equals(strings[0]))    settings.setSecondaryFlag(true);
        
        initComponents();
        settings.setString(strings[44], strings[48]);
        LoggingConfig.rootLogger.debug(strings[68] + settings.getString(strings[59]));
        settings.setString(strings[29], strings[70]);
        LoggingConfig.rootLogger.debug(strings[41] + settings.getString(strings[51]));
        actionItems.add(helpItem);
        actionItems.add(saveItem);
        actionItems.add(closeItem);
        actionItems.add(reopenItem);

        splashScreen.setProgress(50, strings[28]);
        splashScreen.setProgress(60, strings[1]);

        startupWorker = new StartupTask(this);
        startupWorker.start();
    }




    public ReaderView getMainPanel() {
        return mainPanel;
    }




    @Override
    public void showMainPanel(boolean blocking) {
        LoggingConfig.rootLogger.debug(strings[18] + blocking + "");
        if (!blocking && startupWorker.isRunning()) {
            try {
                startupWorker.join();
            } catch (InterruptedException ex) {
                LoggingConfig.rootLogger.debug(ex);
            }
        }
        if (mainPanel == null) mainPanel = new ReaderView(this);
        if (blocking) return;
        if (!getContentPane().isAncestorOf(mainPanel)) {
            // need to switch to the main panel
            mainPanel.reset();
            if (!closeCurrentView()) return;
            getContentPane().add(mainPanel, strings[82]);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
        }
        mainPanel.refresh();
        mainPanel.setSelection(settings.getInt(strings[30], 0));
        mainPanel.requestFocus();
    }

    @Override
    public boolean showResults(int currentFolder, boolean blocking) {
        if (!blocking && startupWorker.isRunning()) {
            try {
                startupWorker.join();
            } catch (InterruptedException ex) {
                LoggingConfig.rootLogger.debug(ex,ex);
            }
        }
        if (resultsPanel == null) resultsPanel = new AlbumPanel(this, queryModel);
        if (blocking) return true;
        if (!getContentPane().isAncestorOf(resultsPanel)) {
            // need to switch to the results panel
            if (!closeCurrentView()) {
                getContentPanel().setMessage(strings[24]);
                return false;
            }
            getContentPane().add(resultsPanel, strings[60]);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
        }
        if (queryModel != null) queryModel.setFolder(currentFolder);
        return true;
    }

    @Override
    public boolean confirmLeave() {
        if (getContentPane().isAncestorOf(resultsPanel)) {
            if (!resultsPanel.canLeave()) {
                return false;
            }
        }

        if (getContentPane().isAncestorOf(mainPanel)) {
            if (!mainPanel.canDiscard()) {
                return false;
            }
            mainPanel.saveState();
        }
        return true;
    }




    @Override
    public boolean closeCurrentView() {
        if (!confirmLeave()) return false;
        if (getContentPane().isAncestorOf(resultsPanel)) {
            getContentPane().remove(resultsPanel);
        }
        if (getContentPane().isAncestorOf(mainPanel)) {
            mainPanel.reset();
            mainPanel.refresh();
            getContentPane().remove(mainPanel);
        }
        updateTitle(database.deriveName());
        getRootPane().setDefaultButton(defaultButton);
        repaint(0, 0, getSize().width, getSize().height);
        return true;
    }




    @Override
    public boolean canClose() {
        return false;
    }






    @Override
    public ItemList getItemList() {
        if (resultsPanel != null && getContentPane().isAncestorOf(resultsPanel)) {
            return resultsPanel.getTable();
        } else return null;
    }


    @Override
    public int getResultValue(int column) {
        if (resultsPanel != null) {
            return resultsPanel.selectColumn(column);
        } else return -1;
    }





    @Override
    public ViewHost getActiveView() {
        if (getContentPane().isAncestorOf(resultsPanel)) return resultsPanel;
        else return null;
    }


    @Override
    public Task loadAlbumDetails() {
        if (queryModel != null) {
            Runnable editRunnable = new LocaleRefresh(this);
            if ( EventQueue.isDispatchThread()) {
                editRunnable.run();
            } else {
                try {
                    EventQueue.invokeAndWait(editRunnable);
                } catch (Exception ex) {
                    LoggingConfig.rootLogger.debug(ex,ex);
                }
            }

            Task worker = resultsPanel.runQuery(queryModel.getQuery(), true);
            return worker;
        }
        return null;
    }




    @Override
    protected void showEditor(boolean blocking) {
        if (!blocking && startupWorker.isRunning()) {
            try {
                startupWorker.join();
            } catch (InterruptedException ex) {
                LoggingConfig.rootLogger.debug(ex,ex);
            }
        }
        if (editorWindow == null) {
            editorWindow = new AlbumTablePanel(this);
            if (blocking) return;
            editorWindow.prepare();
            editorWindow.setVisible(true);
            editorWindow.activate();
            return;
        }
        editorWindow.prepare();
        editorWindow.setVisible(true);
        editorWindow.toFront();
        editorWindow.activate();
    }

    private void showAddDialog(boolean blocking) {
        if (!blocking && startupWorker.isRunning()) {
            try {
                startupWorker.join();
            } catch (InterruptedException ex) {
                LoggingConfig.rootLogger.debug(ex,ex);
            }
        }
        if (addDialog == null) {
            try {
                addDialog = new AddAlbumDialog(this);
                if (!blocking) {
                    addDialog.setVisible(true);
                    addDialog.activate();
                }
            } catch (Exception ex) {
                ErrorDialog.showError(strings[19], ex);
            }
        } else {
            addDialog.setVisible(true);
            addDialog.toFront();
            addDialog.activate();
        }
    }





    @Override
    public MetadataLookup createPanel() {
        return new AlbumLookup();
    }




    @Override
    public MetadataLookup createPanelFor(ViewListener bindee, java.awt.Component component) {
        MetadataLookup panel = new AlbumLookup(bindee);
        if (!panel.isServiceAvailable()) {
            if (!com.cynedor.ui2.Dialogs.confirmDefault(component,
                                  settings.getString(strings[56]),
                                  settings.getString(strings[74]))) {
                return null;
            }
        }
        return panel;
    }




    @Override
    public void showDialog(int key) {
        LoggingConfig.rootLogger.debug(strings[7] + key);
        setBusy(true);
        switch (key) {
         case 1:
             new LabelEditorDialog(this, database.getEditorModel(key), null).setVisible(true);
             break;
         case 2:
             new LabelEditorDialog(this, database.getEditorModel(key), null).setVisible(true);
             break;
        }
        super.showDialog(key);
    }

    @Override
    public void showPrintDialog() {
        if (printDialog == null) {
            printDialog = new PrintDialog(this);
            printDialog.addListener(this);
            printDialog.setVisible(true);
            printDialog.activate();
        } else {
            restorePrintDialog();
        }
    }

    private void restorePrintDialog() {
        printDialog.setVisible(true);
        printDialog.toFront();
        printDialog.activate();
    }

    @Override
    public void lendAlbum() {
        ItemList table = getItemList();
        if (table == null) return;
        int row = table.getSelectedIndex();
        if (row == -1) return;
        if (!ensureLoaded(true)) return;

        AlbumObject album = (AlbumObject) table.getItem(row);
        Object[] values = new Object[]{album.getTitle(), album.getArtist()};
        String owner = settings.format(strings[23], values);
        LoggingConfig.rootLogger.debug(strings[26] + owner);
        ItemEditDialog dialog =new ItemEditDialog(this, settings.getString(strings[63]), album.getCopies(), owner);
        dialog.loadItem(album.getRowKey());
        dialog.setNote(album.getUserNumber(), album.getRowKeyStr());
        dialog.setVisible(true);

        if (settings.getBoolean(strings[71], false) || settings.getBoolean(strings[3], false)) {
            ActionSource publisher = new ActionSource(this);
            publisher.setCommand(strings[54]);
            publisher.setSynchronous(true);
            runTask(publisher);
        }
        dialog.dispose();
    }




    @Override
    public void showSettingsDialog(int key) {
        if (!confirmLeave()) return;
        if (!ensureLoaded(true)) return;
        TreeDialog pd = new TreeDialog(this,
                                             settings.getString(strings[40]));
        pd.addPage(strings[72], new SettingsPanel2());
        pd.addPage(strings[64], new ReaderOptionsPanel());
        pd.addPage(strings[45], new UpdatePage(strings[85]));
        pd.addPage(strings[53], new OptionsPanel2());
        pd.addPageToGroup(strings[5], strings[73], new OptionsPanel(new AlbumFieldSet()));
        pd.addPageToGroup(strings[5], strings[8], new TagAction(new AlbumFieldSet()));
        pd.addPageToGroup(strings[5], strings[31], new ViewOptionsPanel(new AlbumFieldSet()));
        pd.addPageToGroup(strings[5], strings[2], new PresetPanel(pd));
        pd.addPage(strings[81], new ListOptionPage());
        pd.addPage(strings[79], new FontSettingsPanel());
        pd.addPage(strings[69], new CredentialsPanel());
        pd.addPageToGroup(strings[27], strings[88], new GeneralOptionsPanel());
        pd.addPageToGroup(strings[27], strings[58], new SecurityOptionsPanel(database));
        pd.addPageToGroup(strings[27], strings[15], new StringTablePanel(strings[65]));
        pd.addPageToGroup(strings[27], strings[4], new PreferencesPanel3(10));
        pd.addPageToGroup(strings[27], strings[37], new EntryListPanel());
        pd.addPageToGroup(strings[27], strings[46], new ProxyPanel());
        pd.addPage(strings[66], new RecordOptionsPage());
        pd.addPage(strings[39], new ImageSizePanel());
        pd.addPage(strings[55], new SelectionPanel());
        pd.addPage(strings[38], new MappingOptionsPanel());
        pd.addPage(strings[34], new CacheOptionsPanel());
        pd.addPage(strings[13], new FieldSettingsPanel(new AlbumFieldSet(),
                                           new AlbumObject()));
        pd.addPage(strings[12], new ProfileSettingsPanel());
        pd.addPage(strings[80], new PreferencesPanel2());
        pd.addPage(strings[10], new InfoPanel());
        pd.showWithRows(true, key, new int[]{13,10}, new int[]{14,15,0});
        if (pd.isAccepted()) refreshIfNeeded();
        pd.dispose();
    }




    @Override
    public void refreshList() {
        if (!confirmLeave()) return;
        if (!ensureLoaded(true)) return;
        setBusy(true);
        historyList.reset();
        showResults(queryModel.getFolder(), false);
        resultsPanel.selectColumn(settings.getInt(strings[43], 0));
        queryModel.setFolder(51);
        queryModel.clearCriteria();
        queryModel.setFilter("");
        resultsPanel.runQuery(queryModel.getQuery(), false);
    }

    @Override
    public void resetSession() {
        database.refresh();
        queryModel = new BookEditPanel(this,2);
        queryModel.addListener(this);
        setController(queryModel);
        updateTitle(database.deriveName());
        if (resultsPanel != null) resultsPanel.release();
        mainPanel = null;
        resultsPanel = null;
    }

    @Override
    public void showAbout() {
        HelpManager.showReport(this, strings[85]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        java.awt.Component button = (java.awt.Component) e.getSource();

        if ((e.getActionCommand()).equals(strings[21])) {
            if (!confirmLeave()) return;
            showAddDialog(false);
            LibraryRefresh focusTask = new LibraryRefresh(this);
            if (addDialog != null) SwingUtilities.invokeLater(focusTask);
            return;
        }

        if ((e.getActionCommand()).equals(strings[14])) {
            this.setBusy(true);
            if (!this.confirmLeave()) {
                setBusy(false);
                return;
            }
            new ProgressDialogTask(this).start();
            return;
        }

        if ((e.getActionCommand()).equals(strings[67])) {
            this.setBusy(true);
            if (!this.confirmLeave()) {
                setBusy(false);
                return;
            }
            new ConfirmDialogTask(this).start();
            return;
        }

        if ((e.getActionCommand()).equals(strings[47])) {
            exitApplication();
            return;
        }

        if ((e.getActionCommand()).equals(strings[11])) {
            this.setBusy(true);
            this.setOption(strings[9], true);
            if (resultsPanel != null) {
                resultsPanel.update(true);
            }
            if (editorWindow != null) {
                editorWindow.update(true);
            }
            this.setBusy(false);
            return;
        }

        if ((e.getActionCommand()).equals(strings[52])) {
            settings.setPrimaryFlag(false);
            settings.setSecondaryFlag(false);
            if (settings.getVariant().equals(strings[42])) {
                settings.setPrimaryFlag(true);
                settings.setSecondaryFlag(true);                        
            }
            if (settings.getVariant().equals(strings[17])) settings.setSecondaryFlag(true);
        }
    }


    @Override
    public void handleCommand(String command) {
        if (command.equals(strings[16])) {
            refreshList();
            return;
        }

        if (command.equals(strings[33])) {
            setBusy(true);
            showResults(51, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[20])) {
            setBusy(true);
            showResults(52, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[22])) {
            setBusy(true);
            showResults(53, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[61])) {
            setBusy(true);
            showResults(0, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[32])) {
            setBusy(true);
            showResults(42, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[62])) {
            setBusy(true);
            showResults(6, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[86])) {
            setBusy(true);
            showResults(14, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[75])) {
            setBusy(true);
            showResults(9, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[84])) {
            setBusy(true);
            showResults(12, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[76])) {
            setBusy(true);
            showResults(37, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[50])) {
            setBusy(true);
            showResults(38, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[78])) {
            if (!confirmLeave()) return;
            showAddDialog(false);
            BackgroundRefresh focusTask = new BackgroundRefresh(this);
            if (addDialog != null) SwingUtilities.invokeLater(focusTask);
        }
    }




    @Override
    public void changed(StatusEvent event) {
        if (!confirmLeave()) return;
        if (!ensureLoaded(true)) return;
        String code = queryModel.getQuery();
        if (TextUtils.isEmpty(code)) return;
        this.setBusy(true);
        historyList.reset();
        showResults(queryModel.getFolder(), false);
        resultsPanel.selectColumn(settings.getInt(strings[87], 0));
        resultsPanel.runQuery(code, false);
    }

    // access for the tasks and runnables of this frame: the fields they read

    static String getStartupArgument(MainFrame frame) {
        return frame.startupArgument;
    }

    static String setStartupArgument(MainFrame frame, String value) {
        return frame.startupArgument = value;
    }

    static LibraryDatabase getLibraryForMenu() {
        return database;
    }

    static LibraryDatabase getLibraryForSearch() {
        return database;
    }

    static LibraryDatabase getLibraryForImport() {
        return database;
    }

    static LibraryDatabase getLibraryForExport() {
        return database;
    }

    static LibraryDatabase getLibraryForSort() {
        return database;
    }

    static LibraryDatabase getLibraryForFilter() {
        return database;
    }

    static LibraryDatabase getLibraryForTags() {
        return database;
    }

    static LibraryDatabase getLibraryForLoans() {
        return database;
    }

    static LibraryDatabase getLibraryForBackup() {
        return database;
    }

    static LibraryDatabase getLibraryForReport() {
        return database;
    }

    static LibraryDatabase getLibraryForStats() {
        return database;
    }

    static LibraryDatabase getLibraryForCover() {
        return database;
    }

    static LibraryDatabase getLibraryForShelf() {
        return database;
    }

    static LibraryDatabase getLibraryForSelection() {
        return database;
    }

    static LibraryDatabase getLibraryForExport2() {
        return database;
    }

    static LibraryDatabase setLibrary(LibraryDatabase value) {
        return database = value;
    }

    static LibraryDatabase setLibraryView(LibraryDatabase value) {
        return database = value;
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

    static SplashScreen getStartupProgress(MainFrame frame) {
        return frame.splashScreen;
    }

    static SplashScreen getSplashProgress(MainFrame frame) {
        return frame.splashScreen;
    }

    static JButton getDefaultButton(MainFrame frame) {
        return frame.defaultButton;
    }

    static JButton setDefaultButton2(MainFrame frame, JButton value) {
        return frame.defaultButton = value;
    }

    static MainFrame getFrameForDialog(MainFrame frame) {
        return frame;
    }

    static MainFrame getFrameForFilter(MainFrame frame) {
        return frame;
    }

    static MainFrame getFrameForTags(MainFrame frame) {
        return frame;
    }

    static MainFrame getFrameForTitle(MainFrame frame) {
        return frame;
    }

    static MainFrame getFrameForLoans(MainFrame frame) {
        return frame;
    }

    public static AlbumPanel getResultsForTags(MainFrame frame) {
        return frame.resultsPanel;
    }

    static AlbumPanel getResultsForLoans(MainFrame frame) {
        return frame.resultsPanel;
    }

    static AlbumPanel getResultsForLend(MainFrame frame) {
        return frame.resultsPanel;
    }

    static BookEditPanel getQueryModel(MainFrame frame) {
        return frame.queryModel;
    }

    static ReaderView getReaderView(MainFrame frame) {
        return frame.mainPanel;
    }

    static LibraryDatabase getDbForCover(MainFrame frame) {
        return database;
    }

    static AddAlbumDialog getAddPanel(MainFrame frame) {
        return frame.addDialog;
    }

    static AddAlbumDialog getAddPanelForLend(MainFrame frame) {
        return frame.addDialog;
    }

    static SplashScreen getSplashScreen(MainFrame frame) {
        return frame.splashScreen;
    }

    static LibraryDatabase setDefaultLibraryModel(LibraryDatabase value) {
        return database = value;
    }

    static JComboBox getFieldChooser(MainFrame frame) {
        return frame.queryModel.getFieldChooser();
    }

    static int countUnsafeFolders(MainFrame frame, String path) {
        return frame.countUnsafeFolders(path);
    }
}
