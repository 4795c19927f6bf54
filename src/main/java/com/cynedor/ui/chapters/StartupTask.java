/*
 * Runs the program's startup as a Task in two phases. doInBackground opens the database named by
 * the startup file, or a new one when none is given, may show the theme dialog, and may reopen the
 * library and fetch results while posting updater to the event queue. onComplete, which its
 * comment places after that phase, sets button states, installs a default-capable ok button and
 * shows the window. It then steps through registration, the start or help panel, tip of the day, a
 * one-time document and the startup option. Every settings key and message text comes from the
 * strings table built in the static block.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipOfTheDayDialog;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Startup Task.
 */
class StartupTask extends Task {

//
//    FIELDS.
//    ---------------------------------------------------------------------------------------------

    /** Parent Frame */
    final MainFrame owner;

    /** Runnable handed to SwingUtilities.invokeLater during startup */
    final Runnable updater = new UiRunnable(this);

//
//    CONSTRUCTORS.
//    ---------------------------------------------------------------------------------------------------


    /**
     * Construct the StartupTask on the specified MainFrame
     *
     * @param owner the MainFrame being started
     */
    StartupTask(final MainFrame owner) {
        super();
        this.owner = owner;
    }

//
//    TASK NOTIFIERS.
//    ---------------------------------------------------------------------------------------------------

    /**
     * Opens the startup database and applies the startup options.
     */
    @Override
    public Object doInBackground() {
        // The try covers the whole background phase, so any exception is only logged at debug
        // level and the method still returns null normally.
        try {
            // open the startup file if one was given, else a new database
            if (MainFrame.getStartupFile(owner) != null) {
                LoggingConfig.rootLogger.debug(strings[1] + MainFrame.getStartupFile(owner));
                // strip the enclosing characters from the startup value
                if (MainFrame.getStartupFile(owner).startsWith("")) {
                    if (MainFrame.getStartupFile(owner).endsWith("")) {
                        MainFrame.setStartupFile(owner,
                                MainFrame.getStartupFile(owner).substring(1, MainFrame.getStartupFile(owner).length() - 1));
                    }
                }

                // verify existence before opening the startup file
                final File file = new File(MainFrame.getFilePath(owner));
                // The file checked here is built from getFilePath, not from the startup value
                // itself; its absolute path and existence are logged first.
                LoggingConfig.rootLogger.debug(strings[5] + file.getAbsolutePath());
                LoggingConfig.rootLogger.debug(strings[6] + file.exists());
                // When the file is missing, an error naming it as the {0} argument is shown with
                // no parent window, and no database is opened at all, neither the file nor a new
                // one.
                if (!file.exists()) {
                    final Object[] args = new Object[1];
                    args[0] = MainFrame.getFileName(owner);
                    Dialogs.showError(null, null,
                            MainFrame.settings.formatMessage(strings[14], args),
                            MainFrame.settings.getString(strings[11]));
                } else {
                    try {
                        MainFrame.openDatabase(new BookDatabase(MainFrame.getDatabasePath(owner), false));
                        LoggingConfig.rootLogger.debug(strings[15] + MainFrame.getCurrentDatabase().getPath());
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } else {
                // Without a startup file, a fresh BookDatabase is opened instead.
                MainFrame.openNewDatabase(new BookDatabase());
            }

            // The theme dialog appears only when the license state is connected and the schema
            // version equals exactly 3.0; the splash is hidden while it shows and then made
            // visible again if the setting at strings[19] allows it, which defaults to true.
            if (MainFrame.getLicenseState().isConnected()) {
                if (MainFrame.getSettingsView().getSchemaVersion2() == 3.0) {
                    MainFrame.getSplashScreen(owner).setWindowVisible(false);

                    MainFrame.setDefaultView(MainFrame.getThemeState().showDialog());
                    MainFrame.getSplashScreen(owner).setWindowVisible(
                            MainFrame.settings.getBoolean(strings[19], true));

                }
            }

            // With the demo state connected, the library is reopened and panel 51 is opened and
            // shown before any fetch.
            if (MainFrame.getDemoState().isConnected()) {
                owner.reopenLibrary();
                owner.openPanel(51, true);

                // fetch results if necessary
                if (MainFrame.settings.getBoolean(strings[10], true)) {
                    // invokeLater returns at once, so updater may run on the event thread while
                    // the fetch below is still running here; a null fetch task means nothing is
                    // fetched.
                    SwingUtilities.invokeLater(updater);

                    final Task fetch = owner.fetchResults();
                    if (fetch != null) {
                        fetch.run();
                    }

                    MainFrame.getSplashScreen(owner).repaint();

                }
            }
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }

    /**
     * Finishes the startup after doInBackground() completes.
     */
    @Override
    public void onComplete() {
        // Busy stays on through the button and panel steps and is cleared only after the window is
        // shown.
        owner.setBusy(true);
        if (MainFrame.getImportState().isConnected()) {
            owner.setViewMode(MainFrame.getSortState().getIndex());
            owner.setViewMode(MainFrame.getPanelSettings().getMode());

            // Buttons change only when the font index is non-zero; the setting at strings[9] then
            // enables or disables the same six controls, where layout mode 3 uses the Mac
            // preferences menu in place of the new button.
            if (MainFrame.getFontState().getIndex() != 0) {
                if (MainFrame.settings.getBoolean(strings[9], false)) {
                    if (MainFrame.settings.getLayoutMode() != 3) {
                        MainFrame.getNewButton(owner).setEnabled(true);
                    } else {
                        MacApplicationSetup.setPreferencesMenuEnabled(true);
                    }
                    MainFrame.getOpenButton(owner).setEnabled(true);
                    MainFrame.getSaveButton(owner).setEnabled(true);
                    MainFrame.getPrintButton(owner).setEnabled(true);
                    MainFrame.getExportButton(owner).setEnabled(true);
                    MainFrame.getCloseButton(owner).setEnabled(true);
                } else {
                    if (MainFrame.settings.getLayoutMode() != 3) {
                        MainFrame.getNewButton(owner).setEnabled(false);
                    } else {
                        MacApplicationSetup.setPreferencesMenuEnabled(false);
                    }
                    MainFrame.getSaveButton(owner).setEnabled(false);
                    MainFrame.getPrintButton(owner).setEnabled(false);
                    MainFrame.getExportButton(owner).setEnabled(false);
                    MainFrame.getCloseButton(owner).setEnabled(false);
                    MainFrame.getOpenButton(owner).setEnabled(false);
                }
            }
        }

        // configure surrogate "ok" button as default
        MainFrame.getLoadingBar(owner).setProgress(90, strings[7]);
        // A new JButton replaces the ok button on every startup; it is made default-capable but is
        // not added to any container here.
        MainFrame.setOkButton(owner, new JButton());
        MainFrame.getOkButton(owner).setDefaultCapable(true);

        // With the registration state connected, the panel with the stored id is reopened without
        // being shown and the view refreshed; otherwise the content panel shows the message at
        // strings[12].
        if (MainFrame.getRegistrationState().isConnected()) {
            if (MainFrame.settings.getBoolean(strings[13], true)) {
                owner.openPanel(MainFrame.getPanelCode(owner).getId(), false);
                owner.refreshView();
            }

            // The warning needs column mode 1 and a library folder path that FileUtil.isSafeName
            // rejects; it appears only for a positive count, which becomes {0}, so 3 matches
            // format the message with 3.
            if (MainFrame.getColumnState().getMode() == 1 && !FileUtil.isSafeName(
                    MainFrame.getLibraryFolder().getPath())) {
                final int count = MainFrame.countMatches(owner, MainFrame.getSearchText().getText());
                if (count > 0) {
                    final Object[] args = new Object[1];
                    args[0] = count;
                    Dialogs.showError(MainFrame.getWindow(owner), null,
                            MainFrame.settings.formatMessage(strings[4], args),
                            MainFrame.settings.getString(strings[16]));
                }
            }
        } else {
            owner.getContentPanel().setMessage(strings[12]);
        }
        // The window is shown, progress set to 100, the initializer closed and busy cleared in
        // that order, so the dialogs below open over a visible, idle window.
        owner.setVisible(true);
        MainFrame.getStatusProgress(owner).setProgress(100, strings[2]);
        MainFrame.getInitializer(owner).close();
        owner.setBusy(false);

        // show registration dialog
        if (!MainFrame.settings.isRegistered()) {
            final RegistrationDialog dialog = new RegistrationDialog(MainFrame.getRegistrationOwner(owner));
            dialog.setVisible(true);
            // A confirmed registration dialog exits the program and returns, skipping every step
            // below.
            if (dialog.isConfirmed()) {
                owner.exit(true);
                return;
            }
        }

        if (!MainFrame.getUpdateState().isConnected()) {
            owner.showStartPanel();
        } else {
            owner.showHelpPanel();
        }

        // show tip of the day dialog if configured to
        if (MainFrame.settings.getBoolean(strings[0], true)) {
            final TipOfTheDayDialog dialog = new TipOfTheDayDialog(MainFrame.getTipOwner(owner));
            dialog.setVisible(true);
        }

        // open the configured document once, then remember that it was shown
        if (!MainFrame.settings.getBoolean(strings[18], false)) {
            // An IOException from opening the document is ignored, and the flag at strings[17] is
            // still set to true afterwards.
            try {
                final String path = MainFrame.settings.getString(strings[3]);
                DesktopOpener.openPath(path);
            } catch (IOException exception) {
                // ignored
            }
            MainFrame.settings.setBoolean(strings[17], true);
        }

        // Startup is enabled only when the view index is 0 and the setting at strings[8] is true;
        // it defaults to false.
        if (MainFrame.getViewState().getIndex() == 0) {
            if (MainFrame.settings.getBoolean(strings[8], false)) {
                owner.enableStartup(true);
            }
        }

        if (MainFrame.getOpenDocument(owner) != null) {
            MainFrame.getWelcomeView(owner).updateView();
        }

    }

    /** Strings used by this class */
    private static final String[] strings;

    static {
        // Up to twenty entries are stored; count is the next free slot.
        final String[] decoded = new String[20];
        int count = 0;
        String data = "";
        // The first part starts with a chunk length of 16 and key 119; the second part uses 12 and
        // 53.
        int chunkLength = '\u0010';
        int key = 119;
        boolean lastPart = false;
        int position = -1;
        // each chunk is preceded by its length; the second part uses another key
        while (true) {
            // Position starts at -1 and is advanced first, so each pass begins just past the
            // length character that precedes its chunk.
            position++;
            if (data.isEmpty()) break;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position in the chunk, so index 9 uses
                // the case 2 mask; each character is XORed with key XOR mask.
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each processed chunk is interned and stored in the next slot of decoded.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // The character just after a chunk gives the next chunk's length; past the end, the
            // second part starts with its own key and length, and after it the loop ends.
            if (position < data.length()) {
                chunkLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                chunkLength = '\f';
                key = 53;
                lastPart = true;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
