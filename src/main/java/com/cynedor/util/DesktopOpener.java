/*
 * Launches external programs to open documents, URLs and file locations, choosing among a separate
 * thread, a configured command, platform commands or the Java Desktop API from the launcher type
 * and switches in Settings. openPath does the core work: openUrl forwards to it, and it walks a
 * chain of commands, trying the next one only when the previous one throws or exits non-zero.
 * openLocation and openFileUrl turn a path or file URL into a URL string and hand it to the
 * launcher that matches the type. Command lines are built by commandLine, and all literal texts
 * come from the strings table filled in the static initializer, which also stores the Settings
 * instance in config.
 */
package com.cynedor.util;

import com.cynedor.ui3.MacApplicationSetup;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Opens documents, URLs and file locations with the launcher chosen in the settings.
 * If no launcher applies, tries configured or platform-dependent commands.
 */
public class DesktopOpener {
    /**
     * Settings instance stored once when the class is initialized; openPath reads this field while
     * the other methods call Settings.getInstance() each time.
     */
    private static Settings config;
    /**
     * Open a document with the configured command or a platform-dependent scheme.
     */
    public static void openPath(String path) throws IOException {
        // launcher type 3 opens the document on a separate thread
        if (config.getLauncherType()==3) {
            (new FileOpenThread(path)).start();
        } else {
            // Computed before the switch is checked, but it is only consulted when the switch is
            // on.
            boolean prefixMatch = hasPropertyPrefix();
            LoggingConfig.rootLogger.debug(strings[32] + path);
            
            // With the switch off, the configured command runs with the path as its own argument,
            // and nothing else is tried.
            if (!config.isEnabled(strings[7])) {
                String command = config.getString(strings[11]) + " " + path;
                LoggingConfig.rootLogger.debug(strings[18] + command);
                // The trailing space makes commandLine add the path as a separate word, so a path
                // with spaces stays one argument; e.g. command "viewer -x" and path "/a b.pdf"
                // give ["viewer", "-x", "/a b.pdf"].
                Runtime.getRuntime().exec(commandLine(config.getString(strings[11]) + " ", path));
                return;
            }
            
            try {
                // On a platform match one fixed command is started without waiting and with no
                // fallback.
                if (prefixMatch) {
                    String command = strings[26] + path;
                    LoggingConfig.rootLogger.debug(strings[23] + command);
                    Runtime.getRuntime().exec(commandLine(strings[26], path));
                    return;
                } else {
                    // First stage: a three-word command that is waited for; only exit code 0 ends
                    // the method, and any other code or exception moves on to the next stage.
                    try {
                        String[] cmd = new String[3];
                        cmd[0] = strings[14];
                        cmd[1] = strings[1];
                        cmd[2] = path;
                        LoggingConfig.rootLogger.debug(strings[27] + cmd[0] + " " + cmd[1] + " " + cmd[2]);
                        Process p = Runtime.getRuntime().exec(cmd);
                        // Blocks until the process ends, so its exit code decides whether to fall
                        // through.
                        int rc = p.waitFor();
                        if (rc != 0) {
                            LoggingConfig.rootLogger.debug(strings[31] + rc);
                        } else {
                            // success
                            return;
                        }
                    } catch (Exception e) {
                        LoggingConfig.rootLogger.debug(strings[9] + e.getMessage());
                    }
                    // Second stage: started without waiting, so it counts as success as soon as
                    // exec returns.
                    try {
                        String cmd[] = new String[2];
                        cmd[0] = strings[4];
                        cmd[1] = path;
                        LoggingConfig.rootLogger.debug(strings[22] + cmd[0] + " " + cmd[1]);
                        Runtime.getRuntime().exec(cmd);
                        return;
                    } catch (Exception e) {
                        LoggingConfig.rootLogger.debug(strings[24] + e.getMessage());
                        LoggingConfig.rootLogger.debug(e,e);
                        // Third stage, reached only when the second stage's exec throws: one
                        // command runs, and a second one runs if the first exits non-zero.
                        String cmd=null;
                        try {
                            cmd = strings[10] + path + "";
                            LoggingConfig.rootLogger.debug(strings[13] + cmd);
                            Process p = Runtime.getRuntime().exec(commandLine(strings[10], path));
                            int rc = p.waitFor();
                            if (rc != 0) {
                                cmd = strings[12] + path;
                                LoggingConfig.rootLogger.debug(strings[19] + cmd);
                                Runtime.getRuntime().exec(commandLine(strings[12], path));
                            }
                        } catch (InterruptedException ex2) {
                            // An interruption while waiting is only logged; the method then
                            // returns normally.
                            LoggingConfig.rootLogger.debug(strings[30] + cmd);
                        }
                    }
                }
            } catch (IOException ex) {
                // IOExceptions from the single platform command or from the third stage reach this
                // point, are logged and are rethrown to the caller.
                LoggingConfig.rootLogger.debug(strings[24] + ex.getMessage());
                throw ex;
            }
        }
    }
    /**
     * Open a URL the same way as a document path.
     */
    public static void openUrl(URL url) throws IOException {
        // The URL's external form is used as the path, so it goes through the same launcher
        // selection.
        openPath(url.toExternalForm());
    }
    
    /**
    * Return true if the checked system property starts with the expected prefix.
    */
    public static boolean hasPropertyPrefix() {
        // False when the property is unset, which sends openPath to the fallback chain.
        boolean prefixMatch = false;
        String os = System.getProperty(strings[3]);
        if (os != null && os.startsWith(strings[20])) {
            prefixMatch = true;
        }
        return prefixMatch;
    }
    
    /**
     * Converts a file to a URL through its URI; returns null for a null file, or after printing
     * the trace when the conversion throws MalformedURLException.
     */
    public static URL toUrl(File file) {
        if(file == null) return null;
        URL url = null;
        try {
            url = file.toURI().toURL();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * Opens a location through the launcher that matches the settings when a boolean setting, true
     * by default, is on; otherwise it runs the configured command with the path as its only
     * argument.
     */
    public static void openLocation(String path) {
        int[] flags = Settings.getFlags();
        if (Settings.getInstance().getBoolean(strings[28], true)) {
            try {
                String url;
                // Paths that already start with either of two known prefixes are used unchanged as
                // the URL.
                if(StringUtils2.startsWithIgnoreCase(path,strings[5]) ||  StringUtils2.startsWithIgnoreCase(path,strings[29])){
                    url = path;
                } else {
                    // drop the "file:/" prefix of the file URL
                    String tempPath = toUrl(new File(path)).toExternalForm();
                    // substring(6) removes the six characters "file:/", so "file:/tmp/a.txt"
                    // becomes "tmp/a.txt" before the prefix from the table is put in front.
                    url = strings[2] + tempPath.substring(6);
                }
                // launcher types: 3 Mac launcher, 1 native command, 2 Java Desktop API
                if(Settings.getInstance().getLauncherType()==3){
                    MacApplicationSetup.openUrl(url);
                    if (flags == null) {
                        return;
                    }
                }
                // Type 1 starts a fixed command with the URL joined to it by commandLine, and does
                // not wait for it.
                if(Settings.getInstance().getLauncherType()==1){
                    String cmd = strings[15] + url;
                    LoggingConfig.rootLogger.debug(strings[6] + cmd);
                    Runtime.getRuntime().exec(commandLine(strings[15], url));
                    if (flags == null) {
                        return;
                    }
                }
                // Type 2 uses the Desktop browse action; when the Desktop API is unsupported,
                // nothing is opened and no error is raised.
                if(Settings.getInstance().getLauncherType()==2){
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().browse(new URI(url));
                    }
                }
                // A launcher type other than 1, 2 or 3 also ends here, with nothing opened.
                return;
            } catch (Exception ex) {
                // Exceptions from the conversion, exec or browse are caught here, including
                // URISyntaxException for a malformed URL, and none is reported.
                if (flags == null) {
                    return;
                }
            }
        }
        // Configured command, with the raw path as a separate argument; an IOException from exec
        // is printed and not thrown.
        try {
            String[] cmd = new String[2];
            cmd[0] = Settings.getInstance().getString(strings[17]);
            cmd[1] = path;
            LoggingConfig.rootLogger.debug(strings[6] + cmd[0]);
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works like openLocation but takes a file URL, and failures are printed and rethrown instead
     * of swallowed.
     */
    public static void openFileUrl(URL url) throws Exception {
        int[] flags = Settings.getFlags();
        if (Settings.getInstance().getBoolean(strings[21], true)) {
            // new File(url.toURI()) throws IllegalArgumentException when the URI is not a
            // hierarchical file URI; that exception and any launcher failure are printed and
            // rethrown.
            try {
                // drop the "file:/" prefix of the file URL
                String tempPath = toUrl(new File(url.toURI())).toExternalForm();
                String urlString = strings[25] + tempPath.substring(6);
                if(Settings.getInstance().getLauncherType()==3){
                    MacApplicationSetup.openUrl(urlString);
                    if (flags == null) {
                        return;
                    }
                }
                if(Settings.getInstance().getLauncherType()==1){
                    String cmd = strings[15] + urlString;
                    LoggingConfig.rootLogger.debug(strings[6] + cmd);
                    Runtime.getRuntime().exec(commandLine(strings[15], urlString));
                    if (flags == null) {
                        return;
                    }
                }
                if(Settings.getInstance().getLauncherType()==2){
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().browse(new URI(urlString));
                    }
                }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
        try {
            // The fallback resolves the canonical path and appends it to the configured command
            // plus a separator from the table.
            String file = new File(url.toURI()).getCanonicalPath();
            String cmd = Settings.getInstance().getString(strings[0]) + strings[8] + file + "";
            LoggingConfig.rootLogger.debug(strings[16] + cmd);
            Runtime.getRuntime().exec(commandLine(Settings.getInstance().getString(strings[0]) + strings[8], file));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Splits the command prefix into words and passes the argument as one word,
     * joined to the last word if the prefix does not end with white space.
     */
    private static String[] commandLine(String prefix, String argument) {
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, the same set tested below.
        StringTokenizer st = new StringTokenizer(prefix);
        List<String> parts = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            parts.add(st.nextToken());
        }
        // An empty argument adds nothing, so the result holds only the prefix words.
        if (argument.length() > 0) {
            // Example: prefix "open -a" with argument "x" gives ["open", "-ax"], while "open -a "
            // gives ["open", "-a", "x"]; a blank prefix yields just the argument.
            if (parts.isEmpty() || " \t\n\r\f".indexOf(prefix.charAt(prefix.length() - 1)) >= 0) {
                parts.add(argument);
            } else {
                parts.set(parts.size() - 1, parts.get(parts.size() - 1) + argument);
            }
        }
        return parts.toArray(new String[0]);
    }
    /**
     * Text table indexed by position throughout the class and filled once by the static
     * initializer.
     */
    private static final String[] strings;
    static {
        // decodes two blocks of length-prefixed chunks, the second with another seed
        String[] s = new String[33];
        int idx = 0;
        String in = "";
        int offset = "".length();
        char delimiter = '\n';
        int start = -1;
        int seed = 3;
        int[] mask = {22, 83, 2, 45, 5, 39, 91};
        while (true) {
            start++;
            if (in.isEmpty()) break;
            // delimiter holds the current chunk length; after each chunk, the character at the new
            // start gives the next length, until offset is reached.
            char[] chars = (in.substring(start, start + delimiter)).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            s[idx++] = (new String(chars)).intern();
            if ((start += delimiter) < offset) {
                delimiter = in.charAt(start);
                continue;
            }
            // The second block ends the loop; after the first block the loop switches input, sets
            // the seed to 15 and the first length to '\t', then starts over.
            if (seed == 15) {
                break;
            }
            in = "";
            offset = "".length();
            delimiter = '\t';
            start = -1;
            seed = 15;
        }
        strings = s;
        // config is set last, so Settings.getInstance() is first called when this class is
        // initialized.
        config = Settings.getInstance();
    }
}
