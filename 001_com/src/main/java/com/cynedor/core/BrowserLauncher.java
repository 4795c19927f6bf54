package com.cynedor.core;

import com.cynedor.ui.MacAppMenu;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BrowserLauncher {
    private static Messages settings;
    private static final String[] strings;

    // Decodes the string table: two encoded tables, each a sequence of length-prefixed chunks
    static {
        String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 22;
        boolean secondTable = false;
        while(true) {
            ++position;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if(position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if(secondTable) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\b';
            position = -1;
            key = 66;
            secondTable = true;
        }
        strings = decoded;
        settings = Messages.getInstance();
    }

    public static void open(String url) throws IOException {
        if (BrowserLauncher.settings.getMode() == 3)
        {
            new OpenerThread(url).start();
            return;
        }

        boolean windows = isWindows();
        String cmd = null;
        LogConfig.rootLogger.debug(BrowserLauncher.strings[18] + url);
        if(!BrowserLauncher.settings.isSet(BrowserLauncher.strings[13])) {
            try {
                String command = BrowserLauncher.settings.get(BrowserLauncher.strings[6]) + " ";
                cmd = command + url;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[3] + cmd);
                launch(command, url);
                return;
            }
            catch(IOException e) {
                throw e;
            }
        }

        try {
            if(windows) {
                cmd = BrowserLauncher.strings[22] + url;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[27] + cmd);
                launch(BrowserLauncher.strings[22], url);
                return;
            }

            try {
                String[] cmdArray = new String[3];
                cmdArray[0] = BrowserLauncher.strings[14];
                cmdArray[1] = BrowserLauncher.strings[5];
                cmdArray[2] = url;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[12] + cmdArray[0] + " " + cmdArray[1] + " " + cmdArray[2]);
                Process proc = Runtime.getRuntime().exec(cmdArray);

                int exitCode = proc.waitFor();
                if(exitCode == 0) {
                    return;
                }
                else {
                    LogConfig.rootLogger.debug(BrowserLauncher.strings[28] + exitCode);
                }
            }
            catch(Exception e) {
                LogConfig.rootLogger.debug(BrowserLauncher.strings[4] + e.getMessage());
            }

            try {
                String[] cmdArray = new String[2];
                cmdArray[0] = BrowserLauncher.strings[0];
                cmdArray[1] = url;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[24] + cmdArray[0] + " " + cmdArray[1]);
                Runtime.getRuntime().exec(cmdArray);
                return;
            }
            catch(Exception e) {
                LogConfig.rootLogger.debug(BrowserLauncher.strings[17] + e.getMessage());
                LogConfig.rootLogger.debug(e, e);

                try {
                    cmd = BrowserLauncher.strings[8] + url + "";
                    LogConfig.rootLogger.debug(BrowserLauncher.strings[29] + cmd);
                    Process p = launch(BrowserLauncher.strings[8], url);

                    int exitCode = p.waitFor();
                    if(exitCode != 0) {
                        cmd = BrowserLauncher.strings[30] + url;
                        LogConfig.rootLogger.debug(BrowserLauncher.strings[32] + cmd);
                        launch(BrowserLauncher.strings[30], url);
                    }
                    return;
                }
                catch(InterruptedException interrupted) {
                    LogConfig.rootLogger.debug(BrowserLauncher.strings[25] + cmd);
                }
            }
        }
        catch(IOException e) {
            LogConfig.rootLogger.debug(BrowserLauncher.strings[17] + e.getMessage());
            throw e;
        }
    }

    public static void open(URL url) throws IOException {
        open(url.toExternalForm());
    }

    private static Process launch(String command, String argument) throws IOException {
        List<String> parts = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(command);
        while(tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        boolean separate = command.length() == 0
                || " \t\n\r\f".indexOf(command.charAt(command.length() - 1)) >= 0;
        if(parts.isEmpty() || separate) {
            parts.add(argument);
        }
        else {
            int last = parts.size() - 1;
            parts.set(last, parts.get(last) + argument);
        }
        return Runtime.getRuntime().exec(parts.toArray(new String[parts.size()]));
    }

    public static boolean isWindows() {
        String os = System.getProperty(BrowserLauncher.strings[16]);
        return os != null && os.startsWith(BrowserLauncher.strings[10]) ? true : false;
    }

    public static URL toFileUrl(File file) {
        URL url = null;
        if(file != null) {
            try {
                url = file.toURI().toURL();
            }
            catch(MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static void openFile(String file) {
        Messages messages = Messages.getInstance();
        if(messages.getBoolean(BrowserLauncher.strings[19], true)) {
            try {
                String fileUrl;
                if(TextUtils.startsWithIgnoreCase(file, BrowserLauncher.strings[11])
                        || TextUtils.startsWithIgnoreCase(file, BrowserLauncher.strings[23])) {
                    fileUrl = file;
                }
                else {
                    String externalForm = BrowserLauncher.toFileUrl(new File(file)).toExternalForm();
                    fileUrl = BrowserLauncher.strings[15] + externalForm.substring(6);
                }

                if(Messages.getInstance().getMode() == 3) {
                    MacAppMenu.openUrl(fileUrl);
                    return;
                }

                if(Messages.getInstance().getMode() != 1) {
                    return;
                }

                String cmd = BrowserLauncher.strings[9] + fileUrl;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[31] + cmd);
                launch(BrowserLauncher.strings[9], fileUrl);
            }
            catch(Exception e) {
                // a failure to open the file is ignored
            }
            return;
        }

        try {
            String[] cmdArray = new String[2];
            cmdArray[0] = Messages.getInstance().get(BrowserLauncher.strings[21]);
            cmdArray[1] = file;
            StringBuilder message = new StringBuilder();
            message.append(BrowserLauncher.strings[27]).append(cmdArray[0]);
            LogConfig.rootLogger.debug(message.toString());
            Runtime.getRuntime().exec(cmdArray);
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(URL url) throws Exception {
        Messages messages = Messages.getInstance();
        if(messages.getBoolean(BrowserLauncher.strings[20], true)) {
            try {
                String externalForm = BrowserLauncher.toFileUrl(new File(url.toURI())).toExternalForm();
                String fileUrl = BrowserLauncher.strings[2] + externalForm.substring(6);
                if(Messages.getInstance().getMode() == 3) {
                    MacAppMenu.openUrl(fileUrl);
                    return;
                }

                if(Messages.getInstance().getMode() != 1) {
                    return;
                }

                String cmd = BrowserLauncher.strings[22] + fileUrl;
                LogConfig.rootLogger.debug(BrowserLauncher.strings[27] + cmd);
                launch(BrowserLauncher.strings[22], fileUrl);
            }
            catch(Exception e) {
                e.printStackTrace();
                throw e;
            }
            return;
        }

        try {
            String canonicalPath = new File(url.toURI()).getCanonicalPath();
            String command = Messages.getInstance().get(BrowserLauncher.strings[26]) + BrowserLauncher.strings[7];
            StringBuilder builder = new StringBuilder();
            builder.append(command).append(canonicalPath).append("");
            String cmd = builder.toString();
            builder = new StringBuilder();
            builder.append(BrowserLauncher.strings[1]).append(cmd);
            LogConfig.rootLogger.debug(builder.toString());
            launch(command, canonicalPath);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
