package com.cynedor.help;

import com.cynedor.util.Task;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.MainFrame;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.SwingUtilities;

public class HelpManager {
    /**
     * application settings
     */
    protected static Settings settings;                 // application settings
    /**
     * help set
     */
    protected static HelpSet helpSet;                     // help set
    /**
     * help broker
     */
    protected static DefaultHelpBroker helpBroker;        // help broker
    /**
     * activation window
     */
    protected static Window activationWindow;
    // activation window

    /**
     * help display depth
     */
    private static int depth;                // help display depth

    private static final String[] labels;

    static {
        // decode the string table
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setDepth(0);
        char partLength = '\n';
        int key = 107;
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
                        mask = 47;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 89;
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
            partLength = '\u000e';
            pos = -1;
            key = 67;
            secondPart = true;
        }
        labels = decoded;
        activationWindow = null;
    }

    /**
     * Display online help.
     *
     * @param frame the main frame
     * @param topic the help section
     */
    public static void showPage(MainFrame frame, String topic) {
        frame.setBusy(true);
        Task task = new HelpPanel(frame);
        task.setArgument(topic);
        task.start();
    }

    /**
     * Display online help for a dialog.
     *
     * @param dialog the dialog
     * @param topic the help section
     */
    public static void showWindow(BaseDialog dialog, String topic) {
        dialog.setWaitCursor(true);
        Task task = new AppHelpPanel(dialog);
        task.setArgument(topic);
        task.start();
    }

    /**
     * Display the introduction.
     *
     * @param frame the main frame
     */
    public static void showIntro(MainFrame frame) {
        frame.setBusy(true);
        Task task = new HelpPanel(frame);
        task.start();
    }

    /**
     * Display the license.
     *
     * @param frame the main frame
     */
    public static void showLicense(MainFrame frame) {
        frame.setBusy(true);
        Task task = new HelpPanel(frame);
        task.start();
    }

    /**
     * Display options help.
     *
     * @param frame the main frame
     */
    public static void showOptions(MainFrame frame) {
        frame.setBusy(true);
        Task task = new HelpPanel(frame);
        task.start();
    }

    /**
     * Display the report
     *
     * @param frame the main frame
     * @param s the task argument
     */
    public static void showReport(MainFrame frame, String s) {
        frame.setBusy(true);
        Task task = new ReportTask(frame);
        task.setArgument(s);
        task.start();
    }

    /**
     * Open a help document.
     *
     * @param path the settings key of the document
     */
    public static void openDocument(String path) {
        settings = Settings.getInstance();
        try {
            DesktopOpener.openPath(settings.getString(path));
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Initialize the help set.
     */
    public static void initHelpSet() {
        // display help set
        if (helpSet == null) {
            settings = Settings.getInstance();
            String helpset = settings.getString(labels[7]);
            try {
                // attempt to locate help
                LoggingConfig.rootLogger.debug(labels[4] + helpset);
                File locator = new File(settings.getBasePath() + helpset);
                helpSet = new HelpSet(null, locator.toURI().toURL());
            } catch (Exception e) {
                LoggingConfig.rootLogger.debug(labels[6] + helpset + labels[2]);
                LoggingConfig.rootLogger.debug(e, e);
                return;
            } catch (ExceptionInInitializerError e) {
                LoggingConfig.rootLogger.debug(labels[1]);
                Throwable xmle = e.getException();
                LoggingConfig.rootLogger.debug(xmle, xmle);
            }
            helpBroker = (DefaultHelpBroker) helpSet.createHelpBroker();
            helpBroker.setLocation(settings.getLocation(labels[9]));
            helpBroker.setSize(settings.getDimension(labels[3], new Dimension(500, 400)));
            helpBroker.setDisplayed(true);
            WindowPresentation helpPresentation = helpBroker.getWindowPresentation();
            WindowStateSaver windowListener = new WindowStateSaver();
            Window w = helpPresentation.getHelpWindow();
            w.addWindowListener(windowListener);
            try {
                w.setIconImage(settings.getIcon(labels[0]).getImage());
            } catch (NoSuchMethodError ignore) {
            }
        }
    }

    /**
     * Refreshes the UI.
     */
    public static void refreshUI() {
        if (helpSet == null)
            return;
        WindowPresentation helpPresentation = helpBroker.getWindowPresentation();
        if (helpPresentation == null)
            return;
        Window w = helpPresentation.getHelpWindow();
        if (w == null)
            return;
        SwingUtilities.updateComponentTreeUI(w);
    }

    /**
     * Activate the help window as necessary.
     *
     * @param window the new activation window
     */
    public static void activateWindow(Window window) {
        // if activation window == new activation window,
        // record the current bounds and redisplay main help
        int depth = HelpManager.getDepth();
        if (window == activationWindow) {
            settings.setLocation(labels[5], helpBroker.getLocation());
            settings.setSize(labels[8], helpBroker.getSize());
            helpBroker.setLocation(settings.getLocation(labels[9]));
            helpBroker.setSize(settings.getSize(labels[3]));
            helpBroker.setDisplayed(true);
            return;
        }
        // record main help bounds
        settings.setLocation(labels[9], helpBroker.getLocation());
        settings.setSize(labels[3], helpBroker.getSize());
        helpBroker.setDisplayed(false);
        // activate new window
        activationWindow = window;
        helpBroker.setActivationWindow(activationWindow);
        helpBroker.setDisplayed(true);
        helpBroker.setLocation(settings.getLocation(labels[9]));
        helpBroker.setSize(settings.getSize(labels[3]));
        if (depth != 0) {
            // increment the counter
            int count = Settings.getCounter();
            count++;
            Settings.setCounter(count);
        }
    }

    /**
     * Save the help bounds.
     */
    public static void saveBounds() {
        try {
            if (helpSet == null)
                return;
            if (helpBroker.isDisplayed()) {
                settings.setLocation(labels[9], helpBroker.getLocation());
                settings.setSize(labels[3], helpBroker.getSize());
            }
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Set the display depth flag.
     *
     * @param depth the display depth flag
     */
    public static void setDepth(int depth) {
        HelpManager.depth = depth;
    }

    /**
     * Returns the display depth flag.
     *
     * @return the display depth flag
     */
    public static int getDepth() {
        return depth;
    }

    /**
     * Returns the display depth flag in external form.
     *
     * @return the display depth flag in external form
     */
    public static int getDepthFlag() {
        return (getDepth() == 0) ? 108 : 0;
    }

    /**
     * main frames flag array
     */
    private static MainFrame[] frames;

    /**
     * Returns the main frames flag array.
     *
     * @return the main frames flag array
     */
    public static MainFrame[] getFrames() {
        return frames;
    }

    /**
     * Sets the main frames flag array.
     *
     * @param frames the main frames flag array
     */
    public static void setFrames(MainFrame[] frames) {
        HelpManager.frames = frames;
    }
}
