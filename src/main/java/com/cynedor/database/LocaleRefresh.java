/*
 * Runnable that reapplies saved settings to a MainFrame's query model and field chooser. The saved
 * sort index is set first on both the model selection and the chooser. Then two lists and a value,
 * read from MainFrame.settings under keys from the static strings array, are applied to the model
 * in that order.
 */
package com.cynedor.database;


/**
 *  Restores the main frame's selections from the
 *  settings
 */
class LocaleRefresh
	implements Runnable {

	// Main frame
	final MainFrame frame;

	/**
	 * @param frame  the main frame to refresh
	 */
	LocaleRefresh(MainFrame frame) {
		super();
		this.frame = frame;
	}

	/**
	 *  Restores the selections from the settings
	 */
	@Override
	public void run() {
		int sortIndex =
			MainFrame.settings.getSortIndex();
		MainFrame.getQueryModel(frame).setSelection(
			sortIndex);
		// If the chooser rejects the saved index with IllegalArgumentException, the trace is
		// printed and the chooser falls back to entry 0, while the query model keeps the saved
		// index.
		try {
			MainFrame.getFieldChooser(frame).setSelectedIndex(
				sortIndex);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			MainFrame.getFieldChooser(frame).setSelectedIndex(
				0);
		}
		MainFrame.getQueryModel(frame).
			applySetting(MainFrame.settings.getList(
			strings[0]));
		MainFrame.getQueryModel(frame)
			.applyFilter(MainFrame.settings.getList(
			strings[1]));
		MainFrame.getQueryModel(frame)
			.applySetting(MainFrame.settings.getValue(
			strings[2]));
	}

	/**
	 * Three setting keys, filled once by the static initializer and read by run at indexes 0, 1
	 * and 2.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0014';
		int position = -1;
		while (true) {
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (121 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char after each chunk gives the length of the next chunk.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
