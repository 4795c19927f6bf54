/*
 * Builds the main reader window on top of MainWindow. The constructor reads the command-line
 * arguments, sets the access flags from the edition, adds the save, close and reopen items and
 * starts a StartupTask. resetViews creates the record form and query panels if they are missing
 * and drops the detail and search panels; ensureContentShown then builds the detail SearchPanel
 * from those two panels and adds it to the content pane. changed and save clear the history, show
 * the detail panel and load a query into it, while handleCommand and actionPerformed route
 * commands to the panels. Every text key and command name is read by index from the STRINGS table
 * that the static initializer fills.
 */
package com.cynedor.i.summary;

import com.cynedor.ui3.PanelListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.TagAction;
import com.cynedor.ui3.PreferencesPanel;
import com.cynedor.ui3.SettingsPanel2;
import com.cynedor.ui3.QueryPanel;
import com.cynedor.ui3.FontSettingsPanel;
import com.cynedor.ui3.MappingOptionsPanel;
import com.cynedor.ui3.ViewHost;
import com.cynedor.ui3.SecurityOptionsPanel;
import com.cynedor.ui3.ProxyPanel;
import com.cynedor.ui3.UpdatePage;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.StatusEvent;
import com.cynedor.ui3.PreferencesPanel3;
import com.cynedor.ui.StartupPanel;
import com.cynedor.ui3.GeneralOptionsPanel;
import com.cynedor.ui3.ImportSettingsPanel;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TreeDialog;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.StringUtils2;
import com.cynedor.b.tasks.ChapterStrings;
import com.cynedor.ui.chapters.EntryEditorPanel;
import com.cynedor.ui.chapters.RecordFormPanel;
import com.cynedor.ui3.BaseField;
import com.cynedor.util.Worker;
import com.cynedor.help.HelpManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Title: ReaderFrame
 */
public class ReaderFrame extends MainWindow implements ActionListener, PanelListener {

    /**
     * Startup task started at the end of the constructor; ensureContentShown blocks on it while it
     * runs unless force is set.
     */
    private Task loader;
    // the value of the command-line option that names the library to open
    private String commandLineValue;
    // the panel of the search results, the search form, the search bar and the search panel shown
    private SearchPanel detailPanel;
    /**
     * Record form panel created by resetViews. Its search type and entered value become the query
     * that changed and save load, and this frame listens to it.
     */
    private BaseField selectionPanel;
    /**
     * Query panel created by resetViews and also stored in the inherited controller field;
     * handleCommand sets its mode to 0, 1 or 2.
     */
    private QueryPanel fieldPanel;
    /**
     * When this panel is in the content pane, canClose asks it to confirm and then releases it;
     * resetViews sets it to null.
     */
    private SearchPanel searchPanel;
    /**
     * Table of text keys and command names, filled once by the static block; comparisons and
     * lookups in this class read entries by position.
     */
    private static final String[] STRINGS;

    /**
     * Instantiates a new reader frame.
     *
     * @param args the command line arguments
     */
    public ReaderFrame(String[] args) {
        // The same table entry passed here is the page that showHelp opens.
        super(1, STRINGS[38]);
        boolean flag = MainWindow.isSilent();
        LoggingConfig.rootLogger.debug(STRINGS[55] + args.length);
        if (args.length > 0) {
            int i = 0;
            do {
                if (i >= args.length) {
                    break;
                }
                // The value kept is everything after the first three characters; a later matching
                // argument overwrites an earlier one.
                if (args[i].startsWith(STRINGS[5])) {
                    commandLineValue = args[i].substring(3);
                }
                if (args[i].equals(STRINGS[37])) {
                    // The Worker goes into the inherited worker field and is started at once.
                    worker = new Worker();
                    worker.start();
                }

                LoggingConfig.rootLogger.debug(STRINGS[53] + i + STRINGS[45] + args[i]);
                i++;
            } while (flag);
        }

        messages.registerStrings(ChapterStrings.values);
        // Both flags start off. The edition then raises them: one edition gets full and edit
        // access, another gets edit access only, and any other edition keeps both off.
        messages.setFullAccess(false);
        messages.setEditAccess(false);
        if (messages.getEdition().equals(STRINGS[51])) {
            messages.setFullAccess(true);
            messages.setEditAccess(true);
        }
        if (messages.getEdition().equals(STRINGS[33])) {
            messages.setEditAccess(true);
        }
        messages.setDefault(STRINGS[50], STRINGS[39]);
        messages.setFlag(STRINGS[25], false);

        /* add toolbar, panels to main layout panel */
        splashScreen.setProgress(40, STRINGS[44]);
        actionItems.add(saveItem);
        actionItems.add(closeItem);
        actionItems.add(reopenItem);
        splashScreen.setProgress(50, STRINGS[30]);

        splashScreen.setProgress(60, STRINGS[10]);

        // The loader is created and started only after the strings, access flags and items are in
        // place.
        this.loader = new StartupTask(this);
        this.loader.start();
    }

    /**
     * The current argument is not read here. Unless force is set, the method first waits for the
     * startup task; an interrupt is only logged and the method carries on.
     */
    @Override
    public boolean ensureContentShown(final int current, final boolean force) {
        /* wait for loading thread to complete */
        if (!force && this.loader.isRunning()) {
            try {
                this.loader.waitFor();
            } catch (InterruptedException ie) {
                LoggingConfig.rootLogger.debug(ie);
            }
        }
        // The detail panel is built lazily from the form and query panels, so the first call after
        // resetViews builds a new one.
        if (detailPanel == null) {
            detailPanel = new SearchPanel(this, selectionPanel,
                    fieldPanel);
        }

        // already shown, or nothing to change
        if (force || this.getContentPane().isAncestorOf(detailPanel)) {
            // With force set, true comes back without waiting or adding anything, even when the
            // panel is not shown.
            return true;
        }
        // If the shown view refuses to close, a status message is set and false means the detail
        // panel was not added.
        if (!closeView()) {
            getStatusPanel().setMessage(STRINGS[43]);
            return false;
        }
        // A table entry serves as the layout constraint; validate lays the pane out again and
        // repaint redraws the whole window.
        this.getContentPane().add(detailPanel, STRINGS[4]);

        validate();

        repaint(0, 0, this.getSize().width, this.getSize().height);
        return true;
    }

    /** Checks whether the current detail and search panels may be closed. */
    @Override
    public boolean canClose() {
        /* check for current detail panel */
        if (getContentPane().isAncestorOf(detailPanel) && !detailPanel.confirmClose()) {
            // Container.isAncestorOf returns false for a null component, so these checks also work
            // before any panel exists.
            return false;
        } else if (getContentPane().isAncestorOf(searchPanel)) { // check for current search panel
            if (!searchPanel.confirmClose()) {
                return false;
            } else {
                searchPanel.release();
            }
        }
        return true;
    }

    /** Closes the detail panel and restores the main view and default button. */
    @Override
    public boolean closeView() {
        // If canClose refuses, nothing is removed and the title stays as it is.
        if (!canClose()) {
            return false;
        }

        // if the current content is the detail panel, remove it
        if (this.getContentPane().isAncestorOf(detailPanel)) {
            // Only the detail panel is removed. The title reset and the default-button restore run
            // even when it was not shown.
            this.getContentPane().remove(detailPanel);
        }

        updateTitle(database.deriveName());

        //restore default button
        this.getRootPane().setDefaultButton(defaultButton);
        repaint(0, 0, this.getSize().width, this.getSize().height);
        return true;
    }

    @Override
    public boolean isSearchEnabled() {

        return true;
    }

    /**
     * Gets the results view of the shown detail panel.
     *
     * @return the results view; null if the detail panel is not shown.
     */
    @Override
    public ItemList getItemList() {
        if ((detailPanel != null) && this.getContentPane().isAncestorOf(detailPanel)) {
            return detailPanel.getSession();
        }
        return null;
    }

    /**
     * The row is passed on whenever a detail panel exists, shown or not; -1 means none has been
     * built since the last reset.
     */
    @Override
    public int nextSelection(int selectedRow) {
        if ((detailPanel != null)) {
            return detailPanel.selectIndex(selectedRow);
        }
        return -1;
    }

    /**
     * Gets the shown detail panel.
     *
     * @return the detail panel; null if it is not shown.
     */
    @Override
    public ViewHost getPageView() {
        if (this.getContentPane().isAncestorOf(detailPanel)) {
            return detailPanel;
        }
        return null;
    }

    /** Calls undo() of the detail panel. */
    @Override
    public void undo() {
        detailPanel.undo();
    }

    /** Shows the options dialog. */
    @Override
    public void showOptions(int startIndex) {
        // The dialog does not open while a shown panel refuses to close.
        if (!canClose()) {
            return;
        }

        TreeDialog optionsDialog = new TreeDialog(this, messages.getText(STRINGS[29]));

        optionsDialog.addPage(STRINGS[11], new SettingsPanel2());
        optionsDialog.addPage(STRINGS[15], new StartupPanel());
        optionsDialog.addPage(STRINGS[24], new UpdatePage(STRINGS[54]));
        optionsDialog.addPage(STRINGS[36], new TagAction(new MediaTableModel()));
        optionsDialog.addPage(STRINGS[52], new ImportSettingsPanel());
        // Two pages go into named groups; every other page is added at the top level in this
        // order.
        optionsDialog.addPageToGroup(STRINGS[40], STRINGS[21], new GeneralOptionsPanel());
        optionsDialog.addPageToGroup(STRINGS[13], STRINGS[17], new SecurityOptionsPanel(database));
        optionsDialog.addPage(STRINGS[20], new com.cynedor.ui3.SelectionPanel());
        optionsDialog.addPage(STRINGS[2], new FontSettingsPanel());
        optionsDialog.addPage(STRINGS[47], new MappingOptionsPanel());
        optionsDialog.addPage(STRINGS[46], new PreferencesPanel3(10));
        optionsDialog.addPage(STRINGS[48], new ProxyPanel());
        optionsDialog.addPage(STRINGS[0], new PreferencesPanel());
        optionsDialog.addPage(STRINGS[16], new EntryEditorPanel());
        // startIndex picks the page shown first; the two int arrays go to TreeDialog unchanged.
        optionsDialog.showWithRows(true, startIndex, new int[]{0}, new int[]{0, 11});
        // Only an accepted dialog reloads the document; the dispose and the flag reset run either
        // way.
        if (optionsDialog.isAccepted()) { // reload display
            reloadDocument();
        }
        optionsDialog.dispose();
        messages.setFlag(STRINGS[23], false);
    }

    /** Creates the missing panels and clears the detail and search panels. */
    @Override
    public void resetViews() {
        // The shared AppContext is refreshed before the panels are checked.
        AppContext.getInstance().refresh();
        if (selectionPanel == null) {
            // Created only once, with 2 as its argument, and this frame registers as its
            // PanelListener.
            selectionPanel = new RecordFormPanel(this, 2);

            selectionPanel.addListener((PanelListener) this);

        }
        if (fieldPanel == null) {
            // the search bar is the window's controller, which its commands read
            controller = fieldPanel = new QueryPanel(this);
            fieldPanel.setIconKey(STRINGS[19]);
        }
        // Clearing both references makes the next ensureContentShown build a new detail panel
        // around the kept form and query panels.
        updateTitle(database.deriveName());
        searchPanel = null;
        detailPanel = null;
    }

    @Override
    public void showHelp() {

        HelpManager.showPage(this, STRINGS[38]);

    }

    @Override
    public void save() {
        // Runs a search of type 51 with empty text. It checks canClose, sets busy, clears the
        // history and shows the detail panel. It then selects the row stored under a table key,
        // defaulting to 0, and loads the form's query. Unlike changed, it does not check for a
        // blank query.
        if (!canClose()) {
            return;
        }
        setBusy(true);
        historyList.reset();
        ensureContentShown(-1, false);
        detailPanel.selectIndex(messages.getInt(STRINGS[28], 0));
        selectionPanel.setSearchType(51);
        selectionPanel.setQuery("");
        detailPanel.load(selectionPanel.getQuery(), false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();

        // The base class handles the event first; this method then reacts to a single command.
        super.actionPerformed(e);
        String actionCommand = e.getActionCommand();
        // Recomputes the access flags as the constructor does, but compares the edition against
        // other table entries.
        if (actionCommand.equals(STRINGS[42])) {
            messages.setFullAccess(false);
            messages.setEditAccess(false);
            if (messages.getEdition().equals(STRINGS[12])) {
                messages.setFullAccess(true);
                messages.setEditAccess(true);
            }
            if (messages.getEdition().equals(STRINGS[22])) {
                messages.setEditAccess(true);
            }
            // setActive(true) runs only when ensureUnlocked returns false for that entry.
            if (!ensureUnlocked(STRINGS[12])) {
                setActive(true);
            }
        }
    }

    /**
     * Compares the command against table entries. Matches toggle the view mode, drive undo and
     * redo in the detail panel, set the query panel's mode or the form's search type (49, 0, 43,
     * 51 or 52), or step through the history.
     */
    @Override
    public void handleCommand(String command) {
        boolean flag = MainWindow.isSilent();
        if (command.equals(STRINGS[41])) {
            toggleViewMode();
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[3])) {
            if (editButton.getActionCommand().equals(STRINGS[35])) {
                detailPanel.undo();
                if (flag) {
                    return;
                }
            }
            detailPanel.redo();
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[9])) {
            fieldPanel.setMode(0);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[7])) {
            fieldPanel.setMode(1);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[56])) {
            fieldPanel.setMode(2);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[26])) {
            selectionPanel.setSearchType(49);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[31])) {
            selectionPanel.setSearchType(0);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[14])) {
            selectionPanel.setSearchType(43);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[34])) {
            selectionPanel.setSearchType(51);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[32])) {
            selectionPanel.setSearchType(52);
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[1])) {
            // A back command does nothing when the history has no earlier entry; forward likewise
            // needs hasForward.
            if (!historyList.hasBack()) {
                return;
            }
            detailPanel.showPrevious();
            if (flag) {
                return;
            }
        }
        if (command.equals(STRINGS[6]) && historyList.hasForward()) {
            detailPanel.showNext();
        }
    }

    /** Runs the search of the selection panel and shows the results in the detail panel. */
    @Override
    public void changed(StatusEvent e) {
        // Nothing runs while a shown panel refuses to close.
        if (!canClose()) {
            return;
        }
        // search type 43 requires a numeric value
        if ((selectionPanel.getMode() == 43)
            && !StringUtils2.matchesPattern(selectionPanel.getEnteredValue())) {

            // The error title and text are looked up through messages by table key, and no search
            // is run.
            Dialogs.showError(this, null, messages.getText(STRINGS[18]), messages.getText(STRINGS[27]));
            return;
        }
        String cmd = selectionPanel.getQuery();
        // A blank query stops here, before the window is marked busy or the history is cleared.
        if (TextUtils.isBlank(cmd)) {
            return;
        }
        // Same steps as save: busy, clear history, show the detail panel, select the stored row
        // (default 0), then load the query.
        setBusy(true);
        historyList.reset();
        ensureContentShown(-1, false);
        detailPanel.selectIndex(messages.getInt(STRINGS[8], 0));
        detailPanel.load(cmd, false);
    }

    /* decodes the string table: packed parts, each preceded by its length */
    static {
        // Each part's characters are XORed with the key combined with a mask that cycles through
        // seven values by position, and each result is interned into the next of the 57 slots.
        String[] decoded = new String[57];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is fixed here; each later length is read from the character
        // after the previous part.
        int partLength = 13;
        int key = 113;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // When the first packed text runs out, a second one is set up with its own first
            // length 9 and key 30, and lastPart ends the loop after it.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 9;
            key = 30;
            lastPart = true;
            offset = -1;
        }
        // The table is stored in the static field only after every part has been processed.
        STRINGS = decoded;
    }

}
