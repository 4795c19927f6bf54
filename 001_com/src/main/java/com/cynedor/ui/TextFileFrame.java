/*
 * A window that lists the files in a notes folder inside the application data path, shows the
 * selected one read-only in a text area, and offers export, import, delete and copy actions. The
 * constructor builds the menus, toolbar, file combo box and text area, then fills the list and
 * loads the first selection. Menu items and toolbar buttons route their action commands through
 * actionPerformed to exportNote, importNote, deleteNote, close or createNote, which subclasses
 * implement. Every label, command and setting key comes from the STRINGS table, which the static
 * initializer fills once before any instance exists. Changes to the combo box reach
 * loadSelectedNote through itemStateChanged, which keeps the export, preview and delete controls
 * in step with whether a file is shown.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ButtonToolBar;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.TextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Frame that lists the text files of a folder, shows the selected one read-only
 * and lets the user export, import or delete files.
 */
public abstract class TextFileFrame extends BaseFrame implements ActionListener, FilenameFilter, ItemListener,
                                                                 MenuListener {
    /**
     * Application context passed to the constructor; this class only stores it, and reads a flag
     * through the AppContext3 class itself.
     */
    protected AppContext3 owner;
    protected JMenuBar      menuBar;
    protected JMenu         fileMenu;
    protected JMenuItem     exportItem;
    protected JMenuItem     saveItem;
    protected JMenuItem     openItem;
    protected JMenuItem     previewItem;
    protected JMenuItem     closeItem;
    protected JMenu         editMenu;
    protected JMenuItem     copyItem;
    protected JMenuItem     selectAllItem;
    protected ButtonToolBar toolBar;
    protected LocalizedButton    deleteButton;
    protected LocalizedButton    saveButton;
    protected LocalizedButton    helpButton;
    protected JLabel        label;
    protected ChoiceComboBox fileList;
    protected TextArea      textArea;
    protected JScrollPane   scrollPane;
    protected JPanel        controlPanel;
    private JPanel        topPanel;

    /**
     * Builds the menu bar, toolbar and panels in a fixed order: fileList must exist before
     * refreshFileList fills it, and loadSelectedNote runs only after textArea, exportItem,
     * previewItem and deleteButton exist, because it writes to all of them.
     */
    public TextFileFrame( AppContext3 session ) {
        super( messages.getString( STRINGS[12] ));
        owner = session;
        prepareWindow( STRINGS[55] );
        menuBar = new JMenuBar();

        fileMenu = new JMenu( messages.getString( STRINGS[0] ));
        // Mnemonics are set only when the platform code reported by messages is not 3.
        if( messages.getPlatform() != 3 )
            fileMenu.setMnemonic( 'F' );

        exportItem = createMenuItem( STRINGS[43], STRINGS[37], STRINGS[39], this );
        exportItem.setMnemonic( 'C' );
        // The true argument makes the Ctrl+Shift shortcut fire on key release rather than on key
        // press; the other Ctrl+Shift items below do the same.
        exportItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true ) );
        fileMenu.add( exportItem );

        saveItem = createMenuItem( STRINGS[49], STRINGS[15], STRINGS[1], this );
        saveItem.setMnemonic( 'S' );
        // The save item and save button start disabled, and nothing in this class enables them.
        saveItem.setEnabled( false );
        saveItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true ) );
        fileMenu.add( saveItem );
        fileMenu.addSeparator();

        openItem = createSimpleMenuItem( STRINGS[61], STRINGS[54], this );
        openItem.setMnemonic( 'I' );
        openItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true ) );
        fileMenu.add( openItem );

        previewItem = createSimpleMenuItem( STRINGS[19], STRINGS[69],this );
        previewItem.setMnemonic( 'I' );
        previewItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true ) );
        fileMenu.add( previewItem );

        fileMenu.addSeparator();
        closeItem = createSimpleMenuItem( STRINGS[28], STRINGS[67],this );
        closeItem.setMnemonic( 'l' );
        closeItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true ) );
        fileMenu.add( closeItem );

        menuBar.add( fileMenu );

        // Edit menu
        editMenu = new JMenu( messages.getString( STRINGS[16] ));
        if( messages.getPlatform() != 3 )
            editMenu.setMnemonic( 'E' );
        editMenu.addMenuListener( this );

        copyItem = createMenuItem( STRINGS[27], STRINGS[13], STRINGS[34], this );
        // Copy and Select All use the platform's menu shortcut modifier instead of a fixed
        // Ctrl+Shift combination.
        copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        copyItem.setMnemonic( 'C' );
        editMenu.add( copyItem );
        editMenu.addSeparator();

        selectAllItem = createMenuItem( STRINGS[65], STRINGS[70], STRINGS[45], this );
        selectAllItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        selectAllItem.setMnemonic( 'A' );
        editMenu.add( selectAllItem );
        menuBar.add( editMenu );

        getRootPane().setJMenuBar( menuBar );

        // Toolbar
        toolBar = new ButtonToolBar();
        deleteButton = toolBar.addButton( STRINGS[25], STRINGS[59],STRINGS[62],STRINGS[17], this );
        saveButton = toolBar.addButton( STRINGS[20], STRINGS[38],STRINGS[42],STRINGS[58], this );
        saveButton.setEnabled( false );
        helpButton = toolBar.addHelpButton( STRINGS[9], STRINGS[7],STRINGS[56],STRINGS[33], this );
        helpButton.setMnemonic('/');
        getContentPane().add( toolBar, STRINGS[71] );

        controlPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        controlPanel.setBorder( new EmptyBorder( 4, 0, 0, 0 ) );
        label = new JLabel( messages.getString( STRINGS[46] ), JLabel.LEFT );
        controlPanel.add( label );

        fileList = new ChoiceComboBox();
        fileList.addItemListener( this );
        refreshFileList();
        controlPanel.add( fileList );

        topPanel = new JPanel( new BorderLayout() );
        topPanel.add( controlPanel, STRINGS[50] );
        textArea = new TextArea( 20, 80 );
        textArea.setBorder( BorderFactory.createLoweredBevelBorder() );
        textArea.setLineWrap( false );
        textArea.setEditable( false );
        scrollPane = new JScrollPane( textArea );
        topPanel.add( scrollPane, STRINGS[8] );
        loadSelectedNote();
        getContentPane().add( topPanel );
    }

    /**
     * Subclasses supply note creation; actionPerformed calls this with true for the command in
     * STRINGS[17].
     */
    public abstract void createNote( boolean saveFirst );

    //! Replace each date placeholder in a string with the current date.
    /*! The date is formatted with a localized pattern. */
    public String expandDatePlaceholders( String html ) {

        // When this flag is non-null the loop below stops after the first replacement; when it is
        // null every placeholder is replaced.
        String flag=AppContext3.getFlag();
        // return if the marker is absent
        if( html.indexOf( STRINGS[40] ) == -1 )
            return html;

        // setup date formatter
        SimpleDateFormat dateFormat = new SimpleDateFormat( messages.getString( STRINGS[47] ) );
        Date now = new Date();

        // Replace each placeholder with the formatted date string.
        int dateloc = 0;
        // Each pass finds the first remaining STRINGS[4] occurrence and splices the date in over
        // it, and the search starts again from the beginning of the rebuilt string.
        while( ( dateloc = html.indexOf( STRINGS[4]) ) != -1 ) {
            // keep the text before and after the 16 characters that are replaced
            String htmlPrefix = html.substring( 0, dateloc );
            String htmlSuffix = "";
            // Exactly 16 characters are dropped from the match position. For example, a match at
            // index 5 in a 30-character string keeps characters 0 to 4 and resumes at index 21; if
            // the match ends at or past the end, the suffix stays empty.
            if(( dateloc += 16 ) < html.length() )
                htmlSuffix = html.substring( dateloc, html.length() );

            // All replacements in one call share the same Date, so every placeholder receives the
            // same timestamp.
            String formattedDate = dateFormat.format( now );

            html = htmlPrefix + formattedDate + htmlSuffix;
            if(flag!=null)break;
        }

        return html;
    }

    public void exportNote() {
        // As in expandDatePlaceholders, a non-null flag limits the reference-copying loop to a
        // single pass.
        String flag=AppContext3.getFlag();

        // source file path and target file path
        String sourceFile = messages.getHomePath() + STRINGS[64];
        String targetFile = null;

        // query for target file
        FileChooserDialog2 chooser = new FileChooserDialog2( this, messages.getString( STRINGS[21] ), messages.getString( STRINGS[26] ) );
        chooser.setFilterIndex( 6 );
        chooser.setDialogType( 2 );
        chooser.display();
        targetFile = chooser.getSelectedFilePath();

        // Nothing happens if the chooser returns a blank path; otherwise the busy state wraps the
        // whole export.
        if( !DateStringUtil.isBlank( targetFile ) ) {
            setBusy( true );
            try {
                // load the contents of the source file
                String html = new String( FileUtils.readFileBytes( sourceFile ) );
                File imageDir = null;
                int index;

                // referenced files are copied into a folder next to the target file
                String dir = targetFile;
                index = dir.lastIndexOf( "" );
                if( index != -1 )
                    dir = dir.substring( 0, index );
                // A companion folder named from the target path plus the STRINGS[10] suffix
                // receives the copied files; mkdir's result is not checked, so an existing folder
                // is reused.
                imageDir = new File( dir + STRINGS[10] );
                imageDir.mkdir();
                // From here on dir holds only the folder's name, so the rewritten references are
                // relative to the exported file's location.
                dir = imageDir.getName();

                // find referenced files and copy them to the export directory
                while( ( index = html.indexOf( STRINGS[57] ) ) != -1 ) {
                    int pE = html.indexOf( "", index + 10 );
                    String imageName = html.substring( index + 10, pE );
                    File initFile = new File( new URI( imageName ) );
                    File toFile = new File( imageName );
                    String pFileName = toFile.getName();
                    FileUtils.copyFile( initFile.getCanonicalPath(), FileUtils.joinPath( imageDir.getCanonicalPath(), pFileName ) );
                    html = html.substring( 0, index ) + STRINGS[48] + FileUtils.joinPath( dir, pFileName ) + html.substring( pE );
                    if(flag!=null)break;
                }

                FileUtils.writeBytes( targetFile, html.getBytes() );
                // The chosen directory is stored as a setting only after the file has been
                // written; any failure before this skips it.
                messages.putSetting( STRINGS[23], chooser.getDirectory().getPath() );
            }
            catch( Exception ex ) {
                // Every exception is logged at debug level and then shown in an error dialog whose
                // text is formatted from the exception's message.
                LogConfig.rootLogger.debug( ex, ex );
                Object[] args = new Object[]{ DateStringUtil.messageOf( ex ) };
                Dialogs.showError( this,
                                   null,
                                   messages.format( STRINGS[52], args ),
                                   messages.getString( STRINGS[36] ) );
            }
            // Runs after both the normal path and the catch block, so the busy state is always
            // cleared.
            setBusy( false );
        }
    }

    public void refreshFileList() {
        File noteDir = new File( messages.getDataPath() + messages.getString( STRINGS[51] ) );
        // Files are filtered through accept below; list returns null when the folder is missing or
        // cannot be read, and an empty model is used in that case.
        String[] names = noteDir.list(this);
        fileList.setModel( new DefaultComboBoxModel<>( names != null ? names : new String[0] ) );
    }

    public void setupToolBar() {
        // Reassigns the three toolbar buttons' text from other table entries; nothing in this
        // class calls it.
        toolBar.configureButton( deleteButton, STRINGS[11], STRINGS[22], STRINGS[32] );
        toolBar.configureButton( saveButton, STRINGS[30],STRINGS[29],STRINGS[6] );
        toolBar.configureButton( helpButton, STRINGS[14],STRINGS[41],STRINGS[18] );
    }

    @Override
    public boolean accept( File file, String name ) {
        // Rejects directories, hidden files and paths that FileUtils reports as protected, so only
        // ordinary visible files appear in the combo box.
        File testFile = new File( file, name );
        if( testFile.isDirectory() )
            return false;
        if( testFile.isHidden() )
            return false;
        if( FileUtils.isProtectedPath( testFile ) )
            return false;

        return true;
    }

    public void focusFileList() {
        fileList.requestFocusInWindow();
    }

    public void loadSelectedNote() {
        // return if no file selected
        String noteName = (String) fileList.getSelectedItem();
        // With no selection, the text is cleared and every control that needs a file is disabled,
        // which is the state an empty folder leaves.
        if( DateStringUtil.isBlank( noteName ) ) {
            textArea.setText( null );
            exportItem.setEnabled( false );
            previewItem.setEnabled( false );
            deleteButton.setEnabled( false );
            return;
        }

        //load the content of the file
        try {
            // The whole file is read into memory and decoded with the platform default charset;
            // the caret is reset so the view opens at the top.
            textArea.setText( new String( FileUtils.readFileBytes( messages.getDataPath() + messages.getString( STRINGS[60] ) + noteName ) ) );
            textArea.setCaretPosition( 0 );
            exportItem.setEnabled( true );
            previewItem.setEnabled( true );
            deleteButton.setEnabled( true );
        }
        catch( Exception ex ) {
            // A read failure is only logged, so the text area and the enabled controls keep
            // whatever state they had before.
            LogConfig.rootLogger.debug( ex, ex );
        }
    }

    public void importNote() {
        // query for source file
        FileChooserDialog2 chooser = new FileChooserDialog2( this, messages.getString( STRINGS[31] ), messages.getString( STRINGS[35] ) );
        chooser.setFilterIndex( 6 );
        // Dialog type 1 with the native chooser disabled is used here, while export uses type 2.
        chooser.setDialogType( 1 );
        chooser.setNativeEnabled( false );
        chooser.display();

        // A cancelled chooser returns a null path, and the method then exits without copying.
        if( chooser.getSelectedFilePath() == null )
            return;
        String notePath = FileUtils.joinPath( messages.getDataPath(), messages.getString( STRINGS[60] ) );
        try {
            // The chosen file is copied into the notes folder under its original name, which
            // overwrites an existing note of that name if copyFile allows it; the list is then
            // rebuilt and the new name selected and loaded.
            FileUtils.copyFile( chooser.getSelectedFilePath(), FileUtils.joinPath( notePath, chooser.getSelectedFileName() ) );

            // refresh
            refreshFileList();
            fileList.setSelectedItem( chooser.getSelectedFileName() );
            loadSelectedNote();
        }
        catch( java.io.IOException ex ) {
            // A null exception message is replaced with an empty string so the formatted error
            // text always has both arguments.
            Object[] args = new Object[]{ chooser.getSelectedFilePath(), (ex.getMessage() != null ? ex.getMessage() : "") };
            Dialogs.showError( this,
                               null,
                               messages.format( STRINGS[2], args ),
                               messages.getString( STRINGS[68] ) );
        }
    }

    public void deleteNote() {
        // return if no file selected
        String noteName = (String) fileList.getSelectedItem();
        if( DateStringUtil.isBlank( noteName ) )
            return;

        // ask sure
        Object[] args = new Object[]{ noteName };
        // The user must confirm before anything is removed; declining leaves the file and the
        // selection untouched.
        if( !Dialogs.confirm( this,
                              messages.format( STRINGS[3], args ),
                              messages.getString( STRINGS[63] ) ) )
            return;

        // delete it
        String notePath = FileUtils.joinPath( messages.getDataPath(), messages.getString( STRINGS[60] ) );

        // delete file
        File noteFile = new File( notePath, noteName );
        if( noteFile.exists() )
            noteFile.delete();

        // refresh
        refreshFileList();
        // After the list is rebuilt the first remaining note is selected; if none remain,
        // loadSelectedNote clears the view and disables the file controls.
        if( fileList.getItemCount() > 0 )
            fileList.setSelectedIndex( 0 );
        loadSelectedNote();
    }

    @Override
    public void close() {
        // The window is hidden rather than disposed, so the same frame and its state can be shown
        // again.
        saveState( STRINGS[53], false );
        setVisible( false );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        Component source = (Component) e.getSource();
        // When the flag is null each matched command returns at once; otherwise matching continues
        // with the later commands.
        String flag=AppContext3.getFlag();

        // get the event
        String command = e.getActionCommand();

        if( command.equals( STRINGS[17] ) ) {
            createNote( true );
            if(flag==null)return;
        }
        if( command.equals( STRINGS[58] ) ) {
            exportNote();
            if(flag==null)return;
        }
        if( command.equals( STRINGS[24] ) ) {
            importNote();
            if(flag==null)return;
        }
        if( command.equals( STRINGS[66] ) ) {
            deleteNote();
            if(flag==null)return;
        }
        if( command.equals( STRINGS[44] ) ) {
            close();
            if(flag==null)return;
        }
        if( command.equals( STRINGS[5] ) ) {
            textArea.copy();
            if(flag==null)return;
        }
        // Focus moves to the text area before selecting, so the selection is visible and the copy
        // item becomes enabled when the Edit menu next opens.
        if( command.equals( STRINGS[72] ) ) {
            textArea.requestFocus();
            textArea.selectAll();
        }
    }

    @Override
    public void itemStateChanged( ItemEvent e ) {
        // get the event
        Component source = (Component) e.getSource();
        String flag=AppContext3.getFlag();

        if( source == fileList ) {
            // A selection change delivers a DESELECTED event for the old item and then a SELECTED
            // event for the new one, so the controls end up enabled once the new file has loaded.
            if( e.getStateChange() == ItemEvent.SELECTED ) {
                loadSelectedNote();
                exportItem.setEnabled( true );
                previewItem.setEnabled( true );
                deleteButton.setEnabled( true );
                // With a non-null flag, a SELECTED event continues to the lines below and disables
                // the controls again.
                if(flag==null)return;
            }
            exportItem.setEnabled( false );
            previewItem.setEnabled( false );
            deleteButton.setEnabled( false );
            return;
        }
    }

    @Override
    public void menuSelected( MenuEvent e ) {
        if( e.getSource() != editMenu )
            return;

        // update menu item state
        copyItem.setEnabled( textArea.hasSelection() );
    }

    @Override
    public void menuDeselected( MenuEvent e ) {
    }

    @Override
    public void menuCanceled( MenuEvent e ) {
    }

    /**
     * Entries are read by index throughout the class and assigned once in the static initializer
     * below.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // The data is read in segments. The first segment is 13 characters long, and the character
        // that follows each segment gives the length of the next one. When the first part runs
        // out, reading restarts on a second part with key 50 and a first length of 5, and the loop
        // ends after that part.
        String[] strings = new String[73];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 13;
        int index = -1;
        int key = 95;
        boolean lastPart = false;
        while( true ) {
            index++;
            if (data.isEmpty()) break;
            char[] chars = data.substring( index, index + segmentLength ).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position. For example, position 8 uses
                // case 1, so with key 95 the character is XORed with 95 ^ 81 = 14.
                switch( pos % 7 ) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[pos] = (char)( chars[pos] ^ ( key ^ mask ) );
                pos++;
            } while( pos < chars.length );
            strings[count++] = new String( chars ).intern();
            // This moves index onto the length character; the increment at the top of the loop
            // then steps past it to the start of the next segment.
            index += segmentLength;
            if( index < dataLength ) {
                segmentLength = data.charAt( index );
                continue;
            }
            if( lastPart )
                break;
            data = "";
            dataLength = data.length();
            segmentLength = 5;
            index = -1;
            key = 50;
            lastPart = true;
        }
        STRINGS = strings;
    }
}
