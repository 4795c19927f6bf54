/*
 * Starts the desktop application from its command-line arguments. The static block first fills a
 * string table that the rest of the class reads only by index. The constructor then sets up
 * logging and a Messages settings object from the arguments, adjusts platform properties, and
 * calls init and applyLookAndFeel before it builds the MainFrame. applyLookAndFeel chooses a saved
 * or substitute look and feel, falling back to the cross-platform one when none is applied.
 */
package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.episode.MainFrame;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorVW {
    private MainFrame application;
    /**
     * Stays null until the startup arguments have been scanned, so applyLookAndFeel can only run
     * once the constructor has created it.
     */
    private Messages settings;
    private static String launchArg = null;
    /**
     * Filled once by the static block and read through fixed indexes by the constructor and
     * applyLookAndFeel.
     */
    private static final String[] strings;

    // Decodes the XOR-encoded string table; each chunk is prefixed by its length.
    static {
        String[] tmp = new String[24];
        int i = 0;
        String s = "";
        int length = s.length();
        int char_index = 25;
        int current = -1;
        outer:
        while (true) {
            // Each character is XORed with key ^ mask, where the mask depends on its position mod
            // 7; for example, position 8 takes case 1 (125), so with key 28 that character is
            // XORed with 97.
            int key = 28;
            if (s.isEmpty()) break;
            String string = s.substring(++current, current + char_index);
            int pass = -1;
            while (true) {
                char[] chars = string.toCharArray();
                int n = 0;
                do {
                    int mask;
                    switch (n % 7) {
                        case 0: {
                            mask = 57;
                            break;
                        }
                        case 1: {
                            mask = 125;
                            break;
                        }
                        case 2: {
                            mask = 28;
                            break;
                        }
                        case 3: {
                            mask = 52;
                            break;
                        }
                        case 4: {
                            mask = 44;
                            break;
                        }
                        case 5: {
                            mask = 78;
                            break;
                        }
                        default: {
                            mask = 102;
                        }
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    ++n;
                } while (n < chars.length);
                tmp[i++] = new String(chars).intern();
                // While the current source has characters left, the character at current gives the
                // next chunk's length. On the first source (pass -1) this restarts the outer loop
                // with key 28. On the second source (pass 0) the inner loop continues with key 18.
                // Running out of the first source loads the second with an initial length of 24,
                // and running out of the second ends decoding.
                if ((current += char_index) < length) {
                    char_index = s.charAt(current);
                    if (pass != 0) {
                        continue outer;
                    }
                } else if (pass == 0) {
                    break outer;
                } else {
                    s = "";
                    length = s.length();
                    char_index = 24;
                    current = -1;
                }
                key = 18;
                string = s.substring(++current, current + char_index);
                pass = 0;
            }
        }
        strings = tmp;
    }

    public CynedorVW(String[] strings) {
        this.settings = null;
        // All three logging outputs start switched off, so only a matching argument below turns
        // any back on.
        LogConfig.setConsoleLogging(false);
        LogConfig.setRollingFileLogging(false);
        LogConfig.setSimpleFileLogging(false);
        if (strings.length > 0) {
            int n = 0;
            while (n < strings.length) {
                // An argument with this prefix is passed on without its first three characters,
                // before the Messages object below is built.
                if (strings[n].startsWith(CynedorVW.strings[7])) {
                    Messages.applyStartupArgument(strings[n].substring(3));
                }
                ++n;
            }
        }
        this.settings = new Messages(CynedorVW.strings[15], CynedorVW.strings[21], CynedorVW.strings[19]);
        if (strings.length > 0) {
            int n = 0;
            while (n < strings.length) {
                // An exact match turns on rolling-file and console logging, while simple-file
                // logging stays off.
                if (strings[n].equals(CynedorVW.strings[8])) {
                    LogConfig.setRollingFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
                ++n;
            }
        }
        if (this.settings.isNativePlatform()) {
            System.setProperty(CynedorVW.strings[20], CynedorVW.strings[14]);
            System.setProperty(CynedorVW.strings[23], CynedorVW.strings[5]);
            System.setProperty(CynedorVW.strings[17], CynedorVW.strings[1]);
            System.setProperty(CynedorVW.strings[18], CynedorVW.strings[12]);
            // The fifth property is set only when this setting is true, and it defaults to false
            // when absent.
            if (this.settings.getBoolean(CynedorVW.strings[11], false)) {
                System.setProperty(CynedorVW.strings[22], CynedorVW.strings[12]);
            }
            try {
                UIManager.setLookAndFeel(CynedorVW.strings[4]);
                UIManager.put(CynedorVW.strings[10], CynedorVW.strings[12]);
            }
            catch (Exception exception) {
                // A failure to set the look and feel is only printed, and startup goes on.
                exception.printStackTrace();
            }
        }
        // The look and feel is applied before MainFrame is built, and the frame receives the
        // original arguments.
        this.init();
        this.applyLookAndFeel();
        this.application = new MainFrame(strings);
    }

    public void applyLookAndFeel() {
        // For platform type 3 the current look and feel's class name is only recorded, and the
        // saved choice is not applied.
        if (this.settings.getPlatformType() == 3) {
            this.settings.putString(CynedorVW.strings[6], UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String string2 = this.settings.getString(CynedorVW.strings[2]);
        boolean bl = false;
        if (string2 != null) {
            try {
                // A saved name containing this marker is replaced by a version-dependent choice:
                // level 5 uses strings[3], and level 6 or above uses strings[16].
                if (string2.indexOf(CynedorVW.strings[13]) != -1) {
                    // below version level 5 the current look and feel is kept
                    if (this.settings.getVersionLevel() >= 5) {
                        if (this.settings.getVersionLevel() == 5) {
                            string2 = CynedorVW.strings[3];
                        } else {
                            string2 = CynedorVW.strings[16];
                        }
                        UIManager.setLookAndFeel(string2);
                    }
                } else {
                    UIManager.setLookAndFeel(string2);
                }
                // This is reached even when the version is below 5 and nothing was applied, so no
                // fallback happens in that case.
                bl = true;
            }
            catch (UnsupportedLookAndFeelException unsupportedLookAndFeelException) {
                System.err.println(CynedorVW.strings[0] + string2);
            }
            catch (Exception exception) {
                System.err.println(CynedorVW.strings[9] + string2);
                LogConfig.rootLogger.debug(exception, exception);
            }
        }
        if (!bl) {
            try {
                String string3 = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(string3);
                // Saving the fallback name means the next start reads it back as the stored
                // choice. If setting it fails, the failure is logged only at debug level.
                this.settings.putString(CynedorVW.strings[2], string3);
            }
            catch (Exception exception) {
                LogConfig.rootLogger.debug(exception, exception);
            }
        }
    }

    public void init() {
    }

    public static void main(String[] strings) {
        // All startup work happens inside the constructor.
        new CynedorVW(strings);
    }

    /**
     * Stored statically, apart from any instance, and returned unchanged by getLaunchArg.
     */
    public static void setLaunchArg(String string) {
        launchArg = string;
    }

    public static String getLaunchArg() {
        return launchArg;
    }
}
