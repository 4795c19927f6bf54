/*
 * Builds a SettingsDialog2 for the owner's frame and view in construct, then in finished clears
 * the owner's busy state, shows the dialog while AppContext is waiting, refreshes the store on
 * valid input and disposes it.
 */
package com.cynedor.i.summary;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.SettingsDialog2;
import com.cynedor.util.Task;

class ConfirmDialogTask extends Task {

	ConfirmDialogTask(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public Object construct() {
		dialog = new SettingsDialog2(owner.getFrame(), owner.view);
		dialog.setModified(false);
		return null;
	}

	@Override
	public void finished() {
		owner.setBusy(false);
		AppContext.setWaiting(true);
		dialog.setVisible(true);
		AppContext.setWaiting(false);
		if (dialog.isInputValid()) {
			AppContext.getStore().refresh();
		}
		dialog.dispose();
	}

	final MainWindow owner;

	private SettingsDialog2 dialog;
}
