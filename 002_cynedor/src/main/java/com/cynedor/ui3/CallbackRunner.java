package com.cynedor.ui3;

import com.cynedor.ui2.MessagePanel;

/**
 * Runnable that passes the owner's message to a panel.
 */
class CallbackRunner implements Runnable {
	final MessagePanel callback;
	final ActionHistory owner;
	CallbackRunner(ActionHistory owner, MessagePanel callback) {
		this.owner=owner;
		this.callback=callback;
	}
	@Override
	public void run() {
		callback.setMessage(ActionHistory.getMessage(owner));
	}
}
