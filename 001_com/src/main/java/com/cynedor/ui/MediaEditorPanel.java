/*
 * Builds the shared Swing editor panel for one media record and routes its user events; concrete
 * subclasses supply loading, saving, titles and change tracking through the abstract methods. The
 * constructor stores the session and calls buildUi, which reads the database access mode and user
 * settings and then creates, in this order: the toolbar, the help pane, the cover image split
 * pane, all field widgets and up to ten custom fields, before it picks the starting mode. Lookup
 * menu items, cover labels, the image strip, help links and popup menus all report back to this
 * panel as their listener. The panel passes field edits to the session's edit controller by
 * numeric field id. A string table decoded once in the static initializer supplies every resource
 * key and log text the class uses.
 */
package com.cynedor.ui;

import com.cynedor.action.ActionSource;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.ui2.BaseComboBox;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ClipboardImageLabel;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NotifyingScrollPane;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.PersistentSplitPane;
import com.cynedor.ui2.StatusPanel;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One object serves as the action, change, hyperlink and popup listener for all of its own
 * widgets, so each handler first tells events apart by comparing the event source with its fields.
 */
public abstract class MediaEditorPanel extends JPanel implements ActionListener, ChangeListener, HyperlinkListener, PopupMenuListener {
	
	/**
	 * Insets are top, left, bottom, right in pixels; this base row spacing gives a 5-pixel left
	 * gap and a 2-pixel bottom gap, and the constants below change only the indent or the spacing.
	 */
	public static final Insets rowInsets = new Insets( 0, 5, 2, 0 );
	
	/**
	 * Doubles the left gap of rowInsets to 10 pixels for indented rows and keeps the 2-pixel
	 * bottom gap.
	 */
	public static final Insets indentInsets = new Insets( 0, 10, 2, 0 );
	
	public static final Insets fieldInsets = new Insets( 0, 5, 2, 0 );
	
	/**
	 * No left gap, so a component sits flush with its grid column edge; the bottom gap stays 2
	 * pixels.
	 */
	public static final Insets flushInsets = new Insets( 0, 0, 2, 0 );
	
	/**
	 * Adds 5 pixels on both left and right so that neighbouring buttons keep a gap between them.
	 */
	public static final Insets buttonInsets = new Insets( 0, 5, 2, 5 );
	
	/**
	 * A 4-pixel bottom gap, twice the row value, separates one group of rows from the next.
	 */
	public static final Insets groupInsets = new Insets( 0, 5, 4, 0 );
	
	/**
	 * Static and shared by every panel. buildUi assigns it, and applyFont and the other instance
	 * methods read it, so at least one panel must have been built before they run.
	 */
	protected static Messages settings = null;
	
	protected Session session = null; 
	
	/**
	 * Becomes false when the database access mode is not 0. buildUi passes it to buttons, pickers,
	 * combos and text fields, so that all of them become read-only together.
	 */
	protected boolean editable = true;
	
	/**
	 * Written only through setMode, which replaces any candidate of 1 or less with the configured
	 * default.
	 */
	protected int mode = 0;
	
	protected StatusPanel statusPanel = null;
	
	/**
	 * Receives lookup and text edits from the popup menu items as a field id plus an index or
	 * text, followed by apply().
	 */
	protected Document2 editController = null;
	
	protected JTabbedPane tabsPane = null;

	protected JPanel toolsPane = null;
	
	/**
	 * Scrolls the help text pane; it sits in the centre of helpPanel.
	 */
	protected NotifyingScrollPane helpScroll = null;
	
	protected JPanel helpPanel = null;
	
	/**
	 * Read-only help text pane whose link clicks go to hyperlinkUpdate.
	 */
	protected JEditorPane defPane = null;
	
	/**
	 * Separates the cover images from infoPane; its orientation and which side holds the images
	 * depend on style.
	 */
	protected PersistentSplitPane splitPane = null;
	
	protected JScrollPane imageScroll = null;
	
	protected JPanel imagePane = null;
	
	protected JPanel infoPane = null;
	
	protected JScrollPane fieldScroll = null;
	
	/**
	 * Grid of the standard fields; fieldLayout and fieldConstraints belong to it.
	 */
	protected JPanel fieldPane = null;
	
	protected GridBagLayout fieldLayout = null;
	
	protected GridBagConstraints fieldConstraints = null;
	
	protected NotifyingScrollPane stripScroll = null;
	
	/**
	 * Strip of cover images that reports to stateChanged, which keeps strip slots 0 and 2 in step
	 * with coverFront and cover2.
	 */
	protected ImagePanel picturePane = null;
	
	protected JScrollPane extraScroll = null;
	
	/**
	 * Grid of the enabled custom fields, filled at the end of buildUi together with a trailing
	 * filler row.
	 */
	protected JPanel extraPane = null;
	
	protected GridBagLayout extraLayout = null;
	
	protected GridBagConstraints extraConstraints = null;
	
	protected JPanel toolbar = null;
	
	protected LocalizedButton saveButton = null;
	
	protected LocalizedButton revertButton = null;
	
	protected LocalizedButton deleteButton = null;
	
	protected LocalizedButton cloneButton = null;
	
	protected LocalizedButton ihavethisButton = null;
	
	/**
	 * Layout choice 0 to 3 read from settings. It picks the split orientation and the side on
	 * which the cover images sit.
	 */
	protected int style = 0;
	
	/**
	 * Cover count choice read from settings: 0 shows only the front cover and 1 shows both covers.
	 * The value 2 also forces hideImage to false.
	 */
	protected int pane = 0;
	
	protected boolean hideImage = false;
	
	/**
	 * Front cover label. Its image changes go to strip slot 0 through stateChanged, and changes to
	 * strip slot 0 come back to it.
	 */
	protected ClipboardImageLabel coverFront = null;
	
	/**
	 * Second cover label, mirrored in both directions with strip slot 2.
	 */
	protected ClipboardImageLabel cover2 = null;
	
	protected int firstTabIndex = 0;
	
	/**
	 * Tab that validateFields selects before it reports an invalid field.
	 */
	protected int secondTabIndex = 0;
	
	protected int activeTabIndex = 0;
		
	protected int extraStyle = 0;
	
	protected int fieldIndex = -1;
	
	/**
	 * Set by buildUi when at least one custom field is enabled and placed on extraPane.
	 */
	protected boolean hasExtraFields = false;
	
	/**
	 * -1 means no record is loaded; save returns at once in that case, and cloneItem passes the
	 * value on unchanged.
	 */
	protected long currentId = -1L;
	
	protected DatePicker acquiredPane = null;
	
	protected LocalizedLabel acquiredLabel = null;
	
	protected DatePicker releaseDatePane = null;
	
	protected LocalizedLabel releaseDateLabel = null;
	
	protected LookupComboBox formatPane = null;
	
	protected LocalizedLabel formatLabel = null;
	
	protected JMenuItem formatMenuItem = null;
	
	protected NumberSpinner pageCountPane = null;
	
	protected LocalizedLabel pageCountLabel = null;
	
	protected TextField titlePane = null;
	
	protected EntityComboBox sourcePane = null;
	
	protected LocalizedLabel sourceLabel = null;
	
	protected LookupComboBox languagePane = null;
	
	protected LocalizedLabel languageLabel = null;
	
	protected JMenuItem languageMenuItem = null;
	
	protected LookupComboBox publisherPane = null;
	
	protected LocalizedLabel publisherLabel = null;
	
	protected JMenuItem publisherMenuItem = null;
	
	protected LookupComboBox seriesPane = null;
	
	protected LocalizedLabel seriesLabel = null;
	
	protected JMenuItem seriesMenuItem = null;
	
	protected LookupComboBox authorsPane = null;
	
	protected LocalizedLabel authorsLabel = null;
	
	protected LookupComboBox illustratorsPane = null;
	
	protected LocalizedLabel illustratorsLabel = null;
	
	protected LookupComboBox bindersPane = null;
	
	protected LocalizedLabel bindersLabel = null;
	
	protected JMenuItem bindersMenuItem = null;
	
	protected LookupComboBox printersPane = null;
	
	protected LocalizedLabel printersLabel = null;
	
	/**
	 * Menu item in the printersPane popup. actionPerformed and popupMenuWillBecomeVisible treat it
	 * like the other lookup items, with field id 12.
	 */
	protected JMenuItem minusTwo = null;
	
	protected LookupComboBox editionPane = null;
	
	protected LocalizedLabel editionLabel = null;
	
	protected JMenuItem editionMenuItem = null;
	
	protected LookupComboBox conditionPane = null;
	
	protected LocalizedLabel conditionLabel = null;
	
	protected JMenuItem conditionMenuItem = null;
	
	protected TextField notesPane = null;
	
	protected LocalizedLabel notesLabel = null;
	
	protected JMenuItem notesMenuItem = null;
	
	protected JScrollPane descriptionScroll = null;
	
	protected TextArea descriptionPane = null;
	
	protected LocalizedLabel descriptionLabel = null;
	
	protected JScrollPane summaryScroll = null;
	
	protected TextArea summaryPane = null;
	
	protected LocalizedLabel summaryLabel = null;
	
	protected DatePicker ownedToggle = null;
	
	protected LocalizedLabel ownedLabel = null;
	
	protected DatePicker signedToggle = null;
	
	protected LocalizedLabel signedLabel = null;
	
	protected LookupComboBox copyrightPane = null;
	
	protected LocalizedLabel copyrightLabel = null;
	
	protected JMenuItem copyrightMenuItem = null;
	
	protected LabeledRow yearRow = null;
	
	protected LocalizedLabel yearLabel = null;
	
	protected NumberSpinner yearSpinner = null;
	
	protected DatePicker yearDatePane = null;
	
	protected LookupComboBox yearPane = null;
	
	protected LocalizedLabel yearFlateLabel = null;
	
	protected NumberSpinner amountSpinner = null;
	
	protected LocalizedLabel amountLabel = null;
	
	/**
	 * Pairs volumeNumberSpinner with volumeNumberDatePane in a two-column row.
	 */
	protected LabeledRow volumeNumberRow = null;
	
	protected JPanel volumeNumberPane = null;
	
	protected TextField volumeNamePane = null;
	
	protected NumberSpinner volumeNumberSpinner = null;
	
	protected DatePicker volumeNumberDatePane = null;
	
	protected CheckBox signedPane = null;
	
	protected CheckBox lockedPane = null;
	
	protected PathField colorPane = null;
	
	protected LocalizedLabel colorLabel = null;
	
	protected LookupComboBox weightPane = null;
	
	protected LocalizedLabel weightLabel = null;
	
	protected JMenuItem weightMenuItem = null;
	
	protected LookupComboBox sizePane = null;
	
	protected LocalizedLabel sizeLabel = null;
	
	protected JMenuItem sizeMenuItem = null;
	
	protected TextField paperPane = null;
	
	protected LocalizedLabel paperLabel = null;
	
	protected NumberSpinner quantitySpinner = null;
	
	/**
	 * Read only by applyBorder; while it is null, applyBorder leaves borders unchanged.
	 */
	protected Border bevelBorder = null;
	
	/**
	 * Ten custom field slots. Each holds a TextField or, when the slot is configured as type 2, a
	 * CheckBox.
	 */
	protected JComponent[] customPanels = null;
	
	/**
	 * Parallel to customPanels. A slot holds null when its panel is a CheckBox, and both listeners
	 * skip such slots or never match them.
	 */
	protected JMenuItem[] customMenuItems = null;
	
	protected LabeledRow widthRow = null;
	
	protected LocalizedLabel widthLabel = null;
	
	protected NumberSpinner widthSpinner = null;
	
	protected DatePicker widthDatePane = null;
	
	protected LabeledRow depthRow = null;
	
	protected LocalizedLabel depthLabel = null;
	
	protected NumberSpinner depthSpinner = null;
	
	protected NumberSpinner depthUnitSpinner = null;
	
	protected LabeledRow rmsRow = null;
	
	protected LocalizedLabel rmsLabel = null;
	
	protected NumberSpinner rmsSpinner = null;
	
	protected NumberSpinner rmsUnitSpinner = null;
	
	protected LabeledRow ratioRow = null;
	
	protected LocalizedLabel ratioLabel = null;
	
	protected NumberSpinner ratioSpinner = null;
	
	protected NumberSpinner ratioUnitSpinner = null;
	
	protected CheckBox ratio2Pane = null;
	
	protected TextField heightPane = null;
	
	protected LocalizedLabel heightLabel = null;
	
	protected NumberSpinner codeSpinner = null;
	
	protected LocalizedLabel codeLabel = null;
	
	/**
	 * Filled once by the static initializer; every resource key, tooltip key, setting key and log
	 * text in this class is an index into it.
	 */
	private static final String[] strings;
	
	//-- decodes the string table from two encoded parts
	static {
		// Fixed capacity of 117 entries; count advances by one for each decoded chunk.
		String[] decoded = new String[ 117 ];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first chunk of the first part. After each chunk, the next length is read
		// from the data itself.
		int chunkLength = 13;
		int position = -1;
		// XOR key for the first part; the switch to the second part below installs a different
		// key.
		int key = 64;
		boolean lastPart = false;
		while( true ) {
			position++;
			if (data.isEmpty()) break;
			// Copies chunkLength characters starting at position. For the first part that is
			// indices 0 to 12, because position starts at -1 and is incremented at the top of the
			// loop.
			char[] chars = data.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each character is XORed with key ^ mask, where mask cycles through seven fixed
				// values by the character's index modulo 7, so index 7 reuses the mask of index 0.
				switch( index % 7 ) {
					case 0 :
						mask = 94;
						break;
					case 1 :
						mask = 116;
						break;
					case 2 :
						mask = 125;
						break;
					case 3 :
						mask = 47;
						break;
					case 4 :
						mask = 42;
						break;
					case 5 :
						mask = 77;
						break;
					default :
						mask = 109;
						break;
				}
				chars[ index ] = (char)( chars[ index ] ^ ( key ^ mask ) );
				index++;
			} while( index < chars.length );
			// Interning makes equal decoded texts share a single String instance.
			decoded[ count++ ] = new String( chars ).intern();
			// Moves position to the character just after the chunk, which holds the next chunk's
			// length unless the part has ended.
			position += chunkLength;
			if( position < dataLength ) {
				// The char value itself is the length. With the first chunk, position 13 holds the
				// length and the next chunk starts at 14 after the position++ at the top of the
				// loop.
				chunkLength = data.charAt( position );
				continue;
			}
			// Once the second part is used up, the table is complete.
			if( lastPart ) {
				break;
			}
			// Switches to the second part: new data, a first chunk length of 15, position reset to
			// -1 so that the next increment lands on 0, and a new key.
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 15;
			position = -1;
			key = 108;
		}
		strings = decoded;
	}
	
	
	/**
	 * Stores the session before calling buildUi, which reads the status panel and edit controller
	 * from it, so the session must be non-null.
	 */
	public MediaEditorPanel( Session session ) {
		LogConfig.rootLogger.debug( strings[ 8 ] );
		
		this.session = session;
		
		// build layout
		buildUi();
		
	}

	
	//--------------------------------------------------------
	
	private void buildUi() 
	{
		// Assigns the shared static settings first, because every applyFont call further down
		// reads it. Then the whole widget tree is built in one pass.
		settings = Messages.getInstance();
		
		MediaDatabase database = Session.database();
		this.editable = true;
		// Any access mode other than 0 makes the whole panel read-only; the buttons and widgets
		// built below take this flag.
		if( database.getAccessMode() != 0 ) {
			this.editable = false;
		}
		// Cached because validateFields and save pass the status panel to Dialogs later, and the
		// menu handlers send every edit through the controller.
		this.statusPanel = this.session.getStatusPanel();
		this.editController = this.session.getEditController();
		
		this.setLayout( new BorderLayout() );
				
		// No record is loaded yet, so save has nothing to act on until a subclass sets currentId.
		this.currentId = -1L;
		
		//--------------------------------------------------------------------------------
		//-- build tab panel 

		this.tabsPane = new JTabbedPane();
		applyFont( this.tabsPane );
		// Tab changes also reach stateChanged, which returns early for them.
		this.tabsPane.addChangeListener( this );

		this.toolsPane = new JPanel( new BorderLayout() );

		this.toolbar = new JPanel();
		
		//-- add save button
		this.saveButton = new LocalizedButton( 
				settings.getString( strings[ 44 ] ) );
		this.saveButton.setDefaultCapable( true );
		this.saveButton.addActionListener( this );
		// Save and clone follow editable. Revert, delete and ihavethisButton always start
		// disabled, whatever the access mode.
		this.saveButton.setEnabled( this.editable );
		this.saveButton.setMnemonic( 'A' );
		this.saveButton.setTooltip( strings[ 64 ], strings[ 97 ] );
		this.toolbar.add( this.saveButton );
		
		//-- add revert button
		this.revertButton = new LocalizedButton( 
				settings.getString( strings[ 96 ] ) );
		this.revertButton.setDefaultCapable( true );
		this.revertButton.addActionListener( this );
		this.revertButton.setEnabled( false );
		this.revertButton.setMnemonic( 'U' );
		this.revertButton.setTooltip( strings[ 59 ], strings[ 93 ] );
		this.toolbar.add( this.revertButton );
		
		//-- add delete button
		this.deleteButton = new LocalizedButton( 
				settings.getString( strings[ 101 ] ) );
		this.deleteButton.addActionListener( this );
		this.deleteButton.setEnabled( false );
		this.deleteButton.setMnemonic( 'D' );
		this.deleteButton.setTooltip( strings[ 110 ], strings[ 93 ] );
		this.toolbar.add( this.deleteButton );
		
		//-- add clone button
		this.cloneButton = new LocalizedButton( 
				settings.getString( strings[ 31 ] ) );
		this.cloneButton.addActionListener( this );
		this.cloneButton.setEnabled( this.editable );
		this.cloneButton.setMnemonic( 'C' );
		this.cloneButton.setTooltip( strings[ 45 ], strings[ 93 ] );
		this.toolbar.add( this.cloneButton );
		
		// Created and wired even when it is not shown, because save disables it on one of its
		// paths and so needs the field to be non-null.
		this.ihavethisButton = new LocalizedButton( 
				settings.getString( strings[ 46 ] ) );
		this.ihavethisButton.addActionListener( this );
		this.ihavethisButton.setEnabled( false );
		this.ihavethisButton.setMnemonic( 'L' );
		this.ihavethisButton.setTooltip( strings[ 72 ], strings[ 93 ] );
		// Only sessions that are not desktop sessions place this button in the toolbar.
		if( this.session.isDesktop() == false ) {
			this.toolbar.add( this.ihavethisButton );
		}
		
		this.toolsPane.add( this.toolbar, strings[ 100 ] );
		
		//--------------------------------------------------------------------------------
		//-- build help panel 
		
		this.helpPanel = new JPanel( new BorderLayout() );
		this.defPane = new JEditorPane();
		// The content type comes from the string table. The pane is read-only and forwards every
		// link event to hyperlinkUpdate.
		this.defPane.setContentType( strings[ 85 ] );
		this.defPane.setEditable( false );
		this.defPane.addHyperlinkListener( this );
		this.helpScroll = new NotifyingScrollPane( this.defPane );
		this.helpPanel.add( strings[ 112 ], this.helpScroll );
		
		this.infoPane = new JPanel( new BorderLayout() );

		//--------------------------------------------------------------------------------
		//-- build image panel holding the cover images
		
		this.style = settings.getInt( strings[ 6 ], 0 );
		// Both style and pane default to 0, which gives a vertical split showing only the front
		// cover when no settings exist.
		this.pane = settings.getInt( strings[ 49 ], 0 );
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.imagePane = new JPanel( layout );
		this.imagePane.setBackground( Color.white );
		
		// Both cover labels start with the small default image, are locked, take a maximum size of
		// 64 * 1024 = 65536 and a target size and aspect flag from settings, and notify
		// stateChanged when their image changes.
		this.coverFront = new ClipboardImageLabel();
		this.coverFront.setImage2( MediaObject.getSmallDefaultImage().getImage() );
		this.coverFront.setEditable( this.editable );
		this.coverFront.setLocked( true );
		this.coverFront.setMaxSize( 64 * 1024 ); 
		this.coverFront.setTargetSize( settings.getSize( strings[ 111 ] ) );
		this.coverFront.setKeepAspect( settings.getFlag( strings[ 113 ] ) );
		this.coverFront.updateToolTip( strings[ 50 ], strings[ 102 ] );
		this.coverFront.addChangeListener( this );

		this.cover2 = new ClipboardImageLabel();
		this.cover2.setImage2( MediaObject.getSmallDefaultImage().getImage() );
		this.cover2.setEditable( this.editable );
		this.cover2.setLocked( true );
		this.cover2.setMaxSize( 64 * 1024 ); 
		this.cover2.setTargetSize( settings.getSize( strings[ 109 ] ) );
		this.cover2.setKeepAspect( settings.getFlag( strings[ 34 ] ) );
		this.cover2.updateToolTip( strings[ 88 ], strings[ 28 ] );
		this.cover2.addChangeListener( this );

		// Places the covers in imagePane. For each style, pane 0 adds only coverFront and pane 1
		// adds both covers. Styles 0 and 2 put the pair side by side in columns 0 and 1, while
		// styles 1 and 3 stack them in rows 0 and 1. Any other pane or style value adds no cover.
		switch( this.style ) {
			case 0 :
				switch( this.pane ) {
					case 0 : {
						constraints.anchor = GridBagConstraints.CENTER;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 1 );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );
					}
					break;
					
					case 1 : {
						constraints.anchor = GridBagConstraints.NORTHEAST;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 5 );
						// Right-aligning the front cover and left-aligning the second keeps the
						// pair together at their shared column edge.
						this.coverFront.setHorizontalAlignment( SwingConstants.RIGHT );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );

						constraints.anchor = GridBagConstraints.NORTHWEST;
						constraints.gridx = 1;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 5, 1, 1 );
						this.cover2.setHorizontalAlignment( SwingConstants.LEFT );
						layout.setConstraints( this.cover2, constraints );
						this.imagePane.add( this.cover2 );
					}
					break;
				}
				break;
				
			case 1 :
				switch( this.pane ) {
					case 0 : {
						constraints.anchor = GridBagConstraints.CENTER;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 5, 1 );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );
					}
					break;
					
					case 1 : {
						constraints.anchor = GridBagConstraints.SOUTH;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 5, 1 );
						// Bottom-aligning the front cover and top-aligning the second keeps the
						// stacked pair meeting at the row boundary.
						this.coverFront.setVerticalAlignment( SwingConstants.BOTTOM );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );

						constraints.anchor = GridBagConstraints.NORTH;
						constraints.gridx = 0;
						constraints.gridy = 1;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 5, 1, 1, 1 );
						this.cover2.setVerticalAlignment( SwingConstants.TOP );
						layout.setConstraints( this.cover2, constraints );
						this.imagePane.add( this.cover2 );
					}
					break;
				}
				break;	
		 
			case 2 :
				switch( this.pane ) {
					case 0 : {
						constraints.anchor = GridBagConstraints.CENTER;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 5 );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );
					}
					break;
					
					case 1 : {
						constraints.anchor = GridBagConstraints.NORTHEAST;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 5 );
						this.coverFront.setHorizontalAlignment( SwingConstants.RIGHT );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );

						constraints.anchor = GridBagConstraints.NORTHWEST;
						constraints.gridx = 1;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 5, 1, 1 );
						this.cover2.setHorizontalAlignment( SwingConstants.LEFT );
						layout.setConstraints( this.cover2, constraints );
						this.imagePane.add( this.cover2 );
					}
					break;
				}
				break;	
		 
			case 3 :
				switch( this.pane ) {
					case 0 : {
						constraints.anchor = GridBagConstraints.CENTER;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 5 );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );
					}
					break;
					
					case 1 : {
						constraints.anchor = GridBagConstraints.SOUTH;
						constraints.gridx = 0;
						constraints.gridy = 0;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 5 );
						this.coverFront.setVerticalAlignment( SwingConstants.BOTTOM );
						layout.setConstraints( this.coverFront, constraints );
						this.imagePane.add( this.coverFront );

						constraints.anchor = GridBagConstraints.NORTH;
						constraints.gridx = 0;
						constraints.gridy = 1;
						constraints.gridwidth = 1;
						constraints.gridheight = 1;
						constraints.fill = GridBagConstraints.BOTH;
						constraints.weightx = 0.0;
						constraints.weighty = 0.0;
						constraints.insets = new Insets( 1, 1, 1, 1 );
						this.cover2.setVerticalAlignment( SwingConstants.TOP );
						layout.setConstraints( this.cover2, constraints );
						this.imagePane.add( this.cover2 );
					}
					break;
				}
				break;
						
		}
		

		//--------------------------------------------------------------------------------
		//-- build the split pane holding the images and the info panel
		
		this.imageScroll = new JScrollPane( this.imagePane );
		// A zero minimum size lets the divider collapse the image side completely.
		this.imageScroll.setMinimumSize( new Dimension( 0, 0 ) );
		// style must be 0 to 3, because splitPane is created only in these cases and is used
		// without a check right after the switch. Styles 0 and 1 default the divider to 200 pixels
		// and styles 2 and 3 to -1, each read from its own setting key.
		switch( this.style ) {
			case 0 : {
				this.splitPane = new PersistentSplitPane( JSplitPane.VERTICAL_SPLIT );
				this.splitPane.setTopComponent( this.imageScroll );
				this.splitPane.setDividerLocation( settings.getInt( strings[ 77 ], 200 ) );
			}
			break;
			
			case 1 : {
				this.splitPane = new PersistentSplitPane( JSplitPane.HORIZONTAL_SPLIT );
				this.splitPane.setLeftComponent( this.imageScroll );
				this.splitPane.setDividerLocation( settings.getInt( strings[ 40 ], 200 ) );
			}
			break;
			
			case 2 : {
				this.splitPane = new PersistentSplitPane( JSplitPane.VERTICAL_SPLIT );
				this.splitPane.setBottomComponent( this.imageScroll );
				this.splitPane.setDividerLocation( settings.getInt( strings[ 103 ], -1 ) );
			}
			break;
			
			case 3 : {
				this.splitPane = new PersistentSplitPane( JSplitPane.HORIZONTAL_SPLIT );
				this.splitPane.setRightComponent( this.imageScroll );
				this.splitPane.setDividerLocation( settings.getInt( strings[ 68 ], -1 ) );
			}
			break;
			
		}
		this.splitPane.setOneTouchExpandable( true );
		// Theme 3 gets a 6-pixel divider; every other theme gets 8 pixels.
		if( settings.getTheme() == 3 ) {
			this.splitPane.setDividerSize( 6 );
		} else {
			this.splitPane.setDividerSize( 8 );
		}
		this.hideImage = settings.getFlag( strings[ 83 ] );
		// With pane 2 the image is never hidden, whatever the stored flag says.
		if( this.pane == 2 ) {
			this.hideImage = false;
		}
		// When the image is shown, the divider moves to 0, replacing the stored location applied
		// above.
		if( this.hideImage == false ) {
			this.imagePane.setVisible( true );
			this.splitPane.setDividerLocation( 0 );
		}
		
		this.fieldPane = new JPanel();
		// Adds a 5-pixel empty margin above the first field row.
		this.fieldPane.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0) );
		this.fieldLayout = new GridBagLayout();
		this.fieldConstraints = new GridBagConstraints();
		this.fieldPane.setLayout( this.fieldLayout );
		
		//-- add in a scrollpane
		this.fieldScroll = new JScrollPane( this.fieldPane );
		// A unit increment of 10 makes each arrow click or wheel step move the view by 10 pixels.
		this.fieldScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
		this.fieldScroll.getVerticalScrollBar().setUnitIncrement( 10 );
		
		//-- put the info panel on the other side of the splitpane
		switch( this.style ) {
			case 0 : {
				this.splitPane.setBottomComponent( this.infoPane );
			}
			break;
			
			case 1 : {
				this.splitPane.setRightComponent( this.infoPane );
			}
			break;
			
			case 2 : {
				this.splitPane.setTopComponent( this.infoPane );
			}
			break;
			
			case 3 : {
				this.splitPane.setLeftComponent( this.infoPane );
			}
			break;
			
		}
		
		//--------------------------------------------------------------------------------
		//-- build field components

		this.acquiredLabel = new LocalizedLabel( strings[ 39 ] );
		this.applyFont( this.acquiredLabel );
		this.acquiredPane = new DatePicker( true );
		this.acquiredPane.applyEnabled( this.editable );
		
		//-- set the clock faces
		int clockface = settings.getInt( strings[ 18 ], 1 );
		if( clockface == 2 ) {
			this.acquiredPane.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.acquiredPane.useCustomFormat();
		}
		
		this.applyFont( this.acquiredPane );

		this.releaseDateLabel = new LocalizedLabel( strings[ 114 ] );
		this.applyFont( this.releaseDateLabel );
		this.releaseDatePane = new DatePicker( true );
		this.releaseDatePane.applyEnabled( this.editable );
		
		//-- set the clock faces
		clockface = settings.getInt( strings[ 17 ], 1 );
		if( clockface == 2 ) {
			this.releaseDatePane.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.releaseDatePane.useCustomFormat();
		}
		
		this.applyFont( this.releaseDatePane );

		this.formatLabel = new LocalizedLabel( strings[ 86 ] );
		this.applyFont( this.formatLabel );
		
		// Lookup combos are built only when the database returns a list for that id; otherwise the
		// field stays null. actionPerformed and popupMenuWillBecomeVisible dereference these
		// combos and their menu items, so they depend on every such list being present.
		if( database.getLookupList( 12 ) != null ) {
			this.formatPane = new LookupComboBox( 
					database.getLookupList( 12 ) );
			// Starts on the first entry. JComboBox.setSelectedIndex(0) throws
			// IllegalArgumentException on an empty list, so the list must hold at least one entry.
			this.formatPane.setSelectedIndex( 0 );
			this.formatPane.applyEditable( this.editable );
			this.formatPane.setActive( this.editable );
			this.formatPane.addEditListener( ListenerFactory.forText() );
			this.formatPane.installPopupMenu();
			// actionPerformed compares event sources with this item to copy the combo's selection
			// into the edit controller under field id 2.
			this.formatMenuItem = this.formatPane.addMenuItem(
					strings[ 51 ], strings[ 0 ], this );
			// Makes popupMenuWillBecomeVisible run before this popup opens, so it can enable or
			// disable the menu items.
			this.formatPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.formatPane );
		}

		this.pageCountLabel = new LocalizedLabel( strings[ 1 ] );
		this.applyFont( this.pageCountLabel );
		
		// Integer range 0 to 99999 in steps of 1, starting at 0.
		this.pageCountPane = new NumberSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
		this.pageCountPane.setChangeListener( ListenerFactory.forNumber() );
		this.pageCountPane.setEditable( this.editable );
		this.applyFont( this.pageCountPane );

		// Limit to 75 chars
		this.titlePane = new TextField( ListenerFactory.forText(), 75 );
		this.titlePane.setAutoSelect( true );
		this.titlePane.addActionListener( this );
		this.titlePane.setEditable( this.editable );
		this.applyFont( this.titlePane );

		this.sourceLabel = new LocalizedLabel( strings[ 62 ] );
		this.applyFont( this.sourceLabel );
		
		if( database.getLookupList( 13 ) != null ) {
			this.sourcePane = new EntityComboBox( 
					database.getLookupList( 13 ) );
			// Selects the entry with id 1, rather than selecting by position like the other
			// combos.
			this.sourcePane.selectById( 1L );
			this.applyFont( this.sourcePane );
			
			int onKey = settings.getInt( strings[ 84 ], 3 );
			LookupEntry defItem = (LookupEntry)
					this.sourcePane.getItemAt( 0 );
			if( defItem != null ) {
				if( defItem.getLabel().indexOf( "" ) == -1 ) {
					defItem.setLabel( defItem.getLabel() + " " + 
							settings.getString( strings[ 67 ] + onKey ) );
					this.sourcePane.removeItemAt( 0 );
					this.sourcePane.insertItemAt( defItem, 0 );
				}
			}

		}
		
		this.languageLabel = new LocalizedLabel( strings[ 75 ] );
		this.applyFont( this.languageLabel );
		
		if( database.getLookupList( 14 ) != null ) {
			this.languagePane = new LookupComboBox( 
					database.getLookupList( 14 ) );
			this.languagePane.setSelectedIndex( 0 );
			this.languagePane.applyEditable( this.editable );
			this.languagePane.setActive( this.editable );
			this.languagePane.addEditListener( ListenerFactory.forText() );
			this.languagePane.installPopupMenu();
			this.languageMenuItem = this.languagePane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.languagePane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.languagePane );
		}
		
		this.publisherLabel = new LocalizedLabel( strings[ 15 ] );
		this.applyFont( this.publisherLabel );
		
		if( database.getLookupList( 15 ) != null ) {
			this.publisherPane = new LookupComboBox( 
					database.getLookupList( 15 ) );
			this.publisherPane.setSelectedIndex( 0 );
			this.publisherPane.applyEditable( this.editable );
			this.publisherPane.setActive( this.editable );
			this.publisherPane.addEditListener( ListenerFactory.forText() );
			this.publisherPane.installPopupMenu();
			this.publisherMenuItem = this.publisherPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.publisherPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.publisherPane );
		}
		
		this.seriesLabel = new LocalizedLabel( strings[ 38 ] );
		this.applyFont( this.seriesLabel );

		if( database.getLookupList( 16 ) != null ) {
			this.seriesPane = new LookupComboBox( 
					database.getLookupList( 16 ) );
			this.seriesPane.setSelectedIndex( 0 );
			this.seriesPane.applyEditable( this.editable );
			this.seriesPane.setActive( this.editable );
			this.seriesPane.addEditListener( ListenerFactory.forText() );
			this.seriesPane.installPopupMenu();
			this.seriesMenuItem = this.seriesPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.seriesPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.seriesPane );
		}
		
		this.authorsLabel = new LocalizedLabel( strings[ 73 ] );
		this.applyFont( this.authorsLabel );
		
		// Authors and illustrators share lookup list 17 and get no popup menu item, so
		// actionPerformed never handles them.
		if( database.getLookupList( 17 ) != null ) {
			this.authorsPane = new LookupComboBox( 
					database.getLookupList( 17 ) );
			this.authorsPane.setSelectedIndex( 0 );
			this.authorsPane.applyEditable( this.editable );
			this.authorsPane.setActive( this.editable );
			this.authorsPane.addEditListener( ListenerFactory.forText() );
			this.applyFont( this.authorsPane );
		}
		
		this.illustratorsLabel = new LocalizedLabel( strings[ 24 ] );
		this.applyFont( this.illustratorsLabel );
		
		if( database.getLookupList( 17 ) != null ) {
			this.illustratorsPane = new LookupComboBox( 
					database.getLookupList( 17 ) );
			this.illustratorsPane.setSelectedIndex( 0 );
			this.illustratorsPane.applyEditable( this.editable );
			this.illustratorsPane.setActive( this.editable );
			this.illustratorsPane.addEditListener( ListenerFactory.forText() );
			this.applyFont( this.illustratorsPane );
		}
		
		this.bindersLabel = new LocalizedLabel( strings[ 16 ] );
		this.applyFont( this.bindersLabel );
		
		// Binders, printers and edition all draw on lookup list 18, and their menu items send
		// edits under the same field id 12.
		if( database.getLookupList( 18 ) != null ) {
			this.bindersPane = new LookupComboBox( 
					database.getLookupList( 18 ) );
			this.bindersPane.setSelectedIndex( 0 );
			this.bindersPane.applyEditable( this.editable );
			this.bindersPane.setActive( this.editable );
			this.bindersPane.addEditListener( ListenerFactory.forText() );
			this.bindersPane.installPopupMenu();
			this.bindersMenuItem = this.bindersPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.bindersPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.bindersPane );
		}
		
		this.printersLabel = new LocalizedLabel( strings[ 4 ] );
		this.applyFont( this.printersLabel );
		
		if( database.getLookupList( 18 ) != null ) {
			this.printersPane = new LookupComboBox( 
					database.getLookupList( 18 ) );
			this.printersPane.setSelectedIndex( 0 );
			this.printersPane.applyEditable( this.editable );
			this.printersPane.setActive( this.editable );
			this.printersPane.addEditListener( ListenerFactory.forText() );
			this.printersPane.installPopupMenu();
			this.minusTwo = this.printersPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.printersPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.printersPane );
		}
		
		this.editionLabel = new LocalizedLabel( strings[ 42 ] );
		this.applyFont( this.editionLabel );
		
		if( database.getLookupList( 18 ) != null ) {
			this.editionPane = new LookupComboBox( 
					database.getLookupList( 18 ) );
			this.editionPane.setSelectedIndex( 0 );
			this.editionPane.applyEditable( this.editable );
			this.editionPane.setActive( this.editable );
			this.editionPane.addEditListener( ListenerFactory.forText() );
			this.editionPane.installPopupMenu();
			this.editionMenuItem = this.editionPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.editionPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.editionPane );
		}
		
		this.conditionLabel = new LocalizedLabel( strings[ 54 ] );
		this.applyFont( this.conditionLabel );
		
		if( database.getLookupList( 19 ) != null ) {
			this.conditionPane = new LookupComboBox( 
					database.getLookupList( 19 ) );
			this.conditionPane.setSelectedIndex( 0 );
			this.conditionPane.applyEditable( this.editable );
			this.conditionPane.setActive( this.editable );
			this.conditionPane.addEditListener( ListenerFactory.forText() );
			this.conditionPane.installPopupMenu();
			this.conditionMenuItem = this.conditionPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.conditionPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.conditionPane );
		}
		
		this.notesLabel = new LocalizedLabel( strings[ 47 ] );
		this.applyFont( this.notesLabel );

		// Limit to 255 chars
		this.notesPane = new TextField( ListenerFactory.forText(), 255 );
		this.notesPane.setEditable( this.editable );
		// Unlike the combos, the notes field carries its own popup menu. Its item sends the typed
		// text instead of a list index.
		this.notesPane.enablePopupMenu();
		this.notesMenuItem = this.notesPane.addMenuItem(
				strings[ 29 ], strings[ 11 ], this );
		this.notesPane.getPopupMenu().addPopupMenuListener( this );
		this.applyFont( this.notesPane );

		this.descriptionLabel = new LocalizedLabel( strings[ 107 ] );
		this.applyFont( this.descriptionLabel );

		// Four visible rows with word wrapping, and a maximum length of 64 * 1024 = 65536. It sits
		// in a scroll pane with a 5-pixel empty right margin.
		this.descriptionPane = new TextArea( 4, ListenerFactory.forText() );
		this.descriptionPane.setBorder( 
				BorderFactory.createLoweredBevelBorder() );
		this.descriptionPane.setLineWrap( true );
		this.descriptionPane.setWrapStyleWord( true );
		this.descriptionPane.setMaxLength( 64 * 1024 ); 
		this.descriptionPane.setEditable( this.editable );
		this.applyFont( this.descriptionPane );
		
		this.descriptionScroll = new JScrollPane( this.descriptionPane );
		this.descriptionScroll.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

		this.summaryLabel = new LocalizedLabel( strings[ 63 ] );
		this.applyFont( this.summaryLabel );

		// Same setup as the description area, but two rows high.
		this.summaryPane = new TextArea( 2, ListenerFactory.forText() );
		this.summaryPane.setBorder( 
				BorderFactory.createLoweredBevelBorder() );
		this.summaryPane.setLineWrap( true );
		this.summaryPane.setWrapStyleWord( true );
		this.summaryPane.setMaxLength( 64 * 1024 ); 
		this.summaryPane.setEditable( this.editable );
		this.applyFont( this.summaryPane );
		
		this.summaryScroll = new JScrollPane( this.summaryPane );
		this.summaryScroll.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

		this.ownedLabel = new LocalizedLabel( strings[ 5 ] );
		this.applyFont( this.ownedLabel );

		// Display-only picker: built with false and given setEditable(false) and
		// setEnabled(false), whatever editable is.
		this.ownedToggle = new DatePicker( false );
		this.ownedToggle.setEditable( false );
		this.ownedToggle.setEnabled( false );

		//-- set the clock faces
		clockface = settings.getInt( strings[ 20 ], 1 );
		if( clockface == 2 ) {
			this.ownedToggle.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.ownedToggle.useCustomFormat();
		}
		
		this.applyFont( this.ownedToggle );

		this.signedLabel = new LocalizedLabel( strings[ 115 ] );
		this.applyFont( this.signedLabel );

		this.signedToggle = new DatePicker( false );
		this.signedToggle.setEditable( false );
		this.signedToggle.setEnabled( false );

		//-- set the clock faces
		clockface = settings.getInt( strings[ 79 ], 1 );
		if( clockface == 2 ) {
			this.signedToggle.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.signedToggle.useCustomFormat();
		}
		
		this.applyFont( this.signedToggle );

		this.copyrightLabel = new LocalizedLabel( strings[ 52 ] );
		this.applyFont( this.copyrightLabel );
		
		if( database.getLookupList( 20 ) != null ) {
			this.copyrightPane = new LookupComboBox( 
					database.getLookupList( 20 ) );
			this.copyrightPane.setSelectedIndex( 0 );
			this.copyrightPane.applyEditable( this.editable );
			this.copyrightPane.setActive( this.editable );
			this.copyrightPane.addEditListener( ListenerFactory.forText() );
			this.copyrightPane.installPopupMenu();
			this.copyrightMenuItem = this.copyrightPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.copyrightPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.copyrightPane );
		}
		
		LocalizedLabel volumeNameLabel = new LocalizedLabel( strings[ 65 ] );
		this.applyFont( volumeNameLabel );
		// Goes with its label into a left-aligned flow panel with a 2-pixel horizontal gap and no
		// vertical gap.
		this.volumeNamePane = new TextField( 1, 5 );
		this.applyFont( this.volumeNamePane );
		this.volumeNumberPane = new JPanel(
				new FlowLayout( FlowLayout.LEFT, 2, 0 ) );
		this.volumeNumberPane.add( volumeNameLabel );
		this.volumeNumberPane.add( this.volumeNamePane );
		
		// ValueModel spinners with 3 decimals hold the values that validateFields casts to String
		// and checks with isValidNumber.
		this.volumeNumberSpinner = new NumberSpinner( new ValueModel() );
		this.volumeNumberSpinner.setDecimals( 3 );
		this.volumeNumberSpinner.setEditable( this.editable );
		this.applyFont( this.volumeNumberSpinner );

		this.volumeNumberDatePane = new DatePicker( true );
		this.volumeNumberDatePane.applyEnabled( this.editable );
		//-- set the clock faces
		clockface = settings.getInt( strings[ 37 ], 1 );
		if( clockface == 2 ) {
			this.volumeNumberDatePane.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.volumeNumberDatePane.useCustomFormat();
		}
		
		this.applyFont( this.volumeNumberDatePane );
		
		// A two-column row pairs the number spinner with the date picker; the year and width rows
		// below follow the same pattern.
		this.volumeNumberRow = new LabeledRow( this );
		this.volumeNumberRow.setColumns( 2 );
		this.volumeNumberRow.setComponents( 
				this.volumeNumberSpinner,
				this.volumeNumberDatePane );

		this.yearLabel = new LocalizedLabel( strings[ 76 ] );
		this.applyFont( this.yearLabel );

		this.yearSpinner = new NumberSpinner( new ValueModel() );
		this.yearSpinner.setDecimals( 3 );
		this.yearSpinner.setEditable( this.editable );
		this.applyFont( this.yearSpinner );

		this.yearDatePane = new DatePicker( true );
		this.yearDatePane.applyEnabled( this.editable );
		//-- set the clock faces
		clockface = settings.getInt( strings[ 69 ], 1 );
		if( clockface == 2 ) {
			this.yearDatePane.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.yearDatePane.useCustomFormat();
		}
		
		this.applyFont( this.yearDatePane );
		
		this.yearRow = new LabeledRow( this );
		this.yearRow.setColumns( 2 );
		this.yearRow.setComponents( 
				this.yearSpinner,
				this.yearDatePane );

		this.yearFlateLabel = new LocalizedLabel( strings[ 9 ] );
		this.applyFont( this.yearFlateLabel );
		
		if( database.getLookupList( 21 ) != null ) {
			this.yearPane = new LookupComboBox( 
					database.getLookupList( 21 ) );
			this.yearPane.setSelectedIndex( 0 );
			this.yearPane.applyEditable( this.editable );
			this.yearPane.setActive( this.editable );
			this.yearPane.addEditListener( ListenerFactory.forText() );
			this.applyFont( this.yearPane );
		}
		
		this.amountLabel = new LocalizedLabel( strings[ 30 ] );
		this.applyFont( this.amountLabel );
		
		this.amountSpinner = new NumberSpinner( new ValueModel() );
		this.amountSpinner.setEditable( this.editable );
		this.applyFont( this.amountSpinner );

		this.signedPane = new CheckBox( strings[ 105 ], false );
		this.signedPane.setEnabled( this.editable ); 
		this.applyFont( this.signedPane );

		this.lockedPane = new CheckBox( strings[ 53 ], false );
		// setBorder(null) removes the check box's default border.
		this.lockedPane.setBorder( null );
		this.lockedPane.setEnabled( this.editable );
		this.applyFont( this.lockedPane );

		this.colorLabel = new LocalizedLabel( strings[ 60 ] );
		this.applyFont( this.colorLabel );
		
		// Limit to 255 chars
		this.colorPane = new PathField( ListenerFactory.forText(), 255 );
		this.colorPane.applyEditable( this.editable );
		this.colorPane.setReady( false );
		this.applyFont( this.colorPane );

		this.weightLabel = new LocalizedLabel( strings[ 108 ] );
		this.applyFont( this.weightLabel );
		
		if( database.getLookupList( 22 ) != null ) {
			this.weightPane = new LookupComboBox( 
					database.getLookupList( 22 ) );
			this.weightPane.setSelectedIndex( 0 );
			this.weightPane.applyEditable( this.editable );
			this.weightPane.setActive( this.editable );
			this.weightPane.addEditListener( ListenerFactory.forText() );
			this.weightPane.installPopupMenu();
			this.weightMenuItem = this.weightPane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.weightPane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.weightPane );
		}
		
		this.sizeLabel = new LocalizedLabel( strings[ 19 ] );
		this.applyFont( this.sizeLabel );
		
		if( database.getLookupList( 23 ) != null ) {
			this.sizePane = new LookupComboBox( 
					database.getLookupList( 23 ) );
			// Shows up to 8 rows in the drop-down. Unlike the other combos, it selects the first
			// entry only when the list is non-empty.
			this.sizePane.setVisibleRows( 8 );
			this.sizePane.applyEditable( this.editable );
			this.sizePane.setActive( this.editable );
			this.sizePane.addEditListener( ListenerFactory.forText() );
			this.sizePane.installPopupMenu();
			this.sizeMenuItem = this.sizePane.addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			this.sizePane.getEditorField().getPopupMenu().addPopupMenuListener( this );
			this.applyFont( this.sizePane );
			if( this.sizePane.getItemCount() > 0 ) {
				this.sizePane.setSelectedIndex( 0 );
			}
		}
		
		this.paperLabel = new LocalizedLabel( strings[ 106 ] );
		this.applyFont( this.paperLabel );
		
		// Limit to 32 chars
		this.paperPane = new TextField( ListenerFactory.forText(), 32 );
		this.paperPane.setEditable( this.editable );
		this.applyFont( this.paperPane );

		this.quantitySpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
		this.quantitySpinner.setEditable( this.editable );
		this.applyFont( this.quantitySpinner );

		this.widthLabel = new LocalizedLabel( strings[ 48 ] );
		this.applyFont( this.widthLabel );
		
		this.widthSpinner = new NumberSpinner( new ValueModel() );
		this.widthSpinner.setDecimals( 3 );
		this.widthSpinner.setEditable( this.editable );
		this.applyFont( this.widthSpinner );

		this.widthDatePane = new DatePicker( true );
		this.widthDatePane.applyEnabled( this.editable );
		//-- set the clock faces
		clockface = settings.getInt( strings[ 2 ], 1 );
		if( clockface == 2 ) {
			this.widthDatePane.useCustomFormats();
		}
		if( clockface == 3 ) {
			this.widthDatePane.useCustomFormat();
		}
		
		this.applyFont( this.widthDatePane );
		
		this.widthRow = new LabeledRow( this );
		this.widthRow.setColumns( 2 );
		this.widthRow.setComponents( 
				this.widthSpinner,
				this.widthDatePane );

		this.depthLabel = new LocalizedLabel( strings[ 80 ] );
		this.applyFont( this.depthLabel );
		
		// Depth, rms and ratio each pair an integer spinner (0 to 99999) with a 3-decimal value
		// spinner in a four-column row. Only the decimal spinner is range-checked by
		// validateFields.
		this.depthSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
		this.depthSpinner.setChangeListener( ListenerFactory.forNumber() );
		this.depthSpinner.setEditable( this.editable );
		this.applyFont( this.depthSpinner );

		this.depthUnitSpinner = new NumberSpinner(  new ValueModel() );
		this.depthUnitSpinner.setDecimals( 3 );
		this.depthUnitSpinner.setEditable( this.editable );
		this.applyFont( this.depthUnitSpinner );

		this.depthRow = new LabeledRow( this );
		this.depthRow.setColumns( 4 );
		this.depthRow.setComponents( 
				this.depthSpinner,
				this.depthUnitSpinner );

		this.rmsLabel = new LocalizedLabel( strings[ 91 ] );
		this.applyFont( this.rmsLabel );
		
		this.rmsSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
		this.rmsSpinner.setChangeListener( ListenerFactory.forNumber() );
		this.rmsSpinner.setEditable( this.editable );
		this.applyFont( this.rmsSpinner );

		this.rmsUnitSpinner = new NumberSpinner(  new ValueModel() );
		this.rmsUnitSpinner.setDecimals( 3 );
		this.rmsUnitSpinner.setEditable( this.editable );
		this.applyFont( this.rmsUnitSpinner );

		this.rmsRow = new LabeledRow( this );
		this.rmsRow.setColumns( 4 );
		this.rmsRow.setComponents( 
				this.rmsSpinner,
				this.rmsUnitSpinner );

		this.ratioLabel = new LocalizedLabel( strings[ 23 ] );
		this.applyFont( this.ratioLabel );
		
		this.ratioSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
		this.ratioSpinner.setChangeListener( ListenerFactory.forNumber() );
		this.ratioSpinner.setEditable( this.editable );
		this.applyFont( this.ratioSpinner );

		this.ratioUnitSpinner = new NumberSpinner(  new ValueModel() );
		this.ratioUnitSpinner.setDecimals( 3 );
		this.ratioUnitSpinner.setEditable( this.editable );
		this.applyFont( this.ratioUnitSpinner );

		this.ratioRow = new LabeledRow( this );
		this.ratioRow.setColumns( 4 );
		this.ratioRow.setComponents( 
				this.ratioSpinner,
				this.ratioUnitSpinner );

		this.ratio2Pane = new CheckBox( strings[ 33 ], false );

		this.heightLabel = new LocalizedLabel( strings[ 56 ] );
		this.applyFont( this.heightLabel );
		
		// Limit to 32 chars
		this.heightPane = new TextField( ListenerFactory.forText(), 32 );
		this.heightPane.setEditable( this.editable );
		this.applyFont( this.heightPane );

		this.codeLabel = new LocalizedLabel( strings[ 98 ] );
		this.applyFont( this.codeLabel );
		
		// Wider range than the other integer spinners: 0 to 99999999.
		this.codeSpinner = new NumberSpinner( 
				new SpinnerNumberModel( 0, 0, 99999999, 1 ) );
		this.codeSpinner.setChangeListener( ListenerFactory.forNumber() );
		this.codeSpinner.setEditable( this.editable );
		this.applyFont( this.codeSpinner );

		//--------------------------------------------------------------------------------
		//-- add strip of cover images
		
		this.picturePane = new ImagePanel( this.session, settings.getBoolean( 
				strings[ 61 ], false ) );
		// The strip reports its image changes to stateChanged, which copies slot 0 into coverFront
		// and slot 2 into cover2.
		this.picturePane.setListener( this );
		
		this.stripScroll = new NotifyingScrollPane( this.picturePane );
		this.stripScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
		this.stripScroll.getVerticalScrollBar().setUnitIncrement( 10 );
		
		//--------------------------------------------------------------------------------
		//-- build custom fields panel
		
		this.extraPane = new JPanel();
		this.extraPane.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0) );
		this.extraLayout = new GridBagLayout();
		this.extraConstraints = new GridBagConstraints();
		this.extraPane.setLayout( this.extraLayout );

		//-- add in a scrollpane
		this.extraScroll = new JScrollPane( this.extraPane );
		this.extraScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
		this.extraScroll.getVerticalScrollBar().setUnitIncrement( 10 );
		
		// Counts only enabled custom fields, so disabled slots leave no gaps in the grid.
		int row = 0;
		// Ten slots, indices 0 to 9. Each setting key appends the slot number, so slot 3 reads
		// keys ending in 3.
		this.customPanels = new JComponent[ 10 ];
		this.customMenuItems = new JMenuItem[ 10 ];
		LocalizedLabel[] customLabels = new LocalizedLabel[ 10 ];
		this.hasExtraFields = false;

		// add custom fields
		for( int i = 0; i < 10; i++ ) {
			// Limit to 255 chars
			customPanels[ i ] = new TextField( ListenerFactory.forText(), 255 );
			( (TextField)customPanels[ i ] ).setEditable( this.editable );
			( (TextField)customPanels[ i ] ).enablePopupMenu();
			( (TextField)customPanels[ i ] ).getPopupMenu().addPopupMenuListener( this );
			this.applyFont( customPanels[ i ] );
			// A menu item is made for every slot before the widget type is known; a type-2 slot
			// drops it below.
			customMenuItems[ i ] = ( (TextField)customPanels[ i ] ).addMenuItem(
					strings[ 29 ], strings[ 11 ], this );
			// Widget type for the slot, default 0 for a plain text field. Type 1 switches the text
			// field's input mode, and type 2 replaces the field with a check box.
			int customWidget = settings.getInt( 
					strings[ 74 ] + i, 0 );
			if( customWidget == 1 ) {
				( (TextField)customPanels[ i ] ).setInputMode( 1 );
			} else if( customWidget == 2 ) {
				//-- it's a CheckBox, it has no menu item
				customPanels[ i ] = new CheckBox( 
						strings[ 21 ] + i, false );
				customPanels[ i ].setEnabled( this.editable );
				this.applyFont( customPanels[ i ] );
				// The null menu item makes actionPerformed and the popup listener skip this slot,
				// which keeps their TextField casts valid.
				customMenuItems[ i ] = null;
			}
			//-- filter out inactive fields
			if( settings.getBoolean( 
					strings[ 92 ] + i, false ) ) {
				// Only slots whose enable flag is true get a label and a grid row; disabled slots
				// keep their widget but never join extraPane.
				customLabels[ i ] = new LocalizedLabel( 
						strings[ 43 ] + i );
				this.applyFont( customLabels[ i ] );
				int col = 0;
				// Check boxes carry their own text, so they get no label in column 0 but still go
				// into column 1.
				if( customWidget != 2 ) {
					//-- not a check box - add a label
					this.extraConstraints.anchor = GridBagConstraints.NORTHWEST;
					this.extraConstraints.gridx = col;
					this.extraConstraints.gridy = row;
					this.extraConstraints.gridwidth = 1;
					this.extraConstraints.gridheight = 1;
					this.extraConstraints.fill = GridBagConstraints.VERTICAL;
					this.extraConstraints.weightx = 0.0;
					this.extraConstraints.weighty = 0.0;
					this.extraConstraints.insets = new Insets( 0, 5, 2, 10 );
					extraLayout.setConstraints( customLabels[ i ], this.extraConstraints );
					this.extraPane.add( customLabels[ i ] );
				}
				col += 1;
				this.extraConstraints.anchor = GridBagConstraints.NORTHWEST;
				this.extraConstraints.gridx = col;
				this.extraConstraints.gridy = row;
				// REMAINDER stretches the widget to the end of the row, and weightx 0.1 gives it
				// the spare width.
				this.extraConstraints.gridwidth = GridBagConstraints.REMAINDER;
				this.extraConstraints.gridheight = 1;
				this.extraConstraints.fill = GridBagConstraints.HORIZONTAL;
				this.extraConstraints.weightx = 0.1;
				this.extraConstraints.weighty = 0.0;
				this.extraConstraints.insets = new Insets( 0, 5, 2, 10 );
				extraLayout.setConstraints( customPanels[ i ], this.extraConstraints );
				this.extraPane.add( customPanels[ i ] );
				row ++;
				hasExtraFields = true;
			}
		}
		//-- add a filler item to hold space 
		LocalizedLabel fillerItem = new LocalizedLabel();
		this.extraConstraints.anchor = GridBagConstraints.NORTHWEST;
		this.extraConstraints.gridx = 0;
		this.extraConstraints.gridy = row;
		this.extraConstraints.gridwidth = 1;
		this.extraConstraints.gridheight = 1;
		this.extraConstraints.fill = GridBagConstraints.VERTICAL;
		this.extraConstraints.weightx = 0.0;
		this.extraConstraints.weighty = 0.5;
		this.extraConstraints.insets = new Insets( 0, 0, 0, 0 );
		this.extraLayout.setConstraints( fillerItem, this.extraConstraints );
		this.extraPane.add( fillerItem );

		this.fieldIndex = -1;
		// Passing 1 makes setMode replace it with the configured mode, which is 3 when no setting
		// exists.
		this.setMode( 1 );
		
	} // end buildUi

	
	//--------------------------------------------------------

	public static Font defaultFont() {
		// Returns the font a new TextField receives; a throwaway field is created on each call.
		return new TextField().getFont();
	}

	//--------------------------------------------------------

	public static Font configuredFont() {
		Font result = null;
		// Reads its own Messages instance instead of the static field, so it works before any
		// panel is built. Without a configured font it falls back to defaultFont.
		Messages settings = Messages.getInstance();
		result = settings.getFont( strings[ 25 ] );
		if( result != null ) {
			return result;
		} else {
			return MediaEditorPanel.defaultFont();
		}
	}
	
	//--------------------------------------------------------
	public void applyFont( Component target ) {
		// A configured font applies to every component. Without one, only date pickers and the two
		// combo box types get a font from UIManager, and all other components keep their own font.
		// This reads the static settings, so buildUi must already have run.
		Font result = settings.getFont( strings[ 14 ] );
		if( result != null ) {
			target.setFont( result );
		} else {
			if( target instanceof DatePicker ) {
				target.setFont( UIManager
						.getFont( strings[ 57 ] ) );
			}
			
			if( target instanceof BaseComboBox ) {
				target.setFont( UIManager
						.getFont( strings[ 70 ] ) );
			}
			
			if( target instanceof EntityComboBox ) {
				target.setFont( UIManager
						.getFont( strings[ 70 ] ) );
			}
			
		}
	}
	
	
	//--------------------------------------------------------
	
	public void applyBorder( BaseComboBox target ) {
		// Does nothing while bevelBorder is unset.
		if( bevelBorder == null ) {
			// then don't apply
			return;				
		}
		Border result = null;
		Border existing = target.getEditorField().getBorder();
		if( existing == null ) {
			// then just use the default border			
			result = bevelBorder;
		} else {
			// The compound border draws the bevel outside and keeps the editor's own border
			// inside, so both remain visible.
			result = BorderFactory.createCompoundBorder( 
					bevelBorder, existing );
		}
		target.getEditorField().setBorder( result );
	}
	
	
	//--------------------------------------------------------
	
	protected boolean validateFields() {
		// Checks run in a fixed order and stop at the first failure: four date pickers first, then
		// seven decimal spinners. A failing date picker is committed again with false after the
		// second tab is shown; a failing number shows an error dialog and takes focus. Returns
		// true only when every check passes.
		if( this.acquiredPane.commitIfValid( true ) == false ) {
			// Switching tabs first puts the failing field on screen before any error appears.
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			this.acquiredPane.commitIfValid( false );
			return false;
		}
		if( this.releaseDatePane.commitIfValid( true ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			this.releaseDatePane.commitIfValid( false );
			return false;
		}
		if( this.yearDatePane.commitIfValid( true ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			this.yearDatePane.commitIfValid( false );
			return false;
		}
		if( this.volumeNumberDatePane.commitIfValid( true ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			this.volumeNumberDatePane.commitIfValid( false );
			return false;
		}

		// getValue is cast to String, so these spinners' models must hold strings. A blank value
		// passes isValidNumber.
		if( isValidNumber( 
				(String)this.volumeNumberSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 94 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 66 ] ) ); 
			this.volumeNumberSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.amountSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 58 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.amountSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.yearSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 99 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.yearSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.widthSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 12 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.widthSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.depthUnitSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 55 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.depthUnitSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.rmsUnitSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 78 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.rmsUnitSpinner.requestFocus();
			return false;
		}

		if( isValidNumber( 
				(String)this.ratioUnitSpinner.getValue() ) == false ) {
			this.tabsPane.setSelectedIndex( this.secondTabIndex );
			String msg = 
				settings.getString( strings[ 89 ] );
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						msg, 
					settings.getString( strings[ 3 ] ) ); 
			this.ratioUnitSpinner.requestFocus();
			return false;
		}

		return true;
	}
	
	
	//--------------------------------------------------------
	
	abstract public MediaObject getMediaObject();
	
	//--------------------------------------------------------
	
	abstract public void populateFields( 
			MediaObject o );
	
	//--------------------------------------------------------
	
	abstract public void beforeSave();
	
	//--------------------------------------------------------
	
	abstract public void resetChanges();
	
	//--------------------------------------------------------
	
	abstract public void selectKind( int kind );
	
	//--------------------------------------------------------
	
	abstract public String getTitle();
	
	//--------------------------------------------------------
	
	abstract public String getSubtitle();
	
	//--------------------------------------------------------
	
	public void save() {
		// Does nothing when no record is loaded.
		if( this.currentId == -1L ) {
			return;
		}

		// Busy is set for the whole confirm-and-delete sequence and cleared on each path below: a
		// failed delete, a declined confirmation, or completion.
		this.session.setBusy( true );
		// The record's description fills the message placeholder. Records with at least one
		// reference get a different message.
		Object[] msgSubs = {
			Session.database().describe( this.currentId ) };
		String msg = settings.getMessage(
				strings[ 95 ], msgSubs );
		if( Session.database().countReferences( this.currentId ) > 0 ) {
			msg = settings.getMessage(
					strings[ 13 ], msgSubs );
		}
		if( Dialogs.confirm( 
				this.session, 
				msg, 
				settings.getString( strings[ 32 ] ) ) == true ) {
			
			// When delete returns false, an error is shown and the method returns, so beforeSave
			// and the dispatch never run.
			if( Session.database().delete( this.currentId ) == false ) {
				Dialogs.showError( 
						this.session, 
						this.statusPanel, 
						settings.getString( strings[ 82 ] ), 
						settings.getString( strings[ 87 ] ) ); 
				this.session.setBusy( false );
				return;
			}
			// beforeSave runs only after a successful delete. Then a blocking action named by
			// strings[36] is dispatched with the delete button as its source.
			this.beforeSave(); 
			ActionSource as = new ActionSource( 
					this.deleteButton );
			as.setCommand( strings[ 36 ] );
			as.setBlocking( true );
			// When dispatch returns false, the panel resets its changes and disables save, revert,
			// delete and ihavethisButton.
			if( this.session.dispatch( as ) == false ) {
				this.resetChanges();
				this.saveButton.setEnabled( false );
				this.revertButton.setEnabled( false );
				this.deleteButton.setEnabled( false );
				this.ihavethisButton.setEnabled( false );
			}
		}
		this.session.setBusy( false );
	}
	
	// --------------------------------------------------------
	
	public void cloneItem() {
		// Sends a blocking action that carries currentId, even when it is -1.
		LogConfig.rootLogger.debug( strings[ 81 ] ); 
		this.session.setBusy( true );
		
		ActionSource as = new ActionSource( this );
		as.setCommand( strings[ 35 ] );
		as.setBlocking( true );
		as.setRecordId( this.currentId );
		// Only when dispatch returns false does the panel reload its fields from getMediaObject,
		// clear busy and take focus. When dispatch returns true, the busy flag set above is not
		// cleared here.
		if( this.session.dispatch( as ) == false ) {
			this.populateFields( this.getMediaObject() );
			this.session.setBusy( false );
			this.requestFocus();
		}
		
	}

	//--------------------------------------------------------
	
	abstract public boolean hasChanges();

	//--------------------------------------------------------
	
	abstract public void refresh();

	//--------------------------------------------------------

	protected boolean setMode( int candidate ) {
		// Any candidate of 1 or less, including the 1 that buildUi passes, is replaced by the
		// configured mode, default 3. Returns true when the stored mode changed: the first call
		// from mode 0 with no setting stores 3 and returns true, and a repeat call returns false.
		int oldMode = this.mode;
		if( candidate <= 1 ) {
			candidate = settings.getInt( strings[ 10 ], 3 );
		}
		this.mode = candidate;
		LogConfig.rootLogger.debug( strings[ 90 ] 
				+ this.mode );
		return ( oldMode != this.mode );
	}
		
	
	//---------------------------------------------------------
	
	protected boolean isValidNumber( String candidate ) {
		// Blank input counts as valid, so empty spinners pass validateFields.
		if( DateStringUtil.isBlank( candidate ) ) {
			return true;
		}
		boolean result = false;
		try {
			// Parses with the default locale's number format, which reads a leading number and
			// ignores any trailing text. In an English locale "1,234.5" gives 1234.5 and "12abc"
			// gives 12, and both are valid. Text with no leading number raises ParseException,
			// which yields false.
			double testValue = NumberFormat.getNumberInstance().parse( 
					candidate ).doubleValue();
			// Only the upper bound 9.99999999999E09 is checked, so 10000000000 fails while any
			// negative number passes.
			result = ( testValue <= 9.99999999999E09 );
		} catch( java.lang.NumberFormatException nfe ) {
			LogConfig.rootLogger.debug( nfe, nfe );
		} catch( ParseException pe ) {
			LogConfig.rootLogger.debug( pe, pe );
		}
		return result;
	}

	
	//---------------------------------------------------------
	
	public void openItemDialog( long mediaId ) 
	{
		LogConfig.rootLogger.debug( strings[ 104 ] 
				+ mediaId );
		// Opens the record dialog for mediaId with -1 as the third argument. isChanged is read as
		// soon as setVisible returns, and a changed record leads to cloneItem.
		RecordDialog dlg = new RecordDialog( 
				this.session, mediaId, -1 );
		dlg.setVisible( true );
		if( dlg.isChanged() == true ) {
			this.cloneItem();
		}
	}
	
	//--------------------------------------------------------
	// ActionListener
	//--------------------------------------------------------
	
	@Override
	public void actionPerformed( ActionEvent actionEvent ) {

	    // The sources registered in buildUi are all Components (menu items, buttons and the title
	    // field), so this cast holds. A source that matches no branch below falls through without
	    // effect.
	    Component sourceObject = (Component)actionEvent.getSource();
	    int selectedIndex = -1;
	   
		if( sourceObject == this.languageMenuItem ) {
			selectedIndex = this.languagePane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				// In every branch apply comes last, after the field id and the index or text have
				// been set.
				this.editController.setField( 7 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.conditionMenuItem ) {
			selectedIndex = this.conditionPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 13 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.bindersMenuItem ) {
			selectedIndex = this.bindersPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 12 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.minusTwo ) {
			selectedIndex = this.printersPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 12 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.editionMenuItem ) {
			selectedIndex = this.editionPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 12 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.seriesMenuItem ) {
			selectedIndex = this.seriesPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 9 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		// Notes send text instead of an index, under field 14; blank text sends nothing.
		if( sourceObject == this.notesMenuItem ) {
			String pasteString = 
					this.notesPane.getText();
			if( DateStringUtil.isBlank( pasteString ) == false ) {
				this.editController.setField( 14 );
				this.editController.setText( pasteString );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.publisherMenuItem ) {
			selectedIndex = this.publisherPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 8 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.formatMenuItem ) {
			selectedIndex = this.formatPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 2 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.weightMenuItem ) {
			selectedIndex = this.weightPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 24 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.copyrightMenuItem ) {
			selectedIndex = this.copyrightPane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 20 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		if( sourceObject == this.sizeMenuItem ) {
			selectedIndex = this.sizePane.getSelectedIndex();
			if( selectedIndex != -1 ) {
				this.editController.setField( 25 );
				this.editController.setIndex( selectedIndex );
				this.editController.apply();
			}
			return;
		}

		// Custom slots map to field ids 28 + i, so slot 3 maps to 31. Check box slots have a null
		// menu item and never match an event source, which keeps the TextField cast valid. Blank
		// text sends nothing.
		for( int i = 0; i < 10; i++ ) {
			if( sourceObject == customMenuItems[ i ] ) {
				String pasteString = 
						( (TextField)this.customPanels[ i ] ).getText();
				if( DateStringUtil.isBlank( pasteString ) == true ) {
					return;
				}
				this.editController.setField( 28 + i);
				this.editController.setText( 
						( (TextField)this.customPanels[ i ] ).getText() );
				this.editController.apply();
				return;
			}
		}

	}		
	
	//--------------------------------------------------------
	// ChangeListener
	//--------------------------------------------------------
	
	@Override
	public void stateChanged( ChangeEvent changeEvent ) {
		LogConfig.rootLogger.debug( strings[ 27 ] );
		
		// An image change in a cover label is pushed into the strip and marked as changed:
		// coverFront goes to slot 0 and cover2 to slot 2.
		if( changeEvent.getSource() == this.coverFront ) {
			ImageIcon icon = (ImageIcon)this.coverFront.getIcon();
			this.picturePane.setImageIcon( 0, icon );
			this.picturePane.setChanged( 0, true );
			return;
		}

		if( changeEvent.getSource() == this.cover2 ) {
			ImageIcon icon = (ImageIcon)this.cover2.getIcon();
			this.picturePane.setImageIcon( 2, icon );
			this.picturePane.setChanged( 2, true );
			return;
		}

		// Tab switches reach this listener too and must return here, because the code below casts
		// the source to ClipboardImageLabel.
		if( changeEvent.getSource() == this.tabsPane ) {
			return;
		}

		// Any remaining event comes from a label in the image strip. Its slot decides which cover
		// label mirrors it, and slots other than 0 and 2 change nothing.
		ClipboardImageLabel leaf = 
				(ClipboardImageLabel)changeEvent.getSource();
		int index = this.picturePane.indexOf( leaf );
		ImageIcon icon = (ImageIcon)leaf.getIcon();
		if( index == 0 ) {
			this.coverFront.setIcon( icon );
		}
		if( index == 2 ) {
			this.cover2.setIcon( icon );
		}
		
	}		
	
	//--------------------------------------------------------
	// HyperlinkListener
	//--------------------------------------------------------
	
	@Override
	public void hyperlinkUpdate( HyperlinkEvent he ) {
		// Only clicks, the ACTIVATED events, are handled; hover enter and exit events are ignored.
		if( he.getEventType() == 
			HyperlinkEvent.EventType.ACTIVATED ) {
			
			URL url = he.getURL();
			if( url != null ) 
			{
				// Links whose host equals strings[22] address a record: the path after its leading
				// slash is parsed as the record id, so the path "/42" opens the dialog for record
				// 42.
				String type = url.getHost();
				String path = url.getPath();
				if( type.equals( strings[ 22 ] ) ) {
					// strip leading slash
					this.openItemDialog(
							new Long( path.substring( 1 ) ).longValue() );
					return;
				}
			}
			// HyperlinkEvent carries no URL when the href could not be turned into one. The raw
			// description is tried first, then the same text with the strings[116] prefix, and url
			// stays null if both attempts fail.
			if( url == null ) {
				try {
					url = new URL( he.getDescription() );
				} catch( MalformedURLException ex ) {
					ex.printStackTrace();
					try {
						url = new URL( strings[ 116 ] + he.getDescription() );
					} catch( MalformedURLException ex2 ) {
						// url stays null
					}
				}
			}
			LogConfig.rootLogger.debug( strings[ 41 ] + url );
			// Nothing opens when no URL could be formed.
			if( url == null ) {
				return;
			}
			// Upper-casing makes the prefix test ignore case. Protocols that do not start with
			// strings[71] go to openUrl, with a generic error dialog on any exception; the others
			// go to open, with a localized error on IOException.
			String protocol = url.getProtocol().toUpperCase();
			if( protocol.startsWith( strings[ 71 ] ) == false ) {
				try {
					BrowserLauncher.openUrl( url );
				} catch( Exception ex ) {
					ErrorDialog.showError( 
							strings[ 26 ], 
							ex );
				}
				return;
			}
			
			try {
				BrowserLauncher.open( url );
			} catch( IOException ioe ) {
				Dialogs.showError( 
						this.session, 
						null, 
						settings.getString( strings[ 7 ] ), 
						settings.getString( strings[ 3 ] ) ); 
			}
		}
	}
	
	//--------------------------------------------------------
	// PopupMenuListener
	//--------------------------------------------------------
	
	@Override
	public void popupMenuWillBecomeVisible( 
			PopupMenuEvent e ) 
	{
		// Runs for every registered popup and refreshes all menu items, not only those in the
		// popup that is opening. Each item is enabled only when the controller allows its field
		// and the field's text is non-blank. The blank test runs second, so it can only turn an
		// item off.
		this.conditionMenuItem.setEnabled( 
				this.editController.canEdit( 13 ) );
		// The combo editor's item is cast to String, so the editor must hold plain text.
		if( DateStringUtil.isBlank( 
				(String)this.conditionPane.getEditor().getItem() ) ) {
			conditionMenuItem.setEnabled( false ); 
		}
		
		//--------------------------------------------------------
		
		this.bindersMenuItem.setEnabled( 
				this.editController.canEdit( 12 ) );
		if( DateStringUtil.isBlank( 
				(String)this.bindersPane.getEditor().getItem() ) ) {
			bindersMenuItem.setEnabled( false ); 
		}
		
		//--------------------------------------------------------
		
		this.minusTwo.setEnabled( 
				this.editController.canEdit( 12 ) );
		if( DateStringUtil.isBlank( 
				(String)this.printersPane.getEditor().getItem() ) ) {
			minusTwo.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.editionMenuItem.setEnabled( 
				this.editController.canEdit( 12 ) );
		if( DateStringUtil.isBlank( 
				(String)this.editionPane.getEditor().getItem() ) ) {
			editionMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.seriesMenuItem.setEnabled( 
				this.editController.canEdit( 12 ) );
		if( DateStringUtil.isBlank( 
				(String)this.seriesPane.getEditor().getItem() ) ) {
			seriesMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.notesMenuItem.setEnabled( 
				this.editController.canEdit( 14 ) );
		if( DateStringUtil.isBlank( this.notesPane.getText() ) ) {
			notesMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.languageMenuItem.setEnabled( 
				this.editController.canEdit( 7 ) );
		if( DateStringUtil.isBlank( 
				(String)this.languagePane.getEditor().getItem() ) ) {
			languageMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.publisherMenuItem.setEnabled( 
				this.editController.canEdit( 8 ) );
		if( DateStringUtil.isBlank( 
				(String)this.publisherPane.getEditor().getItem() ) ) {
			publisherMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.weightMenuItem.setEnabled( 
				this.editController.canEdit( 24 ) );
		if( DateStringUtil.isBlank( 
				(String)this.weightPane.getEditor().getItem() ) ) {
			weightMenuItem.setEnabled( false );
		}

		//--------------------------------------------------------
		
		this.copyrightMenuItem.setEnabled( 
				this.editController.canEdit( 20 ) );
		if( DateStringUtil.isBlank( 
				(String)this.copyrightPane.getEditor().getItem() ) ) {
			copyrightMenuItem.setEnabled( false );
		}
		
		//--------------------------------------------------------
		
		this.formatMenuItem.setEnabled( 
				this.editController.canEdit( 2 ) );
		if( DateStringUtil.isBlank( 
				(String)this.formatPane.getEditor().getItem() ) ) {
			formatMenuItem.setEnabled( false );
		}

		//--------------------------------------------------------
		
		for( int i = 0; i < 10; i++ )
		{
			// Check box slots have no menu item and are skipped.
			if( customMenuItems[ i ] == null ) {
				continue;
			}
			
			// Custom item i is enabled by canEdit for field id 28 + i, the same id that
			// actionPerformed uses for that slot.
			customMenuItems[ i ].setEnabled( this.editController.canEdit( 
					28 + i ) );
			if( DateStringUtil.isBlank( 
					( (TextField)this.customPanels[ i ] ).getText() ) ) {
				customMenuItems[ i ].setEnabled( false );
			}
		}

	}	

}
