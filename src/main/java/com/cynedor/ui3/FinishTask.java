/*
 * Switches the application to another library database in the background and then brings the UI in
 * line with the result. doInBackground saves history for the current database and opens the one
 * named by the task's status text. It upgrades a version 3 schema and can retry the open with a
 * null name. The new database is published through the static AppContext.database field, which
 * done() reads afterwards to choose between the failure path and the full UI update. Exceptions
 * are logged at debug level and swallowed.
 */
package com.cynedor.ui3;

import com.cynedor.event.SerialListener;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.ui.LibraryDatabase;

/**
 * FinishTask.
 * <p>
 * Opens the selected database in the background and updates the UI once it is done.
 */
class FinishTask extends Task {

	final AppContext owner;
	/**
	 * When true, a failed open is retried once with a null name.
	 */
	final boolean clearOnEmpty;
	/**
	 * May be null; both exit paths of done() check it before calling failed() or completed().
	 */
	final SerialListener listener;

	FinishTask(AppContext owner, boolean clearOnEmpty, SerialListener listener) {
		super();
		this.owner = owner;
		this.clearOnEmpty = clearOnEmpty;
		this.listener = listener;
	}

	@Override
	public Object doInBackground() {
		try {
			AppContext.getCloseStatus(owner).setText(messages[1]);
			// History must be saved here, while AppContext.database still holds the old database;
			// after the reassignment on the next open it would target the new one.
			AppContext.database.saveHistory(LibraryDatabase.getCurrent());
			AppContext.getOpenStatus(owner).setText(messages[5]);
			AppContext.database = AppContext.getInstance().open((String) getStatusTextValue());

			// A database at version 3 is upgraded right after opening
			if (AppContext.database.isOpen() && AppContext.database.getSchemaVersion2() == 3.0) {
				// showDialog's return value replaces the reference, so every later isOpen() check
				// sees the upgraded database.
				AppContext.database = AppContext.database.showDialog();
				AppContext.getUpgradeStatus(owner).setText(messages[2]);
			}

			// Retry without a name when the requested database could not be opened
			if (!AppContext.database.isOpen() && this.clearOnEmpty) {
				AppContext.database = AppContext.getInstance().open(null);
			}
			// Returning early skips the list refresh; done() then finds the database closed and
			// takes its failure path.
			if (!AppContext.database.isOpen())
				return null;

			owner.refreshList();
			owner.selectItem(-1, true);
			// The pending task starts only when this setting is on (default true) and a task
			// exists.
			if (MainFrame.settings.getBoolean(messages[0], true)) {
				Task pendingTask = owner.getPendingTask();
				if (pendingTask != null)
					pendingTask.start();
			}
		} catch (Exception e) {
			// done() still runs and judges by whatever AppContext.database holds, so a throw
			// before the open leaves the previous database in place.
			LoggingConfig.rootLogger.debug(e, e);
		}

		return null;
	}

	@Override
	public void done() {
		// On failure, only the listener and the waiting flag are touched; no list, tab or action
		// state is updated.
		if (!AppContext.database.isOpen()) {
			if (listener != null)
				listener.failed();
			owner.setWaiting(false);
			return;
		}
		owner.showDatabaseName(AppContext.database.getName2());
		if (!FileUtil.isSafeName((String) getStatusTextValue())) {
			int nIndex = owner.checkItems(AppContext.database.getItemIds());
			// The error dialog appears only for a positive count returned by checkItems.
			if (nIndex > 0) {
				Object arguments[] = new Object[] { nIndex };
				Dialogs.showError(owner.getMainContext(), null, MainFrame.settings.format(messages[4], arguments), MainFrame.settings.getString(messages[8]));
			}
		}
		// With the setting on (default true), the saved tab index (default 0) is restored;
		// otherwise tabs are reset and a status message is shown.
		if (MainFrame.settings.getBoolean(messages[6], true)) {
			owner.tabs.selectTab(MainFrame.settings.getInt(messages[7], 0));
			owner.selectItem(owner.listView.getSelectedIndex(), false);
		} else {
			if (owner.tabs != null)
				owner.tabs.reset();
			owner.selectItem(owner.listView.getSelectedIndex(), false);
			owner.getWindow().showStatus(messages[3]);
		}
		owner.updateActions();

		// Tell the caller that the database is ready
		if (listener != null)
			listener.completed();
		// Waiting is cleared only after the listener has been notified, on both paths.
		owner.setWaiting(false);
	}

	private static final String[] messages;

	// Decode the string table; after the first entry each entry is prefixed by its length
	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0011';
		int position = -1;
		int key = 113;
		boolean lastPart = false;
		while (true) {
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 105;
					break;
				}
				// Each char is XORed with the current key combined with a mask picked by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0013';
			position = -1;
			key = 123;
			lastPart = true;
		}
		messages = decoded;
	}

}
