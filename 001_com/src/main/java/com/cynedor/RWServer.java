/*
 * Starts the server process. It sets one system property and loads a Messages configuration, both
 * from entries of the decoded strings table. It turns on console and rolling file logging with
 * simple file logging off, scans the arguments, then hands them to Bootstrap. The static block
 * must fill strings before any constructor runs, which class initialization guarantees.
 */
package com.cynedor;

import com.cynedor.cache.Bootstrap;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

public class RWServer {
    private Messages config = null;

    public RWServer(String[] args) {
        String launchArg = CynedorVW.getLaunchArg();
        // Set before Messages and Bootstrap are created, so the property is already in place for
        // both.
        System.setProperty(strings[1], strings[4]);
        config = new Messages(strings[2], strings[3], null);
        {
            LogConfig.setConsoleLogging(true);
            LogConfig.setRollingFileLogging(true);
            LogConfig.setSimpleFileLogging(false);
            if (args.length > 0) {
                for (int a = 0; a < args.length; a++) {
                    if (args[a].equals(strings[0])) {
                        LogConfig.setRollingFileLogging(true);
                        LogConfig.setConsoleLogging(true);
                    }
                    // With a launch argument only the first argument is examined
                    if (launchArg != null) {
                        // Runs only when there is a launch argument and args is non-empty. The
                        // break that follows limits this to one increment per construction.
                        int count = Messages.getStartCount();
                        count++;
                        Messages.setStartCount(count);
                        break;
                    }
                }
            }
        }
        // Created last, after the property, configuration and logging flags are set. It receives
        // the same argument array.
        new Bootstrap(args);
    }

    /**
     * Starts the server.
     *
     * @param args
     *            Command line arguments
     */
    public static void main(String[] args) {
        new RWServer(args);
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Position starts at -1 so the increment at the loop top lands on 0. After each segment,
        // the char just past it holds the next segment's length, and the next increment skips it.
        // With length 6, chars 0 to 5 form one entry, char 6 holds the next length, and that entry
        // starts at char 7.
        int segmentLength = 6;
        int position = -1;
        int key = 102;
        boolean secondPart = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // The mask cycles by index % 7, so index 8 reuses the case 1 mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // A sixth segment would overflow the five slots and make class initialization fail.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = '&';
            position = -1;
            key = 126;
        }
        strings = decoded;
    }
}
