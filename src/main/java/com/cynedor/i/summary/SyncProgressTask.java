/*
 * Polls a server at the given host and port in the background, pushing progress to the controller
 * as it goes, and then finishes the UI. doInBackground stores each reply on the controller through
 * MainWindow statics, and on one specific reply reports an error and re-initialises the models.
 * done then checks the three shared models: with none connected it shows a connection error and
 * the main view; otherwise it restores menus, status, page position and the document.
 */
package com.cynedor.i.summary;

import com.cynedor.ui.ServerLookup;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import javax.swing.SwingUtilities;

class SyncProgressTask extends Task {
	final String host, port;
	final MainWindow controller;
	/**
	 * Run through SwingUtilities.invokeAndWait on every pass, so the worker thread blocks until it
	 * has finished before querying the server.
	 */
	final Runnable progressUpdater = new AppLocation(this);

	SyncProgressTask(MainWindow controller, String host, String port) {
		this.controller = controller;
		this.host = host;
		this.port = port;
	}

	@Override
	public Object doInBackground() {
		// Read once here, so every pass of the loop and its break tests see the same mode.
		boolean isInteractive = MainWindow.isInteractive();
		try {
			// Non-interactive runs make up to five passes and stop early on the strings[3] reply;
			// interactive runs make exactly one pass, because the second break always fires after
			// the first pause.
			for (int i = 0; i < 5; i++) {
				// Progress goes 10, 20, 30, 40, 50 over the five passes.
				MainWindow.setProgress(controller, 10 + (i * 10));
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (Exception e) {/* ignore */}
				String r = ServerLookup.queryServer(controller, host, port, strings[7], true);
				MainWindow.setResponse(controller, r);
				if (MainWindow.getResponse(controller).equals(strings[3]) && !isInteractive) break;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {/* ignore */}
				if (isInteractive) break;
			}
			// Only a final reply equal to strings[5] goes on to the error report; any other reply
			// ends the background work here.
			if (!MainWindow.getResponse(controller).equals(strings[5])) return null;
			controller.reportError(MainFrame.settings.getString(strings[4]), MainFrame.settings.getString(strings[10]));
			// Models are rebuilt only if at least one of the three is still connected.
			if (MainWindow.bookModel.isConnected() || MainWindow.albumModel.isConnected() || MainWindow.videoModel.isConnected()) {
				controller.initModels();
			}
		} catch (Exception e) {
			// Failures are only logged at debug level; the task still completes and done runs.
			LoggingConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		boolean isInteractive = MainWindow.isInteractive();
		// No model connected: close out the progress dialog, clear busy and show an error
		// formatted with host, last lookup error and port, in that order.
		if (!MainWindow.bookModel.isConnected() && !MainWindow.albumModel.isConnected() && !MainWindow.videoModel.isConnected()) {
			controller.progressDialog.setValue(100);
			controller.progressDialog.setVisible(false);
			controller.progressDialog.setMessage(strings[12]);
			controller.setBusy(false);
			Dialogs.showError(controller, null, MainFrame.settings.getFormatted(strings[6],
					new Object[] {host, ServerLookup.getLastError(), port}),
					MainFrame.settings.getString(strings[8]));
			controller.showMainView(false);
			return;
		}
		try {
			controller.updateMenuStates(MainWindow.getBookModel().getAccessLevel());
			controller.progressDialog.setValue(100);
			controller.progressDialog.setMessage(strings[11]);
			controller.progressDialog.setVisible(false);
			controller.getStatusPanel().setMessage(strings[1]);
			controller.ensureContentShown(-1, true);
			// Starting the data source is on by default when the setting is absent, and skipped if
			// the controller returns no task.
			if (MainFrame.settings.getBoolean(strings[13], true)) {
				Task task = controller.getDataSource();
				if (task != null) {
					task.execute();
				}
			}
			// Non-interactive runs that restore the saved page leave this block early, so the view
			// is not reset and the strings[0] status is not set.
			page: {
				if (MainFrame.settings.getBoolean(strings[2], true)) {
					// The saved page number defaults to 0 when no value is stored.
					controller.view.setPageNumber(MainFrame.settings.getInt(strings[9], 0));
					controller.ensureContentShown(controller.view.getIndex(), false);
					if (!isInteractive) break page;
				}
				if (controller.view != null) {
					controller.view.reset();
				}
				controller.ensureContentShown(controller.view.getIndex(), false);
				controller.getStatusPanel().setMessage(strings[0]);
			}
			controller.reloadDocument();
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		// Reached even when the try block above throws, so the busy state is always cleared.
		controller.setBusy(false);
	}

	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Each segment in the packed text is preceded by one char giving its length; this is the
		// first segment's length.
		char segmentLength = '\f';
		int pos = -1;
		outer: while (true) {
			int key = 105;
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
									segmentLength = '\r';
									pos = -1;
									break;
							}
							key = 127;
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
						// The salt cycles through seven values by position within the segment.
						switch (index % 7) {
							case 0:
								salt = 58;
								break;
							case 1:
								salt = 81;
								break;
							case 2:
								salt = 118;
								break;
							case 3:
								salt = 54;
								break;
							case 4:
								salt = 42;
								break;
							case 5:
								salt = 58;
								break;
							default:
								salt = 65;
								break;
						}
						// Each char is XORed with the pass key combined with the positional salt.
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
