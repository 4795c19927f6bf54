package com.cynedor.i.summary;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui.PreferencesDialog;
import com.cynedor.util.Task;

class ConfirmDialogTask extends Task {

	ConfirmDialogTask(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public Object construct() {
		dialog = new PreferencesDialog(owner.getOwnerFrame(), owner.documentView);
		dialog.setModified(false);
		return null;
	}

	@Override
	public void finished() {
		owner.setBusy(false);
		AppContext.setWaiting(true);
		dialog.setVisible(true);
		AppContext.setWaiting(false);
		if (dialog.isAccepted()) {
			AppContext.getStore().reload();
		}
		dialog.dispose();
	}

	final MainWindow owner;

	private PreferencesDialog dialog;
}
