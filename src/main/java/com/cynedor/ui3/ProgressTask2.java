/*
 * Runnable that pushes one status event's row and column into the progress display held by the
 * owning window's monitor. It sets the display's message, value and maximum, and finishes the
 * display when the row reaches the column.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;

class ProgressTask2 implements Runnable {

	final StatusEvent item;
	final DownloadWindow owner;
	/**
	 * Argument array for the formatted message, reused on each run: slot 0 holds the row and slot
	 * 1 the column.
	 */
	Object[] results;

	private static final String[] messages;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\016';
		int offset = -1;

		while (true) {
			offset++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

			// a chunk of at most one character is decoded before the length check
			int pos = 0;
			boolean checkFirst = chars.length > 1;
			while (!checkFirst || pos < chars.length) {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 96;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (86 ^ mask));
				pos++;
				checkFirst = true;
			}

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}

		messages = decoded;
	}


	ProgressTask2(DownloadWindow owner, StatusEvent item) {
		this.owner = owner;
		this.item = item;
		results = new Object[2];
	}


	@Override
	public void run() {
		MainFrame frames[] = AppState.getFrames();
		// Nothing is updated when the monitor has no progress display.
		if (owner.monitor.progress != null) {
			results[0] = item.getRow();
			results[1] = item.getColumn();
			if (item.isFinished()) {
				owner.monitor.progress.setMessage(messages[1]);
				if (frames != null) {
					owner.monitor.progress.setFormattedMessage(messages[0],
						results);
				}
			} else {
				owner.monitor.progress.setFormattedMessage(messages[0], results);
			}
			// The value lags the row by one, so row 3 of 10 shows value 2 against a maximum of 10.
			owner.monitor
				.progress.setValue(item.getRow() - 1);
			owner.monitor.progress.setMaximum(item.getColumn());
			// An equal row and column, such as 10 of 10, marks the last step and finishes the
			// display.
			if (item.getRow() == item.getColumn()) {
				owner.monitor.progress.finish();
			}
		}
	}
}
