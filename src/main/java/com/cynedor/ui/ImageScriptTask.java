/*
 * Runs a cover script in the background and writes the image it yields into the database row of
 * the first selected item. The page is loaded as in page runs: from the URL's file path when the
 * prefix matches, otherwise fetched. The script then runs, loader.getResult turns the interpreter
 * into a MediaObject, and an image update statement from that object is executed for the selected
 * row. done() hides the loader's dialog and either notifies the loader or shows an error, going by
 * rowKey.
 */
package com.cynedor.ui;

import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.AppContext;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;

import javax.swing.SwingUtilities;

import org.python.util.PythonInterpreter;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ImageStore;
import com.cynedor.util.Task;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.ui3.MediaObject;

class ImageScriptTask extends Task {
	final String url;
	final AppContext owner;
	final BatchScriptTask loader;
	/**
	 * Run on the event thread through invokeAndWait after each progress and status change.
	 */
	final Runnable progressUpdater = new StatusUpdater2(this);
	private int progress;
	private String statusMessage;
	private long rowKey;

	ImageScriptTask(BatchScriptTask loader, String url, AppContext owner) {
		this.loader = loader;
		this.url = url;
		this.owner = owner;
	}
	@Override
	public Object doInBackground() {
		try {
			rowKey = -1;
			loader.webClient.resetReferer();
			loader.webClient.blockForLoad();	
			progress = 10;
			statusMessage = strings[5]; 
			try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
			// The remote fetch here sends no referer and applies no user-agent setting.
			final String prefix = url.substring(0,8);
			if (prefix.equalsIgnoreCase(strings[2])) {
				final String file = new URL(url).getFile();
				loader.response = new String(FileUtil.readFileBytes(file));
			}else{
				final URL urlx = new URL(url);
				loader.response = loader.webClient.fetch(urlx);
			}
			// step 2 - execute script
			progress = 60;
			statusMessage = strings[1]; 
			try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
			final PythonInterpreter interpreter = loader.createInterpreter(null,loader.scriptConfig.getLibraryPath(),url);
			// Script failures are only logged; getResult is still called on the interpreter
			// afterwards.
			try  {
				ImageStore.put(loader.response,null);
				LoggingConfig.rootLogger.debug(strings[9]+loader.scriptConfig.getScriptPath());
				interpreter.execfile(loader.scriptConfig.getScriptPath());
			} catch (Exception e) {
				LoggingConfig.rootLogger.debug(strings[3],e);
			}
			loader.cleanupInterpreter(interpreter);
			
			// step 3 - get result data
			MediaObject uiMatch = loader.getResult(interpreter);
			// step 4 - replace cover
			progress = 90;
			statusMessage = strings[6]; 
			try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
			// Without an image the task ends with rowKey still -1, so done() shows the error
			// dialog.
			if (!uiMatch.hasImage()) {
				LoggingConfig.rootLogger.debug(strings[8]); 
				return null;
			};	
			// the cover is replaced for the first selected row
			final ItemList d = owner.getResults();
			// A missing results view, or a selection count of -1, likewise ends with rowKey -1.
			if (d==null || d.getSelectedCount()==-1) return null;
			try {
				rowKey = Long.parseLong((String) d.getSelectedRowKeys().elementAt(0));
				// The key is set on the match before the statement is built, so the update targets
				// that row.
				uiMatch.setRowKey(rowKey);
				PreparedStatement stmt = null;
				stmt = uiMatch.createImageUpdateStmt();
				stmt.executeUpdate();
				stmt.close();
			} catch (NumberFormatException e) {
			}
		} catch (MalformedURLException e) {
			LoggingConfig.rootLogger.debug(strings[4]); 
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e,e); 
		} 
		return null;	
	}
	@Override
	public void done() {
		loader.dialog.setProgress(100);
		loader.dialog.setMessage(strings[7]); 
		loader.dialog.setVisible(false);
		// Success only notifies the loader, with no confirmation dialog as page runs have; other
		// non-positive keys show nothing.
		if (rowKey > 0) {
			loader.notifyProgress(owner,rowKey);
		} else if (rowKey==-1) {
			// Passes null where page runs pass the status panel.
			Dialogs.showError(owner,null,BatchScriptTask.resources.getString(strings[0]),BatchScriptTask.resources.getString(strings[10]));
		}
	}
	int getProgress() {
		return progress;
	}
	
	String getStatusMessage() {
		return statusMessage;	
	}	

	private static final String[] strings;

	// decodes the string table: two encoded blocks, each a run of length-prefixed parts
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 15;
		int pos = -1;
		int key = 67;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 57; break;
					case 1: mask = 98; break;
					case 2: mask = 88; break;
					case 3: mask = 114; break;
					case 4: mask = 125; break;
					case 5: mask = 32; break;
					default: mask = 92; break;
				}
				// Same masking by position as the page task, but with this class's own key and
				// masks.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 11;
			pos = -1;
			key = 50;
			secondBlock = true;
		}
		strings = decoded;
	}
	}
