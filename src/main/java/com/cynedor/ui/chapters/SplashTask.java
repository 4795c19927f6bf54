package com.cynedor.ui.chapters;

import com.cynedor.ui3.SettingsDialog;
import com.cynedor.util.Task;

/**
 * SplashTask.
 */
class SplashTask extends Task {

    /** Owning frame */
    final MainFrame owner;

    /** Dialog shown when the task completes */
    private SettingsDialog dialog;


    /**
     * Construct the SplashTask on the specified MainFrame
     */
    SplashTask(final MainFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        this.dialog = new SettingsDialog(MainFrame.getSettingsParent(owner), MainFrame.getSettingsData(owner));
        return null;
    }

    /**
     * Shows the dialog after doInBackground() completes.
     */
    @Override
    public void onComplete() {
        owner.setBusy(false);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
