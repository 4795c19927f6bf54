package com.cynedor.ui3;

import com.cynedor.ui2.MessagePanel;

/**
 * Passes the history's result to the callback.
*/
class ResultDispatcher implements Runnable {
	final MessagePanel	callback;
	final ActionHistory history;

	ResultDispatcher( ActionHistory history, MessagePanel callback) {
		this.history  = history;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.setResult( history.result);
	}
}
