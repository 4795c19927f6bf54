/*
 * Loads records for a HistoryEntry on a background thread and shows them on a SummaryPanel when
 * the task finishes. doInBackground skips entries whose visited flag is false, fetches records for
 * the entry's ancestors, and stores the results and the row count on the panel. It then copies
 * them back into the entry and clears visited, so a later run for the same entry fetches nothing.
 * done reports either no rows or the row count, moves focus, and clears the main frame's busy
 * state.
 */
package com.cynedor.i.summary;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.ui2.Dialogs;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.Toolkit;
import java.util.Vector;

class RecordLoadTask extends Task {
	HistoryEntry request = null;
	final SummaryPanel panel;

	RecordLoadTask(SummaryPanel panel) {
		this.panel = panel;
	}

	@Override
	public Object doInBackground() {
		try {
			// retrieve the request
			request = (HistoryEntry)getArgument();
			if (!request.visited) {
				// An entry that is already filled in keeps its stored pageNumber and links.
				return null;
			}
			Vector result = ((BookDatabase)AppContext.getDatabase()).fetchAll(request.ancestors);
			// Stops before the panel is touched if the task was cancelled during the fetch.
			if (isCancelled()) return null;
			try {
				SummaryPanel.setResults(panel, result);
				// A null result counts as zero rows.
				panel.rowCount = (result == null) ? 0 : result.size();
			}
			catch (Exception e) {
				throw e;
			}
			// check for cancellation again
			if (isCancelled()) return null;
			// store the results in the request
			request.pageNumber = panel.rowCount;
			request.links = SummaryPanel.getResults(panel);
			request.visited = false;
		}
		catch (Exception e) {
			// All failures, including a cast failure on the argument, are only logged, and the
			// task still returns null.
			LoggingConfig.rootLogger.debug(e,e);
		}
		return null;
	}
	@Override
	public void done() {
		boolean silent = MainWindow.isSilent();
		// A cancelled task returns here, before any message or busy state is changed.
		if (isCancelled()) return;
		if (panel.rowCount == 0) {
			panel.messagePanel.setMessage(strings[2]);
			// The beep happens only when this setting is true. The error dialog is skipped only
			// when the setting is true and the window is silent.
			if (com.cynedor.ui2.MainFrame.settings.getBoolean(strings[1], false)) {
				Toolkit.getDefaultToolkit().beep();
				if (!silent) {
					Dialogs.showError(SummaryPanel.getMainFrame(panel), null, com.cynedor.ui2.MainFrame.settings.getString(strings[0]), com.cynedor.ui2.MainFrame.settings.getString(strings[3]));
				}
			}
			else {
				Dialogs.showError(SummaryPanel.getMainFrame(panel), null, com.cynedor.ui2.MainFrame.settings.getString(strings[0]), com.cynedor.ui2.MainFrame.settings.getString(strings[3]));
			}
			panel.glassPane.stopEditing();
			// In silent mode an empty result ends here, after clearing busy. Otherwise the count
			// message below is shown as well.
			if (silent) {
				SummaryPanel.getMainFrame(panel).setBusy(false);
				return; // no items
			}
		}
		panel.messagePanel.setFormattedMessage(strings[4], new Object[]{Integer.valueOf(panel.rowCount)});
		SummaryPanel.setLoading(panel, true);
		
		if (!request.isLocked()) {
			panel.focusTarget.requestFocus(); 
		}
		
		SummaryPanel.getMainFrame(panel).setBusy(false);
	}


	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String[] parts = { "", "" };
		int[] firstLengths = { 18, 20 };
		int[] keys = { 70, 28 };
		int[] mask = { 32, 64, 112, 82, 113, 80, 30 };
		for (int part = 0; part < parts.length; part++) {
			String s = parts[part];
			int length = s.length();
			int segmentLength = firstLengths[part];
			int pos = 0;
			while (true) {
				if (s.isEmpty()) break;
				char[] chars = s.substring(pos, pos + segmentLength).toCharArray();
				int j = 0;
				do {
					chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= length) break;
				// each following segment is prefixed with its length
				segmentLength = s.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
}
