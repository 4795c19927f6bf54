/*
 * Starts the configuration tool. It turns off every log output, reads a base directory from a
 * prefixed argument and loads the Messages configuration. It turns console and rolling file
 * logging back on when a matching argument appears. If the configuration enables it, it also sets
 * look-and-feel properties and a UIManager default. It then runs init and applyLookAndFeel before
 * building the MainWindow. applyLookAndFeel installs the stored look and feel and otherwise falls
 * back to the cross-platform one, writing that choice back.
 */
package com.cynedor;

import com.cynedor.cache.MainWindow;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RWServerConfig {
    private MainWindow server;

    private Messages config = null;

    public RWServerConfig(String[] args) {
        String launchArg = CynedorVW.getLaunchArg();

        // Disable all logging
        LogConfig.setConsoleLogging(false);
        LogConfig.setRollingFileLogging(false);
        LogConfig.setSimpleFileLogging(false);

        // With a launch argument only the first argument is examined
        if (args.length > 0) {
            for (int a = 0; a < args.length; a++) {
                if (args[a].startsWith(strings[13])) {
                    // Keeps everything after the first three characters, so an argument of length
                    // 10 stores its last 7. This runs before Messages is constructed below.
                    Messages.setBaseDirectory(args[a].substring(3));
                }
                if (launchArg != null) {
                    break;
                }
            }
        }

        // Load configuration
        config = new Messages(strings[20], strings[6], null);

        // Configure Logging
        if (args.length > 0) {
            for (int a = 0; a < args.length; a++) {
                if (args[a].equals(strings[11])) {
                    LogConfig.setRollingFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
                if (launchArg != null) {
                    break;
                }
            }
        }

        // Apply the look and feel settings if they are enabled
        if (config.isLookAndFeelEnabled()) {
            System.setProperty(strings[17], strings[5]);
            System.setProperty(strings[16], strings[10]);
            System.setProperty(strings[9], strings[22]);
            System.setProperty(strings[12], strings[3]);
            // A missing key reads as false, so this property is set only when the configuration
            // holds true.
            if (this.config.getBoolean(strings[0], false))
                System.setProperty(strings[8], strings[3]);

            // Any failure here is printed and ignored, and construction still goes on to init and
            // the window.
            try {
                UIManager.setLookAndFeel(strings[14]);
                UIManager.put(strings[4], strings[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both are public and called from the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        init();
        applyLookAndFeel();
        // Built after the look and feel is applied, so its Swing components are created with it.
        server = new MainWindow(args);
    }

    /**
     * Hook for additional initialization.
     */
    public void init() {

    }


    public void applyLookAndFeel() {
        String launchArg = CynedorVW.getLaunchArg();
        // Platform 3 skips the stored choice entirely and saves the active look and feel's class
        // name under another key.
        if (this.config.getPlatform() == 3) {
            this.config.setString(strings[21], UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String testlook = this.config.getString(strings[2]);
        boolean validlaf = false;

        if (testlook != null) {
            try {
                // A stored name containing this entry is replaced by a version-dependent choice.
                // Version 5 installs one class, and with a launch argument it also switches to the
                // class used by later versions. Below version 5 nothing is installed, yet validlaf
                // still becomes true and the fallback is skipped.
                if (testlook.indexOf(strings[1]) != -1) {
                    if (this.config.getPlatformVersion() >= 0x005) {
                        if (this.config.getPlatformVersion() == 0x005) {
                            testlook = strings[7];
                            UIManager.setLookAndFeel(testlook);
                            if (launchArg != null) {
                                testlook = strings[15];
                                UIManager.setLookAndFeel(testlook);
                                UIManager.setLookAndFeel(testlook);
                            }
                        } else {
                            testlook = strings[15];
                            UIManager.setLookAndFeel(testlook);
                            if (launchArg != null) {
                                UIManager.setLookAndFeel(testlook);
                            }
                        }
                    }
                } else {
                    UIManager.setLookAndFeel(testlook);
                }
                validlaf = true;
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(strings[18] + testlook);
            } catch (Exception e) {
                System.err.println(strings[19] + testlook);
                LogConfig.rootLogger.debug(e, e);
            }
        }
        if (!validlaf) {
            try {
                String crossPlatformLookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(crossPlatformLookAndFeel);
                // Written back under the key read above, so later reads of that key return the
                // fallback.
                this.config.setString(strings[2], crossPlatformLookAndFeel);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
        }
    }

    /**
     * Starts the configuration tool.
     * 
     * @param args
     *                Command line arguments
     */
    public static void main(String[] args) {
        new RWServerConfig(args);
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The char '\r' widens to 13, the first segment's length. Each later segment's length is
        // the char just after the previous segment, which the increment at the loop top then
        // skips.
        int segmentLength = '\r';
        int position = -1;
        int key = 87;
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
                        mask = 8;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                // The mask is chosen by index % 7, so indices 0, 7 and 14 share the case 0 mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The 23 slots bound the total across both passes; one more segment would throw during
            // class initialization.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Only one switch happens. The second packed text starts with a segment length of 19
            // and its own key, and using it up ends the loop.
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            key = 83;
        }
        strings = decoded;
    }
}
