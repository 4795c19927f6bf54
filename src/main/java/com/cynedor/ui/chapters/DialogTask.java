/*
 * Builds a settings dialog in doInBackground and shows it in onComplete, which must run afterwards
 * because it reads the dialog field. Valid input triggers a loader refresh and a DialogFinishTask.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.SettingsDialog2;
import com.cynedor.util.Task;

class DialogTask extends Task {
    private SettingsDialog2 dialog;
    final MainFrame owner;

    /**
     * Construct the DialogTask on the specified MainFrame
     */
    DialogTask(final MainFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        this.dialog = new SettingsDialog2(MainFrame.getDialogParent(owner), MainFrame.getDialogData(owner));
        return null;
    }

    /**
     * Shows the dialog after doInBackground() completes and reloads if it was applied.
     */
    @Override
    public void onComplete() {
        owner.setBusy(false);
        // The modal flag is raised only while setVisible runs.
        AppContext.setModal(true);
        dialog.setVisible(true);
        AppContext.setModal(false);
        AppContext.getActiveWindow().refresh();
        if (dialog.isInputValid()) {
            owner.setBusy(true);
            MainFrame.getLoader(owner).refresh();
            // Passing this lets the finish task reach owner through parent.owner; that task clears
            // the busy flag set just above.
            new DialogFinishTask(this).execute();
        }
        dialog.dispose();
    }
}
