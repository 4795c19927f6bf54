/*
 * Probes a server in the background and builds three shared data models (book, album, video) on
 * MainWindow, then picks which of them AppContext uses as the active database. doInBackground
 * records its outcome in three flags that done reads afterwards. done then either shows the right
 * error dialogs and tells the listener the sync failed, or refreshes the view, menus and document
 * and tells the listener it completed. Both paths clear the controller's busy state.
 */
package com.cynedor.i.summary;

import com.cynedor.event.SerialListener;
import com.cynedor.ui.ServerLookup;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

class SyncTask extends Task {
	final String host, port;
	final SerialListener listener;
	final MainWindow controller;
	/**
	 * Set true only once at least one model is connected and the content has been shown.
	 */
	private boolean completed;
	/**
	 * True when the first reply is blank; it makes done show the strings[0] error.
	 */
	private boolean warned;
	/**
	 * Starts true and is cleared only at the "no model connected" exit, so an early exit or an
	 * exception leaves it true and suppresses the second error dialog.
	 */
	private boolean incomplete;

	SyncTask(MainWindow controller, String host, String port, SerialListener listener) {
		this.controller = controller;
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	@Override
	public Object doInBackground() {
		// In silent mode a model whose probe succeeds keeps its real host and port; otherwise it
		// is swapped for a host-less test-mode instance.
		boolean isSilent = MainWindow.isSilent();
		try {
			warned = false;
			incomplete = true;
			String r = ServerLookup.queryServer(controller, host, port, strings[5]);
			// Any first reply other than strings[3] leaves all three models host-less and returns
			// with completed false and incomplete true, so done shows only the failure callback.
			if (!r.equals(strings[3])) {
				MainWindow.bookModel = new BookDatabase(null, null);
				MainWindow.albumModel = new AlbumStore(null, null);
				MainWindow.videoModel = new VideoDatabase(null, null);
				AppContext.setBookDatabase(MainWindow.bookModel);
				return null;
			}
			warned = TextUtils.isBlank(r);
			if (r.equals(strings[9])) {
				// Same pattern for each model: a strings[9] reply builds a connected instance, but
				// outside silent mode it is replaced straight away by a test-mode one.
				MainWindow.bookModel = new BookDatabase(host, port);
				if (!isSilent) {
					MainWindow.bookModel = new BookDatabase(null, null);
					MainWindow.bookModel.setTestMode(true);
				}
			} else {
				MainWindow.bookModel = new BookDatabase(null, null);
				MainWindow.bookModel.setTestMode(true);
			}
			r = ServerLookup.queryServer(controller, host, port, strings[14]);
			if (r.equals(strings[9])) {
				MainWindow.albumModel = new AlbumStore(host, port);
				if (!isSilent) {
					MainWindow.albumModel = new AlbumStore(null, null);
					MainWindow.albumModel.setTestMode(true);
				}
			} else {
				MainWindow.albumModel = new AlbumStore(null, null);
				MainWindow.albumModel.setTestMode(true);
			}
			r = ServerLookup.queryServer(controller, host, port, strings[16]);
			if (r.equals(strings[9])) {
				MainWindow.videoModel = new VideoDatabase(host, port);
				if (!isSilent) {
					MainWindow.videoModel = new VideoDatabase(null, null);
					MainWindow.videoModel.setTestMode(true);
				}
			} else {
				MainWindow.videoModel = new VideoDatabase(null, null);
				MainWindow.videoModel.setTestMode(true);
			}
			AppContext.setBookDatabase(MainWindow.bookModel);
			// The active database is cleared first, so a reply matching none of the three choices
			// leaves it null.
			AppContext.setDatabase((LibraryDatabase) null);
			r = ServerLookup.queryServer(controller, host, port, strings[11]);
			// The strings[11] reply picks the active database; in silent mode the first match
			// skips the remaining checks.
			sync: {
				if (r.equals(strings[4])) {
					LoggingConfig.rootLogger.debug(strings[7]);
					AppContext.setDatabase(MainWindow.bookModel);
					if (isSilent) break sync;
				}
				if (r.equals(strings[6])) {
					LoggingConfig.rootLogger.debug(strings[10]);
					AppContext.setDatabase(MainWindow.albumModel);
					if (isSilent) break sync;
				}
				if (r.equals(strings[2])) {
					LoggingConfig.rootLogger.debug(strings[12]);
					AppContext.setDatabase(MainWindow.videoModel);
				}
			}
			// With no model connected, completed and incomplete both become false, which makes
			// done show the strings[13] error unless only the warning applies.
			if (!MainWindow.bookModel.isConnected() && !MainWindow.albumModel.isConnected() && !MainWindow.videoModel.isConnected()) {
				incomplete = false;
				completed = false;
				return null;
			}
			controller.initModels();
			controller.ensureContentShown(-1, true);
			completed = true;
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		boolean isInteractive = MainWindow.isInteractive();
		// Example: warned true and not interactive shows only the first dialog; warned false with
		// incomplete false shows only the second; an interactive run with both flags set for it
		// shows both.
		if (!completed) {
			if (warned) {
				Dialogs.showError(controller, null, MainFrame.settings.getString(strings[0]),
						MainFrame.settings.getString(strings[8]));
			}
			if ((!warned || isInteractive) && !incomplete) {
				Dialogs.showError(controller, null, MainFrame.settings.getString(strings[13]),
						MainFrame.settings.getString(strings[1]));
			}
			// The listener is optional; when present it receives exactly one of failed or
			// completed.
			if (listener != null) listener.failed();
			controller.setBusy(false);
			return;
		}
		// The progress dialog may not exist, so it is disposed only when present.
		if (controller.progressDialog != null) controller.progressDialog.dispose();
		controller.ensureContentShown(controller.view.getIndex(), false);
		controller.getStatusPanel().setMessage(strings[15]);
		// On success the menus follow the view settings' mode.
		controller.updateMenuStates(MainWindow.viewSettings().getMode());
		controller.reloadDocument();
		if (listener != null) listener.completed();
		controller.setBusy(false);
	}

	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first packed segment; each later length is read from the char that
		// precedes its segment.
		char segmentLength = '\u0012';
		int pos = -1;
		outer: while (true) {
			// The first pass XORs with key 16, and the second pass switches to key 43.
			int key = 16;
			pos++;
			if (packed.isEmpty()) { strings = decoded; break; }
			String segment = packed.substring(pos, pos + segmentLength);
			int pass = -1;
			while (true) {
				int mode = pass;
				char[] chars = segment.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int segmentKey = key;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							// Mode -1 belongs to the first pass, so its values fall to the default
							// branch; mode 0 belongs to the second pass, which ends the table once
							// its text is used up.
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((pos += segmentLength) < packedLength) {
										segmentLength = packed.charAt(pos);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += segmentLength) < packedLength) {
										segmentLength = packed.charAt(pos);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									segmentLength = '\f';
									pos = -1;
									break;
							}
							key = 43;
							pos++;
							segment = packed.substring(pos, pos + segmentLength);
							pass = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int xorKey = segmentKey;
					char[] target = buffer;
					int at = index;
					while (true) {
						char c = target[at];
						int salt;
						// Seven salts repeat by character position, so position 7 reuses the salt
						// for position 0.
						switch (index % 7) {
							case 0:
								salt = 79;
								break;
							case 1:
								salt = 33;
								break;
							case 2:
								salt = 1;
								break;
							case 3:
								salt = 102;
								break;
							case 4:
								salt = 82;
								break;
							case 5:
								salt = 75;
								break;
							default:
								salt = 2;
								break;
						}
						target[at] = (char) (c ^ (xorKey ^ salt));
						index++;
						if (segmentKey != 0) {
							checkEnd = true;
							break;
						}
						xorKey = segmentKey;
						target = buffer;
						at = segmentKey;
					}
				}
			}
		}
	}
}
