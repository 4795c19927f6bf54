/*
 * Runs a library search for the query held in an ItemRecord off the UI thread, then reports the
 * result in done. doInBackground takes the record handed to the task and does nothing unless its
 * needsRefresh flag is set. It then loads the matching items into the owning LibraryLoader and
 * copies the loader's results and position back into the record. done either signals an empty
 * result or shows the item count, marks the loader ready and moves focus to the search field. Both
 * phases check isStopped, so a stopped task writes nothing back and leaves the view alone.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.LogConfig;
import com.cynedor.data.ItemRecord;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui2.Dialogs;

import java.awt.Toolkit;
import java.util.Vector;

class LibraryLoadTask extends BackgroundTask {
	final LibraryLoader owner;

	/**
	 * Instantiates a new library load task.
	 * 
	 * @param context
	 *            the context
	 */
	LibraryLoadTask(LibraryLoader context) {
		this.owner = context;
	}

	/**
	 * Set at the start of doInBackground and read again in done for its keepsFocus check.
	 */
	ItemRecord state = null;

	@Override
	public Object doInBackground() {
		try {
			this.state = (ItemRecord) getTaskObject2();
			if (!this.state.needsRefresh)
				return null;

			// The record's query goes to the library's findItems, which may return null; that is
			// why the item count update below is guarded.
			Vector files = ((Flags) AppContext3.getLibrary()).findItems(this.state.query);
			if (isStopped()) {
				return null;
			}
			try {
				LibraryLoader.load(owner, files);
				// Selection goes back to index 0 for each newly loaded result set.
				LibraryLoader.setSelectedIndex(owner, 0);
				if (files != null)
					LibraryLoader.setItemCount(owner, files.size());
			} catch (Exception e) {
				throw e;
			}
			if (!isStopped()) {
				this.state.results = LibraryLoader.getResults(owner);
				this.state.position = LibraryLoader.getPosition(owner);
				// Clearing needsRefresh makes a later run with the same record return at the check
				// above instead of searching again. It is cleared only when the load was not
				// stopped.
				this.state.needsRefresh = false;
			}
		} catch (Exception e) {
			// Any failure is logged at debug level and swallowed, and the method still returns
			// null.
			LogConfig.rootLogger.debug(e, e);
		}

		return null;
	}

	@Override
	public void done() {
		boolean debug = Flags.isSet();
		if (isStopped())
			return;
		// With zero hits the user gets a beep when the option is on and an error dialog otherwise.
		// In debug mode the dialog appears as well, and the method goes on to the count display
		// instead of returning.
		if (LibraryLoader.getFoundCount(owner) == 0) {
			LibraryLoader.getStatusPanel(owner).showMessage(LibraryLoadTask.strings[3]);
			boolean beep = LibraryLoader.getOptions().getBoolean(LibraryLoadTask.strings[0], false);
			if (beep) {
				Toolkit.getDefaultToolkit().beep();
			}
			if (!beep || debug) {
				Dialogs.showError(LibraryLoader.getParentFrame(owner), null, LibraryLoader.getMessages()
						.getString(LibraryLoadTask.strings[4]),
						LibraryLoader.getLabels().getString(LibraryLoadTask.strings[1]));
			}
			LibraryLoader.getResultView(owner).reset();
			if (!debug) {
				LibraryLoader.getBusyIndicator(owner).setBusy(false);
				return;
			}
		}
		Object[] args = { new Integer(LibraryLoader.getShownCount(owner)) };
		LibraryLoader.getResultStatus(owner).showFormattedMessage(
				LibraryLoadTask.strings[2], args);
		LibraryLoader.setReady(owner, true);
		// Focus moves to the search field unless the record asks to keep it.
		if (!this.state.keepsFocus())
			LibraryLoader.getSearchField(owner).requestFocus();
		LibraryLoader.getBusyIndicator(owner).setBusy(false);
	}

	private static final String strings[];

	// Decodes the string table: each segment holds chunks, each prefixed by its length.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String text = "";
		int chunkLength = 19;
		int key = 74;
		boolean lastSegment = false;
		int pos = -1;
		while (true) {
			pos++;
			if (text.isEmpty()) break;
			char[] chars = text.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 75;
					break;
				}
				// Each char is XORed with key ^ mask, and the mask repeats every 7 positions, so
				// the same char changes differently at different indexes.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < text.length()) {
				chunkLength = text.charAt(pos);
				continue;
			}
			if (lastSegment) {
				break;
			}
			text = "";
			chunkLength = 17;
			key = 34;
			pos = -1;
			lastSegment = true;
		}
		strings = decoded;
	}
}
