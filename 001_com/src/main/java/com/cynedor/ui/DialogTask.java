/*
 * Creates a setup dialog for the owner window, then shows it and refreshes the database if it was
 * confirmed; createDialog must run first, since showAndFinish uses the dialog it stores.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

class DialogTask extends BackgroundTask
{
	private com.cynedor.ui.SetupDialog dialog;

	final MainWindow owner;	

	DialogTask(com.cynedor.ui.MainWindow owner)
	{
		super();
		this.owner = owner;

	}
	@Override
	public Object createDialog()
	{
		dialog = new com.cynedor.ui.SetupDialog(
		   owner.getFrame(),owner.view);
		dialog.setActive(false);
		return null;
	}
	@Override
	public void showAndFinish()
	{
		owner.setBusy(false);
		// The waiting flag brackets only the setVisible call, and is cleared before any refresh.
		AppContext.setWaiting(true);
		dialog.setVisible(true);
      AppContext.setWaiting(false);
		if (dialog.isConfirmed())
        AppContext.getDatabase().refresh();
      dialog.dispose();
	}
}
