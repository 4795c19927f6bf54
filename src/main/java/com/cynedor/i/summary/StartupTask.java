/*
 * Performs application startup against a MainWindow in two halves. compute sets the window
 * caption, shows an error when the book model is not configured or when none of the book, album
 * and video models is connected, and calls initModels once the book model is open. finished does
 * the window-side work: menu states, splash progress at 90 and then 100, the default button,
 * showing the window, then the registration, unlock, tip-of-the-day and first-run steps. Both
 * halves take their texts and settings keys by position from the static strings table. The
 * StartupRunnable held in callback refreshes the window's view.
 */
package com.cynedor.i.summary;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TipOfTheDayDialog;
import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.io.IOException;

import javax.swing.JButton;

class StartupTask extends Task {

    final MainWindow window;
    final Runnable callback;

    StartupTask(MainWindow window) {
        this.window = window;
        callback = new StartupRunnable(this);
    }

    /**
     * In silent mode each failed check ends the computation right after its error dialog.
     * Otherwise the checks only warn, and startup goes on to initModels.
     */
    @Override
    public Object compute() {
        boolean silent = MainWindow.isSilent();
        try {
            window.setCaption(MainFrame.settings.getString(strings[6]), MainFrame.settings.getString(strings[10]));
            if (!MainWindow.bookModel.isConfigured()) {
                Dialogs.showError(window, null, MainFrame.settings.getString(strings[2]), MainFrame.settings.getString(strings[0]));
                if (silent) {
                    return null;
                }
            }
            // An unopened book model ends the computation in either mode, without a dialog and
            // without initModels.
            if (!MainWindow.bookModel.isOpen()) {
                return null;
            }
            if (!MainWindow.bookModel.isConnected() && !MainWindow.albumModel.isConnected() && !MainWindow.videoModel.isConnected()) {
                Dialogs.showError(window, null, MainFrame.settings.getString(strings[8]), MainFrame.settings.getString(strings[7]));
                if (silent) {
                    return null;
                }
            }
            window.initModels();
            return null;
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }

    @Override
    public void finished() {

        boolean interactive = MainWindow.isInteractive();
        // setBusy(true) here and setBusy(false) after the splash closes bracket the menu, button,
        // view and window set-up.
        window.setBusy(true);
        // Menu states are set from both the access level and the mode, but only while the book
        // model is connected.
        if (MainWindow.getBookModel().isConnected()) {
            window.updateMenuStates(MainWindow.getBookModel().getAccessLevel());
            window.updateMenuStates(MainWindow.getBookModel().getMode());
        }
        MainWindow.getSplash(window).setProgress(90, StartupTask.strings[3]);
        MainWindow.setDefaultButton(window, new JButton());
        MainWindow.getDefaultButton(window).setDefaultCapable(true);
        // When connected, the content is shown and refreshed, and the message is set only in
        // interactive mode. When not connected, the same message is set in every mode.
        if (MainWindow.getBookModel().isConnected()) {
            window.ensureContentShown(-1, false);
            window.refreshView();
            if (interactive) {
                window.getMessagePanel().setMessage(StartupTask.strings[12]);
            }
        } else {
            window.getMessagePanel().setMessage(StartupTask.strings[12]);
        }
        window.setVisible(true);
        MainWindow.getSplash(window).setProgress(100, StartupTask.strings[13]);
        MainWindow.getSplash(window).close();
        window.setBusy(false);
        // An unregistered copy shows the registration dialog. Confirming it exits the window and
        // skips every remaining step.
        if (!MainFrame.settings.isRegistered()) {
            RegistrationDialog dialog = new RegistrationDialog(window);
            dialog.setVisible(true);
            if (dialog.isConfirmed()) {
                window.exit(true);
                return;
            }
        }
        // A failed unlock calls exit(true), and no return follows the call.
        if (!window.ensureUnlocked(StartupTask.strings[1])) {
            window.exit(true);
        }
        // Without a connection the main view is hidden, and views are reset only in interactive
        // mode. With a connection, views are always reset.
        if (!MainWindow.getBookModel().isConnected()) {
            window.showMainView(false);
            if (interactive) {
                window.resetViews();
            }
        } else {
            window.resetViews();
        }
        // The tip dialog is shown unless its setting is false. The setting defaults to true.
        if (MainFrame.settings.getBoolean(StartupTask.strings[4], true)) {
            (new TipOfTheDayDialog(window)).setVisible(true);
        }
        // While this flag reads false (its default), the path stored in settings is opened and any
        // IOException is dropped. The flag under strings[9] is then set to true.
        if (!MainFrame.settings.getBoolean(StartupTask.strings[5], false)) {
            try {
                DesktopOpener.openPath(MainFrame.settings.getString(StartupTask.strings[11]));
            } catch (IOException ioe) {
                // silently ignore
            }
            MainFrame.settings.setBoolean(StartupTask.strings[9], true);
        }
        // view can be null here, so focus is requested only when it exists.
        if (window.view != null) {
            window.view.requestFocus();
        }
    }

    /**
     * Fourteen texts and settings keys, shared by compute and finished and read by fixed index.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        int key = 102;
        int mode = -1;
        // Each pass turns one chunk of data into the next table entry. When the first data string
        // is used up, the loop switches to a second one with a new key and chunk length, and mode
        // 0 stops it after that.
        while (true) {
            offset++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int pad;
                switch (index % 7) {
                    case 0:
                        pad = 87;
                        break;
                    case 1:
                        pad = 68;
                        break;
                    case 2:
                        pad = 73;
                        break;
                    case 3:
                        pad = 90;
                        break;
                    case 4:
                        pad = 93;
                        break;
                    case 5:
                        pad = 9;
                        break;
                    default:
                        pad = 122;
                        break;
                }
                // Each char is XORed with key XOR a pad chosen by its position mod 7, so the pad
                // sequence repeats every seven chars.
                chars[index] = (char) (chars[index] ^ (key ^ pad));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after a chunk holds the next chunk's length. The offset++ at the top
            // of the loop steps past it.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (mode == 0) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 31;
            mode = 0;
        }
        strings = decoded;
    }
}
