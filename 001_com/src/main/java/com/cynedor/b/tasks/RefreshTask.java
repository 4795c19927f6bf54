/*
 * Reruns the main frame's search after a confirmed setup dialog and then redraws the results. The
 * frame is reached through the LoginTask that started this task, as owner.owner. doInBackground
 * executes the task that search returns, if there is one. done stores the saved result setting, or
 * 0 when it is absent, into the results holder, reshows results in the query's view mode,
 * reapplies defaults and ends the busy state that LoginTask set.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.BaseFrame;

class RefreshTask extends BackgroundTask {
	final LoginTask owner;

	/**
	 * Instantiates a new refresh task.
	 * 
	 * @param context
	 *            the login task
	 */
	RefreshTask(LoginTask context) {
		this.owner = context;
	}

	private static final String settingKey;

	// Decodes the setting key.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 4;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 2;
				break;
			}
			// Each char is XORed with 111 ^ mask, and the mask repeats every 7 positions.
			chars[i] = (char) (chars[i] ^ (111 ^ mask));
			i++;
		} while (i < chars.length);
		settingKey = new String(chars).intern();
	}

	@Override
	public Object doInBackground() {
		try {
			BackgroundTask task = owner.owner.search();
			if (task != null) {
				task.execute();
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		MainFrame.getResultsHolder(owner.owner).setValue(
				BaseFrame.settings.getInt(settingKey, 0));
		owner.owner.showResults(MainFrame.getQueryHolder(owner.owner)
				.getViewMode(), false);
		owner.owner.applyDefaults();
		owner.owner.setBusy(false);
	}
}
