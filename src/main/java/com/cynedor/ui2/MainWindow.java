/*
 * Builds the application's main window: a menu bar with File and Edit menus, and a vertical
 * content box whose first child is always a header toolbar. The constructors call buildUi, which
 * creates the menus and the box, so initMenus, setContent and addPanel depend on it having run.
 * initMenus fills the Edit menu and builds a Help menu, taking item texts from a static table of
 * 55 strings that is decoded when the class loads. The window listens to its own menus, and
 * menuSelected sets which Edit items are enabled from the component that has focus. close logs the
 * active thread count and ends the JVM.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.core.Counter;
import com.cynedor.device.DataListener;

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
    protected JMenuItem undoItem;
    protected JMenuItem cutItem;
    protected JMenuItem copyItem;
    protected JMenuItem pasteItem;
    protected JMenuItem deleteItem;
    protected JMenuItem selectAllItem;
    protected JMenu viewMenu;
    protected JMenuItem helpContentsItem;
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
    /**
     * Help menu.
     */
    protected JMenu helpMenu;
    protected JMenuItem findNextItem2;
    protected JMenuItem zoomOutItem2;
    protected JMenuItem upgradeItem;

    /** Central content. */
    protected Box    contentBox;
    /** Header (just below the menu). */
    protected ReaderToolBar headerPanel;

    /**
     * Component that owned the focus when the Edit menu was opened.
     */
    protected Component focusedComponent;

    /** Dialog waiting for the data of a device, or null. */
    protected DataListener dataListener;

    /** Decoded text table. */
    private static final String[] TEXTS;

    static {
        // Both unpack calls fill the same four-slot array. The second call starts at the slot
        // count the first one returned, so its strings follow on without overwriting. Each call
        // passes its own first segment length and key.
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
        // Only the first segment's length comes from the caller. Each later length is the char
        // value stored just before that segment. The return value is the next free slot in target,
        // and it is unchanged when data is empty.
        int length = firstLength;
        int position = 0;
        while (true) {
            if (data.isEmpty()) return count;
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            // Stop when the consumed segment reaches the end of data; otherwise the next char is a
            // length prefix, not text.
            if (position >= data.length()) {
                return count;
            }
            // A char is used directly as a number here, so a prefix char sets how many chars the
            // next segment spans.
            length = data.charAt(position);
            position++;
        }
    }

    /** Decodes one segment of the text table. */
    private static String decode(String text, int key) {
        // Each char is XORed with key ^ mask, where the mask cycles through seven values by index
        // % 7. For example, with key 16 at index 0 the mask is 43, so the char is XORed with 59;
        // index 7 uses mask 43 again.
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            // An empty segment skips the do-while body, which would otherwise index chars[0] and
            // fail on an empty array.
            if (chars.length == 0) break;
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
        // intern returns the pooled instance, so equal decoded strings share one object.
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
        // The title argument is used as a settings key, and the argument itself is the fallback
        // when the key has no value.
        setTitle(settings.getString(title, title));
        buildUi();
    }

    /**
     * Build UI.
     */
    public void buildUi() {
        menuBar = new JMenuBar();
        // File menu
        fileMenu = new JMenu(settings.getString(TEXTS[2]));
        fileMenu.addMenuListener(this);
        // No mnemonics on platform type 3
        if (settings.getPlatform() != 3) {
            // The mnemonic is set only when settings.getPlatform() is not 3; the Edit and Help
            // menus below use the same test.
            fileMenu.setMnemonic('F');
        }

        menuBar.add(fileMenu);

        // Edit menu
        editMenu = new JMenu(settings.getString(TEXTS[1]));
        if (settings.getPlatform() != 3) {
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

        // The content box is added to the content pane with a decoded string from TEXTS as the
        // layout constraint.
        this.getContentPane().add(contentBox, TEXTS[0]);

        // Default focus.
        focusedComponent = null;
    }

    /**
     * The header is re-added right after removeAll, so it stays the first child and only one
     * content component sits below it. Compare addPanel, which appends without removing.
     */
    public void setContent(ReaderToolBar component) {
        contentBox.removeAll();
        contentBox.add(headerPanel);
        contentBox.add(component);
    }

    /**
     * Builds the items of the Edit menu and the Help menu.
     */
    public void initMenus()
    {
        // s is only tested at the end of this method; the item texts come from the static strings
        // table.
        String s[] = getStrings();

        // Each item is made from three entries of strings, with this as its listener, so every
        // item's action goes to actionPerformed. editMenu must already exist, which buildUi
        // ensures, or the add calls below throw NullPointerException.
        undoItem = createIconMenuItem( strings[ 47 ],strings[ 13 ],strings[ 28 ], this );
        // getMenuShortcutKeyMask gives the platform's menu shortcut modifier, so the shortcut
        // follows the local convention rather than a fixed Ctrl.
        undoItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit( ).getMenuShortcutKeyMask( ) ) );
        undoItem.setMnemonic( 'U' );

        cutItem = createIconMenuItem( strings[ 54 ],strings[ 16 ],strings[ 12 ], this );
        cutItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X,
            Toolkit.getDefaultToolkit( ).getMenuShortcutKeyMask( ) ) );
        cutItem.setMnemonic( 't' );
        editMenu.add( cutItem );

        copyItem = createIconMenuItem( strings[ 51 ],strings[ 30 ],strings[ 15 ], this );
        copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C,
            Toolkit.getDefaultToolkit( ).getMenuShortcutKeyMask( ) ) );
        copyItem.setMnemonic( 'C' );
        editMenu.add( copyItem );

        pasteItem = createIconMenuItem( strings[ 43 ],strings[ 20 ],strings[ 2 ], this );
        pasteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V,
            Toolkit.getDefaultToolkit( ).getMenuShortcutKeyMask( ) ) );
        pasteItem.setMnemonic( 'P' );
        editMenu.add( pasteItem );

        deleteItem = createIconMenuItem( strings[ 23 ],strings[ 8 ],strings[ 32 ], this );
        deleteItem.setMnemonic( 'D' );
        editMenu.add( deleteItem );
        editMenu.addSeparator( );

        selectAllItem = createIconMenuItem( strings[ 49 ],strings[ 35 ],strings[ 17 ], this );
        selectAllItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A,
            Toolkit.getDefaultToolkit( ).getMenuShortcutKeyMask( ) ) );
        selectAllItem.setMnemonic( 'A' );
        editMenu.add( selectAllItem );

        // create the help menu
        helpMenu = new JMenu( settings.getString( strings[ 38 ] ) );
        if( settings.getPlatform() != 3 )
            helpMenu.setMnemonic( 'H' );

        helpContentsItem = createIconMenuItem( strings[ 26 ],strings[ 40 ],strings[ 36 ], this );

        // The Help-key accelerator has modifier mask 0, so the single key fires it, and it is set
        // only on platform 3.
        if( settings.getPlatform() == 3 )
        {
            helpContentsItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_HELP, 0 ) );
        }

        helpContentsItem.setMnemonic( 'S' );
        helpMenu.add( helpContentsItem );

        replaceItem = createIconMenuItem( strings[ 19 ], strings[ 53 ],strings[ 9 ], this );
        replaceItem.setMnemonic( 'C' );
        helpMenu.add( replaceItem );
        findNextItem2 = createIconMenuItem( strings[ 0 ], strings[ 6 ],strings[ 50 ], this );
        findNextItem2.setMnemonic( 'R' );
        helpMenu.add( findNextItem2 );
        rotateItem = createIconMenuItem( strings[ 33 ],strings[ 46 ],strings[ 27 ], this );
        rotateItem.setMnemonic( 'I' );

        helpMenu.addSeparator();

        zoomOutItem = createIconMenuItem( strings[ 4 ],strings[ 31 ],strings[ 1 ], this );
        zoomOutItem.setMnemonic( 'T' );
        helpMenu.add( zoomOutItem );

        fitPageItem = createMenuItem( strings[ 48 ],strings[ 25 ], this );
        fitPageItem.setMnemonic( 'N' );
        helpMenu.add( fitPageItem );

        zoomOutItem2 = createMenuItem( strings[ 29 ],strings[ 7 ], this );
        zoomOutItem2.setMnemonic( 'K' );
        helpMenu.add( zoomOutItem2 );
        helpMenu.addSeparator();

        helpItem = createIconMenuItem( strings[ 44 ],strings[ 52 ],strings[ 10 ], this );
        helpItem.setMnemonic( 'o' );
        helpMenu.add( helpItem );

        aboutItem = createMenuItem( strings[ 14 ],strings[ 37 ], this );
        aboutItem.setMnemonic( 'o' );
        helpMenu.add( aboutItem );
        helpMenu.addSeparator();

        preferencesItem = createIconMenuItem( strings[ 5 ],strings[ 11 ],strings[ 3 ], this );
        preferencesItem.setMnemonic( 'S' );
        helpMenu.add( preferencesItem );
        // The exitItem field is assigned only in this branch. On platform 2 it stays null, so code
        // that reads it must allow for that.
        if( settings.getPlatform() != 2 )
        {
            exitItem = createIconMenuItem( strings[ 22 ],strings[ 34 ],strings[ 21 ], this );
            exitItem.setMnemonic( 'L' );
            helpMenu.add( exitItem );
        }

        // tutorialItem is likewise null on platform 3.
        if( settings.getPlatform() != 3 )
        {
            tutorialItem = createMenuItem( strings[ 42 ],strings[ 41 ], this );
            tutorialItem.setMnemonic( 'A' );
            helpMenu.add( tutorialItem );
        }

        // When getStrings returned null, the shared Counter value goes up by one through a read,
        // increment and write-back.
        if( s == null )
        {
            int count = Counter.getCount();
            count++;
            Counter.setCount( count );
        }
    }

    /**
     * Appends below whatever the box already holds, after the header and any earlier panels.
     */
    public void addPanel( ReaderToolBar p )
    {
        contentBox.add( p ); 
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
        // flag is read before the source check. A non-null value reverses each enable decision
        // made below.
        String flag = BaseDialog.getLanguage();

        String text;

        // The File menu has this same listener, so opening it reaches here and returns without
        // changing any item.
        if (ev.getSource() != editMenu) {
            return;
        }

        // Ensure that editing operations are disabled until the
        // availability of each is updated.
        pasteItem. setEnabled(false);
        // These five items start disabled so they stay off when the focus owner is neither a
        // TextField nor a TextArea. undoItem is not reset here, so in that case it keeps its
        // previous state.
        copyItem.      setEnabled(false);
        cutItem.     setEnabled(false);
        deleteItem.    setEnabled(false);
        selectAllItem.   setEnabled(false);

        // Identify the focused Swing component.
        focusedComponent = this.getFocusOwner();

        // Each of the four tests below sets one item group from the field's state, and the flag
        // check can then flip it. For example, when the field has a selection and flag is null,
        // copy, cut and delete are enabled; when flag is non-null, they end up disabled.
        if (focusedComponent instanceof TextField) {
            text = ((TextField) focusedComponent).getText();

            // Select All is enabled for non-empty text. With empty or null text it stays disabled,
            // unless flag is non-null, in which case it is enabled.
            if (text == null || text.equals("")) {
                selectAllItem. setEnabled(false);
                if ( flag != null ) selectAllItem. setEnabled(true);
            } else {
                selectAllItem. setEnabled(true);
            }

            if (((TextField) focusedComponent).canUndo()) {
                undoItem. setEnabled(true);
                if ( flag != null ) undoItem. setEnabled(false);
            } else {
                undoItem. setEnabled(false);
            }

            if (((TextField) focusedComponent).canPaste()) {
                pasteItem. setEnabled(true);
                if ( flag != null ) pasteItem. setEnabled(false);
            } else {
                pasteItem. setEnabled(false);
            }

            if (((TextField) focusedComponent).hasSelection()) {
                copyItem.      setEnabled(true);
                cutItem.     setEnabled(true);
                deleteItem.    setEnabled(true);
                if ( flag != null ) {
                    copyItem.      setEnabled(false);
                    cutItem.     setEnabled(false);
                    deleteItem.    setEnabled(false);
                }
            } else {
                copyItem.      setEnabled(false);
                cutItem.     setEnabled(false);
                deleteItem.    setEnabled(false);
            }
        }

        // This block repeats the TextField logic for a focused TextArea, using the same enable
        // rules and the same flag reversal.
        if (focusedComponent instanceof TextArea) {
            text = ((TextArea) focusedComponent). getText();

            if (text == null || text.equals("")) {
                selectAllItem. setEnabled(false);
                if ( flag != null ) selectAllItem. setEnabled(true);
            } else {
                selectAllItem. setEnabled(true);
            }

            if (((TextArea) focusedComponent). canUndo()) {
                undoItem. setEnabled(true);
                if ( flag != null ) undoItem. setEnabled(false);
            } else {
                undoItem. setEnabled(false);
            }

            if (((TextArea) focusedComponent). canPaste()) {
                pasteItem. setEnabled(true);
                if ( flag != null ) pasteItem. setEnabled(false);
            } else {
                pasteItem. setEnabled(false);
            }

            if (((TextArea) focusedComponent). hasSelection()) {
                copyItem.      setEnabled(true);
                cutItem.     setEnabled(true);
                deleteItem.    setEnabled(true);
                if ( flag != null ) {
                    copyItem.      setEnabled(false);
                    cutItem.     setEnabled(false);
                    deleteItem.    setEnabled(false);
                }
            } else {
                copyItem.      setEnabled(false);
                cutItem.     setEnabled(false);
                deleteItem.    setEnabled(false);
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
        // The trace prefix is read before super.close() runs, and is then logged with the number
        // of active threads.
        String trace = TEXTS[3];
        super.close();
        com.cynedor.util.LoggingConfig.rootLogger.debug(trace + Thread.activeCount());
        // System.exit ends the whole JVM with status 0, so no other open window or non-daemon
        // thread survives closing this one.
        System.exit(0);
    }


    /**
     * This table holds 55 slots, and initMenus uses indexes 0 through 54.
     */
    private static final String[] strings;
    // decodes the string table
    static
    {
        String[] array = new String[ 55 ];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is a char constant used as a number; later lengths come from
        // prefix chars in the packed data.
        char chunkLength = '\f';
        int offset = -1;
        // Decoding runs in two passes over two packed blocks, with key 54 for the first and key 14
        // for the second. Within a block, each chunk is preceded by its length char, which the
        // offset++ steps past.
        decode: while( true )
        {
            int key = 54;
            offset++;
            if (packed.isEmpty()) break;
            String chunk = packed.substring( offset, offset + chunkLength );
            int pass = -1;
            while( true )
            {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do
                {
                    int salt;
                    switch( pos % 7 )
                    {
                    case 0:
                        salt = 22;
                        break;
                    case 1:
                        salt = 91;
                        break;
                    case 2:
                        salt = 108;
                        break;
                    case 3:
                        salt = 64;
                        break;
                    case 4:
                        salt = 95;
                        break;
                    case 5:
                        salt = 57;
                        break;
                    default:
                        salt = 120;
                        break;
                    }
                    // This uses the same seven-step cycle as decode above, with other salts. For
                    // example, at pos 0 with key 54 the salt is 22, so the char is XORed with 32.
                    chars[ pos ] = ( char ) ( chars[ pos ] ^ ( key ^ salt ) );
                    pos++;
                }
                while( pos < chars.length );
                String value = new String( chars ).intern();
                array[ count++ ] = value;
                // If more data follows, the next length char is read. In the first pass (pass is
                // -1), continue decode restarts the outer loop, which resets key to 54. In the
                // second pass it falls through to key 14.
                if( ( offset += chunkLength ) < packedLength )
                {
                    chunkLength = packed.charAt( offset );
                    if( pass != 0 )
                        continue decode;
                }
                else if( pass == 0 )
                {
                    // The end of the second block finishes decoding.
                    break decode;
                }
                else
                {
                    // The end of the first block switches to the second block. Offset is reset to
                    // -1, so the offset++ below lands on index 0.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\f';
                    offset = -1;
                }
                key = 14;
                offset++;
                chunk = packed.substring( offset, offset + chunkLength );
                pass = 0;
            }
        }
        strings = array;
    }

    /**
     * Replaces any previously set listener, and a null argument clears it.
     */
    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }
}
