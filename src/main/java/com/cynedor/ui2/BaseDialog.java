/*
 * Base for the application's dialogs. Each constructor hands a MainFrame or another BaseDialog to
 * JDialog as owner and stores it in parentWindow. It then runs initLayout, which fetches the
 * shared Settings, sets a BorderLayout, tries to set an icon and hooks listeners onto the glass
 * pane. setWaitCursor shows or hides that glass pane, and every centering method ends in
 * placeRelativeTo. A class-wide language value, null after class loading, is read here and by
 * other classes to choose branches.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

public class BaseDialog extends JDialog {
    /**
     * Shared by every instance; it stays null until the first dialog runs initLayout, which
     * reassigns Settings.getInstance() each time.
     */
    protected static Settings resources;
    protected Window parentWindow;
    private JPanel glassPane;

    public BaseDialog( MainFrame parentAppWindow, boolean modal ) {
        super( parentAppWindow, modal );
        this.parentWindow = parentAppWindow;
        initLayout();
    }

    public BaseDialog( BaseDialog parentWindow, boolean modal ) {
        super( parentWindow, modal );
        this.parentWindow = parentWindow;
        initLayout();
    }

    public BaseDialog( MainFrame parentAppWindow, String title, boolean modal ) {
        super( parentAppWindow, modal );
        this.parentWindow = parentAppWindow;
        initLayout();
        // Must follow initLayout, because resources is only assigned there; the title is a lookup
        // key that falls back to itself.
        setTitle( resources.getText( title, title ));
    }

    public BaseDialog( BaseDialog parentWindow, String title, boolean modal ) {
        super( parentWindow, modal );
        this.parentWindow = parentWindow;
        initLayout();
        setTitle( resources.getText( title, title ));
    }

    private void initLayout() {
        resources = Settings.getInstance();
        getContentPane().setLayout( new BorderLayout() );

        try {
            // A NoSuchMethodError from the icon call is swallowed, so the dialog is still built,
            // just without an icon.
            setIconImage( resources.getIcon( messages[2] ).getImage() );
        } catch( NoSuchMethodError nsm ) {}

        // With listeners attached, the visible glass pane takes mouse events instead of the
        // dialog's components, which setWaitCursor relies on.
        glassPane = (JPanel)getGlassPane();
        glassPane.addMouseListener(new HeaderMouseAdapter(this));
        glassPane.addMouseMotionListener(new GlassMouseMotionAdapter(this));
    }

    /**
     * Waiting shows the glass pane with a wait cursor and, while getLanguage() is null, returns
     * there; not waiting restores the default cursor and hides the pane.
     */
    public void setWaitCursor( boolean waiting ) {
                String jvmlangstr = getLanguage();
                if( waiting ) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
            if( jvmlangstr == null )
                return;
            }
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glassPane.setVisible(false);
    }

    public Window getParentWindow() {
        return parentWindow;
    }

    public void recenter() {
        Dimension panelSize = getSize();
        centerOnOwner( panelSize.width, panelSize.height );
    }

    public void centerWithSize( Dimension panelSize ) {
        centerOnOwner( panelSize.width, panelSize.height );
    }

    public void centerOnOwner( int width, int height ) {
        placeRelativeTo( parentWindow, width, height );
    }

    public void centerOnWindow( Window window ) {
        Dimension panelSize = getSize();
        placeRelativeTo( window, panelSize.width, panelSize.height );
    }

    public void placeRelativeTo( Window window, int width, int height ) {
        String jvmlangstr = getLanguage();
        LoggingConfig.rootLogger.debug( messages[1] + width + messages[3] + height );
        Rectangle bounds = null;
        if(window == null) {
            Dimension screenSize = ScreenSize.getDesktopSize();
            bounds = new Rectangle();
            bounds.x = 0;
            bounds.y = 0;
            bounds.width = screenSize.width;
            bounds.height = screenSize.height;
                        if(jvmlangstr != null) {
                           bounds = window.getBounds();
                        }
        } else {
            bounds = window.getBounds();
        }
        LoggingConfig.rootLogger.debug( messages[0] + bounds );
        // Example: a window at 100,50 sized 800x600 with a 400x300 dialog gives x =
        // 100+(800-400)/2 = 300 and y = 50+(600-300)/2 = 200; a dialog larger than the area gets a
        // negative offset.
        Rectangle dialogBounds = new Rectangle( bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height );
        LoggingConfig.rootLogger.debug( messages[4] + dialogBounds );
        setBounds( dialogBounds );
    }

    /**
     * Static and read through getLanguage() by several classes, which branch on whether it is
     * null.
     */
    private static String language;
    public static void setLanguage(String lang) {
        BaseDialog.language = lang;
    }

    public static String getLanguage() {
        return language;
    }

    private static final String[] messages;

    // decodes the dialog's message strings, stored as length-prefixed chunks in two blocks
    static {
        String[] decoded = new String[5];
        int count = 0;
        // Runs once at class loading, so getLanguage() returns null until setLanguage is given
        // another value.
        setLanguage(null);
        int[] mask = { 3, 70, 50, 122, 43, 28, 32 };
        String data = "";
        int dataLength = "".length();
        int chunkLength = 17;
        int pos = -1;
        int key = 82;
        boolean secondBlock = false;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] charz = data.substring(pos, pos + chunkLength).toCharArray();
            int p = 0;
            do {
                charz[p] = (char) (charz[p] ^ (key ^ mask[p % 7]));
                p++;
            } while (p < charz.length);
            decoded[count++] = new String(charz).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            pos = -1;
            key = 66;
            secondBlock = true;
        }
        messages = decoded;
    }
}
