/*
 * Builds an OptionsDialog in the background. It clears the busy state, shows the dialog, and
 * disposes it when setVisible returns.
 */
package com.cynedor.episode;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.OptionsDialog;

class SplashTask extends BackgroundTask {

	final MainFrame owner;
	private OptionsDialog dialog;

	SplashTask(MainFrame parent) {
		owner = parent;
	}

	@Override
	public Object doInBackground() {
		dialog = new OptionsDialog(MainFrame.getContentHandle(owner), MainFrame.getResultsHolder(owner));
		return null;
	}

	@Override
	public void done() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
