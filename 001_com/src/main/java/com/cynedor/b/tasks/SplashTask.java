/*
 * Builds the options dialog in doInBackground; done clears the owner's busy state, shows the
 * dialog and disposes it once setVisible returns.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.OptionsDialog;

class SplashTask extends BackgroundTask {
	final MainFrame owner;

	/**
	 * Instantiates a new splash task.
	 * 
	 * @param context
	 *            the context
	 */
	SplashTask(MainFrame context) {
		this.owner = context;
	}

	private OptionsDialog dialog;

	@Override
	public Object doInBackground() {
		dialog = new OptionsDialog(MainFrame.getOptionsParent(owner), MainFrame.getOwnerRef(owner));
		return null;
	}

	@Override
	public void done() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
