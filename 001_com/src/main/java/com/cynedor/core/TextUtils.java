/*
 * Static string helpers for numeric input, case-insensitive matching, replacing and counting
 * substrings, hex conversion, and putting text on the system clipboard. The methods are
 * independent and share no state. Several return their input, false or -1 when
 * DateStringUtil.isBlank reports the input blank.
 */
package com.cynedor.core;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;

public class TextUtils {
    public static boolean isDigits(String s) {
        // Compares raw bytes in the platform charset against ASCII '0' to '9'. An empty string has
        // no bytes and so counts as all digits.
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] < '0') || (bytes[i] > '9')) return false;
        }
       return true;
    }

    public static String removeGroupingSeparators(String s) {
        if(DateStringUtil.isBlank(s)) return s;
        // Uses the default locale's separator, so with ',' the text 1,234,567 becomes 1234567.
        // Each pass cuts out the first remaining occurrence until none is left.
        char gs = (new DecimalFormatSymbols()).getGroupingSeparator();
        int i = -1;
        while( (i = s.indexOf(gs)) != -1) {
           String s1 = s.substring(0, i);
           String s2 = s.substring(i + 1);
           s = s1 + s2;
        }
        return s;
    }

    public static String extractNumber(String s) {
        if(DateStringUtil.isBlank(s)) return s;
        char ds = (new DecimalFormatSymbols()).getDecimalSeparator();
        // Returns the trimmed text from the first digit or decimal separator onward, so abc 12.5
        // gives 12.5 when the separator is '.'. Text with neither gives an empty string.
        byte[] bytes = s.trim().getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] >= '0') && (bytes[i] <= '9')) return new String(bytes, i, bytes.length-i);
            if (bytes[i] == ds) return new String(bytes, i, bytes.length-i);
        }
        return "";
    }

    public static String trimTrailingSpaces(String s) {
        if(DateStringUtil.isBlank(s)) return s;
        while(s.endsWith(" ")) {
            s = s.substring(0,s.length()-1);
        }
        return s;
    }

    public static String replaceAll(String s, String what, String with) {
        if(DateStringUtil.isBlank(s)) return s;
        // An empty search string is turned away because it would match at every position.
        if("".equals(what)) return s;
        int index;
        int start = 0;
        while((index = s.indexOf(what, start)) != -1) {
            s = s.substring(0, index) + with + s.substring(index + what.length());
            // The search resumes after the inserted text, so a replacement that contains what is
            // not rescanned: replacing a with ab in aa gives aba, then abab, and stops.
            start = index + String.valueOf(with).length();
        }
        return s;
    }

    public static int countOccurrences(String s, String sub) {
        if(s == null) return 0;
        if(sub == null) return 0;
        int count = 0;
        int index = 0;
        while((index = s.indexOf(sub, index)) != -1) {
            count += 1;
            // Jumping past the whole match counts non-overlapping occurrences, so aa occurs once
            // in aaa.
            index += sub.length();
        }
        return count;
    }

    public static int indexOfIgnoreCase(String s, String search) {
        if(DateStringUtil.isBlank(s)) return -1;
        return s.toLowerCase().indexOf(search.toLowerCase());
    }

    public static boolean startsWithIgnoreCase(String s, String search) {
        if(DateStringUtil.isBlank(s)) return false;
        // The length check keeps substring from throwing when search is longer than s.
        if(s.length() < search.length())
            return false;
        return s.substring(0,search.length()).equalsIgnoreCase(search);
    }

    public static boolean endsWithIgnoreCase(String s, String search) {
        if(DateStringUtil.isBlank(s)) return false;
        if(s.length() < search.length())
            return false;
        int index = s.length()-search.length();
        return s.substring(index).equalsIgnoreCase(search);
    }

    /**
     * convert hex encoded string to bytes.
     * @return byte array or null if empty input
     */
    public static byte[] hexToBytes(String s)
    {
        if(DateStringUtil.isBlank(s)) return null;
        int len = s.length();
        int i;
        byte[] bytes = new byte[len/2];
        for (i=0; i<len; i+=2)
        {
            // Each pair of hex digits forms one byte, high nibble first, so 0aff gives 0x0A and
            // 0xFF.
            bytes[i/2] = (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
        }
        return bytes;
    }

    /**
     * convert bytes to a hex encoded String
     * @return String representation of bytes in hex
     */
    public static String bytesToHex(byte[] bytes)
    {
        if(bytes == null) return null;

        int len = bytes.length;
        byte hexbytes[] = new byte[len*2];
        int i;
        byte high;
        byte low;

        int j = 0;
        for (i=0; i<len; i++)
        {
            high = (byte)bytes[i];
            // The shift sign-extends negative bytes, so the mask is needed: for 0xAB the shift
            // gives 0xFA and the mask leaves 0x0A, producing the digits a and b.
            high = (byte)((byte)high>>4);
            high &= 0x0F;

            low = (byte)bytes[i];
            low &=0x0F;

            hexbytes[j] = (byte)Character.forDigit(high, 16);
            hexbytes[j+1] = (byte)Character.forDigit(low,16);
            j+=2;
        }
        String hex = new String(hexbytes);
        return hex;
    }

    public static void copyToClipboard(String text, String mimeType) {
        ClipboardText contents = new ClipboardText(text, mimeType);
        // A null owner means no callback when another application takes over the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    }


}
