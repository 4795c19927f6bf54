package com.cynedor.help;

import com.cynedor.util.Task;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui2.MainFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.MessageFormat;

final class ReportTask extends Task {
    final MainFrame frame;
    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000b';
        int key = 16;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\f';
            pos = -1;
            key = 109;
            secondPart = true;
        }
        strings = decoded;
    }

    ReportTask(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * @see com.cynedor.util.Task#construct()
     */
    @Override
    public Object construct() {
        // create the report
        if (HelpManager.helpBroker != null) {
            HelpManager.helpBroker.setDisplayed(false);
        }
        HelpManager.helpSet = null;
        HelpManager.initHelpSet();
        // load the report template
        String reportName = HelpManager.settings.getString(strings[0xc]);
        String reportTemplate = null;
        try {
            File reportFile = new File(reportName);
            FileInputStream fis = new FileInputStream(reportFile);
            byte[] data = new byte[(int) reportFile.length()];
            fis.read(data);
            fis.close();
            reportTemplate = new String(data);
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
            return null;
        }
        // format the memory allocation
        Object args[] = new Object[2];
        args[0] = Long.toString(Runtime.getRuntime().totalMemory());
        args[1] = Long.toString(Runtime.getRuntime().freeMemory());
        String memory = MessageFormat.format(strings[0xf], args);
        if (Settings.getMediaType() == 0) {
            memory = strings[6] + memory;
        } else if (Settings.getMediaType() == 1) {
            memory = strings[0xe] + memory;
        } else if (Settings.getMediaType() == 2) {
            memory = strings[3] + memory;
        } else if (Settings.getMediaType() == 3) {
            memory = strings[0x16] + memory;
        }
        // format the report
        String ostype = HelpManager.settings.getString(strings[0x11]);
        if (HelpManager.settings.getPlatform() == 3)
            ostype = HelpManager.settings.getString(strings[0x14]);
        if (HelpManager.settings.getPlatform() == 2)
            ostype = HelpManager.settings.getString(strings[9]);
        Object[] replaceArgs = {this.getArgument(),
                ostype,
                HelpManager.settings.systemInfo(),
                HelpManager.settings.getString(strings[4], strings[7]),
                HelpManager.settings.getString(strings[0]),
                HelpManager.settings.getString(strings[0x18]),
                HelpManager.settings.getString(strings[5], strings[8]),
                HelpManager.settings.getString(strings[0x15], strings[0x12]) + strings[1] +
                        HelpManager.settings.getString(strings[0xd], strings[0x19]),
                HelpManager.settings.getString(strings[0x13]) + ""
                        + HelpManager.settings.getString(strings[0x17]) + ""
                        + HelpManager.settings.getString(strings[2]),
                memory
        };
        String report = MessageFormat.format(reportTemplate, replaceArgs);
        // write the report
        String reportPath = FileUtil.joinPath(HelpManager.settings.getWorkDirectory(), HelpManager.settings.getString(strings[0x10]));
        URL target = null;
        try {
            File reportOutput = new File(reportPath);
            FileOutputStream fos = new FileOutputStream(reportOutput);
            fos.write(report.getBytes());
            fos.close();
            String log = HelpManager.settings.getString(strings[0xa]);
            String logTarget = FileUtil.joinPath(HelpManager.settings.getWorkDirectory(), new File(log).getName());
            FileUtil.copyFile(log, logTarget);
            target = DesktopOpener.toUrl(reportOutput);
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return target;
    }

    /**
     * @see com.cynedor.util.Task#finished()
     */
    @Override
    public void finished() {
        URL url = (URL) getValue();
        if (url != null) {
            HelpManager.helpBroker.setCurrentView(strings[0xb]);
            HelpManager.helpBroker.setCurrentURL(url);
            HelpManager.activateWindow(null);
        }
        this.frame.setBusy(false);
    }
}
