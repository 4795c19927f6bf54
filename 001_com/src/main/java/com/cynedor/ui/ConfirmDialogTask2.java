package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;

class ConfirmDialogTask2 extends Task {
	final AppContext owner;
	private MainFrame dialog;

	ConfirmDialogTask2(final AppContext outerInstance) {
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
			AppContext.getView(owner).refresh();
			new RefreshTask(this).start();
		}
		dialog.dispose();
	}
}
