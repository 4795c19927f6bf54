/*
 * Finishes a refresh for the window reached through owner.owner. doInBackground takes the pending
 * task and runs its cleanup. done then resets the heading from a setting, selects the current
 * page's tab again, resets the window and clears the busy state. Errors in the background step are
 * logged and not rethrown.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppSettings;

class RefreshTask extends BackgroundTask {
	final ConfirmDialogTask2 owner;

	/**
	 * Settings key read in done; built once by the static block.
	 */
	private static final String text;
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// each character is xored with the key and a seven-step table
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 99;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 88;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 116;
				break;
			default:
				mask = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ (70 ^ mask));
			i++;
		} while (i < chars.length);
		text = new String(chars).intern();
	}

	RefreshTask(ConfirmDialogTask2 owner2) {
		super();
		this.owner = owner2;
	}

	@Override
	public Object doInBackground() {
		try {
			BackgroundTask task = owner.owner.pendingTask.take();
			// take may return null, in which case there is nothing to clean up.
			if (task != null) {
				task.cleanup();
			}
		} catch (Exception e) {
			LogConfig.log.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		owner.owner.setHeading(AppSettings.settings.getString(text, 0));
		owner.owner.setCurrentTab(owner.owner.currentPage().getName(), false);
		owner.owner.resetWindow();
		owner.owner.setBusy(false);
	}

}
