/*
 * Builds the setup dialog in the background and shows it in done, with AppContext3's flag raised
 * only while it is visible. The library is then reloaded. If the dialog was confirmed, the task
 * manager's tasks are cancelled and a RefreshTask is started, which later clears the busy state.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.SetupDialog;

class LoginTask extends BackgroundTask {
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
		AppContext3.setFlag(true);
		dialog.setVisible(true);
		AppContext3.setFlag(false);
		AppContext3.getLibrary().reload();
		if (dialog.isConfirmed()) {
			owner.setBusy(true);
			MainFrame.getTaskManager(owner).cancelAll();
			new RefreshTask(this).start();
		}
		dialog.dispose();
	}
}
