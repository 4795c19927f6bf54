package com.cynedor.ui2;

import com.cynedor.history.HistoryList;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * top-level window
 */
public class MainFrame extends JFrame {
    public static Settings settings;
    private WindowCloseAdapter2 windowListener;
    protected MessagePanel contentPanel;
    protected HistoryList historyList;
    private JPanel glassPane;
    // flag true if icons should be shown in menus
    protected static boolean iconsEnabled = false;
    // command-line arguments
    private static String[] arguments = null;
    // guard values read by the callers' control flow
    private static String[] guardStrings;
    private static String guardFlag;
    private static final String[] strings;

    static {
        setStrings( new String[4] );
        // decode the packed string table
        final String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 9;
        int key = 44;
        boolean lastBlock = false;
        int pos = -1;
        while ( true ) {
            pos++;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring( pos, pos + partLength ).toCharArray();
            int n = 0;
            do {
                int mask;
                switch ( n % 7 ) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[n] = (char)( chars[n] ^ ( key ^ mask ) );
                n++;
            } while ( n < chars.length );
            decoded[count++] = new String( chars ).intern();
            pos += partLength;
            if ( pos < packedLength ) {
                partLength = packed.charAt( pos );
                continue;
            }
            if ( lastBlock ) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 14;
            key = 118;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }

    /**
     * construct an empty main frame
     * 
     */
    public MainFrame() {
        super();
        initLayout();
    }

    /**
     * construct a main frame with the given title
     * 
     * @param title
     *            the title for this frame
     */
    public MainFrame( String title ) {
        super( title );
        initLayout();
    }

    /**
     * initialize the layout
     */
    private void initLayout() {
        // initialize settings, history, etc
        settings = Settings.getInstance();
        getContentPane().setLayout( new BorderLayout() );
        historyList = new HistoryList();
        contentPanel = new MessagePanel();
        getContentPane().add( contentPanel, strings[17] );
        // setup glass pane
        final JPanel glassPane = (JPanel)getGlassPane();
        this.glassPane = glassPane;
        glassPane.addMouseListener( new OwnerMouseAdapter( this ) );
        glassPane.addMouseMotionListener( new MouseMotionForwarder( this ) );
        windowListener = new WindowCloseAdapter2( this );
        this.addWindowListener( windowListener );
        setIconImage( settings.getIcon( strings[9] )
                .getImage() );
        setIconsEnabled( settings.getFlag( strings[6] ) );
        // attach the hide action listener
        HideActionListener hal = new HideActionListener( this );
        getRootPane().registerKeyboardAction( hal, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false ),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    }

    public HistoryList getHistoryList() {
        return historyList;
    }

    /**
     * show or hide the busy cursor and disable/enable mouse/keyboard input as appropriate
     * 
     * @param busy
     *            true to set busy, false to set available
     */
    public void setBusy( boolean busy ) {
        if ( busy ) {
            glassPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            glassPane.setVisible( true );
        } else {
            glassPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            glassPane.setVisible( false );
        }
    }

    /**
     * show or hide the busy cursor for the current component and disable/enable mouse/keyboard input as appropriate
     * 
     * @param busy
     *            true to set busy, false to set available
     * @param c
     *            the component that we want to set busy
     */
    public static void setBusyFor( Component c, boolean busy ) {
        while ( ( c = c.getParent() ) != null ) {
            if ( !( c instanceof MainFrame ) ) {
                continue;
            }
            MainFrame mainFrame = (MainFrame)c;
            if ( busy ) {
                mainFrame.getGlassPane()
                        .setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                mainFrame.getGlassPane()
                        .setVisible( true );
            } else {
                mainFrame.getGlassPane()
                        .setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                mainFrame.getGlassPane()
                        .setVisible( false );
            }
            break;
        }
    }

    /**
     * set whether icons should show up in popup menus by default
     * 
     * @param iconsEnabled
     *            false to disable icons
     */
    public static void setIconsEnabled( boolean iconsEnabled ) {
        MainFrame.iconsEnabled = iconsEnabled;
    }

    /**
     * get the owner window of a component
     * 
     * @param c
     *            child component
     * @return the parent window
     */
    public static Window windowOf( Component c ) {
        while ( ( c = c.getParent() ) != null ) {
            if ( c instanceof MainFrame ) {
                return (Window)c;
            }
            if ( c instanceof BaseDialog ) {
                return (Window)c;
            }
        }
        return null;
    }

    /**
     * @return the pane for showing messages and warnings
     */
    public MessagePanel getContentPanel() {
        return contentPanel;
    }

    /**
     * restore window bounds and position using settings
     * 
     * @param stateID
     *            a window stateID
     */
    public void restoreBounds( String stateID ) {
        final Rectangle r = new Rectangle( ScreenSize.getDesktopSize() );
        LoggingConfig.rootLogger.debug( strings[12] + r );
        final Rectangle bounds = settings.getBounds( stateID );
        LoggingConfig.rootLogger.debug( strings[3] + bounds );
        // no bounds saved yet: Settings gives null (as RecordDialog reads it), keep the default size
        if ( bounds == null || bounds.isEmpty() ) {
            return;
        }
        /* Sanitise and restore */
        if ( r.contains( bounds ) ) {
            setBounds( bounds );
        } else {
            // we have settings, so we apply those dimensions, or if too big, scale to fit.
            int w = bounds.width > r.width ? r.width : bounds.width;
            int h = bounds.height > r.height ? r.height : bounds.height;
            if ( w <= 0 )
                w = bounds.width;
            if ( h <= 0 )
                h = bounds.height;
            setCenteredSize( w, h );
        }
        /*
         * if the maximized state is absent, then assume false.
         */
        try {
            boolean maximized = settings.getBoolean( stateID + strings[2], false );
            if ( maximized ) {
                this.setExtendedState( JFrame.MAXIMIZED_BOTH );
            }
        } catch ( Exception e ) {
        }
    }

    /**
     * save window bounds and maximized state using settings
     * 
     * @param stateID
     *            a window stateID
     * @param overwrite
     *            true to save even when the settings do not ask for it
     */
    public void saveState( String stateID, boolean overwrite ) {
        final String flagID = stateID + strings[15];
        settings.putBoolean( flagID, false );
        final int es = this.getExtendedState();
        final boolean normal = es == JFrame.NORMAL;
        final boolean maximized = es == JFrame.MAXIMIZED_BOTH;
        if ( normal ) {
            if ( overwrite || settings.getFlag( strings[13] ) ) {
                final Rectangle bounds = getBounds();
                settings.setRectangle( stateID, bounds );
                LoggingConfig.rootLogger.debug( strings[1] + bounds );
            } else {
                LoggingConfig.rootLogger.debug( strings[10] );
            }
        } else {
            LoggingConfig.rootLogger.debug( strings[14] );
        }
        final String propID = stateID + strings[2];
        if ( overwrite || settings.getFlag( strings[16] ) ) {
            settings.putBoolean( propID, maximized );
            LoggingConfig.rootLogger.debug( strings[11] + maximized );
        } else {
            LoggingConfig.rootLogger.debug( strings[5] );
        }
    }

    /**
     * show the window with the given size centered on the screen
     * 
     * @param width
     *            window width
     * @param height
     *            window height
     */
    public void setCenteredSize( int width, int height ) {
        final Dimension screenSize = ScreenSize.getDesktopSize();
        int x = 0;
        int y = 0;
        LoggingConfig.rootLogger.debug( strings[8] + screenSize );
        LoggingConfig.rootLogger.debug( strings[4] + width + strings[0] + height );
        if ( screenSize.width > width ) {
            x = ( screenSize.width - width ) / 2;
        }
        if ( screenSize.height > height ) {
            y = ( screenSize.height - height ) / 2;
        }
        setBounds( x, y, width, height );
    }

    /**
     * create a popup menu item with the given locale label
     * 
     * @param key
     *            the resource key of the text of this menu item
     * @param listener
     *            the action listener
     * @return the <code>JMenuItem</code>
     */
    public static JMenuItem createMenuItem( String key, ActionListener listener ) {
        JMenuItem menuItem = new JMenuItem( settings.getString( key, key ) );
        menuItem.addActionListener( listener );
        return menuItem;
    }

    /**
     * create a popup menu item with the given menu label and setting the given action command
     * 
     * @param key
     *            the resource key of the text of this menu item
     * @param actionCommand
     *            the command that we wish to set for this menu item
     * @param listener
     *            the action listener listening to events from this menu item
     * @return the configured <code>JMenuItem</code>
     */
    public static JMenuItem createMenuItem( String key, String actionCommand, ActionListener listener ) {
        JMenuItem menuItem = new JMenuItem( settings.getString( key, key ) );
        menuItem.setActionCommand( actionCommand );
        menuItem.addActionListener( listener );
        return menuItem;
    }

    /**
     * create a menu item with an icon
     * 
     * @param label
     *            the menu item label
     * @param icon
     *            the icon for this menu item
     * @param actionCommand
     *            the action command for this menu item
     * @param listener
     *            the listener for this menu item
     * @return the created <code>JMenuItem</code>
     */
    public static JMenuItem createIconMenuItem( String label, String icon, String actionCommand, ActionListener listener ) {
        if ( !iconsEnabled ) {
            return createMenuItem( label, actionCommand, listener );
        }
        JMenuItem menuItem = new JMenuItem( settings.getString( label, label ) );
        menuItem.setIcon( settings.getIcon( icon ) );
        menuItem.setDisabledIcon( settings.getIcon( icon + strings[7] ) );
        menuItem.setActionCommand( actionCommand );
        menuItem.addActionListener( listener );
        return menuItem;
    }

    /**
     * create a popup menu item with a check box with the given locale label
     * 
     * @param key
     *            the resource key of the text of this menu item
     * @param listener
     *            the action listener
     * @return the configured <code>JCheckBoxMenuItem</code>
     */
    protected static JCheckBoxMenuItem createCheckBoxMenuItem( String key, ActionListener listener ) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem( settings.getString( key, key ) );
        menuItem.addActionListener( listener );
        return menuItem;
    }

    /**
     * create a popup menu item with a check box with the given menu label and setting the given action command
     * 
     * @param key
     *            the resource key of the text of this menu item
     * @param actionCommand
     *            the command that we wish to set for this menu item
     * @param listener
     *            the action listener listening to events from this menu item
     * @return the configured <code>JCheckBoxMenuItem</code>
     */
    protected static JCheckBoxMenuItem createCheckBoxMenuItem( String key, String actionCommand, ActionListener listener ) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem( settings.getString( key, key ) );
        menuItem.setActionCommand( actionCommand );
        menuItem.addActionListener( listener );
        return menuItem;
    }

    /**
     * use this instead of dispose() in order to properly clean up
     */
    public void close() {
        settings.save();
        this.removeWindowListener( windowListener );
        this.dispose();
    }

    /**
     * save the command line arguments
     * 
     * @param arguments
     *            the command-line arguments
     */
    public static void setArguments( String[] arguments ) {
        MainFrame.arguments = arguments;
    }

    /**
     * get the command-line arguments
     * 
     * @return the command-line arguments
     */
    public static String[] getArguments() {
        return arguments;
    }

    public static void setStrings( String[] values ) {
        guardStrings = values;
    }

    public static String[] getStrings() {
        return guardStrings;
    }

    public static String getFlag() {
        return guardFlag;
    }
}
