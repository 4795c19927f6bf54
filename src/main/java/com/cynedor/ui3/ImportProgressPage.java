package com.cynedor.ui3;

import com.cynedor.ui.UpdateProgressRunnable;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.Token;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard page showing a progress bar while its task runs
 */
public class ImportProgressPage extends WizardPage implements ActionListener, ViewListener {
    private Task task;

    private static final String[] STRINGS;

    // decoded once from two packed blocks of length-prefixed entries, each block with its own seed
    static {
        final String[] table = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char entryLength = '\u000f';
        int seed = 15;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            entryLength = '\u0005';
            seed = 108;
            secondBlock = true;
            pos = -1;
        }
        STRINGS = table;
    }

    /**
     * Builds the page for the given dialog
     */
    public ImportProgressPage(final PreferencesDialog owner) {
        super(Settings.getInstance().translate(STRINGS[9]), Settings.getInstance().translate(STRINGS[0]));
        dialog = owner;
        final JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BorderLayout(0, 10));
        dialog.progressBar = new ProgressPanel2(0, 100);
        progressPanel.add(dialog.progressBar, STRINGS[15]);
        add(progressPanel, STRINGS[10]);
        backEnabled = false;
        nextEnabled = false;
        PreferencesDialog.getTabPane11(dialog).getProvider().bind(STRINGS[12], STRINGS[16]);
    }

    /**
     * Starts the task unless the store already holds a result
     */
    @Override
    public void onShow() {
        if (getStore().get2(STRINGS[2]) != null) {
            return;
        }
        task = new InstallTask(this);
        task.setListener(this);
        task.start();
    }

    @Override
    public String getHelpTopic() {
        return STRINGS[1];
    }

    @Override
    public boolean canMove(boolean forward) {
        return true;
    }

    /**
     * @see ViewListener#statusChanged
     */
    @Override
    public void statusChanged(StatusEvent event) {
        final Runnable runnable = new UpdateProgressRunnable(this, event);
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void errorOccurred(StatusEvent event) {
        final Token[] tokens = AppContext.getTokens();
        final String prefix = STRINGS[14] + AppContext.instance.getTitle() + STRINGS[3] + getStore().get2(STRINGS[6]) + STRINGS[13];
        if (event.getError() != null) {
            LoggingConfig.rootLogger.debug(event.getError(), event.getError());
            final String msg = event.getError().getMessage();
            if (!TextUtils.isBlank(msg) && msg.indexOf(STRINGS[4]) != -1) {
                Dialogs.showError(PreferencesDialog.getSelfView(dialog), null, prefix + PreferencesDialog.getBundle30().translate(STRINGS[8]), PreferencesDialog.getBundle31().translate(STRINGS[5]));
                if (tokens != null) {
                    ErrorDialog.showErrorIn(PreferencesDialog.getSelfView(dialog), prefix + event.getMessage(), event.getError());
                }
            } else {
                ErrorDialog.showErrorIn(PreferencesDialog.getSelfView(dialog), prefix + event.getMessage(), event.getError());
            }
            if (tokens == null) {
                return;
            }
        }
        Dialogs.showError(PreferencesDialog.getSelfView(dialog), null, prefix + event.getMessage(), PreferencesDialog.getBundle32().translate(STRINGS[11]));
    }

    @Override
    public Component getComponent() {
        return PreferencesDialog.getSelfView(dialog);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final Component source = (Component) event.getSource();
    }

    /**
     * Stops the progress display and cancels the running task
     */
    @Override
    public boolean canCancel() {
        dialog.progressBar.setMessage(STRINGS[7]);
        dialog.progressBar.increment();
        if (task != null) {
            task.cancel();
        }
        return true;
    }

    static boolean setNextEnabled(ImportProgressPage page, boolean enabled) {
        page.nextEnabled = enabled;
        return enabled;
    }

    // private members
    public final PreferencesDialog dialog;
}
