/*
 * Starts the desktop client by reading the command line, building a settings object in prefs, and
 * applying Swing properties or a look and feel. It then runs the initialize hook, applies the look
 * and feel chosen in the settings, and finally opens the main frame with the same arguments. Every
 * key and value it uses is an entry of the STRINGS table, which is filled once when the class
 * loads. prefs must exist before applyLookAndFeel runs, because that method reads it without a
 * null check.
 */
package com.cynedor;

import com.cynedor.b.tasks.ReaderFrame;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main starting point for the Cynedor Loan Client application.
 * 
 */
public class CynedorLoanClient {

    /**
     * Main frame, created as the constructor's last step after the look and feel is settled.
     */
    private ReaderFrame app;

    /**
     * Assigned in the constructor before initialize or applyLookAndFeel run; calling
     * applyLookAndFeel while this is still null throws NullPointerException.
     */
    private Messages prefs = null;





    public CynedorLoanClient(String[] args) {
        // logging is off until the command line has been read
        LogConfig.setConsoleLogging(false);
        // When this launch argument is non-null, each argument loop below stops after inspecting
        // only the first argument.
        String launch = CynedorVW.getLaunchArg();
        LogConfig.setRollingFileLogging(false);
        LogConfig.setSimpleFileLogging(false);
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                // For an argument starting with STRINGS[7], everything from index 3 onward goes to
                // Messages.setOption. This happens before prefs is constructed, so the option is
                // already in place when the settings object is built.
                if (args[i].startsWith(STRINGS[7]))
                    Messages.setOption(args[i].substring(3));
                if (launch != null)
                    break;
            }
        }


        // The settings object is built only after the option pass, so a value passed to
        // Messages.setOption can affect how it is built.
        prefs = new Messages(STRINGS[4], STRINGS[17], STRINGS[24], STRINGS[9], STRINGS[12]);
        if (args.length > 0)
            for (int i = 0; i < args.length; i++) {
                // An argument equal to STRINGS[13] turns on rolling file and console logging
                // together, while simple file logging stays off.
                if (args[i].equals(STRINGS[13])) {
                    LogConfig.setRollingFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
                if (launch != null)
                    break;
            }

        // On a native platform, four system properties are always set and a fifth is added when
        // the STRINGS[8] setting is true, which defaults to false when unset.
        if (prefs.isNativePlatform()) {
            // set platform-specific Swing system properties
            System.setProperty(STRINGS[2], STRINGS[0]);
            System.setProperty(STRINGS[21], STRINGS[15]);
            System.setProperty(STRINGS[3], STRINGS[6]);
            System.setProperty(STRINGS[20], STRINGS[18]);

            if (prefs.getBoolean(STRINGS[8], false))
                System.setProperty(STRINGS[23], STRINGS[18]);
        } else {
            // otherwise set the look and feel directly
            try {
                // A failure to install this look and feel is only printed, and construction
                // carries on.
                UIManager.setLookAndFeel(STRINGS[14]);
                UIManager.put(STRINGS[1], STRINGS[18]);

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // Call the allow-overrides method
        initialize();

        // initialize runs first, so a subclass override can act on the settings before the look
        // and feel and the frame are created.
        applyLookAndFeel();

        // Swing components pick up the look and feel installed when they are created, so the frame
        // comes last.
        app = new ReaderFrame(args);
    }

    /**
     * Applies the look and feel chosen in the preferences, falling back to the
     * cross-platform look and feel.
     */
    public void applyLookAndFeel() {
        String launch = CynedorVW.getLaunchArg();
        // Mode 3 keeps the look and feel already installed, records its class name under
        // STRINGS[5], and skips the fallback.
        if (prefs.getLookAndFeelMode() == 3) {

            // store the look and feel currently in use
            prefs.setString(STRINGS[5], UIManager.getLookAndFeel().getClass().getName());
            return;
        }

        // Becomes true only if the try block finishes without an exception, which suppresses the
        // cross-platform fallback.
        boolean bFoundOS = false;

        // Now check to see if they have a preference for look and feel class

        String lafClassName = prefs.getString(STRINGS[11]);

        // When no name is stored, the method goes straight to the fallback.
        if (lafClassName != null) {
            try {
                // A name without STRINGS[22] is installed as given; otherwise the level picks a
                // fixed class. Level 5 with no launch argument gives STRINGS[25]; level 5 with one
                // gives STRINGS[25], then STRINGS[10]; level 7 gives STRINGS[10]. Below level 5
                // nothing is installed, yet bFoundOS still becomes true.
                if (lafClassName.indexOf(STRINGS[22]) == -1) {
                    // We have a classname
                    UIManager.setLookAndFeel(lafClassName);
                } else if (prefs.getLevel() >= 5) {
                    boolean done = false;
                    if (prefs.getLevel() == 5) {
                        lafClassName = STRINGS[25];
                        UIManager.setLookAndFeel(lafClassName);
                        done = launch == null;
                    }
                    if (!done) {
                        lafClassName = STRINGS[10];
                        UIManager.setLookAndFeel(lafClassName);
                        if (launch != null)
                            UIManager.setLookAndFeel(lafClassName);
                    }
                }
                bFoundOS = true;
            }

            // If the specified look and feel classname wasn't
            // the name of a class that implements LookAndFeel, then
            // just report it
            catch (UnsupportedLookAndFeelException ulfe) {
                // lafClassName may be one of the substituted fixed names by now, so the message
                // names the class that actually failed.
                System.err.println(STRINGS[16] + lafClassName);

            } catch (Exception ulfe) {

                System.err.println(STRINGS[19] + lafClassName);
                LogConfig.rootLogger.debug(ulfe, ulfe);
            }
        }

        // If the specified look and feel wasn't set, then just load the
        // cross-platform look and feel - usually Metal
        if (!bFoundOS) {
            try {
                // The fallback class is also saved under STRINGS[11], so the next run finds a
                // stored name.
                final String lafTwo = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(lafTwo);
                prefs.setString(STRINGS[11], lafTwo);
            }
            catch (final Exception ulfe) {
                LogConfig.rootLogger.debug(ulfe, ulfe);
            }
        }
    }

    /**
     * Override initialize to specify additional initialization processing for the Loan Client.
     */
    public void initialize() {
    }

    /**
     * Application main entry point.
     * 
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        new CynedorLoanClient(args);
    }

    /**
     * Holds 26 entries, indexed directly by the constructor and by applyLookAndFeel; it is written
     * only by the static block.
     */
    private static final String[] STRINGS;

    static {
        // Each segment's length comes from key, starting at 5, and the character after the segment
        // gives the next length. Each character is XORed with privateKey combined with one of
        // seven constants chosen by charIndex % 7. For example, charIndex 8 gives 8 % 7 = 1, which
        // uses the privateKey ^ 0x6 branch.
        String[] strings = new String[26];
        int stringIndex = 0;
        String obfuscatedSource = "";
        int obfuscatedSourceLength = "".length();
        int key = 5;
        int obfuscatedIndex = -1;
        nextSegment:
        while (true) {
            int privateKey = 0x3D;
            obfuscatedIndex += 1;
            if (obfuscatedSource.isEmpty()) break;
            String obfuscatedValue = obfuscatedSource.substring(obfuscatedIndex, obfuscatedIndex + key);
            int mode = -1;
            while (true) {
                char[] charArray = obfuscatedValue.toCharArray();
                int len = charArray.length;
                int charIndex = 0;
                // a value of at most one character is decoded before the length check
                boolean shouldCheck = len > 1;
                while (true) {
                    if (shouldCheck && len <= charIndex)
                        break;
                    char origChar = charArray[charIndex];
                    switch (charIndex % 7) {
                        case 0:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x45));
                            break;

                        case 1:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x6));
                            break;

                        case 2:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x65));
                            break;

                        case 3:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0xa));
                            break;

                        case 4:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x58));
                            break;

                        case 5:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x3d));
                            break;

                        default:
                            charArray[charIndex] = (char) (origChar ^ (privateKey ^ 0x2b));
                    }
                    charIndex++;
                    shouldCheck = true;
                }
                // stringIndex is never reset, so the first and second passes fill one array in
                // sequence.
                strings[stringIndex++] = new String(charArray).intern();
                // In the second pass (mode 0), reading past the end of the text ends the whole
                // block; otherwise the next segment is read below.
                if (mode == 0) {
                    if ((obfuscatedIndex += key) < obfuscatedSourceLength) {
                        key = obfuscatedSource.charAt(obfuscatedIndex);
                    } else {
                        break nextSegment;
                    }
                } else {
                    // In the first pass, the outer loop continues while text remains; after that
                    // it switches to the second source, with length 0x27 for that source's first
                    // segment.
                    if ((obfuscatedIndex += key) < obfuscatedSourceLength) {
                        key = obfuscatedSource.charAt(obfuscatedIndex);
                        continue nextSegment;
                    }
                    obfuscatedSource = "";
                    obfuscatedSourceLength = "".length();
                    key = 0x27;
                    obfuscatedIndex = -1;
                }
                // Every segment of the second pass is read with privateKey 0x6f instead of 0x3D.
                privateKey = 0x6f;
                obfuscatedIndex += 1;
                obfuscatedValue = obfuscatedSource.substring(obfuscatedIndex, obfuscatedIndex + key);
                mode = 0;
            }
        }
        STRINGS = strings;
    }

}
