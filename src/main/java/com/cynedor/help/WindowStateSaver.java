package com.cynedor.help;

import com.cynedor.ui2.MainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowStateSaver extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		MainFrame[] frames = HelpManager.getFrames();
		HelpManager.settings.setInt(strings[0], HelpManager.helpBroker.getScreen());
		HelpManager.settings.setLocation(strings[2], HelpManager.helpBroker.getLocation());
		HelpManager.settings.setDimension(strings[1], HelpManager.helpBroker.getSize());

		if (MainFrame.getArguments() != null) {
			HelpManager.setFrames(new MainFrame[2]);
		}

	}

	private static final String[] strings;

	// Decodes the preference keys.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000e';
		int pos = -1;

		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] string = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int xor;
				switch (j % 7) {
				case 0:
					xor = 50;
					break;
				case 1:
					xor = 121;
					break;
				case 2:
					xor = 95;
					break;
				case 3:
					xor = 86;
					break;
				case 4:
					xor = 1;
					break;
				case 5:
					xor = 9;
					break;
				default:
					xor = 83;
					break;
				}
				string[j] = (char) (string[j] ^ (29 ^ xor));
				j++;
			} while (j < string.length);

			decoded[count++] = new String(string).intern();

			if ((pos += chunkLength) >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}

		strings = decoded;
	}

}
