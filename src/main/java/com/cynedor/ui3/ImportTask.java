/*
 * Shows an import as a wizard page whose only content is a progress bar, which is also stored on
 * the owning dialog. When the page is shown, it starts a DirectoryMigrateTask and listens to it.
 * Status events are passed to the Swing event thread one at a time, errors become dialogs, and
 * cancelling the page cancels the task. Other classes reach the private state through the static
 * setters, which record the backup path, whether renameBackupFile should act, and when Next may be
 * pressed.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ImportTask extends WizardPage implements ViewListener {
    final ImportDialog owner;
    private Task task;
    private String filePath;
    /**
     * Set only through setPending; while it is false, renameBackupFile does nothing.
     */
    private boolean pendingRename = false;
    
    public ImportTask(ImportDialog dialog) {
        super(Settings.getInstance().getString(strings[16]),Settings.getInstance().getString(strings[6]));
        owner=dialog;
         JPanel panel=new JPanel();
         panel.setLayout(new BorderLayout(0,10));
         // The bar is kept on the dialog's field, which canCancel reads back as owner.progressBar.
         dialog.progressBar = new ProgressPanel2(0, 100);
         panel.add(dialog.progressBar ,strings[12]);
        add(panel,strings[2]);
        // Both buttons start off so the user cannot leave while the task runs; setNextEnabled
        // turns Next back on.
        backEnabled=false;
        nextEnabled=false;

        ImportDialog.getSession(dialog).getProvider().bind(strings[15], strings[8]);
    }

    @Override
    public void onShow() {
        // If the page store already holds a value under this key, no task starts; otherwise every
        // showing creates and starts a new task.
        if( getStore().get2(strings[5]) != null ) {
            return;
        }
        task=new DirectoryMigrateTask(this);
        task.setListener(this);
        task.start();
    }
    @Override
    public String getHelpTopic() {
        return strings[7];
    }
    @Override
    public boolean canMove(boolean forward) {
        return true;
    }

    @Override
    public void statusChanged(StatusEvent e) {
        ProgressUpdater runner = new ProgressUpdater(this, e);
        try {
            // invokeAndWait blocks the task's thread until ProgressUpdater has run on the event
            // thread, so updates are applied in order; an interruption or an exception from the
            // runner is dropped.
            SwingUtilities.invokeAndWait(runner);
        }
        catch(Exception ignored) {
        }
    }

    @Override
    public void errorOccurred(StatusEvent e) {
        MainFrame[] frames = AppContext.getMainFrames();
        // The prefix puts two values from the page store between fixed text and comes before every
        // message shown below.
        StringBuilder buffer = new StringBuilder().append(strings[9]).append(getStore().get2(strings[3])).append(strings[10]).append(getStore().get2(strings[14])).append(strings[4]);

        if( e.getError() != null ) {
            LoggingConfig.rootLogger.debug(e.getError(), e.getError());
            String s = e.getError().getMessage();
            // A non-blank error message containing this text gets its own dialog first; the method
            // returns after a dialog only when no main frames are reported.
            if( !TextUtils.isBlank(s) && s.indexOf(strings[0]) != -1 ) {
                Dialogs.showError(ImportDialog.getDialog(owner), null, buffer + ImportDialog.getMessages().getString(strings[13]), ImportDialog.getIconText().getString(strings[17]));
                if( frames == null ) {
                    return;
                }
            }
            ErrorDialog.showErrorIn(ImportDialog.getDialog(owner), buffer + e.getMessage(), e.getError());
            if( frames == null ) {
                return;
            }
        }
        // Reached when the event has no error, or when main frames exist, in which case the
        // dialogs above were shown too.
        Dialogs.showError(ImportDialog.getDialog(owner), null, buffer + e.getMessage(), ImportDialog.getUnitNames().getString(strings[1]));
    }


    @Override
    public Component getComponent() {
        return ImportDialog.getDialog(owner);
    }
    public void renameBackupFile() {
        if( !pendingRename) {
            return;
        }
        File backup = new File(filePath);
        String backupName = backup.getName();
        // The original's name is the backup's name without its last four characters, so lib.db.bak
        // gives lib.db; a name shorter than four characters makes substring throw.
        File original = new File(backup.getParentFile(), backupName.substring(0, backupName.length() - 4));
        if( original.exists() ) {
            // The existing original is removed first, recursively, because renaming onto an
            // existing file or folder can fail.
            FileUtil.deleteRecursively(original);
        }
        backup.renameTo(original);
        // The open database is replaced by a newly opened archive so the program uses the renamed
        // file.
        AppContext.setDatabase(AppContext.getDatabase().openArchive(null));
    }

    @Override
    public boolean canCancel() {
        owner.progressBar.setMessage(strings[11]);
        owner.progressBar.increment();
        if( task != null ) {
            task.cancel();
        }
        // Always true: cancelling is never refused, whether or not a task was started.
        return true;
    }


    static String setFilePath(ImportTask task, String s) {
        return task.filePath = s;
    }

    static String getFilePath(ImportTask task) {
        return task.filePath;
    }
    static boolean setPending(ImportTask task, boolean b) {
        return task.pendingRename = b;
    }
    static boolean setNextEnabled(ImportTask task, boolean b) {
        return task.nextEnabled = b;
    }

    private static final String[] strings;
    // Decodes the class's string table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        int segment = 16;
        int pos = -1;
        int key = 82;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            char[] chars = data.substring(++pos, pos + segment).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XORed with the key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segment) < length) {
                segment = data.charAt(pos);
            } else if (!lastPart) {
                data = "";
                length = data.length();
                segment = 14;
                pos = -1;
                key = 101;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
