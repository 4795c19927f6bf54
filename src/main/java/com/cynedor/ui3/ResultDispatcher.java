/*
 * Runnable that, when run, shows on the held MessagePanel the progress message computed from the
 * held LibraryDatabase.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui.LibraryDatabase;

/**
 * Passes the history's result to the callback.
*/
public class ResultDispatcher implements Runnable {
	final MessagePanel	callback;
	final LibraryDatabase history;

	public ResultDispatcher( LibraryDatabase history, MessagePanel callback) {
		this.history  = history;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// The message is computed when run executes, not at construction.
		callback.setMessage( LibraryDatabase.getProgressMessage( history));
	}
}
