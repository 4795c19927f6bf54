/*
 * Runs a search as a task for a SearchPanel and records it as a new history step. construct takes
 * the current history entry, or a fresh one, and appends the panel's condition to its ancestor
 * list. It queries whichever store type AppContext supplies, stores the results and their count on
 * the owner panel, and pushes the entry. finished then reads the owner's failed flag and
 * resultCount, beeps or shows an error, stops editing where needed and clears the main window's
 * busy state.
 */
package com.cynedor.i.summary;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.ui2.Dialogs;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class AddResultsTask extends Task {
	/**
	 * items holds results already shown and offset is their count; construct only reuses them in
	 * single view when a setting allows, appending any new results after them.
	 */
	AddResultsTask(SearchPanel owner, Vector items, int offset) {
		this.owner = owner;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public Object construct() {
		try {
			Vector results;
			HistoryEntry current = (HistoryEntry) owner.getMainWindow()
					.getHistoryList().current();
			// With no current entry, a fresh one starts at the origin with an empty ancestor list;
			// otherwise the current entry is copied and reset to position (0,0) and row 0.
			if (current == null) {
				current = new HistoryEntry();
				current.position = new Point(0, 0);
				current.ancestors = new Vector();
			} else {
				current = current.copy();
				current.position = new Point(0, 0);
				current.selectedRow = 0;
			}
			// The ancestor list, with the panel's condition appended last, is the whole query
			// chain handed to the store.
			current.ancestors.addElement(owner.condition);
			LibraryDatabase store = AppContext.getStore();
			// The search call depends on the concrete store type; any other store leaves results
			// null, which falls into the no-results branch.
			if (store instanceof BookDatabase) {
				results = ((BookDatabase) store)
						.runSearch(current.ancestors);
			} else if (store instanceof AlbumStore) {
				results = ((AlbumStore) store).queryAlbums(current.ancestors);
			} else if (store instanceof VideoDatabase) {
				results = ((VideoDatabase) store)
						.queryColumns(current.ancestors);
			} else {
				results = null;
			}
			// A cancelled task returns before changing the owner or the history, and finished then
			// only clears the busy state.
			if (isCancelled()) {
				return null;
			}
			if (results != null && results.size() > 0) {
				// In single view, with the setting under strings[0] on and earlier items present,
				// new results extend the earlier list: offset 20 plus 5 new results gives
				// resultCount 25.
				if (owner.getMainWindow().isSingleView()
						&& com.cynedor.ui2.MainFrame.settings.getBoolean(strings[0], false)
						&& items != null) {
					owner.resultCount = offset + results.size();
					owner.setResults(items);
					owner.getResults().addAll(results);
				} else {
					owner.resultCount = results.size();
					owner.setResults(results);
				}
			} else if (owner.getMainWindow().isSingleView()
					&& com.cynedor.ui2.MainFrame.settings.getBoolean(strings[5], false)
					&& items != null) {
				// With no results, single view with earlier items puts them back with count offset
				// and marks the search failed so that finished warns.
				owner.resultCount = offset;
				owner.setResults(items);
				owner.failed = true;
			}
			// The entry records the owner's results and count as left by whichever branch ran.
			current.links = owner.getResults();
			current.pageNumber = owner.resultCount;
			owner.getMainWindow().getHistoryList().push(current);
		} catch (Exception e) {
			// A failure anywhere above is only logged at debug level, and the history entry is
			// then not pushed.
			LoggingConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void finished() {
		if (isCancelled()) {
			owner.getMainWindow().setBusy(false);
			return;
		}
		// A failure is only reported when the panel is not quiet; a setting chooses between a beep
		// and an error dialog.
		if (owner.failed && !owner.quiet) {
			if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[3], false)) {
				Toolkit.getDefaultToolkit().beep();
			} else {
				Dialogs.showError(owner.getMainWindow(), null,
						com.cynedor.ui2.MainFrame.settings.getString(strings[6]),
						com.cynedor.ui2.MainFrame.settings.getString(strings[2]));
			}
			if (owner.editor != null) {
				owner.editor.stopEditing();
			}
		}
		// Zero results passes -1 to updateButtonStates, shows a message and ends the task here,
		// also stopping any edit.
		if (owner.resultCount == 0) {
			owner.getMainWindow().updateButtonStates(-1);
			owner.messagePanel.setMessage(strings[7]);
			if (!owner.quiet) {
				if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[8], false)) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					Dialogs.showError(owner.getMainWindow(), null,
							com.cynedor.ui2.MainFrame.settings.getString(strings[4]),
							com.cynedor.ui2.MainFrame.settings.getString(strings[1]));
				}
				if (owner.editor != null) {
					owner.editor.stopEditing();
				}
			} else if (owner.editor != null && owner.getMainWindow().isActive()) {
				owner.editor.stopEditing();
			}
			owner.getMainWindow().setBusy(false);
			return;
		}
		// With results, the panel enters the searching state and the editor's text is selected.
		owner.setSearching(true);
		if (owner.editor != null && owner.getMainWindow().isActive()) {
			owner.editor.stopEditing();
		}
		owner.editor.selectAll();
		owner.getMainWindow().setBusy(false);
	}

	private static final String strings[];

	final SearchPanel owner;

	final Vector items;

	final int offset;

	// Decodes the obfuscated string table.
	static {
		String decoded[] = new String[9];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 17;
		int pos = -1;
		int key = 85;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char chars[] = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 25;
					break;

				case 1:
					mask = 34;
					break;

				case 2:
					mask = 114;
					break;

				case 3:
					mask = 11;
					break;

				case 4:
					mask = 46;
					break;

				case 5:
					mask = 92;
					break;

				default:
					mask = 3;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = data.length();
			partLength = 17;
			pos = -1;
			key = 78;
			secondPart = true;
		}
		strings = decoded;
	}
}
