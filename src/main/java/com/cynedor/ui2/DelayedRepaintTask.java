package com.cynedor.ui2;

import com.cynedor.util.Task;

/**
 * Task that waits for a delay, then clears the busy state of a panel and optionally repaints it.
 */
class DelayedRepaintTask extends Task {

	/** The panel. */
	final MessagePanel panel;

	/** The delay millis. */
	final long delayMillis;

	/** The repaint after. */
	final boolean repaintAfter;

	/** The key of the message shown when repainting. */
	private static final String messageKey = decode("", 31);

	/**
	 * Decodes an encoded string constant.
	 * 
	 * @param text the encoded text
	 * @param key the key
	 * @return the decoded string
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 42;
				break;
			case 4:
				mask = 7;
				break;
			case 5:
				mask = 64;
				break;
			default:
				mask = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new delayed repaint task.
	 * 
	 * @param panel the panel
	 * @param time the time
	 * @param repaint the repaint
	 */
	DelayedRepaintTask(MessagePanel panel, long time, boolean repaint) {
		this.panel = panel;
		delayMillis = time;
		repaintAfter = repaint;
	}

	// (non-Javadoc)
	// @see com.cynedor.util.Task#doInBackground()
	@Override
	public Object doInBackground() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException ie) {
		}
		return null;
	}

	// (non-Javadoc)
	// @see com.cynedor.util.Task#done()
	@Override
	public void done() {
		MessagePanel.setBusy(panel, false);
		if (repaintAfter) {
			MessagePanel.setMessage(panel, MessagePanel.getSettings().getMessage(messageKey));
			MessagePanel.setCachedSize(panel, panel.getSize(MessagePanel.getCachedSize(panel)));
			panel.paintImmediately(0, 0, MessagePanel.getCachedSize(panel).width, MessagePanel.getCachedSize(panel).height);
		}
	}
}
