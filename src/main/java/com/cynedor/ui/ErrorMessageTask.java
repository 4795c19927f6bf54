/*
 * Shows an error dialog when run, parented to the owning session's window. The message comes from
 * passing the first table string and the stored arguments to the session settings' format, and the
 * title from looking up the second table string. The static initializer fills that two-entry table
 * once, at class load, before any run can use it.
 */
package com.cynedor.ui;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainWindow;

/**
 * Shows an error message over the session's parent window.
 */
class ErrorMessageTask implements Runnable {

	private static final String[] strings;
	final DatabaseSession owner;
	final Object[] arguments;

	ErrorMessageTask(DatabaseSession owner, Object[] arguments){
		this.owner=owner;
		this.arguments=arguments;
	}

	@Override
	public void run(){
		MainWindow parentWindow=owner.getParentWindow();
		Dialogs.showError(parentWindow, null, DatabaseSession.settings.format(strings[0],arguments),
			DatabaseSession.settings.getString(strings[1]));
	}

	// Decodes the packed string table of length-prefixed parts.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 14;
		int index = -1;
		while(true) {
			index++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch(k % 7) {
				case 0:
					key = 38;
					break;

				case 1:
					key = 8;
					break;

				case 2:
					key = 123;
					break;

				case 3:
					key = 93;
					break;

				case 4:
					key = 119;
					break;

				case 5:
					key = 12;
					break;

				default:
					key = 43;
					break;
				}
				// Each char is XORed with 3 combined with one of seven per-position keys, chosen
				// by the char's index within the part mod 7, so the key cycle restarts at every
				// part.
				chars[k] = (char)(chars[k] ^ (3 ^ key));
				k++;
			} while(k < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if(index >= packedLength) {
				break;
			}
			// The char just past each part holds the next part's length; only the first length is
			// preset.
			partLength = packed.charAt(index);
		}
		strings = decoded;
	}

}
