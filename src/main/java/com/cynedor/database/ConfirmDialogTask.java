package com.cynedor.database;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.SettingsDialog2;
import com.cynedor.util.Task;

class ConfirmDialogTask extends Task
{
	private SettingsDialog2 dialog;
	final MainFrame frame;
    ConfirmDialogTask(MainFrame frame){this.frame = frame;}

	/**
	 * Called by the Task, asynchronously, to compute a result.
	 *
	 * @return always null
	 */
	@Override
	public Object compute()
	{
		dialog = new SettingsDialog2(MainFrame.getFrameForLoans(frame), MainFrame.getResultsForLoans(frame));
		return null;
	}

	/**
	 * Called by Task, on event thread, to signal completion.
	 */
	@Override
	public void onComplete()
	{
		frame.setBusy(false);
		AppContext.setWaiting(true);
		dialog.setVisible(true);
		AppContext.setWaiting(false);
		AppContext.getActiveWindow().refresh();
		if (dialog.isInputValid())
		{
			frame.setBusy(true);
			MainFrame.getDbForCover(frame).refresh();
			RefreshTask refreshTask = new RefreshTask(this);
			refreshTask.start();
		}
		dialog.dispose();
	}

}
