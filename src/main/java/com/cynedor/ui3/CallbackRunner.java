package com.cynedor.ui3;

import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui.LibraryDatabase;

/**
 * Runnable that passes the owner's message to a panel.
 */
public class CallbackRunner implements Runnable {
	final MessagePanel callback;
	final LibraryDatabase owner;
	public CallbackRunner(LibraryDatabase owner, MessagePanel callback) {
		this.owner=owner;
		this.callback=callback;
	}
	@Override
	public void run() {
		callback.setMessage(LibraryDatabase.getProgressMessage(owner));
	}
}
