/*
 * Builds a preferences dialog in doInBackground, then in done shows it and, if it was confirmed,
 * reactivates the owner, refreshes its view and starts a refresh task; the dialog is disposed in
 * both cases.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

class ConfirmDialogTask2 extends BackgroundTask {
	final AppContext3 owner;
	private MainFrame dialog;

	ConfirmDialogTask2(final AppContext3 outerInstance) {
		owner = outerInstance;
	}

	@Override
	public Object doInBackground() {
		dialog = new MainFrame(owner.getFrame());
		dialog.setPreferences(owner.getPreferences());
		return null;
	}

	@Override
	public void done() {
		owner.setActive(false);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			owner.setActive(true);
			AppContext3.getView(owner).refresh();
			new RefreshTask(this).start();
		}
		dialog.dispose();
	}
}
