/*
 * Loads catalog rows for a SearchPanel in two steps: construct runs one query on the current
 * database session and turns each row it reads into a CatalogItem, and finished updates the owning
 * frame's message panel, busy flag and result list. Both steps write owner.results, and each reads
 * MainWindow.isSilent() on its own. The query text, column labels, settings keys and messages all
 * come from the keys table, which the static initializer fills when the class loads.
 */
package com.cynedor.i.summary;

import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui2.Dialogs;
import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Vector;

class LoadResultsTask extends Task {

	/**
	 * Panel whose results field, result list and frame this task updates; set once in the
	 * constructor.
	 */
	final SearchPanel owner;

	LoadResultsTask(final SearchPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object construct() {
		// Starts empty, so a failed query still returns a non-null Vector.
		final Vector results = new Vector();
		boolean silent = MainWindow.isSilent();
		DatabaseSession sess = AppContext.getCurrentSession();
		try {
			String stmt = LoadResultsTask.keys[11];
			// Each row maps fifteen columns, named by keys entries, to one CatalogItem in
			// constructor order; keys[7] is read as a long, keys[4] as an int and the rest as
			// strings.
			ResultSet r = sess.runQuery(sess.createStatement(), stmt);
			while (r.next()) {
				results.addElement(new CatalogItem(r.getLong(LoadResultsTask.keys[7]), r.getString(LoadResultsTask.keys[19]), r.getString(LoadResultsTask.keys[10]), r.getString(LoadResultsTask.keys[17]), r.getInt(LoadResultsTask.keys[4]), r.getString(LoadResultsTask.keys[16]), r.getString(LoadResultsTask.keys[14]), r.getString(LoadResultsTask.keys[15]), r.getString(LoadResultsTask.keys[8]), r.getString(LoadResultsTask.keys[12]), r.getString(LoadResultsTask.keys[18]), r.getString(LoadResultsTask.keys[9]), r.getString(LoadResultsTask.keys[13]), r.getString(LoadResultsTask.keys[0]), r.getString(LoadResultsTask.keys[2])));
				// Outside silent mode the loop stops after the first row, so results holds at most
				// one item; in silent mode every row is read.
				if (!silent) {
					break;
				}
			}
			// If any step throws, the catch logs at debug level and results keeps whatever rows
			// were added before the failure.
			r.close();
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		// Stored on the owner here as well as returned; finished may assign it again.
		this.owner.results = results;
		return results;
	}

	@Override
	public void finished() {
		boolean silent = MainWindow.isSilent();
		// A cancelled task only clears the busy flag; the message and results stay as they were.
		if (this.isCancelled()) {
			SearchPanel.getFrame(this.owner).setBusy(false);
			return;
		}
		Vector results = (Vector) this.getResult();
		if (results.size() == 0) {
			// An empty result shows the keys[3] message and, unless suppressed, an error dialog
			// built from the settings strings under keys[5] and keys[20].
			SearchPanel.getFrame(this.owner).getMessagePanel().setMessage(LoadResultsTask.keys[3]);
			alert: {
				// With the keys[1] setting on, a beep sounds and in silent mode it takes the
				// dialog's place; with the setting off the dialog is shown even in silent mode.
				if (com.cynedor.ui2.MainFrame.settings.getBoolean(LoadResultsTask.keys[1], false)) {
					Toolkit.getDefaultToolkit().beep();
					if (silent) {
						break alert;
					}
				}
				Dialogs.showError(SearchPanel.getFrame(this.owner), null, com.cynedor.ui2.MainFrame.settings.getString(LoadResultsTask.keys[5]), com.cynedor.ui2.MainFrame.settings.getString(LoadResultsTask.keys[20]));
			}
			// The list is reloaded only if the panel has one, and owner.results is reassigned to
			// the empty Vector only outside silent mode.
			if (this.owner.resultList != null) {
				this.owner.resultList.reload();
				if (silent == false) {
					this.owner.results = results;
				}
			}
		} else {
			this.owner.results = results;
		}
		// Both branches end here, replacing the earlier message with keys[6] and clearing the busy
		// flag.
		SearchPanel.getFrame(this.owner).getMessagePanel().setMessage(LoadResultsTask.keys[6]);
		SearchPanel.getFrame(this.owner).setBusy(false);
	}

	private static final String[] keys;

	// Decodes the string table
	static {
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\n';
		int position = -1;
		chunks: while (true) {
			int key = 77;
			position++;
			if (packed.isEmpty()) { keys = decoded; break; }
			// Each pass takes the next chunk of packed, whose length is held in the char just
			// before it, and XORs every char with the current key combined with a position mask;
			// the interned result fills the next slot of decoded.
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
									chunkLength = '\n';
									position = -1;
									break;
							}
							key = 15;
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
						// The mask cycles through seven values by index modulo 7, so index 7
						// reuses the mask of index 0.
						switch (index % 7) {
							case 0:
								mask = 98;
								break;
							case 1:
								mask = 14;
								break;
							case 2:
								mask = 26;
								break;
							case 3:
								mask = 46;
								break;
							case 4:
								mask = 53;
								break;
							case 5:
								mask = 65;
								break;
							default:
								mask = 123;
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
