/*
 * Starts the Swing application: reads command-line options, builds a Settings object, may hand off
 * to an external command and exit, sets system properties and the look and feel, then opens the
 * MainFrame. All literal text comes from a string table that a static initializer fills before any
 * constructor runs. Argument parsing happens in two passes around the Settings construction. The
 * look and feel is fixed before MainFrame is created.
 */
package com.cynedor;

import com.cynedor.ui.chapters.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Cynedor {
    private MainFrame mainWindow;
    private Settings prefs;
    /**
     * Filled once by the static initializer and then read only by index.
     */
    private final static String[] strings;
    public Cynedor(String[] args) {
        // When this is non-null, each argument loop below stops after its first argument.
        int[] handle = CynedorVW.getKeys();
        this.prefs = null;
        LoggingConfig.setConsoleLogging(false);
        LoggingConfig.setFileLogging(false);
        LoggingConfig.setVerbose(false);
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith(strings[4])) { 
                    // Drops the first three characters, whatever the length of the matched prefix,
                    // and passes the rest to Settings.applyOption before the Settings instance
                    // exists.
                    String option = args[i].substring(3);
                    Settings.applyOption(option);
                }
                if (handle != null) {
                    break;
                }
            }
        }
        this.prefs = new Settings(1, strings[0],
                                      strings[25], strings[26]);        
        // The second pass runs after Settings is built; a match turns file and console logging
        // back on after they were switched off above.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(strings[21])) {
                    LoggingConfig.setFileLogging(true);
                    LoggingConfig.setConsoleLogging(true);
                }
                if (handle != null) {
                    break;
                }
            }
        }
        if (this.prefs.getMode() == 1) {
            // In mode 1 a stored value under this key leads to removing another key, saving,
            // running an external command built from it, and exiting the JVM.
            String url = this.prefs.getString(strings[9], (String) null);
            if (url != null) {
                try {
                    this.prefs.remove(strings[24]);
                    prefs.save();
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(strings[2] + url); 
                    // The process exits only if exec did not throw; on IOException the trace is
                    // printed and startup continues.
                    runtime.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }                
            }
        }
        // These system properties are set before any Swing component is created; a failed
        // look-and-feel call is printed and does not stop startup.
        if (this.prefs.isNativePlatform()) {
            System.setProperty(strings[22],
                               strings[15]);
            System.setProperty(strings[13], strings[5]);
            System.setProperty(strings[11], strings[14]);
            System.setProperty(strings[3], strings[17]);
            if (this.prefs.getBoolean(strings[18], false)) {
                System.setProperty(strings[16],  strings[17]);
            }
            try {
                    UIManager.setLookAndFeel(strings[8]);
                    UIManager.put(strings[6], 
                                  strings[17]);
            } catch (Exception e) {
                e.printStackTrace(); 
            }
        }
        // init does nothing, so the order is settings, then look and feel, then the frame, which
        // is created with the look and feel already in place.
        this.init();
        this.setLookAndFeel();
        this.mainWindow = new MainFrame(args);
    }
    public void init() { }
    public void setLookAndFeel() {
        int[] handle = CynedorVW.getKeys();
        // Mode 3 only records the current look-and-feel class name and returns, so nothing stored
        // is applied.
        if (this.prefs.getMode() == 3) {
            this.prefs.putString(strings[7], 
                        UIManager.getLookAndFeel().getClass().getName());
            return; 
        } 
        String LAF = this.prefs.getString(strings[1]);
        boolean set = false;
        if (LAF != null) {
            try {
                // A stored name containing this marker is handled by level: below 5 nothing is
                // applied, at 5 one class is set and then another if handle is non-null, and above
                // 5 the other class is set directly.
                if (LAF.indexOf(strings[20]) != -1) {
                    // below level 5 the stored look and feel is left untouched
                    if (this.prefs.getLevel() >= 5) {
                        if (this.prefs.getLevel() == 5) {
                            LAF = strings[19];
                            UIManager.setLookAndFeel(LAF);
                            if (handle != null) {
                               LAF = strings[10];
                               UIManager.setLookAndFeel(LAF);
                               UIManager.setLookAndFeel(LAF);
                            }
                        } else {
                            LAF = strings[10];
                            UIManager.setLookAndFeel(LAF);
                            if (handle != null) {
                               UIManager.setLookAndFeel(LAF);
                            }
                        }
                    }
                } else {
                    UIManager.setLookAndFeel(LAF);
                }
                // This is reached even when the level is below 5 and nothing was applied, so the
                // fallback is skipped in that case too.
                set = true;
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(strings[23]
                                   + LAF);
            } catch (Exception e) {
                System.err.println(strings[12]
                                   + LAF);
              LoggingConfig.rootLogger.debug(e, e);
            }
        }
        // The fallback runs only after a missing name or an exception; it applies the
        // cross-platform look and feel and stores its name, so the next start reads that name.
        if (!set) {
            try {
                LAF = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(LAF);
                this.prefs.putString(strings[1], LAF);
            } catch (Exception e) {
                LoggingConfig.rootLogger.debug(e, e);
            }             
        }
    }

    /**
     * Application entry point.
     * @param args java.lang.String[]
     */
    public static void main(String[] args) {
        // The constructor does all the startup work, and the instance is not kept.
        new Cynedor(args);
        
    }
    static {
        String[] temp = new String[27];
        int j = 0;
        String code = "";
        int len = code.length();
        int fi = -1;
        char ci = 36;
        int key = 110;
        boolean second = false;
        // two encoded blocks of length-prefixed chunks, each XOR-decoded with its own key
        while (true) {
            if (code.isEmpty()) break;
            // The first chunk's length comes from ci; after it, each chunk is preceded by a
            // character holding its length, which ++fi skips.
            char[] cipher = code.substring(++fi, fi + ci).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, for example position 8 gives 8
                // % 7 = 1 and mask 60, and each char is XORed with key ^ mask.
                switch (pos % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 35;
                    break;
                }
                cipher[pos] = (char) (cipher[pos] ^ (key ^ mask));
                pos++;
            } while (pos < cipher.length);
            // j keeps counting across both blocks, so the second block's strings follow the first
            // block's in the table.
            temp[j++] = new String(cipher).intern();
            if ((fi += ci) < len) {
                ci = code.charAt(fi);
                continue;
            }
            // After the first block the loop switches to the second block with its own start
            // length and key, and after the second block it stops.
            if (second) {
                break;
            }
            code = ""; 
            len = code.length();
            fi = -1;
            ci = 38;
            key = 15;
            second = true;
        }
        strings = temp;
    }
}
