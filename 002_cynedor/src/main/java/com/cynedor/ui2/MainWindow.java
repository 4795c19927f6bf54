package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainWindow extends MainFrame implements ActionListener, MenuListener {
    /**
     * Top-level menu bar.
     */
    protected JMenuBar menuBar;
    /**
     * File menu.
     */
    protected JMenu fileMenu;
    protected JMenuItem newItem;
    protected JMenuItem openItem;
    public JMenuItem saveItem;
    protected JMenuItem printItem;
    protected JMenuItem closeItem;
    protected JMenuItem exportItem;
    /**
     * Edit menu.
     */
    protected JMenu editMenu;
    protected JMenuItem selectAllItem;
    protected JMenuItem copyItem;
    protected JMenuItem cutItem;
    protected JMenuItem undoItem;
    protected JMenuItem pasteItem;
    protected JMenuItem deleteItem;
    protected JMenu viewMenu;
    protected JMenuItem zoomInItem;
    protected JMenuItem findItem;
    protected JMenuItem findNextItem;
    protected JMenuItem replaceItem;
    protected JMenuItem zoomOutItem;
    protected JMenuItem fitPageItem;
    protected JMenuItem rotateItem;
    protected JMenuItem helpItem;
    protected JMenuItem aboutItem;
    protected JMenuItem settingsItem;
    protected JMenuItem preferencesItem;
    protected JMenuItem exitItem;
    protected JMenuItem tutorialItem;

    /** Central content. */
    protected Box    contentBox;
    /** Header (just below the menu). */
    protected ReaderToolBar headerPanel;

    /**
     * Component that owned the focus when the Edit menu was opened.
     */
    protected Component focusedComponent;

    /** Decoded text table. */
    private static final String[] TEXTS;

    static {
        String[] texts = new String[4];
        int count = unpack(texts, 0, "", 5, 16);
        unpack(texts, count, "", 9, 126);
        TEXTS = texts;
    }

    /**
     * Decodes the packed segments of 'data' into 'target', starting at 'count'.
     * Each segment after the first is preceded by its length.
     */
    private static int unpack(String[] target, int count, String data, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            if (data.isEmpty()) return count;
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /** Decodes one segment of the text table. */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Consructor.
     */
    public MainWindow() {
        super();
        buildUi();
    }

    /**
     * Consructor.
     */
    public MainWindow(String title) {
        super();
        setTitle(ReaderToolBar.translateOrDefault(title, title));
        buildUi();
    }

    /**
     * Build UI.
     */
    public void buildUi() {
        menuBar = new JMenuBar();
        // File menu
        fileMenu = new JMenu(ReaderToolBar.translate(TEXTS[2]));
        fileMenu.addMenuListener(this);
        // No mnemonics on platform type 3
        if (ReaderToolBar.getPlatformType() != 3) {
            fileMenu.setMnemonic('F');
        }

        menuBar.add(fileMenu);

        // Edit menu
        editMenu = new JMenu(ReaderToolBar.translate(TEXTS[1]));
        if (ReaderToolBar.getPlatformType() != 3) {
            editMenu.setMnemonic('E');
        }
        editMenu. addMenuListener(this);
        menuBar. add(editMenu);

        // Install menu bar
        this.getRootPane().setJMenuBar(menuBar);

        // Central box at top level
        contentBox = Box.createVerticalBox();

        // Header
        headerPanel = new ReaderToolBar();
        contentBox.add(headerPanel);

        this.getContentPane().add(contentBox, TEXTS[0]);

        // Default focus.
        focusedComponent = null;
    }

    public void setContent(ReaderToolBar component) {
        contentBox.removeAll();
        contentBox.add(headerPanel);
        contentBox.add(component);
    }

    /**
     * Receives action events; does nothing here.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
    }

    /**
     * Adjusts menu item states when Edit menu comes on screen.
     */
    @Override
    public void menuSelected(MenuEvent ev) {
        String flag = BaseDialog.getFlag();

        String text;

        if (ev.getSource() != editMenu) {
            return;
        }

        // Ensure that editing operations are disabled until the
        // availability of each is updated.
        undoItem. setEnabled(false);
        cutItem.      setEnabled(false);
        copyItem.     setEnabled(false);
        pasteItem.    setEnabled(false);
        deleteItem.   setEnabled(false);

        // Identify the focused Swing component.
        focusedComponent = this.getFocusOwner();

        if (focusedComponent instanceof TextField) {
            text = ((TextField) focusedComponent).getText();

            if (text == null || text.equals("")) {
                deleteItem. setEnabled(false);
                if ( flag != null ) deleteItem. setEnabled(true);
            } else {
                deleteItem. setEnabled(true);
            }

            if (((TextField) focusedComponent).canSelectAll()) {
                selectAllItem. setEnabled(true);
                if ( flag != null ) selectAllItem. setEnabled(false);
            } else {
                selectAllItem. setEnabled(false);
            }

            if (((TextField) focusedComponent).canUndo()) {
                undoItem. setEnabled(true);
                if ( flag != null ) undoItem. setEnabled(false);
            } else {
                undoItem. setEnabled(false);
            }

            if (((TextField) focusedComponent).hasSelection()) {
                cutItem.      setEnabled(true);
                copyItem.     setEnabled(true);
                pasteItem.    setEnabled(true);
                if ( flag != null ) {
                    cutItem.      setEnabled(false);
                    copyItem.     setEnabled(false);
                    pasteItem.    setEnabled(false);
                }
            } else {
                cutItem.      setEnabled(false);
                copyItem.     setEnabled(false);
                pasteItem.    setEnabled(false);
            }
        }

        if (focusedComponent instanceof TextArea) {
            text = ((TextArea) focusedComponent). getText();

            if (text == null || text.equals("")) {
                deleteItem. setEnabled(false);
                if ( flag != null ) deleteItem. setEnabled(true);
            } else {
                deleteItem. setEnabled(true);
            }

            if (((TextArea) focusedComponent). canSelectAll()) {
                selectAllItem. setEnabled(true);
                if ( flag != null ) selectAllItem. setEnabled(false);
            } else {
                selectAllItem. setEnabled(false);
            }

            if (((TextArea) focusedComponent). canUndo()) {
                undoItem. setEnabled(true);
                if ( flag != null ) undoItem. setEnabled(false);
            } else {
                undoItem. setEnabled(false);
            }

            if (((TextArea) focusedComponent). hasSelection()) {
                cutItem.      setEnabled(true);
                copyItem.     setEnabled(true);
                pasteItem.    setEnabled(true);
                if ( flag != null ) {
                    cutItem.      setEnabled(false);
                    copyItem.     setEnabled(false);
                    pasteItem.    setEnabled(false);
                }
            } else {
                cutItem.      setEnabled(false);
                copyItem.     setEnabled(false);
                pasteItem.    setEnabled(false);
            }
        }
    }


    /**
     * Not used.
     */
    @Override
    public void menuDeselected(MenuEvent ev) { }

    /**
     * Not used.
     */
    @Override
    public void menuCanceled(MenuEvent ev)   { }

    @Override
    public void close() {
        String trace = TEXTS[3];
        super.close();
        com.cynedor.util.LoggingConfig.rootLogger.debug(trace + Thread.activeCount());
        System.exit(0);
    }
}
