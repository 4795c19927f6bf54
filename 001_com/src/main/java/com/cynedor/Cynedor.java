/*
 * Starts the desktop application. The constructor turns console, rolling-file and debug logging
 * off, passes launch options from the arguments to Messages, builds the settings object, then may
 * turn logging back on and install a custom look and feel through system properties. It then calls
 * setup and applyLookAndFeel and builds MainFrame with the same arguments. Every literal key and
 * value comes from the shared static strings table, which the static initializer fills before any
 * instance exists. Settings must exist before applyLookAndFeel reads it, and the look and feel is
 * installed before MainFrame is built.
 */
package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.b.tasks.MainFrame;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Application entry point: configures logging, settings and the look and feel,
 * then opens the main frame.
 */
public class Cynedor {

    /** Workspace */
    private MainFrame workspace;

    /** Settings */
    private Messages settings;

    /**
     * Initialize workspace
     *
     * @param args Arguments
     */
    public Cynedor(String[] args) {
        // Logging starts fully off; only the matching argument below turns console and
        // rolling-file logging back on, and debug logging is never turned on here.
        LogConfig.setConsoleLogging(false);
        LogConfig.setRollingFileLogging(false);
        LogConfig.setDebugLogging(false);

        if (args.length > 0) {
            for (String arg : args) {
                // Arguments that start with strings[0] pass the text after their first three
                // characters to Messages.applyLaunchOption, before the settings object is created.
                if (arg.startsWith(strings[0])) {
                    Messages.applyLaunchOption(arg.substring(3));
                }
            }
        }

        settings = new Messages(strings[2], strings[12], strings[7]);
        if (args.length > 0) {
            for (String arg : args) {
                // This option must match the whole argument, unlike the prefix match above.
                if (arg.equals(strings[1])) {
                    LogConfig.setRollingFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
            }
        }

        if (settings.isCustomLookAndFeel()) {
            System.setProperty(strings[4], strings[14]);
            System.setProperty(strings[11], strings[19]);
            System.setProperty(strings[22], strings[23]);
            System.setProperty(strings[8], strings[17]);

            // The fifth property is set only when this setting is true; it is treated as false
            // when the setting is absent.
            if (settings.getBoolean(strings[10], false)) {
                System.setProperty(strings[9], strings[17]);
            }

            try {
                UIManager.setLookAndFeel(strings[21]);
                UIManager.put(strings[15], strings[17]);
            } catch (Exception e) {
                // A failure here only prints the stack trace, and applyLookAndFeel still runs
                // afterwards and may install another look and feel.
                e.printStackTrace();
            }
        }

        setup();
        applyLookAndFeel();

        workspace = new MainFrame(args);
    }

    /**
     * Apply Look & Feel
     *
     */
    public void applyLookAndFeel() {
        // When getMode returns 3, nothing is applied; the class name of the look and feel already
        // installed is written into the settings instead.
        if (settings.getMode() == 3) {
            settings
                    .setString(
                            strings[3],
                            UIManager.getLookAndFeel().getClass()
                                    .getName());
        } else {
            String lookAndFeel = settings.getString(strings[16]);

            boolean lafApplied = false;

            try {
                if (lookAndFeel != null) {

                    // When the stored name contains strings[6], it is replaced with strings[18] on
                    // platform version 5 and with strings[20] above 5.
                    if (lookAndFeel.indexOf(strings[6]) != -1) {
                        // below version 5 the stored look and feel is left unapplied
                        if (settings.getPlatformVersion() >= 5) {
                            if (settings.getPlatformVersion() == 5) {
                                lookAndFeel = strings[18];
                                UIManager.setLookAndFeel(lookAndFeel);
                            } else {
                                lookAndFeel = strings[20];
                                UIManager.setLookAndFeel(lookAndFeel);
                            }
                        }
                    } else {
                        UIManager.setLookAndFeel(lookAndFeel);
                    }

                    // This is reached even when the version check skipped the call, so that case
                    // never falls back; a null stored name or any exception leaves the flag false.
                    lafApplied = true;
                }
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(strings[5] + lookAndFeel);
            } catch (Exception e) {
                System.err.println(strings[13] + lookAndFeel);

                // Unsupported look and feel errors print one message, while any other failure
                // prints a different one and also logs the exception at debug level.
                LogConfig.rootLogger.debug(e, e);
            }

            if (!lafApplied) {
                try {
                    lookAndFeel =
                            UIManager.getCrossPlatformLookAndFeelClassName();
                    UIManager.setLookAndFeel(lookAndFeel);

                    // The cross-platform name is stored under the same key, so later reads of that
                    // setting get the class name that was applied.
                    settings.setString(strings[16], lookAndFeel);
                } catch (Exception e) {
                    LogConfig.rootLogger.debug(e, e);
                }
            }
        }
    }

    /**
     * Setup
     */
    public void setup() {
    }

    /**
     * Main
     *
     * @param args Arguments
     */
    public static void main(String[] args) {
        new Cynedor(args);
    }

    /**
     * Holds the 24 entries that the static initializer writes; code reads them by fixed index.
     */
    private static final String[] strings;

    /*
     * Decodes the string table: each encoded block holds chunks prefixed by
     * their length, every character XOR-ed with the block key and a 7-step mask.
     */
    static {
        String[] decrypted = new String[24];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 3;
        int index = -1;
        int key = 15;
        boolean secondBlock = false;

        while (true) {
            index++;
            if (s.isEmpty()) break;
            // Each chunk spans chunkLength characters, starting one past the length character that
            // was read last.
            char[] ca = s.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 58;
                }
                // The mask cycles through seven values by position within the chunk, restarting at
                // each chunk.
                ca[i] = (char) (ca[i] ^ (key ^ mask));
                i++;
            } while (i < ca.length);

            decrypted[count++] = new String(ca).intern();
            index += chunkLength;
            if (index < length) {
                // The character right after a chunk gives the next chunk's length, and the index++
                // at the top of the loop steps past it.
                chunkLength = s.charAt(index);
            } else if (!secondBlock) {
                s = "";
                length = s.length();
                // The second block starts with a fixed chunk length of 26 and key 82, and the loop
                // ends once that block runs out.
                chunkLength = 26;
                index = -1;
                key = 82;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decrypted;
    }


}
