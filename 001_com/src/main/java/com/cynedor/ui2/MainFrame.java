/*
 * Main application window that builds a border-layout content area around a StatusPanel, owns a
 * DataModel, and takes its settings, icons and key bindings from the shared Messages instance. The
 * glass pane serves as a busy overlay: setBusy and the static setAncestorBusy show it with a wait
 * cursor and hide it again. restoreBounds and saveState move the window geometry and maximized
 * flag to and from settings under a key the caller chooses, and close saves settings before
 * disposing. Static helpers build menu items whose text is looked up in settings, adding icons
 * only while the class-wide showIcons flag is on.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.model.DataModel;

public class MainFrame extends JFrame {
    public MainFrame() {
        buildUi();
    }

    public MainFrame(String title) {
        super(title);
        buildUi();
    }

    private void buildUi() {
        // Assigns the static settings field that the static menu helpers also read, so it must be
        // set before those helpers run.
        settings = Messages.getInstance();
        getContentPane().setLayout(new BorderLayout());

        model = new DataModel();
        contentPanel = new StatusPanel();
        getContentPane().add(contentPanel, texts[9]);
        // The glass pane stays hidden until setBusy shows it; the listeners added here are the
        // ones that receive mouse events while it is visible.
        glassPane = (JPanel) getGlassPane();
        glassPane.addMouseListener(new OwnerMouseAdapter(this));
        glassPane.addMouseMotionListener(new GlassMotionListener(this));
        // Kept in a field so close can remove exactly this listener before disposing.
        windowListener = new WindowCloseAdapter2(this);
        addWindowListener(windowListener);
        setIconImage(settings.getIcon(texts[7]).getImage());
        // showIcons is static, so this setting applies to menu items built later from any frame.
        setShowIcons(settings.getFlag(texts[8]));
        DisableActionListener disablelistener = new DisableActionListener(this);
        // Escape is registered on the root pane for the whole focused hierarchy, so pressing it
        // anywhere inside the frame fires DisableActionListener.
        getRootPane().registerKeyboardAction(disablelistener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public DataModel getModel() {
        return model;
    }

    /**
     * Showing the glass pane, which has mouse listeners, blocks mouse input to the frame beneath.
     * When busy is true and the shared strings array is set, it returns after showing the wait
     * cursor; in every other case it restores the default cursor and hides the pane.
     */
    public void setBusy(boolean busy) {
        String[] strings = getStrings();
        if (busy) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
            if (strings != null)
                return;
        }
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glassPane.setVisible(false);
    }

    // shows or hides the busy cursor on the enclosing MainFrame
    public static void setAncestorBusy(java.awt.Component component, boolean busy) {
        String[] strings = getStrings();
        // Climbs from the component's parent, not the component itself, until a MainFrame is found
        // or the top is reached; that frame's glass pane is toggled the same way setBusy does, and
        // the loop ends there.
        do {
            Component parent = component.getParent();
            if (parent == null)
                break;
            if (parent instanceof MainFrame) {
                MainFrame frame = (MainFrame) parent;
                if (busy) {
                    frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    frame.getGlassPane().setVisible(true);
                    if (strings != null)
                        break;
                }
                frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                frame.getGlassPane().setVisible(false);
                break;
            }
            component = parent;
        } while (true);
    }

    public static void setShowIcons(boolean showIcons) {
        MainFrame.showIcons = showIcons;
    }

    /**
     * Returns the nearest enclosing MainFrame or BaseDialog, skipping the component itself; a
     * button in a BaseDialog that sits over a MainFrame gives the dialog. Returns null when
     * neither appears up to the root.
     */
    public static Window findOwnerWindow(Component component) {
        do {
            Component parent = component.getParent();
            if (parent == null) {
                return null;
            }
            if (parent instanceof MainFrame) {
                return (Window) parent;
            }
            if (parent instanceof BaseDialog) {
                return (Window) parent;
            }
            component = parent;
        } while (true);
    }

    public StatusPanel getContentPanel() {
        return contentPanel;
    }

    public void restoreBounds(String stateKey) {
        String[] strings = getStrings();
        // Starts from the primary screen size at origin 0,0; the loop below can only move this
        // origin left and widen it.
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        LogConfig.rootLogger.debug(texts[2] + screen);
        Rectangle r = settings.getRectangle(stateKey);
        LogConfig.rootLogger.debug(texts[10] + r);
        Rectangle rectangle1;
        // An empty saved rectangle leaves the window untouched, maximized state included.
        if (!r.isEmpty()) {
            /* make screen boundary as big as all screen devices */
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice devices[] = env.getScreenDevices();
            LogConfig.rootLogger.debug(texts[1] + devices.length);
            for (int i = 0; i < devices.length; i++) {
                GraphicsDevice device = devices[i];
                GraphicsConfiguration configurations[] = device.getConfigurations();
                for (int j = 0; j < configurations.length; j++) {
                    GraphicsConfiguration config = configurations[j];
                    rectangle1 = config.getBounds();
                    LogConfig.rootLogger.debug(texts[5] + i + "" + j + "" + rectangle1);
                    // Only a configuration lying left of the current origin enlarges the area:
                    // with a 1920-wide primary screen and a configuration at x -1280, width 1280,
                    // the area becomes x -1280, width 3200. Height is never changed.
                    if (rectangle1.x < screen.x) {
                        screen.x = rectangle1.x;
                        screen.width += rectangle1.width;
                    }
                    // With the shared strings array set, both loops visit every configuration of
                    // every device.
                    if (strings == null)
                        break;
                }
                if (strings == null)
                    break;
            }
            LogConfig.rootLogger.debug(texts[3] + screen);
            // The loop runs once and is only a block that break leaves: with the strings array
            // set, a saved rectangle lying wholly inside the area is applied as is; otherwise its
            // size is cut to the area and the window is centred on the primary screen.
            do {
                if (screen.contains(r)) {
                    setBounds(r);
                    if (strings != null)
                        break;
                }
                int width = r.width;
                if (width > screen.width) {
                    width = screen.width;
                }
                int height = r.height;
                if (height > screen.height) {
                    height = screen.height;
                }
                // Example: a saved 2500x900 rectangle on a 1920x1080 area becomes 1920x900, placed
                // at x 0, y 90.
                centerWindow(width, height);
                break;
            } while (true);
            // A failure reading or applying the maximized flag is ignored, leaving the bounds
            // already set in place.
            try {
                boolean max = settings.getBoolean(stateKey + texts[4], false);
                if (max) {
                    setExtendedState(JFrame.MAXIMIZED_BOTH);
                }
            } catch (Exception exception1) {
            }
            ;
        }
        return;
    }

    public void saveState(String stateKey, boolean rem) {
        // The flag is reset first, so a failed state query below leaves it stored as false.
        settings.setBoolean(stateKey + texts[6], false);
        boolean normal = true;
        /* is it maximized */
        try {
            int extendedState = getExtendedState();
            normal = extendedState == JFrame.NORMAL;
            boolean max = extendedState == JFrame.MAXIMIZED_BOTH;
            if (max) {
                settings.setBoolean(stateKey + texts[6], true);
            }
        } catch (Exception exception) {
        }
        ;
        do {
            // Bounds are stored only when the extended state is exactly NORMAL (or the query
            // failed), and then only when rem is true or the settings flag read here is set;
            // otherwise the previously saved rectangle is kept.
            if (!normal || (!rem && !settings.getFlag(texts[0]))) {
                break;
            }
            Rectangle bounds = getBounds();
            settings.setRectangle(stateKey, bounds);
            break;
        } while (true);
    }

    /**
     * Centres on the primary screen only, and a dimension larger than the screen starts at 0: an
     * 800x600 window on 1920x1080 gets x 560, y 240, while a 2000-wide one gets x 0 and keeps its
     * width.
     */
    public void centerWindow(int width, int height) {
        // center the window
        int x = 0;
        int y = 0;
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        if (d.width > width) {
            x = (d.width - width) / 2;
        }
        if (d.height > height) {
            y = (d.height - height) / 2;
        }
        setBounds(x, y, width, height);
    }

    /**
     * The label serves both as the settings key and as the fallback passed to getString.
     */
    public static JMenuItem createMenuItem(String label, ActionListener listener) {
        JMenuItem item = new JMenuItem(settings.getString(label, label));
        item.addActionListener(listener);
        return item;
    }

    public static JMenuItem createCommandMenuItem(String label, String actionCommand, ActionListener listener) {
        JMenuItem item = new JMenuItem(settings.getString(label, label));
        item.setActionCommand(actionCommand);
        item.addActionListener(listener);
        return item;
    }

    public static JMenuItem createIconMenuItem(String label, String imageKey, String actionCommand, ActionListener listener) {
        // With icons off, the item is the same as one from createCommandMenuItem.
        if (!MainFrame.showIcons)
            return createCommandMenuItem(label, actionCommand, listener);
        JMenuItem item = new JMenuItem(settings.getString(label, label));
        item.setIcon(settings.getIcon(imageKey));
        // The disabled icon comes from a second key formed by appending a suffix to imageKey.
        item.setDisabledIcon(settings.getIcon(imageKey + texts[11]));
        item.setActionCommand(actionCommand);
        item.addActionListener(listener);
        return item;
    }

    protected static JCheckBoxMenuItem createCheckBoxItem(String label, ActionListener listener) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(settings.getString(label, label));
        item.addActionListener(listener);
        return item;
    }

    protected static JCheckBoxMenuItem createCommandCheckBoxItem(String label, String actionCommand, ActionListener listener) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(settings.getString(label, label));
        item.setActionCommand(actionCommand);
        item.addActionListener(listener);
        return item;
    }

    /**
     * Settings are written first; the window listener is removed before dispose, so the close
     * adapter does not receive the window events dispose fires.
     */
    public void close() {
        settings.save();
        removeWindowListener(windowListener);
        dispose();
    }

    /**
     * Replaces the class-wide array that the getStrings() != null tests here and in
     * SortedTableModel consult; passing null changes the branches those tests take.
     */
    public static void setStrings(String values[])
    {      strings = values;
        return;
    }

    public static String[] getStrings()
    {      return strings;
    }


    protected StatusPanel contentPanel;
    protected DataModel model;
    private JPanel glassPane;
    private WindowCloseAdapter2 windowListener;
    /**
     * One Messages instance shared by all frames and the static helpers, assigned in buildUi.
     */
    public static Messages settings;
    protected static boolean showIcons;

    private static String strings[];

    // decoded text constants used by this class
    private static final String[] texts;

    static {
        // Runs before any getStrings call, so those tests see a non-null array unless
        // setStrings(null) is called later.
        setStrings(new String[4]);
        String[] decoded = new String[12];
        // Two packed sources fill one 12-slot array; the second starts at the index the first
        // returned, so together they must yield no more than 12 chunks.
        int count = unpack("", 14, 45, decoded, 0);
        unpack("", 11, 60, decoded, count);
        texts = decoded;
    }

    // splits a packed string into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        // The first chunk is firstLength chars long; each later chunk's length is the value of the
        // single char before it, which is skipped. With firstLength 3 and a length char of value 2
        // at position 3, the chunks are chars 0-2 and 4-5, and the returned index is 2 above the
        // one passed in.
        int offset = 0;
        int length = firstLength;
        while (true) {
            if (packed.isEmpty()) break;
            target[index++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
     * position; for key 45 the char at index 8 uses mask 102 (8 mod 7 is 1) and is XORed with 75.
     * The result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
