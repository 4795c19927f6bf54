/*
 * Searches up to three models taken from MainWindow for a SearchPanel, merges their hits into one
 * Vector and records the outcome as a new history entry. construct gathers the hits, decides
 * whether they replace or extend the existing list passed in, sets owner.resultCount and pushes
 * the entry. finished then reads resultCount, owner.changed and owner.aborted to choose beeps,
 * error dialogs and which views to refresh. Every path through finished clears the frame's busy
 * flag before it ends.
 */
package com.cynedor.i.summary;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.Dialogs;
import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class MergeSearchTask extends Task {

	final SearchPanel owner;
	/**
	 * May be null; the merge step checks it before restoring it as the panel's list.
	 */
	final Vector existing;
	/**
	 * Count added to the number of new results to form resultCount when appending to existing.
	 */
	final int offset;

	MergeSearchTask(final SearchPanel owner, final Vector existing, final int offset) {
		super();
		this.owner = owner;
		this.existing = existing;
		this.offset = offset;
	}

	@Override
	public Object construct() {
		boolean silent = MainWindow.isSilent();
		try {
			// A null current entry is replaced by a fresh one at the origin with empty ancestors;
			// outside silent mode that fresh entry is copied too, and a history entry is always
			// copied, with position reset and selectedRow set to 0.
			HistoryEntry entry = (HistoryEntry) SearchPanel.getFrame(this.owner).getHistoryList().current();
			copy: {
				if (entry == null) {
					entry = new HistoryEntry();
					entry.position = new Point(0, 0);
					entry.ancestors = new Vector();
					if (silent) {
						break copy;
					}
				}
				entry = entry.copy();
				entry.position = new Point(0, 0);
				entry.selectedRow = 0;
			}
			// The current query is appended to the ancestors of the entry that will be pushed.
			entry.ancestors.addElement(this.owner.query);
			Vector results = new Vector();
			// Each of searchKeys 0, 1 and 2 feeds one model; a blank key or a closed model skips
			// it, and the last model searched is the last one passed to setActiveModel.
			if (!TextUtils.isBlank(this.owner.searchKeys[0])) {
				BookDatabase books = (BookDatabase) MainWindow.getBookModel();
				if (books.isOpen()) {
					AppContext.setActiveModel(books);
					// Each search receives a one-element Vector holding just that key.
					Vector searchKeys = new Vector();
					searchKeys.addElement(this.owner.searchKeys[0]);
					Vector r = books.runSearch(searchKeys);
					if (!TextUtils.isEmpty(r)) {
						results.addAll(r);
					}
				}
			}
			if (!TextUtils.isBlank(this.owner.searchKeys[1])) {
				AlbumStore albums = (AlbumStore) MainWindow.getAlbumModel();
				if (albums.isOpen()) {
					AppContext.setActiveModel(albums);
					Vector searchKeys = new Vector();
					searchKeys.addElement(this.owner.searchKeys[1]);
					Vector r = albums.queryAlbums(searchKeys);
					if (!TextUtils.isEmpty(r)) {
						results.addAll(r);
					}
				}
			}
			if (!TextUtils.isBlank(this.owner.searchKeys[2])) {
				VideoDatabase videos = (VideoDatabase) MainWindow.getVideoModel();
				if (videos.isOpen()) {
					AppContext.setActiveModel(videos);
					Vector searchKeys = new Vector();
					searchKeys.addElement(this.owner.searchKeys[2]);
					Vector r = videos.queryColumns(searchKeys);
					if (!TextUtils.isEmpty(r)) {
						results.addAll(r);
					}
				}
			}
			// A cancelled search returns before resultCount, the panel's results or the history
			// are touched.
			if (this.isCancelled()) {
				return null;
			}
			// In read mode with the limit setting, new results are appended to the existing ones
			done: {
				empty: {
					replace: {
						// Empty results skip straight to the empty block, which may restore the
						// existing list.
						if (results == null || results.size() <= 0) {
							break empty;
						}
						if (!SearchPanel.getFrame(this.owner).isSingleView()) {
							break replace;
						}
						if (!com.cynedor.ui2.MainFrame.settings.getBoolean(keys[4], false)) {
							break replace;
						}
						// Without an existing list the new results stand alone; in silent mode
						// this ends the merge.
						if (this.existing == null) {
							this.owner.resultCount = results.size();
							SearchPanel.applyResults(this.owner, results);
							if (silent) {
								break done;
							}
						}
						// Appending: with offset 20 and 5 new results, resultCount becomes 25 and
						// the panel holds existing followed by the five new items.
						this.owner.resultCount = this.offset + results.size();
						SearchPanel.applyResults(this.owner, this.existing);
						SearchPanel.getResults(this.owner).addAll(results);
						// Each break done here and below happens only in silent mode; otherwise
						// control continues into the following steps, which reassign resultCount
						// and the panel's results.
						if (silent) {
							break done;
						}
					}
					this.owner.resultCount = results.size();
					SearchPanel.applyResults(this.owner, results);
					if (silent) {
						break done;
					}
				}
				// Restores the existing list with resultCount equal to offset and sets changed,
				// which finished uses to show a dialog and refresh the list panel.
				if (SearchPanel.getFrame(this.owner).isSingleView() && com.cynedor.ui2.MainFrame.settings.getBoolean(keys[2], false) && this.existing != null) {
					this.owner.resultCount = this.offset;
					SearchPanel.applyResults(this.owner, this.existing);
					this.owner.changed = true;
				}
			}
			// The entry records whatever list and count the merge left on the panel.
			entry.links = SearchPanel.getResults(this.owner);
			entry.pageNumber = this.owner.resultCount;
			SearchPanel.getFrame(this.owner).getHistoryList().push(entry);
			return null;
		} catch (Exception ex) {
			// Any exception is logged at debug level and construct still returns null; the history
			// entry is not pushed if the failure came first.
			LoggingConfig.rootLogger.debug(ex, ex);
		}
		return null;
	}

	@Override
	public void finished() {
		boolean silent = MainWindow.isSilent();
		if (this.isCancelled()) {
			SearchPanel.getFrame(this.owner).setBusy(false);
			return;
		}
		// A changed flag from the merge step triggers the keys[5] beep and the dialog unless the
		// search was aborted; with keys[5] on, silent mode keeps only the beep.
		if (this.owner.changed && !this.owner.aborted) {
			alert: {
				if (com.cynedor.ui2.MainFrame.settings.getBoolean(keys[5], false)) {
					Toolkit.getDefaultToolkit().beep();
					if (silent) {
						break alert;
					}
				}
				Dialogs.showError(SearchPanel.getFrame(this.owner), null, com.cynedor.ui2.MainFrame.settings.getString(keys[8]), com.cynedor.ui2.MainFrame.settings.getString(keys[0]));
			}
			if (this.owner.listPanel != null) {
				this.owner.listPanel.refresh();
			}
		}
		// Zero results disable buttons through updateButtonStates(-1) and show keys[6]; each early
		// return below clears the busy flag first.
		if (this.owner.resultCount == 0) {
			SearchPanel.getFrame(this.owner).updateButtonStates(-1);
			this.owner.messagePanel.setMessage(keys[6]);
			if (!this.owner.aborted) {
				alert: {
					if (com.cynedor.ui2.MainFrame.settings.getBoolean(keys[7], false)) {
						Toolkit.getDefaultToolkit().beep();
						if (silent) {
							break alert;
						}
					}
					Dialogs.showError(SearchPanel.getFrame(this.owner), null, com.cynedor.ui2.MainFrame.settings.getString(keys[3]), com.cynedor.ui2.MainFrame.settings.getString(keys[1]));
				}
				if (this.owner.listPanel == null) {
					SearchPanel.getFrame(this.owner).setBusy(false);
					return;
				}
				this.owner.listPanel.refresh();
				if (silent) {
					SearchPanel.getFrame(this.owner).setBusy(false);
					return;
				}
			}
			// Reached when aborted, or after a non-silent refresh; a missing list panel or an
			// inactive frame ends the method here.
			if (this.owner.listPanel == null || !SearchPanel.getFrame(this.owner).isActive()) {
				SearchPanel.getFrame(this.owner).setBusy(false);
				return;
			}
			this.owner.listPanel.refresh();
			if (silent) {
				SearchPanel.getFrame(this.owner).setBusy(false);
				return;
			}
		}
		// Non-empty results, or zero results outside silent mode with an active frame, end here by
		// marking the panel as searching and refreshing the list panel and result table.
		SearchPanel.setSearching(this.owner, true);
		if (this.owner.listPanel != null && SearchPanel.getFrame(this.owner).isActive()) {
			this.owner.listPanel.refresh();
		}
		this.owner.resultTable.refresh();
		SearchPanel.getFrame(this.owner).setBusy(false);
	}

	private static final String[] keys;

	// Decodes the string table
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0014';
		int position = -1;
		chunks: while (true) {
			int key = 13;
			position++;
			if (packed.isEmpty()) { keys = decoded; break; }
			// Same chunk scheme as the other task's table, with its own starting key and seven
			// masks; nine slots are filled in order.
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int previousMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int decoding;
				if (charCount <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									keys = decoded;
									break chunks;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue chunks;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0013';
									position = -1;
									break;
							}
							key = 103;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int maskKey = currentKey;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int outputKey = maskKey;
						char current = target[targetIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 93;
								break;
							case 1:
								mask = 83;
								break;
							case 2:
								mask = 67;
								break;
							case 3:
								mask = 52;
								break;
							case 4:
								mask = 95;
								break;
							case 5:
								mask = 126;
								break;
							default:
								mask = 73;
								break;
						}
						output[outputIndex] = (char) (current ^ (outputKey ^ mask));
						index++;
						if (currentKey != 0) {
							decoding = 1;
							break;
						}
						maskKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}
}
