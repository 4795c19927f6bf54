/*
 * Static string helpers for joining, trimming, locale-aware number cleanup, replacing and
 * counting, case-insensitive matching, hex conversion and copying to the clipboard. Most methods
 * return the input as it is when TextUtils.isBlank reports it blank. Two table entries, filled
 * once in the static block, supply the regular expression for matchesPattern and the charset name
 * for bytesToHex.
 */
package com.cynedor.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

/**
  handy string manipulation methods that are independent of 3rd party libraries
  
*/
public class StringUtils2 {
	
	// RESOURCES
    private static final String strings[];

	static {
		String[] table = new String[2];
		// One packed input fills both slots of the two-entry table.
		unpackStrings(table, 0, "", 246, 116);
		strings = table;
	}

	// decodes the XOR-encoded chunks of the packed string into the table, returns the next free index
	private static int unpackStrings(String[] table, int index, String packed, int chunkLength, int key) {
		// Chunk characters are XORed with key ^ mask(i). Later chunk lengths are read from the
		// character before each chunk.
		int start = 0;
		while (true) {
			if (packed.isEmpty()) return index;
			char[] chars = packed.substring(start, start + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			} while (++i < chars.length);
			table[index++] = new String(chars).intern();
			start += chunkLength;
			if (start >= packed.length()) return index;
			chunkLength = packed.charAt(start);
			start++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0: return 12;
			case 1: return 103;
			case 2: return 43;
			case 3: return 19;
			case 4: return 37;
			case 5: return 114;
			default: return 42;
		}
	}

	// METHODS
	public static String joinWithSeparator(String s1, String s2, String linefeed) {
		// A blank s2 returns s1 untouched, not trimmed. Otherwise both are trimmed and linefeed is
		// added only if the trimmed s1 is non-blank, e.g. (" a ", "b ", "\n") gives "a\nb" and ("
		// ", "b", "\n") gives "b". A null s1 with a non-blank s2 throws NullPointerException.
		if (TextUtils.isBlank(s2)) return s1;
		String strA=s1.trim();
		String strB=s2.trim();
		if (!TextUtils.isBlank(strA)) strA+=linefeed;
		return strA+strB;
	}
	public static boolean matchesPattern(String str) {
		// Pattern.matches compiles the expression on each call and requires the whole string to
		// match.
		return (Pattern.matches(strings[0], str));
	}
	public static String removeGroupingSeparators(final String str) {
		int foundIndex=-1;

		if (TextUtils.isBlank(str)) return str;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Uses the default locale's grouping separator, e.g. ',' in a locale writing 1,234,567,
		// which yields 1234567.
		char separator=symbols.getGroupingSeparator();
		String resultStr=str;
		// Each pass searches from the start again and removes one occurrence.
		while ((foundIndex = resultStr.indexOf(separator)) != -1) {
			resultStr=resultStr.substring(0, foundIndex)+resultStr.substring(foundIndex+1);
		}
		return resultStr;
	}
	public static String stripToNumber(String str) {
		if (TextUtils.isBlank(str)) return str;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		char decimalChar=symbols.getDecimalSeparator();
		// The trimmed text is scanned for the first digit or the default locale's decimal
		// separator, and everything from there on is returned. For example "abc12kg" gives "12kg"
		// and, with '.' as the separator, "$.75" gives ".75". With neither present the result is
		// "".
		byte buffer[]=str.trim().getBytes();
		for (int i=0; i < buffer.length; ++i) {
			if (buffer[i] >= '0' && buffer[i] <= '9')
				return new String(buffer, i, buffer.length-i);
			if (buffer[i] == decimalChar)
				return new String(buffer, i, buffer.length-i);
		}
		return "";
	}
	public static String trimTrailingSpaces(String str) {
		if (TextUtils.isBlank(str)) return str;
		String resultStr=str;
		// Removes only space characters at the end; tabs and leading spaces stay.
		while (resultStr.endsWith(" ")) {
			resultStr=resultStr.substring(0, resultStr.length()-1);
		}
		return resultStr;
	}
	public static String replaceAllOccurrences(final String str, final String searchStr, final String replacementStr) {
		int foundIndex=-1, startIndex=0;

		if (TextUtils.isBlank(str)) return str;
		// An empty search string is rejected so the loop cannot match at the same spot forever.
		if ("".equals(searchStr)) return str;
		String resultStr=str;
		while ((foundIndex = resultStr.indexOf(searchStr, startIndex)) != -1) {
			resultStr=resultStr.substring(0, foundIndex)+replacementStr+resultStr.substring(foundIndex+searchStr.length());
			// Resuming after the inserted text stops a replacement that contains the search string
			// from matching again, e.g. replacing "a" with "aa" in "a" yields "aa". String.valueOf
			// keeps the step consistent with the "null" text that concatenation inserts for a null
			// replacement.
			startIndex=foundIndex+String.valueOf(replacementStr).length();
		}
		return resultStr;
	}
	public static int countOccurrences(final String str, final String searchStr) {
		int count=0;
		int foundIndex=-1, startIndex=0;

		if (str == null) return 0;
		if (searchStr == null) return 0;
		while ((foundIndex = str.indexOf(searchStr, startIndex)) != -1) {
			count++;
			// Skipping the whole match counts only non-overlapping occurrences, e.g. "aa" in
			// "aaaa" counts 2.
			startIndex=foundIndex+searchStr.length();
		}
		return count;
	}
	public static int indexOfIgnoreCase(String str, String searchStr) {
		// A blank str gives -1 even when searchStr would match it.
		if (TextUtils.isBlank(str)) return -1;
		return str.toLowerCase().indexOf(searchStr.toLowerCase());
	}
	public static boolean startsWithIgnoreCase(String str, String searchStr) {
		if (TextUtils.isBlank(str)) return false;
		// This length check keeps substring in range; a longer searchStr simply returns false.
		if (str.length() < searchStr.length()) return false;
		String prefixStr=str.substring(0, searchStr.length());
		return prefixStr.equalsIgnoreCase(searchStr);
	}
	public static boolean endsWithIgnoreCase(String str, String searchStr) {
		if (TextUtils.isBlank(str)) return false;
		// This length check keeps the suffix's start index from going negative.
		if (str.length() < searchStr.length()) return false;
		String suffixStr=str.substring(str.length()-searchStr.length());
		return suffixStr.equalsIgnoreCase(searchStr);
	}

	/** 
	 * convert a hex string to an array of bytes
	 * 
	 * @param 	hexString string containing hex digits
	 * @return array of bytes corresponding to the hex digits in the string
	 */
	public static byte[] hexToBytes(String hexString) {
		if (TextUtils.isBlank(hexString)) return null;
		final int len = hexString.length();
		// Expects an even length, since an odd length makes charAt(i + 1) run past the end. For
		// example, "0aff" gives {0x0A, (byte) 0xFF}, which is {10, -1}.
		final byte[]bytes = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// two hex digits per byte
			bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
					                 + Character.digit(hexString.charAt(i + 1), 16));
		}
		return bytes;
	}

	/**
	 * convert an array of bytes to a string of hex digits
	 * 
	 * @param 	bytes 	array of bytes to convert to hex string
	 * @return 	a string representing the hex digits corresponding to the bytes
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) return null;
		final int size = bytes.length;
		final byte[] hexBytes = new byte[size * 2];
		for (int i = 0, j = 0; i < size; i++, j += 2) {
			// Masking with 0xf removes the sign extension of negative bytes, e.g. (byte) 0xAB
			// gives 0xA and 0xB.
			final byte b1 = (byte) ((bytes[i] >> 4) & 0xf);
			final byte b2 = (byte) (bytes[i] & 0xf);
			// Character.forDigit yields lowercase letters, so {(byte) 0xAB, 0x05} becomes "ab05".
			hexBytes[j] = (byte) Character.forDigit(b1, 16);
			hexBytes[j + 1] = (byte) Character.forDigit(b2, 16);
		}
		return new String(hexBytes, Charset.forName(strings[1]));
	}
	/**
	 * copy text to clipboard
	 * 
	 * @param 	data 		text to copy
	 */
	public static void copyToClipboard(String data, String plainText) {
		TextTransferable text = new TextTransferable(data, plainText);
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Clipboard clipboard = toolkit.getSystemClipboard();
		// A null owner means no owner is notified when other content replaces this clipboard
		// entry.
		clipboard.setContents(text, null);
	}
}
