/*
 * Downloads a page from the URL passed as the task input and turns its content into a media object
 * through the controller. By mode, it then records that object (1) or stores it under the selected
 * list row (2 and 3, which differ in the flag passed to storeMediaObject). Progress and status
 * text are kept in fields that the updater reads through the static accessors; construct runs the
 * updater synchronously with invokeAndWait at 10, 60 and 90 percent. mediaId carries the outcome
 * to finished: a positive id shows a success dialog, -1 or -2 shows an error, and the owner is set
 * active again at the end.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.net.URL;

import javax.swing.SwingUtilities;

class DownloadTask extends Task {
	DownloadTask(MetadataLookup controller, int mode, MediaListFrame listener, AppContext owner) {
		this.controller = controller;
		this.mode = mode;
		this.listener = listener;
		this.owner = owner;
	}
	@Override
	public Object construct() {
		MainFrame[] __check_frames = AppContext.getFrames();
		try {
			// Starting at -1 means any failure before a mode assigns an id ends in the error
			// dialog.
			mediaId = -1L;
			url = (String) getInput();
			progress = 10;
			statusMessage = strings[11];
			try {
				// invokeAndWait blocks until the updater has run; interruption is ignored, but an
				// InvocationTargetException reaches the outer catch and aborts the download.
				SwingUtilities.invokeAndWait(updater);
			} catch (InterruptedException ex) {
			}
			String referer = MetadataLookup.settings.getString(strings[8]);
			// The connection is reset and blockForLoad is called before fetching; a malformed URL
			// throws at the fetch and leaves mediaId at -1.
			controller.connection.resetReferer();
			controller.connection.resetUserAgent();
			controller.connection.blockForLoad();
			controller.pageContent = controller.connection.fetchContents(new URL(url), referer);
			progress = 60;
			statusMessage = strings[2];
			try {
				SwingUtilities.invokeAndWait(updater);
			} catch (InterruptedException ex) {
			}
			// load mediaObject
			MediaObject media = controller.loadMediaObject(controller.pageContent);
			try {
				// A mode other than 1, 2 or 3 runs no case, so mediaId stays -1.
				switch (mode) {
				case 1:
					progress = 90;
					statusMessage = strings[0];
					try {
						SwingUtilities.invokeAndWait(updater);
					} catch (InterruptedException ex) {
					}
					if (listener != null) {
						// Status 2 is set only when a listener exists, the same case in which
						// finished reruns its search.
						media.setStatus(2L);
					}
					owner.setActive(false);
					mediaId = controller.getMediaId(media);
					note = (MetadataLookup.settings.getString(strings[14]));
					detail = strings[9];
					break;
				case 2: {
					progress = 90;
					statusMessage = strings[17];
					try {
						SwingUtilities.invokeAndWait(updater);
					} catch (InterruptedException ex) {
					}
					ItemList result = owner.getItemList();
					// Only a selected row whose first key parses as a long is updated: key "42"
					// stores under id 42, while a key like "abc" is swallowed and leaves -1.
					if (result != null && result.getSelectedIndex() != -1) {
						try {
							mediaId = Long.parseLong((String) result.getSelectedRowKeys().elementAt(0));
							controller.storeMediaObject(mediaId, media, true);
						} catch (NumberFormatException ex) {
						}
					}
					note = MetadataLookup.settings.getString(strings[15]);
					detail = strings[16];
					break;
				}
				case 3:
					progress = 90;
					statusMessage = strings[12];
					try {
						SwingUtilities.invokeAndWait(updater);
					} catch (InterruptedException ex) {
					}
					ItemList result = owner.getItemList();
					if (result != null && result.getSelectedIndex() != -1) {
						try {
							mediaId = Long.parseLong((String) result.getSelectedRowKeys().elementAt(0));
							controller.storeMediaObject(mediaId, media, false);
						} catch (NumberFormatException ex) {
						}
					}
					note = MetadataLookup.settings.getString(strings[5]);
					detail = strings[3];
					break;
				}
			} catch (NumberFormatException ex) {
				throw ex;
			}
			AppContext.setModal(false);
			AppContext.getStatusIndicator().stop();
		} catch (Exception ex) {
			LoggingConfig.rootLogger.debug(ex, ex);
			ex.getMessage();
		}
		return null;
	}
	@Override
	public void finished() {
		MainFrame[] __check_frames = AppContext.getFrames();
		// The progress dialog is completed and hidden whatever the outcome.
		controller.progressDialog.setValue(100);
		controller.progressDialog.setMessage(strings[10]);
		controller.progressDialog.setVisible(false);
		// An id of 0, e.g. from a selected key "0" in mode 2, matches none of these branches and
		// shows no dialog.
		if (mediaId > 0) {
			// recordId
			controller.recordItemId(owner, mediaId);
			// show message
			Dialogs.showDialogMessage(controller.owner, controller.owner.getContentPanel(), detail, !MetadataLookup.settings
					.isSet(detail), note, MetadataLookup.settings.getString(strings[13]));
			if (listener != null) {
				// notify listener
				listener.runSearch();
			}
		} else if (mediaId == -1) {
			Dialogs.showError(controller.owner, controller.owner.getContentPanel(), MetadataLookup.settings.getString(strings[6]),
					MetadataLookup.settings.getString(strings[1]));
		} else if (mediaId == -2) {
			Dialogs.showError(controller.owner, controller.owner.getContentPanel(), MetadataLookup.settings.getString(strings[4]),
					MetadataLookup.settings.getString(strings[7]));
		}
		owner.setActive(true);
	}
	/**
	 * Static accessors let the updater read the progress and status set on this task.
	 */
	static int getProgress(DownloadTask task) {
		return task.progress;
	}
	static String getStatusMessage(DownloadTask task) {
		return task.statusMessage;
	}
	final AppContext owner;
	final MediaListFrame listener;
	final MetadataLookup controller;
	final int mode;
	private String url;
	private String statusMessage;
	private int progress;
	private String note;
	private String detail;
	private long mediaId;
	/**
	 * Built with this, so it reads this task's own fields.
	 */
	final Runnable updater = new RefreshTask3(this);
	static final private String strings[];
	/**
	 * Transforms the characters in place, XORing each with cipherKey and a constant picked by its
	 * index modulo 7, and interns the result.
	 */
	private final static String decode(char[] chars, int cipherKey) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 7) {
			case 0:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 45);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 69);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 18);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 19);
				break;
			case 4:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 46);
				break;
			case 5:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 53);
				break;
			default:
				chars[i] = (char) (chars[i] ^ cipherKey ^ 62);
			}
		}
		return new String(chars).intern();
	}
	// Two packed tables; each entry is followed by the length of the next one.
	static {
		strings = new String[18];
		int __stringIdx = 0;
		String __stringData = "";
		int __stringDataLength = __stringData.length();
		int __stringLen = 13;
		int __stringDataPos = -1;
		int cipherKey = 81;
		boolean __lastData = false;
		while (true) {
			// Position starts at -1 so this increment skips each length character: with a first
			// length of 13, an entry spans 0 to 12, its successor's length sits at 13 and the next
			// entry starts at 14.
			__stringDataPos++;
			if (__stringData.isEmpty()) break;
			String str = __stringData.substring(__stringDataPos, __stringDataPos + __stringLen);
			strings[__stringIdx++] = decode(str.toCharArray(), cipherKey);
			__stringDataPos += __stringLen;
			if (__stringDataPos < __stringDataLength) {
				__stringLen = __stringData.charAt(__stringDataPos);
				continue;
			}
			// At the end of the first table the loop switches to the second, with key 99 and a
			// first length of 16; the flag makes the end of that table stop the loop.
			if (__lastData)
				break;
			// second table, decoded with another key
			__stringData = "";
			__stringDataLength = __stringData.length();
			__stringLen = 16;
			__stringDataPos = -1;
			cipherKey = 99;
			__lastData = true;
		}
	}
}
