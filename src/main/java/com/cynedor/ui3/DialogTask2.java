/*
 * Builds a PreferencesDialog on the session's frame in runInBackground; done clears the busy flag,
 * shows the dialog and disposes it as soon as setVisible returns.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class DialogTask2 extends Task {
    private PreferencesDialog dialog;
    final AppContext session;

    DialogTask2(AppContext appContext) {
        this.session = appContext;
    }

    @Override
    public Object runInBackground() {
        this.dialog = new PreferencesDialog(this.session.getFrame());
        return null;
    }

    @Override
    public void done() {
        this.session.setBusy(false);
        this.dialog.setVisible(true);
        this.dialog.dispose();
    }
}
