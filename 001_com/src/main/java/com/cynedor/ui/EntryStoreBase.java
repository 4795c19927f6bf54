package com.cynedor.ui;

import java.util.Vector;

import com.cynedor.core.LogConfig;
import com.cynedor.ui2.FormPanel;

abstract public class EntryStoreBase extends FormPanel {

	public EntryStoreBase(String title, String iconStyle) {
		super(title, iconStyle);
	}

	protected String getEntryKey(int i) {
		if (entries == null) return "";
		String entry = (String) entries.elementAt(i);
		int index = entry.indexOf("");
		if (index == -1) return "";
		return entry.substring(0, index);
	}

	protected int getEntryNumber(int i) {
		if (entries == null) return -1;
		String entry = (String) entries.elementAt(i);
		int index = entry.indexOf("");
		if (index == -1) return -1;
		entry = entry.substring(index + 1);
		index = entry.indexOf("");
		if (index == -1) return -1;
		entry = entry.substring(0, index);
		int number = -1;
		try {
			number = Integer.parseInt(entry);
		} catch (NumberFormatException nfe) {
			LogConfig.rootLogger.debug(nfe, nfe);
		}
		return number;
	}

	protected void loadEntries() {
		entries = new Vector();
		int i = 0;
		while (true) {
			int number = resources.getInt(keys[1] + i + keys[2], -1);
			if (number == -1) break;
			String shortcut = resources.getString(keys[1] + i, "");
			LogConfig.rootLogger.debug(keys[10] + shortcut);
			String entry = shortcut
					+ ""
					+ number
					+ ""
					+ resources.getString(keys[1] + i + keys[7], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[6], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[0], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[17], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[16], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[11], "")
					+ ""
					+ resources.getString(keys[1] + i + keys[18], "");
			entries.addElement(entry);
			i++;

		}
	}

	@Override
	public boolean isLoadable() {
		int i = 0;
		while (true) {
			if (resources.getInt(keys[13] + i + keys[4], -1) == -1) break;
			resources.remove(keys[1] + i);
			resources.remove(keys[1] + i + keys[2]);
			resources.remove(keys[1] + i + keys[8]);
			resources.remove(keys[1] + i + keys[12]);
			resources.remove(keys[1] + i + keys[15]);
			resources.remove(keys[1] + i + keys[9]);
			resources.remove(keys[1] + i + keys[3]);
			resources.remove(keys[1] + i + keys[5]);
			resources.remove(keys[1] + i + keys[14]);
			i++;
		}
		int count = 0;
		if (entries != null) count = entries.size();
		for (i = 0; i < count; i++) {
			String entry = (String) entries.elementAt(i);
			int index = entry.indexOf("");
			String shortcut = null;
			if (index != -1) {
				shortcut = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!shortcut.equals("")) {
					resources.setString(keys[1] + i, shortcut);
				}
			}
			if (index != -1) {
				String id = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!id.equals("")) {
					resources.setString(keys[1] + i + keys[2], id);
				}
			}
			if (index != -1) {
				String catalog = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!catalog.equals("")) {
					resources.setString(keys[1] + i + keys[7], catalog);
				}
			}
			if (index != -1) {
				String author = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!author.equals("")) {
					resources.setString(keys[1] + i + keys[6], author);
				}
			}
			if (index != -1) {
				String title = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!title.equals("")) {
					resources.setString(keys[1] + i + keys[0], title);
				}
			}
			if (index != -1) {
				String opacRecord = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!opacRecord.equals("")) {
					resources
							.setString(keys[1] + i + keys[17], opacRecord);
				}
			}
			if (index != -1) {
				String bibRecord = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!bibRecord.equals("")) {
					resources
							.setString(keys[1] + i + keys[16], bibRecord);
				}
			}
			if (index != -1) {
				String isbn = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!isbn.equals("")) {
					resources.setString(keys[1] + i + keys[11], isbn);
				}
			}
			if (index != -1) {
				String number = entry.substring(0, index);
				entry = entry.substring(index + 1);
				index = entry.indexOf("");
				if (!number.equals("")) {
					resources
							.setString(keys[1] + i + keys[18], number);
				}
			}

		}
		return true;
	}

	protected static Vector entries;

	private static final String[] keys;
	// decodes the string table
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int xorKey = 79;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = '\u0007';
				pos = -1;
				xorKey = 60;
				lastBlock = true;
			}
		}
		keys = decoded;
	}
}
