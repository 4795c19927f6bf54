/*
 * Background task that reloads the frame's album details and then, on the event thread, shows the
 * current results again. compute waits for any chained load to end, so onComplete sees finished
 * data.
 */
package com.cynedor.database;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

class RefreshTask extends Task
{
	final ConfirmDialogTask owner;
	RefreshTask(ConfirmDialogTask owner){this.owner = owner;}

	/**
	 * Called by the Task, asynchronously, to compute a result.
	 *
	 * @return always null
	 */
	@Override
	public Object compute()
	{
		try
		{
			// A null return means no further load was started, so there is nothing to wait for.
			Task chainTask = owner.frame.loadAlbumDetails();
			if (chainTask != null)
				chainTask.join();
		}
		catch (Exception e)
		{
			// Failures are only logged, not rethrown.
			LoggingConfig.rootLogger.debug(e, e);
		}

		return null;
	}

	/**
	 * Called by Task, on event thread, to signal completion.
	 */
	@Override
	public void onComplete()
	{
		MainFrame.getResultsForLend(owner.frame).setValue(MainFrame.settings.getInt(lookupKey, 0));
		owner.frame.showResults(MainFrame.getQueryModel(owner.frame).getCurrent(), false);
		owner.frame.refreshView();
		// The busy state is cleared last, after the view has been refreshed.
		owner.frame.setBusy(false);
	}
	private static final String lookupKey;

	static
	{
		char[] keyChars = "".toCharArray();
		int idx = 0;
		do
		{
			if (keyChars.length == 0) break;
			keyChars[idx] ^= 104 ^ (idx % 7 != 0 ? idx % 7 != 1 ? idx % 7 != 2 ? idx % 7 != 3 ? idx % 7 != 4 ? idx % 7 != 5 ? 12 : 111 : 22 : 30 : 48 : 54 : 59);
			idx++;
		}
		while (idx < keyChars.length);

		lookupKey = (new String(keyChars)).intern();
	}
}
