/*
 * Builds the options dialog in doInBackground, then in done clears the owner's busy state, shows
 * the dialog and disposes it right after the setVisible call.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

/** Backgrounds the process of opening the dialog */
class OpenDialogTask extends BackgroundTask {
	private OptionsDialog dialog;
	final MainWindow owner;

	OpenDialogTask(MainWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		dialog = new OptionsDialog(owner.getFrame(), owner.view);
		dialog.setDirty(true);
		dialog.setClosing(true);

		return null;
	}

	@Override
	public void done() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}

}
