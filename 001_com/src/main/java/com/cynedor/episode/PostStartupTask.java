/*
 * Runs after a confirmed setup dialog. The background step runs the owner's search-results task
 * and logs any failure. The done step restores the stored selection, reopens the cached record,
 * refreshes the display and clears the busy state that LoginTask set.
 */
package com.cynedor.episode;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.Episode;

class PostStartupTask extends BackgroundTask {

	final LoginTask parent;
	
	/**
	 * Built once at class load with a seven-step key cycle, each key combined with 9, and read in
	 * done as a settings key.
	 */
	private final static String strings;

	static {
		// the setting key is stored XOR-encoded
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			if (chars.length == 0) break;
			int key;
			switch(index % 7) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 76;
				break;
			case 4:
				key = 26;
				break;
			case 5:
				key = 102;
				break;
			default:
				key = 118;
				break;
			}
			chars[index] = (char)(chars[index] ^ (9 ^ key));
			index++;
		} while(index < length);
		strings = new String(chars).intern();
	}

	PostStartupTask(LoginTask parent) {
		this.parent = parent;
	}

	@Override
	public Object doInBackground() {
		try {
			BackgroundTask task = null;
			// The task is run directly on this worker thread rather than executed as its own
			// background task.
			task = parent.owner.getSearchResults();
			if(task!=null)
				task.run();
		} catch(Exception exc) {
			// Failures are logged at debug level and swallowed, so doInBackground still returns
			// null.
			LogConfig.rootLogger.debug(exc, exc);
		}
		return null;
	}

	@Override
	public void done() {
		// When no value is stored under the key, selection falls back to 0.
		MainFrame.getResultsRoot(parent.owner).setSelection(Episode.settings.getInt(strings, 0));
		parent.owner.openRecord(MainFrame.getDocumentCache(parent.owner).getRecordIndex(), false);
		parent.owner.updateDisplay();
		parent.owner.setBusy(false);
	}

}
