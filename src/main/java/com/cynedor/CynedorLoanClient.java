/*
 * Starts the loan client: the constructor turns logging off, passes matching arguments to
 * Settings, builds the preferences, may turn logging back on, sets platform properties, then picks
 * a look and feel and opens a ReaderFrame. Every key, property and message below is looked up by
 * index in STRINGS, which the static block fills once at class load.
 */
package com.cynedor;

import com.cynedor.i.summary.MainWindow;
import com.cynedor.i.summary.ReaderFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Entry point of the loan client. Configures logging, the user preferences and
 * the look and feel before the main window is opened.
 */
public class CynedorLoanClient {
    /**
     * Assigned only at the end of the constructor.
     */
    private MainWindow application;
    private Settings preferences;
    private static final String[] STRINGS;

    static {
        String[] table = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 17;
        boolean secondBlock = false;
        // Each chunk is XOR-decoded; the table is filled from two encoded blocks.
        while (true) {
            position++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // Example: index 8 gives 8 % 7 = 1, so mask 15, and with key 17 each char is XORed
                // with 17 ^ 15 = 30.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // Moves past the chunk. The character found there is the next chunk's length, and the
            // position++ at the top of the loop then skips it.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '(';
            position = -1;
            key = 44;
            secondBlock = true;
        }
        STRINGS = table;
    }

    /**
     * Constructor
     *
     * @param args command line arguments
     */
    public CynedorLoanClient(String[] args) {
        preferences = null;
        // Stays off unless the matching flag argument turns file and console logging back on
        // below.
        LoggingConfig.setConsoleLogging(false);
        LoggingConfig.setFileLogging(false);
        LoggingConfig.setVerbose(false);

        for (int i = 0; i < args.length; i++) {
            // Each matching argument loses its first three characters and is passed on before the
            // Settings object exists.
            if (args[i].startsWith(STRINGS[11])) {
                Settings.setCommandLineOption(args[i].substring(3));
            }
        }
        String[] pages = new String[4];
        pages[0] = STRINGS[15];
        pages[1] = STRINGS[2];
        pages[2] = STRINGS[12];
        pages[3] = STRINGS[24];
        String[] disabledPrefs = new String[1];
        disabledPrefs[0] = STRINGS[13];
        preferences = new Settings(1, pages, disabledPrefs, STRINGS[18]);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(STRINGS[16])) {
                LoggingConfig.setFileLogging(true);
                LoggingConfig.setConsoleLogging(true);
            }
        }
        // A failure here is printed and construction continues. The look and feel set here may be
        // replaced by setUpLookAndFeel later.
        if (preferences.isNativePlatform()) {
            System.setProperty(STRINGS[0], STRINGS[19]);
            System.setProperty(STRINGS[3], STRINGS[8]);
            System.setProperty(STRINGS[26], STRINGS[4]);
            System.setProperty(STRINGS[7], STRINGS[21]);
            if (preferences.getBoolean(STRINGS[20], false)) {
                System.setProperty(STRINGS[17], STRINGS[21]);
            }
            try {
                UIManager.setLookAndFeel(STRINGS[25]);
                UIManager.put(STRINGS[22], STRINGS[21]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        init();
        setUpLookAndFeel();
        application = new ReaderFrame(args);
    }

    /**
     * This method is called to set up current look and feel.
     */
    public void setUpLookAndFeel() {
        boolean lafSet = false;
        // In mode 3, only the active look and feel's class name is saved, and no stored class is
        // applied.
        if (preferences.getMode() == 3) {
            preferences.setString(STRINGS[1], UIManager.getLookAndFeel().getClass().getName());
            return;
        }

        String className = preferences.getString(STRINGS[5]);
        if (className != null) {
            try {
                // A stored class containing the marker is replaced by one class at version 5 and
                // by another above it. For example, version 6 loads STRINGS[9].
                if (className.indexOf(STRINGS[6]) != -1) {
                    // Below version 5 the stored class is left untouched and counts as set.
                    if (preferences.getVersion() >= 5) {
                        if (preferences.getVersion() == 5) {
                            className = STRINGS[14];
                        } else {
                            className = STRINGS[9];
                        }
                        UIManager.setLookAndFeel(className);
                    }
                } else {
                    UIManager.setLookAndFeel(className);
                }
                lafSet = true;
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(STRINGS[10] + className);
            } catch (Exception e) {
                System.err.println(STRINGS[23] + className);
                LoggingConfig.rootLogger.debug(e, e);
            }
        }

        // Also reached when no class is stored. The cross-platform look and feel is applied and
        // saved, so the next start finds a class.
        if (!lafSet) {
            try {
                className = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(className);
                preferences.setString(STRINGS[5], className);
            } catch (Exception e) {
                LoggingConfig.rootLogger.debug(e, e);
            }
        }
    }

    /**
     * Called on initialization.
     */
    public void init() {
    }

    /**
     * Starts the client.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // The constructor does all the work, and the instance is not kept.
        new CynedorLoanClient(args);
    }
}
