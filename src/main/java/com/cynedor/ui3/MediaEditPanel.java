/*
 * Builds a Swing form for one media record and moves it between the form and the database. The
 * form has a grid of labelled text, date, combo and check-box fields plus an image column.
 * loadByName or loadById first clears the fields, then fills them from a MediaItem when one is
 * found. Last, setFieldsReadOnly resets change tracking, so hasChanges only sees later edits. save
 * copies the fields into the item, runs an insert or update, writes any cover bytes and sets
 * saved; delete removes the row by id. The panel's own listeners handle the image buttons, the
 * sort-name popup menu, the flag box and image drops.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ImagePanel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.OpenFieldPanel;
import com.cynedor.ui.LibraryDatabase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Acts as its own listener for three sources: button, menu and check-box actions; change events
 * from the image panel; and the sort-name field's popup menu. All edit state sits in the fields
 * below and is shared by the load, save and tracking methods.
 */
public class MediaEditPanel
        extends JPanel
        implements ActionListener, ChangeListener, PopupMenuListener
{
    /**
     * Static, so every panel shares one reference; each constructor call assigns it again from
     * Settings.getInstance() before any label or option is read.
     */
    protected static Settings settings;

    /**
     * Can be null; save and delete only touch the history list when it is set.
     */
    protected AppContext app;

    /**
     * Parent for the error dialogs shown by save and loadImageFromFile.
     */
    protected BaseDialog owner;

    /**
     * The record being edited, or null when the form holds a new, unsaved entry; save creates it
     * on demand and delete sets it back to null.
     */
    protected MediaItem item;

    /**
     * Encoded bytes of the image the user chose or dropped, or the stored cover after showItem.
     * Null means there is nothing to write, and save then runs no cover statement.
     */
    protected byte[] imageBytes;


    protected ImagePanel imageLabel;

    protected ActionButton loadImageButton;

    protected ActionButton clearImageButton;


    private TextField titleField;

    private TrackedCheckBox flagBox;

    private TextField sortNameField;

    private JMenuItem editMenuItem;

    private JMenuItem sortMenuItem;

    private JLabel nameLabel;

    private DateField startDateField;

    private TextField subtitleField;

    private JLabel subtitleLabel;

    private DateField endDateField;

    private TextField seriesField;

    private ChangeTrackingComboBox typeCombo;


    private ChangeTrackingComboBox formatCombo;

    private ChangeTrackingComboBox sourceCombo;


    private OpenFieldPanel urlField;

    private TextField notesField;

    private TrackedCheckBox privateBox;


    private TextArea descriptionArea;

    private TextArea commentArea;

    /**
     * Set by image changes and by the sort-name helpers for edits that the fields' own tracking
     * does not see; hasChanges checks it first and setFieldsReadOnly clears it.
     */
    private boolean dirty;


    /**
     * False whenever the session's access mode is non-zero; every input's editable or enabled
     * state is set from it during layout.
     */
    protected boolean editable;

    /**
     * Read from settings; decides whether the flag box is placed beside the title field at all.
     */
    protected boolean allowEdit;

    /**
     * Set true only by a save or delete that gets past its SQL calls; the load methods set it back
     * to false. The caller reads it through wasSaved.
     */
    protected boolean saved;


    /**
     * The whole form is built here, so every field is non-null once construction returns; the
     * other methods rely on that.
     */
    public MediaEditPanel( AppContext app, BaseDialog owner )
    {
        super();
        this.app = app;
        this.owner = owner;
        initLayout();
    }

    /**
     * Lays out the main panel as a GridBagLayout. Column 0 holds the labels and columns 1 to 4
     * hold the inputs. Column 5 holds the image panel, which spans rows 0 to 6. Rows run title,
     * sort name, start date with subtitle, end date with series, the three combos, URL, notes with
     * the private box, description and comment.
     */
    private void initLayout()
    {
        // Must run before any settings.getString or applyFont call below, because those read
        // through this shared reference.
        this.settings = Settings.getInstance();
        editable = true;
        MainFrame[] frames = AppContext.getFrames();
        allowEdit = settings.getBoolean( strings[ 54 ], false );
        // Any non-zero access mode turns the whole form read-only; all later setEditable and
        // setEnabled calls use this flag.
        if( AppContext.getSession().getAccessMode() != 0 )
        {
            editable = false;
        }

        setLayout( new BorderLayout() );

        // main panel //////////////////////////////////////////////////////////////////////
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
        GridBagLayout gbLayout1 = new GridBagLayout();
        GridBagConstraints gbConstraints1 = new GridBagConstraints();
        mainPanel.setLayout( gbLayout1 );


        // nextRow and nextCol are reused cursors into the grid. Each component resets them before
        // setting its GridBagConstraints, and the constraint objects are reused too, so every
        // field that matters is set again for each component.
        int nextRow = 0;
        int nextCol = 0;

        /////////////////////////////////////////////////////////////////////////////
        GridBagLayout gbLayout4 = new GridBagLayout();
        GridBagConstraints gbConstraints4 = new GridBagConstraints();
        JPanel imagePanel = new JPanel( gbLayout4 );

        // The image display is an ImagePanel. It starts with the default icon, a 32768 byte limit
        // and drop support taken from a setting. Its change events go to stateChanged, which
        // re-encodes a dropped image into imageBytes.
        imageLabel = new ImagePanel();
        imageLabel.setConditionalTooltip( strings[ 57 ], strings[ 30 ] );
        imageLabel.setBorder( BorderFactory.createLineBorder( Color.black ) );
        imageLabel.setHorizontalAlignment( SwingConstants.CENTER );
        imageLabel.setVerticalAlignment( SwingConstants.CENTER );
        imageLabel.setIcon( MediaItem.loadDefaultIcon() );
        imageLabel.setLocked( true );
        imageLabel.setMaxBytes( 32768 );
        imageLabel.setDropEnabled( settings.getOption( strings[ 31 ] ) );
        imageLabel.setRescale( true );
        imageLabel.addChangeListener( this );
        // Starts with no custom image, so a save without an image change writes no cover.
        imageBytes = null;
        gbConstraints4.anchor = GridBagConstraints.NORTHEAST;
        gbConstraints4.gridx = nextCol;
        gbConstraints4.gridy = nextRow;
        gbConstraints4.gridwidth = 1;
        gbConstraints4.gridheight = 1;
        gbConstraints4.fill = GridBagConstraints.BOTH;
        gbConstraints4.weightx = 0.1;
        gbConstraints4.weighty = 0.1;
        gbConstraints4.insets = new Insets( 4, 0, 4, 0 );
        gbLayout4.setConstraints( imageLabel, gbConstraints4 );
        imagePanel.add( imageLabel );

        // image
        JPanel buttonPanel = new JPanel( new GridLayout( 1, 2, 0, 0 ) );
        // Load and Clear sit side by side in a one-row grid under the image; both only work when
        // the form is editable.
        loadImageButton = new ActionButton( strings[ 48 ] );
        loadImageButton.addActionListener( this );
        loadImageButton.setEnabled( editable );
        buttonPanel.add( loadImageButton );
        clearImageButton = new ActionButton( strings[ 28 ] );
        clearImageButton.addActionListener( this );
        clearImageButton.setEnabled( editable );
        buttonPanel.add( clearImageButton );
        nextRow++;
        gbConstraints4.anchor = GridBagConstraints.CENTER;
        gbConstraints4.gridx = nextCol;
        gbConstraints4.gridy = nextRow;
        gbConstraints4.gridwidth = 1;
        gbConstraints4.gridheight = 1;
        gbConstraints4.fill = GridBagConstraints.NONE;
        gbConstraints4.weightx = 0;
        gbConstraints4.weighty = 0;
        gbConstraints4.insets = new Insets( 0, 0, 0, 0 );
        gbLayout4.setConstraints( buttonPanel, gbConstraints4 );
        imagePanel.add( buttonPanel );


        // image panel
        nextRow = 0;
        // Column 5 with gridwidth REMAINDER and gridheight 7 puts the image panel to the right of
        // rows 0 through 6. The description and comment rows below also use REMAINDER, so they run
        // the full width under it.
        nextCol = 5;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints1.gridheight = 7;
        gbConstraints1.fill = GridBagConstraints.BOTH;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        gbLayout1.setConstraints( imagePanel, gbConstraints1 );
        mainPanel.add( imagePanel );

        // name panel row ///////////////////////////////////////////////////////////
        nextRow = 0;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        // Label texts are settings values looked up by keys from the string table; the added empty
        // string turns a null lookup into the text "null" rather than failing.
        final JLabel titleLabel = new JLabel( settings.getString( strings[ 23 ] ) + "" );
        applyFont( titleLabel );
        gbLayout1.setConstraints( titleLabel, gbConstraints1 );
        mainPanel.add( titleLabel );

        // name panel
        GridBagLayout gbLayout8 = new GridBagLayout();
        GridBagConstraints gbConstraints8 = new GridBagConstraints();
        JPanel namePanel = new JPanel( gbLayout8 );

        // name field
        titleField = new TextField( UiMetrics.getPadding(), 128 );
        // The title field and the optional flag box share a nested panel, so the flag box sits on
        // the title row without taking its own grid column.
        titleField.setEditable( editable );
        applyFont( titleField );
        gbConstraints8.anchor = GridBagConstraints.WEST;
        gbConstraints8.gridx = 0;
        gbConstraints8.gridy = 0;
        gbConstraints8.gridwidth = 1;
        gbConstraints8.gridheight = 1;
        gbConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints8.weightx = 0.1;
        gbConstraints8.weighty = 0;
        gbConstraints8.insets = new Insets( 0, 0, 0, 0 );
        gbLayout8.setConstraints( titleField, gbConstraints8 );
        namePanel.add( titleField );


        // flag box
        flagBox = new TrackedCheckBox( strings[ 22 ] );
        // Created and wired even when it is not shown, because save, showItem and hasChanges
        // always read it.
        flagBox.setEnabled( editable );
        flagBox.addActionListener( this );
        applyFont( flagBox );
        // Only when allowEdit is set is the flag box added to the visible panel; otherwise it
        // exists but stays off screen.
        if( allowEdit )
        {
            gbConstraints8.anchor = GridBagConstraints.WEST;
            gbConstraints8.gridx = 1;
            gbConstraints8.gridy = 0;
            gbConstraints8.gridwidth = 1;
            gbConstraints8.gridheight = 1;
            gbConstraints8.fill = GridBagConstraints.NONE;
            gbConstraints8.weightx = 0;
            gbConstraints8.weighty = 0;
            gbConstraints8.insets = new Insets( 0, 5, 0, 0 );
            gbLayout8.setConstraints( flagBox, gbConstraints8 );
            namePanel.add( flagBox );
        }
        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 3;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( namePanel, gbConstraints1 );
        mainPanel.add( namePanel );

        // sort name row //////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        final JLabel sortNameLabel = new JLabel( settings.getString( strings[ 16 ] ) + "" );
        applyFont( sortNameLabel );
        gbLayout1.setConstraints( sortNameLabel, gbConstraints1 );
        mainPanel.add( sortNameLabel );


        // sort name field
        sortNameField = new TextField( UiMetrics.getPadding(), 128 );
        // The sort-name field has a popup menu with two actions. popupMenuWillBecomeVisible
        // enables them only when there is a title to work from.
        sortNameField.setEditable( editable );
        applyFont( sortNameField );
        sortNameField.enablePopupMenu();

        // menu
        editMenuItem = sortNameField.addMenuItem( strings[ 3 ], this );
        // The first menu item runs normalizeSortName and this one runs copyTitleToSortName, as
        // wired in actionPerformed.
        sortMenuItem = sortNameField.addMenuItem( strings[ 26 ], this );
        sortNameField.getPopupMenu().addPopupMenuListener( this );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 3;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        // The top inset is 1 only when allowEdit is set and there is no frame array; otherwise it
        // is 3, matching the other rows.
        if( allowEdit && frames == null )
        {
            gbConstraints1.insets = new Insets( 1, 5, 1, 10 );
        }
        else
        {
            gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        }
        gbLayout1.setConstraints( sortNameField, gbConstraints1 );
        mainPanel.add( sortNameField );


        // dates row///////////////////////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );

        // Kept as a field because updateFieldLabels swaps its text when the flag box changes.
        nameLabel = new JLabel( settings.getString( strings[ 69 ] ) + "" );
        applyFont( nameLabel );
        gbLayout1.setConstraints( nameLabel, gbConstraints1 );
        mainPanel.add( nameLabel );

        // date fields
        startDateField = new DateField( true );
        // Both date fields accept a setting-driven format mode: 2 selects useCustomFormats, 3
        // selects useCustomFormat, and any other value, including the default 1, keeps the field's
        // own formats.
        startDateField.setEditable( editable );
        applyFont( startDateField );

        // date flags
        int dateFlags = settings.getInt( strings[ 17 ], 1 );
        if( dateFlags == 2 )
        {
            startDateField.useCustomFormats();
        }
        if( dateFlags == 3 )
        {
            startDateField.useCustomFormat();
        }
        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( startDateField, gbConstraints1 );
        mainPanel.add( startDateField );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );

        // The subtitle pair takes columns 2 and 3 of the start-date row, so each date row holds
        // two label and field pairs.
        final JLabel labelName = new JLabel( settings.getString( strings[ 24 ] ) + "" );
        applyFont( labelName );
        gbLayout1.setConstraints( labelName, gbConstraints1 );
        mainPanel.add( labelName );


        subtitleField = new TextField( UiMetrics.getPadding(), 128 );
        subtitleField.setEditable( editable );
        applyFont( subtitleField );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( subtitleField, gbConstraints1 );
        mainPanel.add( subtitleField );

        // dates row///////////////////////////////////////////////////////////////////////////
        nextRow++;
        // Second date row, laid out like the first: end date in column 1, then the series label
        // and field in columns 2 and 3.
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        // Kept as a field so updateFieldLabels can switch its text together with nameLabel.
        subtitleLabel = new JLabel( settings.getString( strings[ 32 ] ) + "" );
        applyFont( subtitleLabel );
        gbLayout1.setConstraints( subtitleLabel, gbConstraints1 );
        mainPanel.add( subtitleLabel );

        endDateField = new DateField( true );
        endDateField.setEditable( editable );
        applyFont( endDateField );
        if( dateFlags == 2 )
        {
            endDateField.useCustomFormats();
        }
        if( dateFlags == 3 )
        {
            endDateField.useCustomFormat();
        }
        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( endDateField, gbConstraints1 );
        mainPanel.add( endDateField );


        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );

        final JLabel labelSeries = new JLabel( settings.getString( strings[ 37 ] ) + "" );
        applyFont( labelSeries );
        gbLayout1.setConstraints( labelSeries, gbConstraints1 );
        mainPanel.add( labelSeries );


        seriesField = new TextField( UiMetrics.getPadding(), 128 );
        seriesField.setEditable( editable );
        applyFont( seriesField );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( seriesField, gbConstraints1 );
        mainPanel.add( seriesField );

        // type row ////////////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        JLabel typeLabel = new JLabel( settings.getString( strings[ 43 ] ) + "" );
        applyFont( typeLabel );
        gbLayout1.setConstraints( typeLabel, gbConstraints1 );
        mainPanel.add( typeLabel );

        // combos
        Vector typeOptions = new Vector();
        // Index 0 is always the blank entry. indexToType maps it to -1, and clearFields selects it
        // as the empty choice.
        typeOptions.addElement( "" );

        // The cases fall through on purpose when the frame array is non-null, so the list then
        // collects the entries of mode 1, 2 and 3 in turn. With a null frame array, mode 1 stops
        // after four entries, mode 2 after five, and mode 3 adds nine. An unknown mode leaves only
        // the blank entry.
        switch( AppContext.getMode() )
        {
            case 1:
                typeOptions.addElement(
                        settings.getString( strings[ 53 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 60 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 29 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 19 ] ) );
                // With a null frame array mode 1 ends here, giving five combo entries: blank plus
                // four. indexToType and typeToIndex for mode 1 use exactly positions 1 to 4.
                if( frames == null )
                {
                    break;
                }
            case 2:
                typeOptions.addElement(
                        settings.getString( strings[ 1 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 64 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 56 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 58 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 8 ] ) );
                if( frames == null )
                {
                    break;
                }
            case 3:
                typeOptions.addElement(
                        settings.getString( strings[ 71 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 44 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 45 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 11 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 33 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 25 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 27 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 10 ] ) );
                typeOptions.addElement(
                        settings.getString( strings[ 65 ] ) );
            default:
        }

        // All three combos are built from the same option list and use the same indexToType and
        // typeToIndex mapping when saved and shown.
        typeCombo = new ChangeTrackingComboBox( typeOptions );
        typeCombo.setEditable( false );
        typeCombo.applyEnabledState( editable );

        formatCombo = new ChangeTrackingComboBox( typeOptions );
        formatCombo.setEditable( false );
        formatCombo.applyEnabledState( editable );

        sourceCombo = new ChangeTrackingComboBox( typeOptions );
        sourceCombo.setEditable( false );
        sourceCombo.applyEnabledState( editable );

        // type panel
        JPanel typePanel = new JPanel( new GridLayout( 1, 3, 5, 0 ) );
        // A 1x3 grid with a 5 pixel gap gives the three combos equal widths across the three field
        // columns of the type row.
        typePanel.add( typeCombo );
        typePanel.add( formatCombo );
        typePanel.add( sourceCombo );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 3;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 8 );
        gbLayout1.setConstraints( typePanel, gbConstraints1 );
        mainPanel.add( typePanel );

        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        final JLabel labelUrl = new JLabel( settings.getString( strings[ 51 ] ) + "" );
        applyFont( labelUrl );
        gbLayout1.setConstraints( labelUrl, gbConstraints1 );
        mainPanel.add( labelUrl );

        // url field
        urlField = new OpenFieldPanel( UiMetrics.getPadding(), 255 );
        // The URL field allows up to 255 characters, more than the 128 of the other single-line
        // text fields.
        urlField.setFieldEditable( editable );
        applyFont( urlField );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 3;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( urlField, gbConstraints1 );
        mainPanel.add( urlField );

        // notes row //////////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        final JLabel labelLoc = new JLabel( settings.getString( strings[ 68 ] ) + "" );
        applyFont( labelLoc );
        gbLayout1.setConstraints( labelLoc, gbConstraints1 );
        mainPanel.add( labelLoc );

        // The notes field is built with 25 as its second argument, where the other text fields
        // pass 128.
        notesField = new TextField( UiMetrics.getPadding(), 25 );
        notesField.setEditable( editable );
        applyFont( notesField );

        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( notesField, gbConstraints1 );
        mainPanel.add( notesField );

        privateBox = new TrackedCheckBox( strings[ 41 ] );
        privateBox.setEnabled( editable );
        applyFont( privateBox );
        // Skipping one column puts the private box in column 3, so it shares the notes row with
        // the notes field in column 1.
        nextCol += 2;
        gbConstraints1.anchor = GridBagConstraints.WEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( privateBox, gbConstraints1 );
        mainPanel.add( privateBox );


        // description row ///////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );
        final JLabel labelDesc = new JLabel( settings.getString( strings[ 38 ] ) + "" );
        applyFont( labelDesc );
        gbLayout1.setConstraints( labelDesc, gbConstraints1 );
        mainPanel.add( labelDesc );

        // A two-row area in a scroll pane. With weighty 0.1 it takes a share of extra height, next
        // to the comment row's 0.2.
        descriptionArea = new TextArea( 2, 40 );
        descriptionArea.setEditable( editable );
        applyFont( descriptionArea );
        final JScrollPane descriptionScroll = new JScrollPane( descriptionArea );
        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.BOTH;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0.1;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( descriptionScroll, gbConstraints1 );
        mainPanel.add( descriptionScroll );

        // comment row ///////////////////////////////////////////////////////////
        nextRow++;
        nextCol = 0;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = 1;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.VERTICAL;
        gbConstraints1.weightx = 0;
        gbConstraints1.weighty = 0;
        gbConstraints1.insets = new Insets( 0, 10, 0, 5 );

        JLabel labelComment = new JLabel( settings.getString( strings[ 66 ] ) + "" );
        applyFont( labelComment );
        gbLayout1.setConstraints( labelComment, gbConstraints1 );
        mainPanel.add( labelComment );

        // Wraps at word boundaries and caps input at 32768 characters. With weighty 0.2 against
        // the description's 0.1, extra vertical space splits 2:1; for example, 90 extra pixels
        // give 60 to comments and 30 to the description.
        commentArea = new TextArea( 4, 40 );
        commentArea.setLineWrap( true );
        commentArea.setWrapStyleWord( true );
        commentArea.setMaxLength( 32768 );
        commentArea.setEditable( editable );
        applyFont( commentArea );

        final JScrollPane commentScroll = new JScrollPane( commentArea );
        nextCol++;
        gbConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints1.gridx = nextCol;
        gbConstraints1.gridy = nextRow;
        gbConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints1.gridheight = 1;
        gbConstraints1.fill = GridBagConstraints.BOTH;
        gbConstraints1.weightx = 0.1;
        gbConstraints1.weighty = 0.2;
        gbConstraints1.insets = new Insets( 3, 5, 1, 10 );
        gbLayout1.setConstraints( commentScroll, gbConstraints1 );
        mainPanel.add( commentScroll );

        // The whole form sits in one scroll pane with 10 pixel steps, so small dialogs can still
        // reach every row. It goes into the panel's BorderLayout under a region key from the
        // string table.
        final JScrollPane scrollPane1 = new JScrollPane( mainPanel );
        scrollPane1.getHorizontalScrollBar().setUnitIncrement( 10 );
        scrollPane1.getVerticalScrollBar().setUnitIncrement( 10 );
        add( scrollPane1, strings[ 50 ] );
        // Construction ends with no pending changes and nothing saved, the same state the load
        // methods leave.
        dirty = false;
        saved = false;
    }


    /**
     * Looks up a record by name and fills the form. A blank name gives an empty new entry. A name
     * with no record pre-fills the title and sort name. A match is shown through showItem. In each
     * case setFieldsReadOnly runs last, so none of these pre-filled values count as changes.
     */
    public void loadByName( final String name, final int selectedType )
    {
        LoggingConfig.rootLogger.debug( strings[ 21 ] + name );
        // Clearing first matters: showItem only replaces the image when the record has cover
        // bytes, so the default icon comes from here.
        clearFields();
        if( TextUtils.isBlank( name ) )
        {
            item = null;
            typeCombo.setSelectedIndex( typeToIndex( selectedType ) );
            setFieldsReadOnly();
            return;
        }
        // Calls findOrCreate with false; a null result is handled below as a new entry.
        item = MediaItem.findOrCreate( AppContext.getSession(), name, false );
        if( item == null )
        {
            titleField.setText( name );
            typeCombo.setSelectedIndex( typeToIndex( selectedType ) );
            // Builds a sort name from the title just set. normalizeSortName sets dirty, but the
            // setFieldsReadOnly call right after clears it again.
            normalizeSortName();
            setFieldsReadOnly();
            return;
        }
        showItem();
        setFieldsReadOnly();
        saved = false;
        // Sets the date-row labels and date formats to match the loaded flag box state.
        updateFieldLabels();
    }


    /**
     * Same flow as loadByName, keyed by id. The id -1 means no record, the same value getItemId
     * returns when item is null.
     */
    public void loadById( final long itemId, final int selectedType )
    {
        LoggingConfig.rootLogger.debug( strings[ 20 ] + itemId );
        clearFields();
        if( itemId == -1 )
        {
            item = null;
            typeCombo.setSelectedIndex( typeToIndex( selectedType ) );
            setFieldsReadOnly();
            return;
        }
        // An id with no row leaves item null and the form blank, so a later save inserts a new
        // record instead of updating.
        item = MediaItem.findById( AppContext.getSession(), itemId );
        if( item == null )
        {
            typeCombo.setSelectedIndex( typeToIndex( selectedType ) );
            setFieldsReadOnly();
            return;
        }
        showItem();
        setFieldsReadOnly();
        saved = false;
        updateFieldLabels();
    }


    /**
     * Both date fields must commit their text; the end date is not checked when the start date
     * fails. save does not call this itself, so callers must check the dates first.
     */
    public boolean validateDates()
    {
        if( startDateField.commitIfValid( false ) )
        {
            if( endDateField.commitIfValid( false ) )
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when nothing changed and false only when the title or sort name is blank, after
     * showing an error and focusing that field. Otherwise it copies every field into the item and
     * runs an insert for a new item or an update for an existing one, then writes the cover. An
     * SQLException is printed, saved stays unchanged, and the method still returns true.
     */
    public boolean save()
    {
        // check for changes
        if( !hasChanges() )
        {
            // With no tracked change there is nothing to write, and saved is not touched.
            return true;
        }

        // check title name
        if( TextUtils.isBlank( titleField.getText() ) )
        {
            // Shows an error for a blank title, then moves focus back to the title field.
            Dialogs.showError( owner, null,
                    settings.getString( strings[ 70 ] ),
                    settings.getString( strings[ 7 ] ) );
            titleField.requestFocus();
            return false;
        }

        // check sort name
        if( TextUtils.isBlank( sortNameField.getText() ) )
        {
            Dialogs.showError( owner, null,
                    settings.getString( strings[ 13 ] ),
                    settings.getString( strings[ 52 ] ) );
            sortNameField.requestFocus();
            return false;
        }

        // Remembered before item is assigned, because the statement choice and the generated-key
        // lookup below both depend on whether the item existed before this call.
        boolean isNew = false;
        // generate entity
        if( item == null )
        {
            isNew = true;
            item = new MediaItem();
        }

        // The item's setters are matched to the form fields as named here; showItem reads the same
        // getters back in the same pairing, so both directions must change together.
        item.setTitle( titleField.getText() );
        item.setOwned( flagBox.isSelected() );
        item.setAuthor( sortNameField.getText() );
        item.setPublishedDate( startDateField.getDate() );
        item.setPublisher( subtitleField.getText() );
        item.setAddedDate( endDateField.getDate() );
        item.setIsbn( seriesField.getText() );
        // Each combo index goes through indexToType for the current mode; for example, in mode 2
        // index 3 is stored as 7, and the blank index 0 is stored as -1.
        item.setPageCount( indexToType( typeCombo.getSelectedIndex() ) );
        item.setCopies( indexToType( formatCombo.getSelectedIndex() ) );
        item.setRating( indexToType( sourceCombo.getSelectedIndex() ) );
        item.setURL( urlField.getFieldText() );
        item.setLocation( notesField.getText() );
        item.setFavorite( privateBox.isSelected() );
        item.setDescription( descriptionArea.getText() );
        item.setSummary( commentArea.getText() );
        // Puts the comment area's caret back at the start after its text has been read.
        commentArea.setCaretPosition( 0 );

        // run update ////////////////////////////////////////////////////////////////////
        PreparedStatement pstmt = null;
        try
        {
            if( isNew )
            {
                pstmt = item.buildInsert();
            }
            else
            {
                pstmt = item.buildUpdate();
            }
            // Must run before getGeneratedKey, and the new id must be set before the cover
            // statement below, which binds item.getId() as its second parameter.
            pstmt.executeUpdate();

            // insert the cover
            DatabaseSession session = AppContext.getSession();
            if( isNew )
            {
                // Only inserts produce a key; updates keep the id already on the item.
                final long generatedKey = session.getGeneratedKey( pstmt );
                item.setId( generatedKey );
            }

            // The cover goes in a separate statement from the string table, with the bytes as
            // parameter 1 and the item id as parameter 2. When imageBytes is null, for example
            // after clearImage, this statement is skipped.
            if( imageBytes != null )
            {
                String sqlImage = strings[ 39 ];
                LoggingConfig.rootLogger.debug( strings[ 15 ] + sqlImage );
                pstmt = session.prepareStatement( sqlImage );
                pstmt.setBytes( 1, imageBytes );
                pstmt.setLong( 2, item.getId() );
                pstmt.executeUpdate();
            }

            // success!
            saved = true;

            // refresh cache
            final DatabaseSession session1 = AppContext.getSession();
            // After a write, the catalog is reloaded and the database is flagged busy. When an
            // AppContext was given, every history entry is marked visited.
            LibraryDatabase.getCatalog().reload();
            LibraryDatabase.setBusy( true );
            if( app != null )
            {
                app.getHistoryList().setAllVisited( true );
            }
        }
        catch( SQLException e )
        {
            // The failure is only printed; saved keeps its old value, so wasSaved tells callers
            // whether the write went through.
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Deletes the current record with SQL built from a string-table prefix and the numeric id. It
     * then clears item, sets saved and refreshes the catalog and history the same way save does.
     * It does nothing when no record is loaded.
     */
    public void delete()
    {
        // CHECK FOR PRESENCE OF EDITED ENTITY
        if( item == null )
        {
            return;
        }
        DatabaseSession session = null;
        Statement stmt = null;
        try
        {
            session = AppContext.getSession();
            stmt = session.createStatement();

            // build the query text
            String SQL_DELETE = strings[ 42 ] + item.getId() + "";
            // The id is a long, so the only text added to the statement prefix is a number.
            session.runUpdate( stmt, SQL_DELETE );

            // success!
            saved = true;
            // Clearing item makes getItemId return -1 and makes a later save insert a new record.
            item = null;

            // refresh cache
            final DatabaseSession session1 = AppContext.getSession();
            LibraryDatabase.getCatalog().reload();
            LibraryDatabase.setBusy( true );
            if( app != null )
            {
                app.getHistoryList().setAllVisited( true );
            }
        }
        catch( SQLException e )
        {
            e.printStackTrace();
        }
        // The statement is closed after the update in both outcomes; a failure while closing is
        // only logged at debug level.
        try
        {
            stmt.close();
        }
        catch( SQLException e )
        {
            LoggingConfig.rootLogger.debug( e, e );
        }
    }


    /**
     * Returns -1 when no record is loaded, the same value loadById treats as no record.
     */
    public long getItemId()
    {
        if( item == null )
        {
            return -1;
        }
        return item.getId();
    }


    /**
     * Returns the title text, or null when the title field is null.
     */
    public String getTitle()
    {
        if( titleField == null )
        {
            return null;
        }
        return titleField.getText();
    }


    /**
     * The type combo's selection mapped to a stored value; the blank entry gives -1.
     */
    public int getSelectedType()
    {
        return indexToType( typeCombo.getSelectedIndex() );
    }


    /**
     * Turns a combo position into the value saved on the item, by mode. Mode 1 maps 1 to 4 to
     * themselves. Mode 2 maps 1 to 5 onto 5 to 9. Mode 3 uses a shuffled table; for example,
     * position 2 gives 1 and position 5 gives 2. Position 0 (blank), any position out of range and
     * any unknown mode give -1.
     */
    protected int indexToType( final int idx )
    {
        switch( AppContext.getMode() )
        {
            case( 1 ):
            {
                switch( idx )
                {
                    case( 1 ):
                        return 1;
                    case( 2 ):
                        return 2;
                    case( 3 ):
                        return 3;
                    case( 4 ):
                        return 4;
                    default:
                        return -1;
                }
            }
            case( 2 ):
            {
                switch( idx )
                {
                    case( 1 ):
                        return 5;
                    case( 2 ):
                        return 6;
                    case( 3 ):
                        return 7;
                    case( 4 ):
                        return 8;
                    case( 5 ):
                        return 9;
                    default:
                        return -1;
                }
            }
            // Mode 3 reuses values 1, 2 and 6 from the other modes and adds 10 to 15, so its list
            // is ordered differently from the stored values.
            case( 3 ):
            {
                switch( idx )
                {
                    case( 1 ):
                        return 10;
                    case( 2 ):
                        return 1;
                    case( 3 ):
                        return 6;
                    case( 4 ):
                        return 11;
                    case( 5 ):
                        return 2;
                    case( 6 ):
                        return 12;
                    case( 7 ):
                        return 13;
                    case( 8 ):
                        return 14;
                    case( 9 ):
                        return 15;
                    default:
                        return -1;
                }
            }
            default:
            {
                return -1;
            }
        }
    }


    /**
     * Inverse of indexToType for each mode. For example, in mode 3 type 1 maps back to position 2,
     * and indexToType(2) gives 1 again. A type unknown for the mode gives -1. An unknown mode
     * gives 0, the blank entry, while indexToType gives -1 there.
     */
    protected int typeToIndex( final int type )
    {
        switch( AppContext.getMode() )
        {
            case( 1 ):
            {
                switch( type )
                {
                    case( 1 ):
                        return 1;
                    case( 2 ):
                        return 2;
                    case( 3 ):
                        return 3;
                    case( 4 ):
                        return 4;
                    default:
                        return -1;
                }
            }
            case( 2 ):
            {
                switch( type )
                {
                    case( 5 ):
                        return 1;
                    case( 6 ):
                        return 2;
                    case( 7 ):
                        return 3;
                    case( 8 ):
                        return 4;
                    case( 9 ):
                        return 5;
                    default:
                        return -1;
                }
            }
            case( 3 ):
            {
                switch( type )
                {
                    case( 1 ):
                        return 2;
                    case( 2 ):
                        return 5;
                    case( 6 ):
                        return 3;
                    case( 10 ):
                        return 1;
                    case( 11 ):
                        return 4;
                    case( 12 ):
                        return 6;
                    case( 13 ):
                        return 7;
                    case( 14 ):
                        return 8;
                    case( 15 ):
                        return 9;
                    default:
                        return -1;
                }
            }
            default:
            {
                // Unknown modes select the blank first entry.
                return 0;
            }
        }
    }


    /**
     * Opens a file chooser. A blank selection returns false. Otherwise it saves the chooser's
     * directory in settings, reads the file into imageBytes and shows it scaled to the image area.
     * Any exception brings up an error dialog and returns false. Success sets dirty so the cover
     * counts as a change.
     */
    public boolean loadImageFromFile()
    {
        LoggingConfig.rootLogger.debug( strings[ 0 ] );

        // execute dialog
        FileChooser dialog = new FileChooser( null,
                settings.getString( strings[ 12 ] ),
                settings.getString( strings[ 62 ] ) );
        // The chooser is set up with mode constants 7 and 1 before it is shown; show() runs before
        // the selected path is read.
        dialog.applyPlatformMode( 7 );
        dialog.setDialogType( 1 );
        dialog.show();

        // apply results
        final String imageFileName = dialog.getSelectedPath();
        if( TextUtils.isBlank( imageFileName ) )
        {
            return false;
        }
        LoggingConfig.rootLogger.debug( strings[ 2 ] + imageFileName );
        // The Clear button is turned off while reading and turned on only on success, so a failed
        // load leaves it off.
        clearImageButton.setEnabled( false );
        // Stores the chooser's current directory under a settings key.
        settings.putString( strings[ 49 ], dialog.getCurrentDirectory().getPath() );
        try
        {
            // read bytes
            imageBytes = FileUtil.readBytes( imageFileName );

            // scale
            ImageIcon imageIcon = new ImageIcon( imageBytes );
            // The raw file bytes, not the scaled image, stay in imageBytes, so the cover saved to
            // the database keeps the file's full resolution.
            imageIcon = scaleIcon( imageIcon );

            // apply
            imageLabel.setIcon( imageIcon );
            dirty = true;
            clearImageButton.setEnabled( true );
            return true;
        }
        catch( Exception e )
        {
            // Any exception from reading or decoding ends up here; it shows an error dialog and
            // reports failure.
            Dialogs.showError( owner, null, settings.getString( strings[ 18 ] ),
                    settings.getString( strings[ 47 ] ) );
            return false;
        }
    }


    /**
     * Shrinks the icon to fit the image area and keeps its aspect ratio; smaller images are never
     * enlarged. It changes the given icon in place and returns it.
     */
    public ImageIcon scaleIcon( final ImageIcon icon )
    {

        Dimension bounds = null;
        // Before the panel is on screen the image label has no real size, so a fixed 110x140 box
        // is used instead.
        if( !isShowing() )
        {
            bounds = new Dimension( 110, 140 );
        }
        else
        {
            bounds = imageLabel.getSize();
        }

        LoggingConfig.rootLogger.debug( strings[ 6 ] + bounds );

        // Height is fitted first, then width. For example, 220x280 in a 110x140 box scales by 0.5
        // to 110x140. A 400x100 image passes the height test, then scales by 0.275, giving 110x27
        // because the compound assignment truncates 27.5 to an int.
        boolean resized = false;
        int newWidth = icon.getIconWidth();
        int newHeight = icon.getIconHeight();
        if( newHeight > bounds.height )
        {
            float scale = ( float ) bounds.height / newHeight;
            newWidth *= scale;
            newHeight = bounds.height;
            resized = true;
        }
        if( newWidth > bounds.width )
        {
            float scale = ( float ) bounds.width / newWidth;
            newHeight *= scale;
            newWidth = bounds.width;
            resized = true;
        }
        // When no dimension was over the limit, the original image is returned unchanged.
        if( resized )
        {
            LoggingConfig.rootLogger.debug( strings[ 63 ] + icon.getIconWidth() + "" + icon.getIconHeight()
                    + strings[ 14 ] + newWidth + "" + newHeight );
            Image scaledImage = icon.getImage();
            // SCALE_SMOOTH picks quality over speed; the scaled image replaces the icon's image on
            // the same ImageIcon object.
            scaledImage = scaledImage.getScaledInstance( newWidth, newHeight, Image.SCALE_SMOOTH );
            icon.setImage( scaledImage );
        }
        return icon;
    }


    /**
     * Puts back the default icon and drops the bytes. It sets dirty so save runs even when no
     * other field changed; the stored cover is then not rewritten, because imageBytes is null.
     */
    public void clearImage()
    {
        imageLabel.setIcon( MediaItem.loadDefaultIcon() );
        imageBytes = null;
        dirty = true;
    }


    /**
     * Resets every input to empty and every combo to the blank entry at index 0. It does not reset
     * change tracking; callers run setFieldsReadOnly afterwards.
     */
    public void clearFields()
    {
        // clear image
        imageLabel.setIcon( MediaItem.loadDefaultIcon() );
        // Clearing the bytes here keeps an earlier record's cover from being written under the
        // next record.
        imageBytes = null;

        // clear fields
        titleField.setText( null );
        flagBox.setSelected( false );
        sortNameField.setText( null );
        startDateField.setDate( ( Date ) null );
        subtitleField.setText( null );
        endDateField.setDate( ( Date ) null );
        seriesField.setText( null );
        typeCombo.setSelectedIndex( 0 );
        formatCombo.setSelectedIndex( 0 );
        sourceCombo.setSelectedIndex( 0 );
        urlField.setFieldText( null );
        notesField.setText( null );
        privateBox.setSelected( false );
        descriptionArea.setText( null );
        commentArea.setText( null );
    }


    /**
     * Copies the current item into the form. item must be non-null. The image is only replaced
     * when the record has cover bytes; otherwise the icon set by clearFields stays. Combo values
     * go through typeToIndex, the reverse of the mapping save uses.
     */
    public void showItem()
    {
        // image
        imageBytes = item.getCover();
        // The stored bytes are kept as they are in imageBytes, while only the displayed icon is
        // scaled.
        if( imageBytes != null )
        {
            ImageIcon imageIcon = new ImageIcon( imageBytes );
            imageIcon = scaleIcon( imageIcon );
            imageLabel.setIcon( imageIcon );
        }

        titleField.setText( item.getTitle() );
        flagBox.setSelected( item.isOwned() );
        sortNameField.setText( item.getAuthor() );
        startDateField.setDate( item.getPublishedDate() );
        subtitleField.setText( item.getPublisher() );
        endDateField.setDate( item.getAddedDate() );
        seriesField.setText( item.getIsbn() );
        // Stored values unknown for the current mode map to -1 (0 for an unknown mode).
        typeCombo.setSelectedIndex( typeToIndex( item.getPageCount() ) );
        formatCombo.setSelectedIndex( typeToIndex( item.getCopies() ) );
        sourceCombo.setSelectedIndex( typeToIndex( item.getRating() ) );
        urlField.setFieldText( item.getURL() );
        notesField.setText( item.getLocation() );
        privateBox.setSelected( item.isFavorite() );
        descriptionArea.setText( item.getDescription() );
        commentArea.setText( item.getSummary() );
        // Shows long comments from the start instead of where setText left the caret.
        commentArea.setCaretPosition( 0 );
    }


    /**
     * Despite the name this does not change editability. It clears dirty and calls a tracking
     * method with false on each of the 15 fields that hasChanges tests, pairing each test with its
     * reset. Load methods call it last, so the values just shown become the baseline.
     */
    public void setFieldsReadOnly()
    {
        // dirty state
        dirty = false;

        // tracking state
        titleField.setModified( false );
        // Each field type has its own reset call, so a new tracked field needs a matching line
        // here and a test in hasChanges.
        sortNameField.setModified( false );
        startDateField.saveValue( false );
        subtitleField.setModified( false );
        endDateField.saveValue( false );
        seriesField.setModified( false );
        typeCombo.storeSelection( false );
        formatCombo.storeSelection( false );
        sourceCombo.storeSelection( false );
        urlField.setFieldActive( false );
        notesField.setModified( false );
        privateBox.applyToggle( false );
        flagBox.applyToggle( false );
        descriptionArea.setModified( false );
        commentArea.setModified( false );
    }


    /**
     * Returns true as soon as dirty is set or any tracked field reports a change; the tests are
     * checked in order and stop at the first hit.
     */
    public boolean hasChanges()
    {
        if( dirty )
        {
            return true;
        }
        else if( titleField.isModified() )
        {
            return true;
        }
        else if( sortNameField.isModified() )
        {
            return true;
        }
        else if( startDateField.isChanged() )
        {
            return true;
        }
        else if( subtitleField.isModified() )
        {
            return true;
        }
        else if( endDateField.isChanged() )
        {
            return true;
        }
        else if( seriesField.isModified() )
        {
            return true;
        }
        else if( typeCombo.isChanged() )
        {
            return true;
        }
        else if( formatCombo.isChanged() )
        {
            return true;
        }
        else if( sourceCombo.isChanged() )
        {
            return true;
        }
        else if( urlField.hasValidText() )
        {
            // The URL field is tested with hasValidText rather than a modified flag; the reset
            // paired with it in setFieldsReadOnly is setFieldActive(false).
            return true;
        }
        else if( notesField.isModified() )
        {
            return true;
        }
        else if( privateBox.isChanged() )
        {
            return true;
        }
        else if( flagBox.isChanged() )
        {
            return true;
        }
        else if( descriptionArea.isModified() )
        {
            return true;
        }
        else if( commentArea.isModified() )
        {
            return true;
        }
        // Reached only when dirty is false and all 15 field tests fail.
        return false;
    }


    /**
     * Tells the owning dialog whether the last save or delete reached the end of its database
     * work.
     */
    public boolean wasSaved()
    {
        return saved;
    }


    /**
     * Builds a sort name from the current sort name, or from the title when the sort name is
     * blank. It returns without change when both are blank. Otherwise it trims the text and sets
     * dirty. Two prefix rules from the string table move a leading part to the end. Otherwise the
     * last space-separated word goes first, followed by a string-table separator and the rest.
     */
    public void normalizeSortName()
    {
        // data check
        String name = sortNameField.getText();
        if( TextUtils.isBlank( name ) )
        {
            name = titleField.getText();
        }
        if( TextUtils.isBlank( name ) )
        {
            return;
        }
        name = name.trim();
        // Marks a change even when the written text ends up equal to what was there.
        dirty = true;
        if( name.indexOf( "" ) != -1 )
        {
            sortNameField.setText( name );
            return;
        }

        // The prefix tests ignore case, but the substrings are cut from the original text, so the
        // kept part keeps its case.
        String nameLower = name.toLowerCase();
        // Cuts four characters here and two in the next branch, so each cut length has to match
        // the length of its prefix string.
        if( nameLower.startsWith( strings[ 5 ] ) )
        {
            sortNameField.setText( name.substring( 4 ) + strings[ 36 ] );
            return;
        }
        else if( nameLower.startsWith( strings[ 34 ] ) )
        {
            sortNameField.setText( name.substring( 2 ) + strings[ 59 ] );
            return;
        }

        // move the last word to the front
        int pos = name.lastIndexOf( " " );
        // A single word has no space to split at and is written back unchanged apart from
        // trimming.
        if( pos == -1 )
        {
            sortNameField.setText( name );
            return;
        }
        // Splits at the last space, so with three words the last one moves to the front and the
        // first two stay together after the separator.
        sortNameField.setText(
                name.substring( pos + 1 ).trim() + strings[ 4 ] + name.substring( 0, pos ).trim() );
    }


    /**
     * Copies the trimmed title into the sort name field and sets dirty; a blank title changes
     * nothing.
     */
    public void copyTitleToSortName()
    {
        String name = titleField.getText();
        if( TextUtils.isBlank( name ) )
        {
            return;
        }
        name = name.trim();
        dirty = true;
        sortNameField.setText( name );
    }


    /**
     * Switches the date-row labels and date formats to match the flag box. Each date field's
     * changed state is read before the formats change and stored again afterwards with saveValue,
     * so switching formats alone does not change what hasChanges reports for the dates.
     */
    public void updateFieldLabels()
    {
        final boolean startChanged = startDateField.isChanged();
        final MainFrame[] frames = AppContext.getFrames();
        final boolean endChanged = endDateField.isChanged();
        // When the flag box is checked, both date fields use the single custom format. With a null
        // frame array the method stops here; otherwise it goes on to the unchecked-box settings
        // below.
        if( flagBox.isSelected() )
        {
            nameLabel.setText( settings.getString( strings[ 61 ] ) + "" );
            subtitleLabel.setText( settings.getString( strings[ 55 ] ) + "" );
            startDateField.useCustomFormat();
            endDateField.useCustomFormat();
            if( frames == null )
            {
                startDateField.saveValue( startChanged );
                endDateField.saveValue( endChanged );
                return;
            }
        }
        // Default labels and formats, then the same setting-driven choice as in the layout: 2
        // selects useCustomFormats, 3 selects useCustomFormat. The key is read from a different
        // string-table entry than the one used at construction.
        nameLabel.setText( settings.getString( strings[ 46 ] ) + "" );
        subtitleLabel.setText( settings.getString( strings[ 40 ] ) + "" );
        startDateField.useDefaultFormats();
        endDateField.useDefaultFormats();
        int dateFlags = settings.getInt( strings[ 9 ], 1 );
        if( dateFlags == 2 )
        {
            startDateField.useCustomFormats();
            endDateField.useCustomFormats();
        }
        if( dateFlags == 3 )
        {
            startDateField.useCustomFormat();
            endDateField.useCustomFormat();
        }
        // Puts back the changed state saved at the start of the method.
        startDateField.saveValue( startChanged );
        endDateField.saveValue( endChanged );
    }


    /**
     * Every label and input calls this. A null font from settings leaves the component's default
     * font in place.
     */
    protected void applyFont( final Component c )
    {
        final Font font =
                settings.getFont( strings[ 35 ] );
        if( font != null )
        {
            c.setFont( font );
        }
    }


    /**
     * Sends each source to its handler: the two image buttons, the two sort-name menu items, and
     * the flag box, which refreshes the labels. With a null frame array each handler returns right
     * away. Otherwise the later identity tests still run, but a source can only match one of them.
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Casts the event source straight to Component; every source wired to this listener is a
        // button, check box or menu item.
        MainFrame frames[] = AppContext.getFrames();
        Component comp = ( Component ) e.getSource();
        if( comp == loadImageButton )
        {
            loadImageFromFile();
            if( frames == null )
            {
                return;
            }
        }
        if( comp == clearImageButton )
        {
            clearImage();
            if( frames == null )
            {
                return;
            }
        }
        if( comp == editMenuItem )
        {
            normalizeSortName();
            if( frames == null )
            {
                return;
            }
        }
        if( comp == sortMenuItem )
        {
            copyTitleToSortName();
            if( frames == null )
            {
                return;
            }
        }
        if( comp == flagBox )
        {
            updateFieldLabels();
        }
    }


    /**
     * Runs when the image panel's icon changes, for example after a drop. A non-media icon clears
     * imageBytes and disables Clear. A media icon is encoded to bytes with ImageIO, shown scaled,
     * and marked dirty so save writes it as the cover.
     */
    @Override
    public void stateChanged( ChangeEvent e )
    {
        /*
         * Create a ByteArrayOutputStream object and encode the image
         * as bytes using the predetermined format.
         */
        ImagePanel jLabel = ( ImagePanel ) e.getSource();
        // The icon is cast to ImageIcon and then to BufferedImage, so the image panel has to
        // supply icons of those types.
        ImageIcon imageIcon = ( ImageIcon ) jLabel.getIcon();
        // Rejecting the icon here also covers the default placeholder, so only a real media image
        // fills imageBytes.
        if( ! MediaObject.isMediaImage( imageIcon ) )
        {
            clearImageButton.setEnabled( false );
            imageBytes = null;
            return;
        }

        // enable
        clearImageButton.setEnabled( true );

        BufferedImage img = ( BufferedImage ) imageIcon.getImage();
        // Turning off ImageIO's disk cache keeps encoding in memory, which fits writing into a
        // ByteArrayOutputStream.
        ImageIO.setUseCache( false );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // The image is re-encoded in a format named by the string table; these bytes, not the
            // dropped file's original bytes, are what save writes.
            ImageIO.write( img, strings[ 67 ], baos );
            baos.close();
        }
        catch( IOException ioe )
        {
            ioe.printStackTrace();
        }
        // Runs even after an IOException, so imageBytes then holds whatever reached the stream.
        imageBytes = baos.toByteArray();
        // Scaling happens after encoding, so the stored bytes keep the full size and only the
        // displayed copy shrinks.
        imageLabel.setIcon( scaleIcon( imageIcon ) );
        dirty = true;
    }


    /**
     * No action is needed when the sort-name menu is cancelled.
     */
    @Override
    public void popupMenuCanceled( PopupMenuEvent event )
    {
    }


    /**
     * No action is needed when the sort-name menu closes.
     */
    @Override
    public void popupMenuWillBecomeInvisible( PopupMenuEvent event )
    {
    }


    /**
     * Runs just before the sort-name menu opens. Both items are disabled when the title is blank
     * and the frame array is null; in every other case both are enabled.
     */
    @Override
    public void popupMenuWillBecomeVisible( PopupMenuEvent event )
    {
        MainFrame frames[] = AppContext.getFrames();
        if( TextUtils.isBlank( titleField.getText() ) )
        {
            editMenuItem.setEnabled( false );
            sortMenuItem.setEnabled( false );
            if( frames == null )
            {
                return;
            }
        }
        editMenuItem.setEnabled( true );
        sortMenuItem.setEnabled( true );
    }


    /**
     * Holds 72 entries that the class looks up by index: settings keys, label text, log prefixes
     * and SQL text. The static initializer fills it once.
     */
    private static final String[] strings;

    /**
     * Runs once when the class loads, so every instance shares the table. The second call starts
     * writing at the index the first call returns, which lays both blocks out in one array.
     */
    static
    {
        // decodes the string table from its two encoded blocks
        String[] decoded = new String[ 72 ];
        int count = decodeStrings( "", '\u0013', 63, decoded, 0 );
        decodeStrings( "", '\f', 53, decoded, count );
        strings = decoded;
    }

    /**
     * Decodes a block of length-prefixed chunks into the given array and
     * returns the next free index.
     */
    private static int decodeStrings( final String data, int length, final int key, final String[] out, int count )
    {
        // Decodes a block of chunks, each XOR-ed with the given key combined with a 7-entry mask
        // that repeats every seven characters. The first chunk's length is passed in; every later
        // chunk is prefixed by one character giving its length. Each decoded chunk is interned
        // into out at the next index, and the next free index is returned.
        final int[] mask = { 1, 30, 73, 119, 35, 90, 111 };
        int pos = 0;
        while( true )
        {
            if (data.isEmpty()) return count;
            // Takes exactly length characters from pos; the block layout must keep every chunk
            // inside the data, or substring throws.
            char[] chars = data.substring( pos, pos + length ).toCharArray();
            for( int idx = 0; idx < chars.length; idx++ )
            {
                // Character idx is XOR-ed with key ^ mask[idx % 7], so the mask repeats every
                // seven characters within a chunk and restarts for each new chunk.
                chars[ idx ] = ( char ) ( chars[ idx ] ^ ( key ^ mask[ idx % 7 ] ) );
            }
            out[ count++ ] = new String( chars ).intern();
            pos += length;
            if( pos >= data.length() )
            {
                return count;
            }
            // The character right after a chunk is read as the next chunk's length, and pos moves
            // past it before the next substring.
            length = data.charAt( pos );
            pos++;
        }
    }

}
