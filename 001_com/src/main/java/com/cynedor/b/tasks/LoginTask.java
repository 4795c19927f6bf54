package com.cynedor.b.tasks;

import com.cynedor.util.Task;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.SetupDialog;

class LoginTask extends Task {
	final MainFrame owner;

	/**
	 * Instantiates a new login task.
	 * 
	 * @param context
	 *            the context
	 */
	LoginTask(MainFrame context) {
		this.owner = context;
	}

	private SetupDialog dialog;

	@Override
	public Object doInBackground() {
		dialog = new SetupDialog(MainFrame.getSetupParent(owner), MainFrame.getBaseFrameRef(owner));
		return null;
	}

	@Override
	public void done() {
		owner.setBusy(false);
		AppContext.setFlag(true);
		dialog.setVisible(true);
		AppContext.setFlag(false);
		AppContext.getLibrary().reload();
		if (dialog.isConfirmed()) {
			owner.setBusy(true);
			MainFrame.getTaskManager(owner).cancelAll();
			new RefreshTask(this).start();
		}
		dialog.dispose();
	}
}
