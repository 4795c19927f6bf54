package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.cynedor.util.TextUtils;

public class SwingUtil {

	/**
	 * Determine whether the given look and feel info matches the currently
	 * active look and feel.  Returns true if the current look and feel is
	 * equivalent to this one, false if it is not.
	 *
	 * @param that The look and feel info to compare to the current one
	 *
	 * @return True if the given look and feel is currently active, false if not
	 */
	public static boolean isCurrentLookAndFeel(UIManager.LookAndFeelInfo that) {
		String currentClassName = UIManager.getLookAndFeel().getClass().getName();
		String thatClassName = that.getClassName();
		return thatClassName.equals(currentClassName);
	}

	public static void refreshComponent(Component component) {
		new FocusTask(component).execute();
	}


	/**
	 * Convert the given font to a bold font
	 * @param font The font
	 * @return The bold font (or null if the original font was null)
	 */
	public static Font toBold(Font font) {
		return (null != font) ? (new Font(font.getFontName(), Font.BOLD, font.getSize())) : (null);
	}


	/**
	 * truncateText - truncate the text to fit the width of the component.
	 *
	 * @param c the component to display the text
	 * @param text the text for which the width should be measured
	 */
	public static String truncateText(JComponent c, String text) {
		if (TextUtils.isBlank(text)) {
			return text;
		}
		String truncatedText = text;
		Dimension d = c.getSize();
		if (d.getWidth() == 0) {
			return text;
		}
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int aveWidth = fm.stringWidth(strings[0])/26;
		int maxLen = d.width/aveWidth;
		int len = text.length();
		String  compressedTextStart = text;

		if (len >maxLen)
		{
			compressedTextStart = text.substring(0, maxLen/2) + strings[2] +
			text.substring(len - maxLen/2);
			truncatedText=text.substring(0, maxLen/2) + text.substring(len - maxLen/2);
		}
		else
		{
			truncatedText=text;
		}
		try {
			while (fm.stringWidth(compressedTextStart) >= d.width) {
				len = truncatedText.length();
				compressedTextStart = truncatedText.substring(0, len/2-1) +
				strings[1] + truncatedText.substring(len/2+1);
				truncatedText=truncatedText.substring(0, len/2-1) + truncatedText.substring(len/2+1);
			}
		} catch (StringIndexOutOfBoundsException e) {
			// nothing left to remove: fall back to the first character
			compressedTextStart=text.substring(0, 1);
		}
		if (compressedTextStart.equals(strings[1])) {
			compressedTextStart=text.substring(0, 1);
		}
		return compressedTextStart;
	}


	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 26;
		int offset = -1;
		while (true) {
			offset++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(offset,offset+chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 63;
						break;
					}
					case 1: {
						mask = 118;
						break;
					}
					case 2: {
						mask = 61;
						break;
					}
					case 3: {
						mask = 43;
						break;
					}
					case 4: {
						mask = 68;
						break;
					}
					case 5: {
						mask = 67;
						break;
					}
					default: {
						mask = 32;
					}
				}
				chars[pos] = (char)(chars[pos] ^ (38 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

}
