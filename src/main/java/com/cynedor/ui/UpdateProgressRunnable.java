/*
 * Copies one status event onto the import dialog's progress bar, setting its message, its value
 * and its maximum, and does nothing when the bar is null.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui3.ImportProgressPage;

public class UpdateProgressRunnable implements Runnable {
	final StatusEvent progress;
	final ImportProgressPage owner;
	Object[] args;
	private static final String message = decode("", 67);

	public UpdateProgressRunnable(final ImportProgressPage outerInstance, final StatusEvent progressEvent) {
		owner = outerInstance;
		progress = progressEvent;
		args = new Object[2];
	}

	@Override
	public void run() {
		final boolean launching = AppContext.getModeString() != null;
		if (owner.dialog.progressBar != null) {
			// A finished event shows the fixed message in place of the event's own.
			if (progress.isFinished()) {
				owner.dialog.progressBar.setMessage(UpdateProgressRunnable.message);
				if (launching) {
					owner.dialog.progressBar.setMessage(progress.getMessage());
				}
			} else {
				owner.dialog.progressBar.setMessage(progress.getMessage());
			}
			// Row counts from 1, so row 5 of column 10 sets value 4 and maximum 10. When row
			// equals column, as in 10 of 10, increment is called once more.
			owner.dialog.progressBar.setValue(progress.getRow() - 1);
			owner.dialog.progressBar.setMaximum(progress.getColumn());
			if (progress.getRow() == progress.getColumn()) {
				owner.dialog.progressBar.increment();
			}
		}
	}

	/**
	 * Each character is XORed with key combined with a mask that repeats every 7 positions.
	 */
	private static String decode(final String text, final int key) {
		final char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 73;
				break;
			case 5:
				mask = 46;
				break;
			default:
				mask = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
