/*
 * Collects the site-local addresses of every network interface as display strings, each prefixed
 * with the host name when one is found. An exception while enumerating is printed and ends the
 * collection, keeping the addresses gathered so far. When nothing is collected, the result is a
 * one-element array holding a fallback entry from the decoded string table, so callers always get
 * a non-empty array.
 */
package com.cynedor.core;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;

public class LocalAddresses {
    private static final String[] strings;
    public static String[] getLocalAddresses() {
        Vector addresses = new Vector();
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) { NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                Enumeration inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) inetAddresses.nextElement();
                    // Only private-range addresses pass; loopback and public addresses are
                    // skipped.
                    if (address.isSiteLocalAddress()) {
                        String addressStr = address.getHostAddress();
                        // getHostName may do a reverse lookup and returns the address text itself
                        // when no name resolves.
                        String displayStr = address.getHostName();
                        try {
                            // Skips the address when the list already holds this exact string.
                            if (addresses.contains(addressStr)) continue;
                            if (!TextUtils.isBlank(displayStr))
                                addressStr = displayStr + strings[1] + addressStr;
                        } catch (Exception e) {
                            // passThrough returns its argument unchanged, so this rethrows the
                            // exception to the outer catch, which prints it and stops enumeration.
                            throw passThrough(e);
                        }
                        LoggingConfig.rootLogger.debug(strings[2] + addressStr);
                        addresses.addElement(addressStr);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        int count = addresses.size();
        if (count == 0)
            return new String[] { strings[0] }; // fallback when no site-local address was found
        return (String[]) addresses.toArray(new String[count]);
    }
    private static Exception passThrough(Exception exception) {
        return exception;
    }
    /**
     * Fills the three-entry table by XORing each char of a packed segment with 45 combined with a
     * key cycling through seven values; the char after each segment gives the next segment's
     * length.
     */
    private static final String[] decodeStrings() {
        String[] result = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            if (packed.isEmpty()) return result;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 103;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (45 ^ key));
                pos++;
            } while (pos < chars.length);
            result[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                return result;
            }
        }
    }
    static {
        String[] x = decodeStrings();
        strings = x;
    }
}
