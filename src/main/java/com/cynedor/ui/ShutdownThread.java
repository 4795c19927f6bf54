/*
 * Logs its progress when run. Unless the AppContext it was given is already exiting, it saves the
 * global AppContext.instance and halts the JVM with status 0. Its log messages come from the
 * strings table, which a static initializer decodes once from two length-prefixed blocks, each
 * block with its own key.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;

class ShutdownThread extends Thread {

 private static final String[] strings;

    // Strings are stored encoded in two blocks; inside a block every entry
    // after the first is preceded by a character holding its length.
    static {
        String[] blocks = { "", "" };
        char[] firstLengths = { '$', '\u0013' };
        int[] blockKeys = { 13, 20 };
        // run reads indices 0 to 4 of this table.
        String[] decoded = new String[5];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String text = blocks[block];
            int pos = 0;
            // The first entry of a block takes its length from firstLengths; later entries take it
            // from the character just before them.
            int len = firstLengths[block];
            while (true) {
                if (text.isEmpty()) break;
                decoded[count++] = decode(text.substring(pos, pos + len), blockKeys[block]);
                pos += len;
                if (pos >= text.length()) {
                    break;
                }
                // The length character is read, then pos steps past it so the next substring
                // starts at the entry itself.
                len = text.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

	final AppContext frame;
	
	ShutdownThread(AppContext frame) {
		this.frame=frame;
	}

    public void run() {
    	try {
    		LoggingConfig.rootLogger.debug(strings[4]);
    		if (!frame.exiting) {
    	    		LoggingConfig.rootLogger.debug(strings[0]);
        		// The save is skipped when no global instance exists, but the halt still follows.
        		if (AppContext.instance != null) {
                    AppContext.instance.save();
                }
        		LoggingConfig.rootLogger.debug(strings[1]);
                // Runtime.halt ends the JVM at once without running shutdown hooks, so the final
                // debug line below is reached only on the exiting branch.
                Runtime.getRuntime().halt(0);
    		} else {
    		    LoggingConfig.rootLogger.debug(strings[3]);
    		}
    		LoggingConfig.rootLogger.debug(strings[2]);
        } catch (Exception e) {
        	// Any Exception from the save or the logging is logged here and not rethrown.
        	LoggingConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * XORs each character with key XOR a mask picked by its position mod 7; XOR undoes itself.
     * Example: position 8 gives 8 % 7 = 1, so mask 5, and with key 13 the character is XORed with
     * 13 ^ 5 = 8.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            // The length check stops an empty input before the do-while indexes chars[0].
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
