package com.cynedor.ui3;

import com.cynedor.ui.Runner;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileStore;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

/**
 * Loads a page, runs the site script on it and shows the result.
 */
public class UrlLoadTask extends Task {

	// progress state, read by the Runner on the event thread
	private int progress;
	private String statusMessage;
	final Runnable progressUpdater = new Runner(this);

	final String url;
	final int mode;
	final MediaListFrame callback;
	final AppContext owner;

	// results shown by done()
	private String resultLabel;
	private String resultKind;
	private long documentId;

	public final MetadataLookup reader;

	UrlLoadTask(MetadataLookup reader, String url, int mode, MediaListFrame callback, AppContext owner) {
		super();
		this.reader = reader;
		this.url = url;
		this.mode = mode;
		this.callback = callback;
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		try {
			documentId = -1L;
			reader.lastStatusCode = 0;
			reader.connection.resetReferer();
			if (reader.cache.useGenericUserAgent())
				reader.connection.setGenericUserAgent();
			reader.connection.blockForLoad();
			progress = 10;
			statusMessage = messages[8];
			try {
				SwingUtilities.invokeAndWait(progressUpdater);
			} catch (InterruptedException e) {
			}

			// Load the page content
			String userAgent = null;
			if (url.substring(0, 6).equalsIgnoreCase(messages[5])) {
				URL fileUrl = new URL(url);
				String filename = fileUrl.getFile();
				reader.pageContent = new String(FileUtil.readBytes(filename));
			} else {
				userAgent = reader.cache.getUserAgent();
				reader.pageContent = reader.connection.fetchPage(new URL(url), userAgent);
			}

			// Run the site script on the loaded page
			progress = 60;
			statusMessage = messages[21];
			try {
				SwingUtilities.invokeAndWait(progressUpdater);
			} catch (InterruptedException e) {
			}
			AppContext.setModal(true);
			PythonInterpreter interpreter = reader.executeScript(null, reader.cache.getScriptPath(), url);
			String scriptFile = null;
			try {
				FileStore.save(reader.pageContent, userAgent);

				scriptFile = reader.cache.getScriptFile();
				LoggingConfig.rootLogger.debug(messages[20] + scriptFile);
				interpreter.execfile(scriptFile);
			} catch (Exception e) {
				LoggingConfig.rootLogger.debug(messages[10], e);
			}
			reader.finishScript(interpreter);

			// Handle the script result according to the mode
			MediaObject media = null;
			switch (mode) {

			case 1:
				progress = 90;
				statusMessage = messages[16];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException e) {
				}

				media = reader.extractResult(interpreter);
				if (callback != null)
					media.setStatus(2L);
				owner.setActive(false);
				documentId = reader.getMediaId(media);
				resultLabel = MetadataLookup.settings.getString(messages[4]);
				resultKind = messages[2];
				break;

			// Store the result for the item selected in the list
			case 2:
				progress = 90;
				statusMessage = messages[15];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException e) {
				}
				ItemList list = owner.getItemList();
				if (list != null && list.getSelectedIndex() != -1)
					try {
						documentId = Long.parseLong((String) list.getSelectedRowKeys().elementAt(0));
						reader.storeMediaObject(documentId, reader.extractResult(interpreter), true);
					} catch (NumberFormatException e) {
					}
				resultLabel = MetadataLookup.settings.getString(messages[7]);
				resultKind = messages[1];
				break;

			case 3:
				progress = 90;
				statusMessage = messages[6];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException e) {
				}
				list = owner.getItemList();
				if (list != null && list.getSelectedIndex() != -1)
					try {
						documentId = Long.parseLong((String) list.getSelectedRowKeys().elementAt(0));
						reader.storeMediaObject(documentId, reader.extractResult(interpreter), false);
					} catch (NumberFormatException e) {
					}
				resultLabel = MetadataLookup.settings.getString(messages[17]);
				resultKind = messages[0];
			}
			AppContext.setModal(false);
			AppContext.instance.refreshList();
		} catch (MalformedURLException e) {
			LoggingConfig.rootLogger.debug(messages[19]);
		} catch (HTTPException e) {
			LoggingConfig.rootLogger.debug(e);
			reader.lastStatusCode = e.getStatusCode();
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		// Regardless of success or failure, hide the dialog
		reader.progressDialog.setValue(100);
		reader.progressDialog.setMessage(messages[18]);
		reader.progressDialog.setVisible(false);

		// If there's an HTTP error, show it and bail
		if (reader.lastStatusCode != 0) {
			String server = "";
			try {
				server = new URL(url).getHost();
			} catch (MalformedURLException e) {
				/* ignore */ }
			Object[] arguments = { reader.lastStatusCode, server };
			Dialogs.showError(reader.owner, reader.owner.getContentPanel(), MetadataLookup.settings.format(messages[14], arguments),
					MetadataLookup.settings.getString(messages[11]));
			owner.setActive(true);
			return;
		}

		// Show the outcome; -1 and -2 mark the two failure cases
		if (documentId > 0) {
			reader.recordItemId(owner, documentId);
			Dialogs.showDialogMessage(reader.owner, reader.owner.getContentPanel(), resultKind, !MetadataLookup.settings.isSet(resultKind), resultLabel,
					MetadataLookup.settings.getString(messages[9]));
			if (callback != null) {
				callback.runSearch();
			}
		}
		if (documentId == -1) {
			Dialogs.showError(reader.owner, reader.owner.getContentPanel(), MetadataLookup.settings.getString(messages[12]), MetadataLookup.settings.getString(messages[3]));
		}
		if (documentId == -2) {
			Dialogs.showError(reader.owner, reader.owner.getContentPanel(), MetadataLookup.settings.getString(messages[13]), MetadataLookup.settings.getString(messages[3]));
		}
		owner.setActive(true);
	}

	public static int getProgress(UrlLoadTask task) {
		return task.progress;
	}

	public static String getStatusMessage(UrlLoadTask task) {
		return task.statusMessage;
	}

	private static final String[] messages;

	// Decode the string table; after the first entry each entry is prefixed by its length
	static {
		String[] decoded = new String[22];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 4;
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
					mask = 42;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 53;
					break;
				}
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
			chunkLength = '\u000b';
			position = -1;
			key = 96;
			lastPart = true;
		}
		messages = decoded;
	}

}
