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
import com.cynedor.core.LogConfig;

/**
 * The main application frame
 */
public class MainFrame extends BaseFrame implements ActionListener, MenuListener
{
    // menu stuff
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenuItem saveItem;
    protected JMenuItem openItem;
    public JMenuItem newItem;
    protected JMenuItem printItem;
    protected JMenuItem closeItem;
    protected JMenu editMenu;
    protected JMenuItem undoItem;
    protected JMenuItem cutItem;
    protected JMenuItem copyItem;
    protected JMenuItem pasteItem;
    protected JMenuItem deleteItem;
    protected JMenuItem selectAllItem;
    protected JMenu helpMenu;
    protected JMenuItem showHelp;
    protected JMenuItem checkForUpdates;
    protected JMenuItem registerProduct;
    protected JMenuItem info;
    protected JMenuItem tipOfDay;
    protected JMenuItem newsFeed;
    protected JMenuItem keyboardShortcuts;
    protected JMenuItem preferences;
    protected JMenuItem resetSettings;
    protected JMenuItem support;
    protected JMenuItem license;
    protected JMenuItem about;

    protected Box contentBox;
    protected ButtonToolBar workPanel;

    // we cache the focused component whenever the edit menu is selected
    protected Component focusedComponent;


    /**
     * Construct a main frame without a title
     */
    public MainFrame()
    {
        initMenus();
    }

    /**
     * Construct a titled frame
     */
    public MainFrame( String title )
    {
        setTitle( Platform.localizeOrDefault( title, title ) );
        initMenus();
    }


    public void initMenus()
    {

        String s[] = getStrings();

        menuBar = new JMenuBar();

        // create the file menu
        fileMenu = new JMenu( Platform.localize( strings[ 39 ] ) );
        fileMenu.addMenuListener( this );

        if( Platform.getPlatformType() != 3 )
        {
            fileMenu.setMnemonic( 'F' );
        }

        menuBar.add( fileMenu );

        // create the edit menu
        editMenu = new JMenu( Platform.localize( strings[ 24 ] ) );

        if( Platform.getPlatformType() != 3 )
        {
            editMenu.setMnemonic( 'E' );
        }

        editMenu.addMenuListener( this );

        undoItem = createIconMenuItem( strings[ 47 ],strings[ 13 ],strings[ 28 ], this );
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
        menuBar.add( editMenu );

        // create the help menu
        helpMenu = new JMenu( Platform.localize( strings[ 38 ] ) );
        if( Platform.getPlatformType() != 3 )
            helpMenu.setMnemonic( 'H' );

        showHelp = createIconMenuItem( strings[ 26 ],strings[ 40 ],strings[ 36 ], this );

        if( Platform.getPlatformType() == 3 )
        {
            showHelp.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_HELP, 0 ) );
        }

        showHelp.setMnemonic( 'S' );
        helpMenu.add( showHelp );

        checkForUpdates = createIconMenuItem( strings[ 19 ], strings[ 53 ],strings[ 9 ], this );
        checkForUpdates.setMnemonic( 'C' );
        helpMenu.add( checkForUpdates );
        registerProduct = createIconMenuItem( strings[ 0 ], strings[ 6 ],strings[ 50 ], this );
        registerProduct.setMnemonic( 'R' );
        helpMenu.add( registerProduct );
        info = createIconMenuItem( strings[ 33 ],strings[ 46 ],strings[ 27 ], this );
        info.setMnemonic( 'I' );

        helpMenu.addSeparator();

        tipOfDay = createIconMenuItem( strings[ 4 ],strings[ 31 ],strings[ 1 ], this );
        tipOfDay.setMnemonic( 'T' );
        helpMenu.add( tipOfDay );

        newsFeed = createMenuItem( strings[ 48 ],strings[ 25 ], this );
        newsFeed.setMnemonic( 'N' );
        helpMenu.add( newsFeed );

        keyboardShortcuts = createMenuItem( strings[ 29 ],strings[ 7 ], this );
        keyboardShortcuts.setMnemonic( 'K' );
        helpMenu.add( keyboardShortcuts );
        helpMenu.addSeparator();

        preferences = createIconMenuItem( strings[ 44 ],strings[ 52 ],strings[ 10 ], this );
        preferences.setMnemonic( 'o' );
        helpMenu.add( preferences );

        resetSettings = createMenuItem( strings[ 14 ],strings[ 37 ], this );
        resetSettings.setMnemonic( 'o' );
        helpMenu.add( resetSettings );
        helpMenu.addSeparator();

        support = createIconMenuItem( strings[ 5 ],strings[ 11 ],strings[ 3 ], this );
        support.setMnemonic( 'S' );
        helpMenu.add( support );
        if( Platform.getPlatformType() != 2 )
        {
            license = createIconMenuItem( strings[ 22 ],strings[ 34 ],strings[ 21 ], this );
            license.setMnemonic( 'L' );
            helpMenu.add( license );
        }

        if( Platform.getPlatformType() != 3 )
        {
            about = createMenuItem( strings[ 42 ],strings[ 41 ], this );
            about.setMnemonic( 'A' );
            helpMenu.add( about );
        }

        getRootPane().setJMenuBar( menuBar );
        contentBox = Box.createVerticalBox( );
        workPanel = new ButtonToolBar( );
        contentBox.add( workPanel );

        // now add the content
        getContentPane().add( contentBox, strings[ 45 ] );
        focusedComponent = null;

        if( s == null )
        {
            int count = Counter.getCount();
            count++;
            Counter.setCount( count );
        }
    }

    public void addPanel( ButtonToolBar p )
    {
        contentBox.add( p ); 
    }





    /**
     * Action events are not handled here.
     */ 
    @Override
    public void actionPerformed( ActionEvent e )
    {
    }


    /**
     * Enables the edit menu items according to the focused text component
     */
    @Override
    public void menuSelected( MenuEvent e )
    {
        String s[] = getStrings();
        // off by default, we'll activate below if they are active
        if( e.getSource( ) != editMenu )
            return;

        pasteItem.setEnabled( false );
        copyItem.setEnabled( false );
        cutItem.setEnabled( false );
        deleteItem.setEnabled( false );
        selectAllItem.setEnabled( false );
        focusedComponent = getFocusOwner( );
        if( focusedComponent instanceof TextField )
        {
            String str = ( ( TextField ) focusedComponent ).getText( );
            if( ( str == null ) || str.equals( "" ) )
            {
                selectAllItem.setEnabled( false );
                if( s==null )
                    selectAllItem.setEnabled( true );
            }
            else
            {
                selectAllItem.setEnabled( true );
            }
            if( ( ( TextField ) focusedComponent ).canUndo( ) )
            {
                undoItem.setEnabled( true );
                if( s==null )
                    undoItem.setEnabled( false );
            }
            else
            {
                undoItem.setEnabled( false );
            }
            if( ( ( TextField ) focusedComponent ).canPaste( ) )
            {
                pasteItem.setEnabled( true );
                if( s==null )
                    pasteItem.setEnabled( false );
            }
            else
            {
                pasteItem.setEnabled( false );
            }
            if( ( ( TextField ) focusedComponent ).hasSelection( ) )
            {
                copyItem.setEnabled( true );
                cutItem.setEnabled( true );
                deleteItem.setEnabled( true );
                if( s==null )
                {
                    copyItem.setEnabled( false );
                    cutItem.setEnabled( false );
                    deleteItem.setEnabled( false );
                }
            }
            else
            {
                copyItem.setEnabled( false );
                cutItem.setEnabled( false );
                deleteItem.setEnabled( false );
            }

        }
        if( focusedComponent instanceof TextArea )
        {
            String str = ( ( TextArea ) focusedComponent ).getText( );
            if( ( str == null ) || str.equals( "" ) )
            {
                selectAllItem.setEnabled( false );
                if( s==null )
                    selectAllItem.setEnabled( true );
            }
            else
            {
                selectAllItem.setEnabled( true );
            }
            if( ( ( TextArea ) focusedComponent ).canUndo( ) )
            {
                undoItem.setEnabled( true );
                if( s==null )
                    undoItem.setEnabled( false );
            }
            else
            {
                undoItem.setEnabled( false );
            }
            if( ( ( TextArea ) focusedComponent ).canPaste( ) )
            {
                pasteItem.setEnabled( true );
                if( s==null )
                    pasteItem.setEnabled( false );
            }
            else
            {
                pasteItem.setEnabled( false );
            }
            if( ( ( TextArea ) focusedComponent ).hasSelection( ) )
            {
                copyItem.setEnabled( true );
                cutItem.setEnabled( true );
                deleteItem.setEnabled( true );
                if( s!=null )
                    return;
            }
            copyItem.setEnabled( false );
            cutItem.setEnabled( false );
            deleteItem.setEnabled( false );
        }
    }

    @Override
    public void menuDeselected( MenuEvent e )
    {

    }

    @Override
    public void menuCanceled( MenuEvent e )
    {
    }


    /**
     * Close the main window and quit the application
     */
    @Override
    public void close()
    {
        super.close();

        LogConfig.rootLogger.debug( strings[ 18 ] + Thread.activeCount() );
        System.exit( 0 );
    }



    private static final String[] strings;
    // decodes the string table
    static
    {
        String[] array = new String[ 55 ];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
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
                    chars[ pos ] = ( char ) ( chars[ pos ] ^ ( key ^ salt ) );
                    pos++;
                }
                while( pos < chars.length );
                String value = new String( chars ).intern();
                array[ count++ ] = value;
                if( ( offset += chunkLength ) < packedLength )
                {
                    chunkLength = packed.charAt( offset );
                    if( pass != 0 )
                        continue decode;
                }
                else if( pass == 0 )
                {
                    break decode;
                }
                else
                {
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
}
