/*
 * Waits 250 ms in doInBackground, then in done either moves the input focus to the panel's source
 * component or refreshes the panel's data provider.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

/** Background task that waits briefly before moving the input focus. */
class DelayedFocusTask extends BackgroundTask {
	final ImageExportPanel panel;

	DelayedFocusTask(final ImageExportPanel imgPanel) {
		panel = imgPanel;
	}

	private static final String key = decode("", 59);

	@Override
	public Object doInBackground() {
		try {
			// The sleep is the only background work, and an interrupt just ends the wait early and
			// is ignored.
			Thread.sleep(250);
		} catch (final InterruptedException xx) {
		}
		return null;
	}

	@Override
	public void done() {
		final boolean launching = AppContext3.getMode() != null;
		// Focus moves only when the panel holds items and the setting read under key is true; in
		// that branch a null source returns without refreshing. An empty panel or a false setting
		// falls through to the provider refresh.
		if (!(panel.itemCount == 0 || !ImageExportPanel.settings.getBoolean(key, true))) {
			// transfer input focus to source panel
			if (panel.source != null) {
				panel.source.requestFocus();
			} else {
				return;
			}
			if (!launching) {
				return;
			}
		}
		if (panel.dataProvider != null) {
			panel.dataProvider.refresh();
		}
	}

	/**
	 * Each character is XORed with key combined with a mask that repeats every 7 positions; the
	 * length check comes first so a zero-length input skips the loop.
	 */
	private static String decode(final String text, final int key) {
		final char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 20;
				break;
			case 4:
				mask = 55;
				break;
			case 5:
				mask = 60;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
