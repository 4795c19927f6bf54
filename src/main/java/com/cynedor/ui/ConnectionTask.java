package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.ui2.ViewListener;

/** Background task that connects with a stored setting and shows the result. */
class ConnectionTask extends Task {
	final ConnectionPage owner;
	private static final String[] strings;

	static {
		final String[] values = new String[5];
		final int count = unpack("", '\u000e', 70, values, 0);
		unpack("", '\u0003', 125, values, count);
		strings = values;
	}

	ConnectionTask(final ConnectionPage outerInstance) {
		owner = outerInstance;
	}

	@Override
	public Object doInBackground() {
		boolean connected = false;
		try {
			final String key = (String) owner.getSettings().getValue(strings[3]);
			connected = AppContext.getDataService().connect(key, (TaskListener) getTaskListener());
		} catch (final Exception xx) {
			LoggingConfig.rootLogger.debug(xx, xx);
		}
		return new Boolean(connected);
	}

	@Override
	public void done() {
		final boolean isPrime = AppContext.getModeString() != null;
		final boolean connected = ((Boolean) getResult()).booleanValue();
		try {
			owner.owner.connectionStatus.clear();
			if (connected) {
				owner.owner.connectionStatus.setStatus(strings[0]);
				if (!isPrime) {
					return;
				}
			}
			owner.owner.connectionStatus.setStatus(strings[4]);
		} catch (final Exception xx) {
			LoggingConfig.rootLogger.debug(xx, xx);
		} finally {
			ConnectionPage.setCompleted(owner, true);
			owner.getSettings().setValue(strings[1], strings[2]);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	/** Splits a packed text into length-prefixed parts and decodes each part. */
	private static int unpack(final String packed, int length, final int key, final String[] target, int count) {
		int position = 0;
		while (true) {
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(position, position + length), key);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decode(final String text, final int key) {
		final char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 74;
				break;
			default:
				mask = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
