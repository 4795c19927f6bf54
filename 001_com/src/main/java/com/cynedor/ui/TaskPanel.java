/*
 * Shows a 0 to 100 progress bar page inside a SettingsDialog and runs a SettingsTask in the
 * background while that page is active. The constructor installs the bar as the owner's pagePanel,
 * which isCancellable later updates, so construction must come first. onActivated starts the task
 * and registers this panel as its listener. The task callbacks hand progress updates to the event
 * thread and report failures through error dialogs.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.core.Util;
import com.cynedor.ui2.Dialogs;
import com.cynedor.gui.ProgressBarPanel;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;
import com.cynedor.ui.dialog.FormPanel;

class TaskPanel extends FormPanel implements ActionListener, TaskListener {

    /**
     * Null until onActivated starts a task; each such activation replaces it with a new
     * SettingsTask.
     */
    private com.cynedor.core.BackgroundTask worker;
    final SettingsDialog owner;

    public TaskPanel(SettingsDialog dlg) {
        super(Messages.getInstance().getString(strings[13]), Messages.getInstance().getString(strings[2]));
        owner = dlg;
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BorderLayout(0, 10));
        owner.pagePanel = new ProgressBarPanel(0, 100);
        tmpPanel.add(owner.pagePanel, strings[6]);
        add(tmpPanel, strings[4]);
        // The page starts not valid and unmodified; within this class only setReady changes
        // modified later.
        valid = false;
        modified = false;
        SettingsDialog.getContainer(owner).getProperties().putValue(strings[0], strings[9]);
    }

    @Override
    public void onActivated() {
        // A task starts only when the settings hold no value under this key, so once a value
        // exists, activating the page again starts nothing.
        if (getSettings().get(strings[3]) == null) {
            worker = new SettingsTask(this);
            worker.addTaskListener(this);
            worker.start();
        }
    }

    @Override
	public String getHelpText() {
        return strings[12];
    }

    @Override
    public boolean confirmClose(boolean cancel) {
        return true;
    }

    @Override
    public void onTaskStarted(TaskEvent e) {
        try {
            // invokeAndWait blocks this callback's thread until the progress update has run on the
            // event dispatch thread; any exception it throws is dropped.
            SwingUtilities.invokeAndWait(new UpdateProgressRunnable(this, e));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTaskFinished(TaskEvent e) {
        String flow = ApplicationContext.ProgramFlowDispatcher();
        Throwable cause;
        String message;
        StringBuilder title = new StringBuilder();
        // The title is built as prefix, application name, separator, a value read from the
        // settings, then suffix, and every dialog below begins with it.
        title.append(strings[11]).append(ApplicationContext.getInstance().getName());
        title.append(strings[1]).append(
                getSettings().get(strings[10])).append(strings[16]);
        if (e.getCause() != null) {
            LogConfig.rootLogger.debug(e.getCause(), e.getCause());
            cause = e.getCause();
            message = cause.getMessage();
            // A cause whose message contains the marker string gets a dedicated dialog. When the
            // flow dispatcher returns null, each branch returns after its first dialog; otherwise
            // the later dialogs are shown as well.
            if (!Util.isEmpty(message) && message.indexOf(strings[14]) != -1) {
                Dialogs.showError(SettingsDialog.ownerOf(owner), null, title + 
                            SettingsDialog.getMessageStrings().getString(strings[5]), SettingsDialog.getTitleStrings().getString(strings[8]));
                if (flow == null)
                    return;
            }
            ErrorDialog.showError(SettingsDialog.ownerOf(owner), title + e.getMessage(), e.getCause());
            if (flow == null)
                return;
        }
        Dialogs.showError(SettingsDialog.ownerOf(owner), null, title + e.getMessage(), 
                SettingsDialog.getErrorTitleStrings().getString(strings[15]));
    }

    @Override
    public Component getComponent() {
        return SettingsDialog.ownerOf(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component c = (Component) e.getSource();
    }

    @Override
    public boolean isCancellable() {
        // Always agrees to cancel: it posts a message, advances the bar one step, then cancels the
        // worker if one was ever started.
        owner.pagePanel.setMessage(strings[7]);
        owner.pagePanel.increment();
        if (worker != null)
            worker.cancel();
        return true;
    }

    static boolean setReady(TaskPanel tp, boolean b) {
        // Assigns and returns the new modified value, so code outside the instance can set it.
        return tp.modified = b;
    }

    private static String strings[];

    // Decodes the string table used by this class.
    static {
        String decoded[] = new String[17];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\003';
        int pos = -1;
        int salt = 28;
        boolean lastTable = false;
        while (true) {
            if (encoded.isEmpty()) break;
            char chars[] = encoded.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (salt ^ "\021tY\034#J>".charAt(index % 7)));
                index++;
            } while (index < chars.length);
            decoded[count++] = (new String(chars)).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
            } else if (!lastTable) {
                encoded = "";
                length = "".length();
                partLength = '\021';
                pos = -1;
                salt = 4;
                lastTable = true;
            } else {
                break;
            }
        }
        // Every index read above, 0 through 16, lies within the 17 slots allocated here.
        strings = decoded;
    }
}
