/*
 * Cancels whatever task the context's data manager reports as active, then, in finished, restores
 * the context's mode from an integer setting, reselects the current view's selection, refreshes
 * and calls setActive(false); the setting key is built in the static block below.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

class DisconnectTask extends Task {
	DisconnectTask(DisconnectHost owner) {
		this.owner = owner;
	}
	@Override
	public Object construct() {
		try {
			com.cynedor.util.Task task = owner.context.dataManager.getActiveTask();
			try {
				if (task != null)
					task.cancel();
			} catch (Exception exception) {
				throw exception;
			}
		} catch (Exception exception1) {
			// Failures from the lookup or from cancel are only logged at debug level, so construct
			// returns null either way.
			LoggingConfig.rootLogger.debug(exception1, exception1);
		}
		return null;
	}
	@Override
	public void finished() {
		owner.context.setMode(MainFrame.settings.getInt(label, 0));
		owner.context.select(owner.context.getCurrentView().getSelection(), false);
		owner.context.refresh();
		owner.context.setActive(false);
	}
	final DisconnectHost owner;
	private final static String label;
	static {
		char label_chars[] = "".toCharArray();
		// Each character is XORed with 96 and a second constant chosen by its index modulo 7, so
		// index 8 uses the case 1 constant.
		for (int i = 0; i < label_chars.length; i++) {
			switch (i % 7) {
			case 0:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 89);
				break;
			case 1:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 29);
				break;
			case 2:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 23);
				break;
			case 3:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 80);
				break;
			case 4:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 67);
				break;
			case 5:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 90);
				break;
			default:
				label_chars[i] = (char) (label_chars[i] ^ 96 ^ 86);
			}
		}
		label = new String(label_chars).intern();
	}
}
