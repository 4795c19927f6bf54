package com.cynedor.ui2;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.UIManager;

import com.cynedor.util.Settings;

/**
 * Installs the configured UI fonts.
 */
public class FontDefaults {

	/** The Constant fontKeys. */
	private final static String[] fontKeys;
	static {
		String[] keys = new String[5];
		int count = unpack("", 9, 110, keys, 0);
		unpack("", 13, 9, keys, count);
		fontKeys = keys;
	}

	/**
	 * Splits a packed string into length-prefixed segments and decodes each of them.
	 * 
	 * @param packed the packed text
	 * @param firstLength the length of the first segment
	 * @param key the key
	 * @param target the array receiving the decoded strings
	 * @param count the number of strings already in the array
	 * @return the new number of strings in the array
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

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
				mask = 45;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 13;
				break;
			case 4:
				mask = 97;
				break;
			case 5:
				mask = 101;
				break;
			default:
				mask = 112;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Default font from JMenu.
	 *
	 * @return the font
	 */
	public static Font defaultFont() {
		JMenu popJMenu = new JMenu();
		return popJMenu.getFont();
	}

	/**
	 * Gets the ui font.
	 * 
	 * @return the ui font
	 */
	public static Font getUiFont() {
		final Settings s = Settings.getInstance();
		final Font font = s.getFont(fontKeys[1]);
		if (font != null) {
			return font;
		}
		return defaultFont();
	}

	/**
	 * Install fonts.
	 */
	public static void installFonts() {
		final Settings s = Settings.getInstance();
		final Font font = s.getFont(fontKeys[4]);
		if (font != null) {
			UIManager.put(fontKeys[0], font);
			UIManager.put(fontKeys[2], font);
			UIManager.put(fontKeys[3], font);
		}
	}
}
