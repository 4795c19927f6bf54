/*
 * Builds a settings dialog in construct() with two flags set; finished() then clears the owner's
 * busy state, shows the dialog and disposes it.
 */
package com.cynedor.i.summary;

import com.cynedor.ui3.SettingsDialog;
import com.cynedor.util.Task;

class ProgressDialogTask extends Task {

	ProgressDialogTask(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public Object construct() {
		dialog = new SettingsDialog(owner.getFrame(), owner.view);
		dialog.setFlagI(true);
		dialog.setFlagK(true);
		return null;
	}

	@Override
	public void finished() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}

	final MainWindow owner;

	private SettingsDialog dialog;

}
