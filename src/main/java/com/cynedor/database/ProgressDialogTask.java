package com.cynedor.database;

import com.cynedor.ui3.SettingsDialog;
import com.cynedor.util.Task;

class ProgressDialogTask extends Task
{
	private SettingsDialog dialog;
	final MainFrame frame;
    ProgressDialogTask(MainFrame frame){this.frame = frame;}
	/**
	 * Called by the Task, asynchronously, to compute a result.
	 *
	 * @return always null
	 */
	@Override
	public Object compute()
	{
		dialog = new SettingsDialog(MainFrame.getFrameForTitle(frame), MainFrame.getResultsForTags(frame));
		return null;
	}

	/**
	 * Called by Task, on event thread, to signal completion.
	 */
	@Override
	public void onComplete()
	{
		frame.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
