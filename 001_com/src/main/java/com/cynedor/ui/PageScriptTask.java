/*
 * Runs a page script in the background and reports its outcome on the UI. doInBackground loads the
 * page, reading the URL's file path when the first eight characters match a table entry and
 * otherwise fetching over HTTP with the configured referer. It then runs the configured Python
 * script and, depending on mode, measures the result or applies it to the first listed row.
 * Progress at 10, 60 and 90 is pushed to the event thread through progressUpdater. done() then
 * hides the shared loader's dialog and picks a message from loader.errorStatus and rowKey, both
 * set by the background run.
 */
package com.cynedor.ui;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ImageStore;
import com.cynedor.core.BackgroundTask;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Logging;

class PageScriptTask extends BackgroundTask {
	final String url;
	final int mode;
	final AppContext owner;
	final BatchScriptTask loader;
	/**
	 * Passed to invokeAndWait right after progress and statusMessage are set, so the worker waits
	 * until the event thread has handled each step.
	 */
	final Runnable progressUpdater = new Runner(this);
	private int progress;
	private String statusMessage;
	private String label;
	private String message;	
	/**
	 * Outcome code read by done(): it is reset to -1 on each run and stays -1 on failure or when
	 * no row is found. On success it holds the measured or parsed key, and only a value above 0
	 * gives the success dialog.
	 */
	private long rowKey;

	PageScriptTask(BatchScriptTask loader, String url, int mode, AppContext owner) {
		this.loader = loader;
		this.url = url;
		this.mode = mode;
		this.owner = owner;
	}
	@Override
	public Object doInBackground() {
		try {
			final String prefix;
			rowKey = -1;
			// Cleared first so that a status left on the shared loader by an earlier fetch does
			// not trigger the HTTP error dialog in done().
			loader.errorStatus = 0;			
			loader.webClient.resetReferer();
			if (loader.scriptConfig.useGenericUserAgent()) {
				loader.webClient.setGenericUserAgent();
			}
			String referrer = null;
			loader.webClient.blockForLoad();
			progress = 10;
			statusMessage = strings[8]; 
			try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
			// A URL shorter than eight characters throws here; the general catch logs it, rowKey
			// stays -1, and done() reports the failure.
			prefix = url.substring(0,8);
			// The comparison ignores case; on the local-file path referrer stays null, and that
			// null is what ImageStore receives.
			if (prefix.equalsIgnoreCase(strings[21])) {
				final String file = new URL(url).getFile();
				loader.response = new String(FileUtil.readFileBytes(file));
			}else{
				referrer = loader.scriptConfig.getReferer();
				loader.response = loader.webClient.fetch(new URL(url),referrer);
			}
			// step 2 - execute script
			progress = 60;
			statusMessage = strings[16]; 
			try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
			AppContext.setLoading(true);
			final PythonInterpreter interpreter = loader.createInterpreter(null,loader.scriptConfig.getLibraryPath(),url);
			// A failing script is only logged; the run still goes on to read results from the
			// interpreter.
			try  {
				ImageStore.put(loader.response,referrer);
				Logging.rootLogger.debug(strings[3]+loader.scriptConfig.getScriptPath());
				interpreter.execfile(loader.scriptConfig.getScriptPath());
			} catch (Exception e) {
				Logging.rootLogger.debug(strings[14],e);
			}
			loader.cleanupInterpreter(interpreter);
			
			// step 3 - get result data
			switch (mode) {
				// Mode 1 takes its key from loader.measure. Any mode other than 1, 2 or 3 sets no
				// result, so rowKey stays -1 and done() shows the error.
				case 1:
					progress = 90;
					statusMessage = strings[15]; 
					try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
					rowKey = loader.measure(interpreter);
					message = BatchScriptTask.resources.getString(strings[17]);
					label = strings[11];
					break;
				case 3:
					progress = 90;
					statusMessage = strings[6]; 
					try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
					// the result is applied to the first selected row
					final ResultsView d1 = owner.getResults();
					
					// The check is on the selection count, but the key comes from the first of all
					// items; a non-numeric key is swallowed and leaves rowKey at -1.
					if (d1!=null && d1.getSelectedCount()!=-1) {
						try {
							rowKey = Long.parseLong((String) d1.getAllItems().elementAt(0));
							loader.applyResult(rowKey,interpreter,false);
						} catch (NumberFormatException e) {
						}
					};
					message = BatchScriptTask.resources.getString(strings[12]);
					label = strings[2];
					break;
				// Same as mode 3 except that applyResult gets true and the messages differ.
				case 2:
					progress = 90;
					statusMessage = strings[9]; 
					try { SwingUtilities.invokeAndWait(progressUpdater); } catch (InterruptedException e) {}
					// the result is applied to the first selected row
					final ResultsView d = owner.getResults();
					if (d!=null && d.getSelectedCount()!=-1) {
						try {
							rowKey = Long.parseLong((String) d.getAllItems().elementAt(0));
							loader.applyResult(rowKey,interpreter,true);
						} catch (NumberFormatException e) {
						}
					};
					message = BatchScriptTask.resources.getString(strings[4]);
					label = strings[13];
					break;
			}
			AppContext.setLoading(false);
			AppContext.getInstance().restore();
		} catch (MalformedURLException e) {
			Logging.rootLogger.debug(strings[10]); 
		} catch (HTTPException e) {
			Logging.rootLogger.debug(e); 
			// Keeping the status, for example 404, makes done() show it with the host and return
			// before any rowKey check.
			loader.errorStatus = e.getStatusCode();		
		} catch (Exception e) {
			Logging.rootLogger.debug(e,e); 
		} 
		return null;	
	}
	@Override
	public void done() {
		loader.dialog.setProgress(100);
		loader.dialog.setMessage(strings[0]); 
		loader.dialog.setVisible(false);
		if (loader.errorStatus!=0) {
			String host = "";
			// If the URL is malformed, the host in the message stays empty.
			try { host = new URL(url).getHost(); } catch (MalformedURLException e) {}
			Object[] args = {new Integer(loader.errorStatus),host};
			Dialogs.showError(owner,owner.getStatusPanel(),BatchScriptTask.resources.getFormattedString(strings[1],args),BatchScriptTask.resources.getString(strings[20]));
			return;
		}
		// A rowKey of 0, or one below -2, matches none of these branches, so no dialog is shown.
		if (rowKey > 0) {
			loader.notifyProgress(owner,rowKey);
			Dialogs.showDialog(owner,owner.getStatusPanel(),label,!BatchScriptTask.resources.isBlank(label),message,BatchScriptTask.resources.getString(strings[18]));
		} else if (rowKey==-1) {
			Dialogs.showError(owner,owner.getStatusPanel(),BatchScriptTask.resources.getString(strings[5]),BatchScriptTask.resources.getString(strings[19]));
			return;
		} else if (rowKey==-2) {
			Dialogs.showError(owner,owner.getStatusPanel(),BatchScriptTask.resources.getString(strings[7]),BatchScriptTask.resources.getString(strings[19]));
			return;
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
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 14;
		int pos = -1;
		int key = 126;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 60; break;
					case 1: mask = 86; break;
					case 2: mask = 79; break;
					case 3: mask = 61; break;
					case 4: mask = 76; break;
					case 5: mask = 57; break;
					default: mask = 39; break;
				}
				// Each char is XORed with the block key combined with a mask chosen by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				// The char that follows a part gives the length of the next part.
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 17;
			pos = -1;
			key = 74;
			secondBlock = true;
		}
		strings = decoded;
	}
}
