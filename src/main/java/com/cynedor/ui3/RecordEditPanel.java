package com.cynedor.ui3;

import com.cynedor.ui.RecordDialog;
import com.cynedor.ui.LookupComboBox;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.util.Settings;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseEditableComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ImagePanel;
import com.cynedor.ui2.ImageScrollPane;
import com.cynedor.ui2.LabeledRow;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.PersistentSplitPane;
import com.cynedor.ui2.ValueModel;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui.LibraryDatabase;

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
 * User interface panel for working with media objects.
 *
 */
public abstract class RecordEditPanel extends JPanel implements ActionListener, ChangeListener, HyperlinkListener, PopupMenuListener {
	/** Standard label margins. */
	public static final Insets LABEL_INSETS;

	/** Button margins. */
	public static final Insets BUTTON_INSETS;

	/** Standard row margins. */
	public static final Insets ROW_INSETS;

	/** Standard bottom row margins. */
	public static final Insets BOTTOM_INSETS;

	/** Standard component margins. */
	public static final Insets VALUE_INSETS;

	/** Standard titled border insets. */
	public static final Insets TITLE_INSETS;

	/** Settings capsule. */
	protected static Settings settings;

	/** Owning application. */
	protected AppContext app;

	/** Editable panel flag. */
	protected boolean editable;

	/** Panel mode. */
	protected int mode;

	/** Message panel of the application. */
	protected MessagePanel owner;

	/** Object that manages panel actions. */
	protected BaseField actions;

	/** Tabbed pane of the panel. */
	protected JTabbedPane tabbedPane;

	/** Top panel that holds the button bar. */
	protected JPanel topPanel;

	/** HTML form scroller. */
	protected ImageScrollPane htmlScrollPane;

	/** HTML form panel. */
	protected JPanel htmlPanel;

	/** HTML form editor pane. */
	protected JEditorPane htmlPane;

	/** Split pane. */
	protected PersistentSplitPane splitPane;

	/** Image panel scroller. */
	protected JScrollPane imageScrollPane;

	/** Image panel. */
	protected JPanel imagePanel;

	/** Panel used to display the detail fields. */
	protected JPanel detailPanel;

	/** Form field scroller. */
	protected JScrollPane formScroll;

	/** Media object editor form panel. */
	protected JPanel formPanel;

	/** Grid bag layout used to position form panel components. */
	protected GridBagLayout formLayout;

	/** Grid bag constraints used to position form panel components. */
	protected GridBagConstraints formConstraints;

	/** Media object editor image list scroller. */
	protected ImageScrollPane imageListScroll;

	/** Media object editor image list. */
	protected com.cynedor.ui3.ImagePanel imageList;

	/** Custom field scroller. */
	protected JScrollPane rowScroll;

	/** Custom field panel. */
	protected JPanel rowPanel;

	/** Grid bag layout used to position custom field panel components. */
	protected GridBagLayout rowLayout;

	/** Grid bag constraints used to position custom field panel components. */
	protected GridBagConstraints rowConstraints;

	/** Panel used to display the panel buttons. */
	protected JPanel buttonBar;

	/** Save button. */
	protected ActionButton saveButton;

	/** Delete button. */
	protected ActionButton deleteButton;

	/** Previous detail button. */
	protected ActionButton previousButton;

	/** Next detail button. */
	protected ActionButton nextButton;

	/** Copy button. */
	protected ActionButton copyButton;

	/** Cancel button. */
	protected ActionButton cancelButton;

	/** Close button. */
	protected ActionButton closeButton;

	/** Layout mode. */
	protected int layoutMode;

	/** Image layout mode. */
	protected int imageLayout;

	/** Show image flag. */
	protected boolean showImages;

	/** Front image panel. */
	protected ImagePanel frontImageLabel;

	/** Back image panel. */
	protected ImagePanel backImageLabel;

	/** Rating model. */
	protected int ratingModel;

	/** Tabbed page index. */
	protected int pageIndex;

	/** Pending count. */
	protected int pendingCount;

	/** Row count. */
	protected int rowCount;

	/** Last panel mode. */
	protected int lastMode;

	/** Flag that indicates if the editor shows custom fields. */
	protected boolean hasFields;

	/** Record identifier. */
	protected long recordId;

	/** Name date field. */
	protected DateField nameField;

	/** Name label. */
	protected LocalizedLabel nameLabel;

	/** Sort label. */
	protected LocalizedLabel sortLabel;

	/** Sort date field. */
	protected DateField sortField;

	/** Field label. */
	protected LocalizedLabel fieldLabel;

	/** First editable combo box. */
	protected EditableLookupComboBox firstCombo;

	/** First menu item. */
	protected JMenuItem firstMenuItem;

	/** Second editable combo box. */
	protected EditableLookupComboBox secondCombo;

	/** Second menu item. */
	protected JMenuItem secondMenuItem;

	/** Third editable combo box. */
	protected EditableLookupComboBox thirdCombo;

	/** Third menu item. */
	protected JMenuItem thirdMenuItem;

	/** Fourth editable combo box. */
	protected EditableLookupComboBox fourthCombo;

	/** Fourth menu item. */
	protected JMenuItem fourthMenuItem;

	/** Fifth editable combo box. */
	protected EditableLookupComboBox fifthCombo;

	/** Fifth label. */
	protected LocalizedLabel fifthLabel;

	/** Sixth combo box. */
	protected EditableLookupComboBox sixthCombo;

	/** Sixth label. */
	protected LocalizedLabel sixthLabel;

	/** Seventh combo box. */
	protected EditableLookupComboBox seventhCombo;

	/** Seventh menu item. */
	protected JMenuItem seventhMenuItem;

	/** Seventh label. */
	protected LocalizedLabel seventhLabel;

	/** Eighth combo box. */
	protected EditableLookupComboBox eighthCombo;

	/** Eighth menu item. */
	protected JMenuItem eighthMenuItem;

	/** Eighth label. */
	protected LocalizedLabel eighthLabel;

	/** Ninth editable combo box. */
	protected EditableLookupComboBox ninthCombo;

	/** Ninth menu item. */
	protected JMenuItem ninthMenuItem;

	/** Ninth label. */
	protected LocalizedLabel ninthLabel;

	/** Tenth editable combo box. */
	protected EditableLookupComboBox tenthCombo;

	/** Tenth menu item. */
	protected JMenuItem tenthMenuItem;

	/** Tenth label. */
	protected LocalizedLabel tenthLabel;

	/** Eleventh editable combo box. */
	protected EditableLookupComboBox eleventhCombo;

	/** Eleventh menu item. */
	protected JMenuItem eleventhMenuItem;

	/** Twelfth editable combo box. */
	protected EditableLookupComboBox twelfthCombo;

	/** Twelfth menu item. */
	protected JMenuItem twelfthMenuItem;

	/** Twelfth label. */
	protected LocalizedLabel twelfthLabel;

	/** Thirteenth editable combo box. */
	protected EditableLookupComboBox thirteenthCombo;

	/** Thirteenth menu item. */
	protected JMenuItem thirteenthMenuItem;

	/** Thirteenth label. */
	protected LocalizedLabel thirteenthLabel;

	/** Count spinner. */
	protected NumberSpinner countSpinner;

	/** Count label. */
	protected LocalizedLabel countLabel;

	/** Search text field. */
	protected TextField searchField;

	/** Search label. */
	protected LocalizedLabel searchLabel;

	/** Lookup combo box. */
	protected LookupComboBox lookupCombo;

	/** Third label. */
	protected LocalizedLabel thirdLabel;

	/** Second label. */
	protected LocalizedLabel secondLabel;

	/** Fourth label. */
	protected LocalizedLabel fourthLabel;

	/** Search text field with a popup menu. */
	protected TextField searchText;

	/** Search menu item. */
	protected JMenuItem searchMenuItem;

	/** Notes label. */
	protected LocalizedLabel notesLabel;

	/** Media object notes text area. */
	protected TextArea notesArea;

	/** Notes scroll pane. */
	protected JScrollPane notesScroll;

	/** Comment label. */
	protected LocalizedLabel commentLabel;

	/** Comment text area. */
	protected TextArea commentArea;

	/** Comment scroll pane. */
	protected JScrollPane commentScroll;

	/** Updated date field. */
	protected DateField lastUpdatedField;

	/** Updated label. */
	protected LocalizedLabel lastUpdatedLabel;

	/** Created date field. */
	protected DateField createdField;

	/** P label. */
	protected LocalizedLabel pLabel;

	/** Size text field. */
	protected TextField sizeField;

	/** Size panel. */
	protected JPanel sizePanel;

	/** Size spinner. */
	protected NumberSpinner sizeSpinner;

	/** Size date. */
	protected DateField sizeEntryField;

	/** Size pair binder. */
	protected LabeledRow sizePair;

	/** Page label. */
	protected LocalizedLabel pageLabel;

	/** Page spinner. */
	protected NumberSpinner pageSpinner;

	/** Page date. */
	protected DateField pageField;

	/** Page pair binder. */
	protected LabeledRow pagePair;

	/** Layout label. */
	protected LocalizedLabel layoutLabel;

	/** Editable layout combo box. */
	protected EditableLookupComboBox layoutCombo;

	/** Binding label. */
	protected LocalizedLabel bindingLabel;

	/** Binding spinner. */
	protected NumberSpinner bindingSpinner;

	/** Show check box. */
	protected TrackedCheckBox showCheck;

	/** Hide check box. */
	protected TrackedCheckBox hideCheck;

	/** Rating label. */
	protected LocalizedLabel ratingLabel;

	/** Rating file path panel. */
	protected FilePathPanel ratingField;

	/** Font label. */
	protected LocalizedLabel fontLabel;

	/** Print label. */
	protected LocalizedLabel printLabel;

	/** Limit label. */
	protected LocalizedLabel limitLabel;

	/** Limit text field. */
	protected TextField limitField;

	/** Range spinner. */
	protected NumberSpinner rangeSpinner;

	/** Range label. */
	protected LocalizedLabel rangeLabel;

	/** Limit spinner. */
	protected NumberSpinner limitSpinner;

	/** Range date field. */
	protected DateField rangeField;

	/** Range pair binder. */
	protected LabeledRow rangePair;

	/** Scale label. */
	protected LocalizedLabel scaleLabel;

	/** First scale spinner. */
	protected NumberSpinner scaleSpinner;

	/** Second scale spinner. */
	protected NumberSpinner scaleSpinnerTwo;

	/** Scale pair binder. */
	protected LabeledRow scalePair;

	/** Offset label. */
	protected LocalizedLabel offsetLabel;

	/** Offset spinner. */
	protected NumberSpinner offsetSpinner;

	/** Second offset spinner. */
	protected NumberSpinner offsetField;

	/** Offset pair binder. */
	protected LabeledRow offsetPair;

	/** Margin label. */
	protected LocalizedLabel marginLabel;

	/** Margin spinner. */
	protected NumberSpinner marginSpinner;

	/** Second margin spinner. */
	protected NumberSpinner marginSpinnerTwo;

	/** Margin pair binder. */
	protected LabeledRow marginPair;

	/** Flag check box. */
	protected TrackedCheckBox flagCheck;

	/** Hint label. */
	protected LocalizedLabel hintLabel;

	/** Hint text field. */
	protected TextField hintField;

	/** Max label. */
	protected LocalizedLabel maxLabel;

	/** Max spinner. */
	protected NumberSpinner maxSpinner;

	/** Border placed around combo box editors, if set. */
	protected Border borderLine;

	/** Custom fields. */
	protected JComponent customFields[];

	/** Custom menu items. */
	protected JMenuItem customMenuItems[];

	/** Decoded string table. */
	private static final String[] strings;

	// Decodes the string table from two blocks of length-prefixed, XOR-masked chunks.
	static {
		String temp[] = new String[125];
		int count = 0;
		String strs = "";
		int key = 33;
		int current = 6;
		int index = -1;
		boolean secondBlock = false;
		while (true) {
			index++;
			if (strs.isEmpty()) break;
			String str = strs.substring(index, index + current);
			char values[] = str.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 110;
					break;
				}
				values[pos] ^= key ^ mask;
				pos++;
			} while (pos < values.length);
			temp[count++] = new String(values).intern();
			index += current;
			if (index < strs.length()) {
				current = strs.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			strs = "";
			key = 94;
			current = 9;
			index = -1;
		}
		strings = temp;
		LABEL_INSETS = new Insets(0, 5, 2, 0);
		BUTTON_INSETS = new Insets(0, 10, 2, 0);
		ROW_INSETS = new Insets(0, 5, 2, 0);
		BOTTOM_INSETS = new Insets(0, 0, 2, 0);
		VALUE_INSETS = new Insets(0, 5, 2, 5);
		TITLE_INSETS = new Insets(0, 5, 4, 0);
	}

	/**
	 * Constructs a {@code RecordEditPanel} with the specified parameters.
	 *
	 * @param context The owning application.
	 */
	public RecordEditPanel(final AppContext context) {
		LoggingConfig.rootLogger.debug(strings[56]);
		// Initialize the owning application.
		app = context;
		// Build the user interface.
		buildLayout();
	}


	/** Builds the user interface. */
	private void buildLayout() {
		// Get the settings.
		settings = Settings.getInstance();
		// Get the action history.
		LibraryDatabase history = AppContext.getHistory();
		// Set the default state.
		editable = true;
		if (history.getAccessMode() != 0) {
			editable = false;
		}
		// Get the owner.
		owner = app.getMessagePanel();
		// Get the action manager.
		actions = app.getActions();
		// Set the panel layout.
		setLayout(new BorderLayout());
		// Set the default record id.
		recordId = -1;
		// Build a tabbed pane.
		tabbedPane = new JTabbedPane();
		// Set the tabbed pane font.
		applyFont(tabbedPane);
		// Register the tab pane listener.
		tabbedPane.addChangeListener(this);
		// Build the top panel.
		topPanel = new JPanel(new BorderLayout());
		// Build the panel of shared control buttons.
		buttonBar = new JPanel();
		// Set the control panel layout.
		buttonBar.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
		// Initialize the save button.
		saveButton = new ActionButton(settings.getMessage(strings[110]));
		// Set the default button.
		saveButton.setDefaultCapable(true);
		saveButton.addActionListener(this);
		saveButton.setEnabled(editable);
		saveButton.setMnemonic('A');
		saveButton.setTooltip(strings[7], strings[91]);
		buttonBar.add(saveButton);
		// Build the navigation panel.
		JPanel navigationPanel = new JPanel();
		// Set the navigation panel flow layout.
		navigationPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 5));
		// Initialize the delete button.
		deleteButton = new ActionButton(settings.getMessage(strings[107]));
		deleteButton.setDefaultCapable(true);
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(false);
		deleteButton.setMnemonic(',');
		deleteButton.setTooltip(strings[35], strings[40]);
		navigationPanel.add(deleteButton);
		// Initialize the previous detail button.
		previousButton = new ActionButton(settings.getMessage(strings[98]));
		previousButton.setDefaultCapable(true);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);
		previousButton.setMnemonic('U');
		previousButton.setTooltip(strings[29], strings[40]);
		navigationPanel.add(previousButton);
		// Initialize the next detail button.
		nextButton = new ActionButton(settings.getMessage(strings[116]));
		nextButton.setDefaultCapable(true);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		nextButton.setMnemonic('.');
		nextButton.setTooltip(strings[87], strings[40]);
		navigationPanel.add(nextButton);
		// Add the navigation panel to the button bar.
		buttonBar.add(navigationPanel);
		// Initialize the copy button.
		copyButton = new ActionButton(settings.getMessage(strings[9]));
		copyButton.addActionListener(this);
		copyButton.setEnabled(false);
		copyButton.setMnemonic('D');
		copyButton.setTooltip(strings[83], strings[40]);
		buttonBar.add(copyButton);
		// Initialize the cancel button.
		cancelButton = new ActionButton(settings.getMessage(strings[120]));
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(editable);
		cancelButton.setMnemonic('C');
		cancelButton.setTooltip(strings[53], strings[40]);
		buttonBar.add(cancelButton);
		// Initialize the close button.
		closeButton = new ActionButton(settings.getMessage(strings[13]));
		closeButton.addActionListener(this);
		closeButton.setEnabled(false);
		closeButton.setMnemonic('L');
		closeButton.setTooltip(strings[1], strings[40]);
		if (!app.isEmbedded()) {
			buttonBar.add(closeButton);
		}
		// Add the buttons to the top panel.
		topPanel.add(buttonBar, strings[45]);
		// Initialize the panel that displays media object details.
		htmlPanel = new JPanel(new BorderLayout());
		// Initialize the details pane.
		htmlPane = new JEditorPane();
		// Set the content type.
		htmlPane.setContentType(strings[16]);
		// Make the details pane non-editable.
		htmlPane.setEditable(false);
		// Register as a hyperlink listener.
		htmlPane.addHyperlinkListener(this);
		// Initialize a scroll pane for the details pane.
		htmlScrollPane = new ImageScrollPane(htmlPane);
		// Add the detail scroll pane to the details panel.
		htmlPanel.add(strings[78], htmlScrollPane);
		// Initialize the panel that displays media object details.
		detailPanel = new JPanel(new BorderLayout());
		// Get the layout mode.
		layoutMode = settings.getInt(strings[46], 0);
		// Get the image layout mode.
		imageLayout = settings.getInt(strings[61], 0);
		// Initialize the layout.
		GridBagLayout layout = new GridBagLayout();
		// Initialize the grid bag constraints.
		GridBagConstraints constraints = new GridBagConstraints();
		// Initialize the image panel.
		imagePanel = new JPanel(layout);
		imagePanel.setBackground(Color.white);
		// Initialize the front image panel.
		frontImageLabel = new ImagePanel();
		// Set the default image.
		frontImageLabel.setImage2(MediaObject.getSmallDefaultImage().getImage());
		// Set the drop state.
		frontImageLabel.setDropEnabled(editable);
		frontImageLabel.setLocked(true);
		// Set the image quality.
		frontImageLabel.setMaxBytes(65536);
		// Configure automatic resizing.
		frontImageLabel.setTargetSize(settings.getSize(strings[66]));
		// Configure smoothing.
		frontImageLabel.setRescale(settings.getFlag(strings[124]));
		frontImageLabel.setConditionalTooltip(strings[88], strings[92]);
		// Register as a listener.
		frontImageLabel.addChangeListener(this);
		// Initialize the back image panel.
		backImageLabel = new ImagePanel();
		// Set the default image.
		backImageLabel.setImage2(MediaObject.getSmallDefaultImage().getImage());
		// Set the drop state.
		backImageLabel.setDropEnabled(editable);
		backImageLabel.setLocked(true);
		// Set the image quality.
		backImageLabel.setMaxBytes(65536);
		// Configure automatic resizing.
		backImageLabel.setTargetSize(settings.getSize(strings[71]));
		// Configure smoothing.
		backImageLabel.setRescale(settings.getFlag(strings[100]));
		backImageLabel.setConditionalTooltip(strings[122], strings[99]);
		// Register as a listener.
		backImageLabel.addChangeListener(this);
		// Check the layout mode.
		switch (layoutMode) {
		case 0:
			// Check the image layout mode.
			switch (imageLayout) {
			case 0:
			case 2:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 1);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				break;
			case 1:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTHEAST;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 5);
				frontImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.gridx = 1;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 5, 1, 1);
				backImageLabel.setHorizontalAlignment(SwingConstants.LEFT);
				layout.setConstraints(backImageLabel, constraints);
				imagePanel.add(backImageLabel);
				break;
			}
			break;
		case 1:
			// Check the image layout mode.
			switch (imageLayout) {
			case 0:
			case 2:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 5, 1);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				break;
			case 1:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.SOUTH;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 5, 1);
				frontImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(5, 1, 1, 1);
				backImageLabel.setVerticalAlignment(SwingConstants.TOP);
				layout.setConstraints(backImageLabel, constraints);
				imagePanel.add(backImageLabel);
				break;
			}
			break;
		case 2:
			// Check the image layout mode.
			switch (imageLayout) {
			case 0:
			case 2:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 5);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				break;
			case 1:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTHEAST;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 5);
				frontImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.gridx = 1;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 5, 1, 1);
				backImageLabel.setHorizontalAlignment(SwingConstants.LEFT);
				layout.setConstraints(backImageLabel, constraints);
				imagePanel.add(backImageLabel);
				break;
			}
			break;
		case 3:
			// Check the image layout mode.
			switch (imageLayout) {
			case 0:
			case 2:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 5);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				break;
			case 1:
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.SOUTH;
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 5);
				frontImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
				layout.setConstraints(frontImageLabel, constraints);
				imagePanel.add(frontImageLabel);
				// Reset the constraints.
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.insets = new Insets(1, 1, 1, 1);
				backImageLabel.setVerticalAlignment(SwingConstants.TOP);
				layout.setConstraints(backImageLabel, constraints);
				imagePanel.add(backImageLabel);
				break;
			}
			break;
		}
		// Initialize a scroll pane for the image panel.
		imageScrollPane = new JScrollPane(imagePanel);
		// Set the minimum size of the scroll pane.
		imageScrollPane.setMinimumSize(new Dimension(0, 0));
		// Check the layout mode.
		switch (layoutMode) {
		case 0:
			// Initialize the split pane.
			splitPane = new PersistentSplitPane(0);
			// Set the top component.
			splitPane.setTopComponent(imageScrollPane);
			// Set the default divider location.
			splitPane.setDividerLocation(settings.getInt(strings[113], 200));
			break;
		case 1:
			// Initialize the split pane.
			splitPane = new PersistentSplitPane(1);
			// Set the left component.
			splitPane.setLeftComponent(imageScrollPane);
			// Set the default divider location.
			splitPane.setDividerLocation(settings.getInt(strings[93], 200));
			break;
		case 2:
			// Initialize the split pane.
			splitPane = new PersistentSplitPane(0);
			// Set the bottom component.
			splitPane.setBottomComponent(imageScrollPane);
			// Set the default divider location.
			splitPane.setDividerLocation(settings.getInt(strings[30], -1));
			break;
		case 3:
			// Initialize the split pane.
			splitPane = new PersistentSplitPane(1);
			// Set the right component.
			splitPane.setRightComponent(imageScrollPane);
			// Set the default divider location.
			splitPane.setDividerLocation(settings.getInt(strings[48], -1));
			break;
		}
		// Setup the split pane.
		splitPane.setOneTouchExpandable(true);
		// Get the look and feel.
		int lf = settings.getPlatform();
		// Check the look and feel.
		if (lf == 3) {
			// Set the default divider size for this LF.
			splitPane.setDividerSize(6);
		} else {
			// Set the default divider size for this LF.
			splitPane.setDividerSize(8);
		}
		// Set whether to show media object images.
		showImages = settings.getFlag(strings[119]);
		if (imageLayout == 3) {
			showImages = false;
		}
		// Toggle the visibility state.
		if (!showImages) {
			// Collapse the image area.
			imagePanel.setVisible(true);
			splitPane.setDividerLocation(0);
		}
		// Initialize the form panel.
		formPanel = new JPanel();
		// Set the border.
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		// Initialize the layout.
		formLayout = new GridBagLayout();
		// Initialize the grid bag constraints.
		formConstraints = new GridBagConstraints();
		// Initialize the form.
		formPanel.setLayout(formLayout);
		// Initialize a scroll pane for the form panel.
		formScroll = new JScrollPane(formPanel);
		// Reset the unit increment.
		formScroll.getHorizontalScrollBar().setUnitIncrement(10);
		formScroll.getVerticalScrollBar().setUnitIncrement(10);
		// Check the layout mode.
		switch (layoutMode) {
		case 0:
			splitPane.setBottomComponent(detailPanel);
			break;
		case 1:
			splitPane.setRightComponent(detailPanel);
			break;
		case 2:
			splitPane.setTopComponent(detailPanel);
			break;
		case 3:
			splitPane.setLeftComponent(detailPanel);
			break;
		}
		// Initialize the name label.
		nameLabel = new LocalizedLabel(settings.getLabel(strings[49]));
		applyFont(nameLabel);
		// Initialize the name field.
		nameField = new DateField(true);
		nameField.applyEnabled(editable);
		// Check the default format.
		int dataSort = settings.getInt(strings[21], 1);
		if (dataSort == 2) {
			nameField.useCustomFormats();
		}
		if (dataSort == 3) {
			nameField.useCustomFormat();
		}
		applyFont(nameField);
		// Initialize the sort label.
		sortLabel = new LocalizedLabel(settings.getLabel(strings[94]));
		applyFont(sortLabel);
		// Initialize the sort field.
		sortField = new DateField(true);
		sortField.applyEnabled(editable);
		// Check the default format.
		dataSort = settings.getInt(strings[102], 1);
		if (dataSort == 2) {
			sortField.useCustomFormats();
		}
		if (dataSort == 3) {
			sortField.useCustomFormat();
		}
		applyFont(sortField);
		// Initialize the field label.
		fieldLabel = new LocalizedLabel(settings.getLabel(strings[76]));
		applyFont(fieldLabel);
		// Initialize the first field.
		if (history.getTable(12) != null) {
			// Initialize the first combo box.
			firstCombo = new EditableLookupComboBox(history.getTable(12));
			firstCombo.setSelectedIndex(0);
			firstCombo.applyEditable(editable);
			firstCombo.setListEditable(editable);
			firstCombo.setColumns(UiMetrics.getPadding());
			firstCombo.installPopupMenu();
			firstMenuItem = firstCombo.addMenuItem(strings[41], strings[54], this);
			firstCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(firstCombo);
		}
		// Initialize the count label.
		countLabel = new LocalizedLabel(settings.getLabel(strings[95]));
		applyFont(countLabel);
		// Initialize the count spinner.
		countSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		countSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		countSpinner.setEditable(editable);
		applyFont(countSpinner);
		// Initialize the search field.
		searchField = new TextField(UiMetrics.getPadding(), 75);
		searchField.setSelectOnFocus(true);
		searchField.addActionListener(this);
		searchField.setEditable(editable);
		applyFont(searchField);
		// Initialize the search label.
		searchLabel = new LocalizedLabel(settings.getLabel(strings[37]));
		applyFont(searchLabel);
		// Initialize the lookup field.
		if (history.getTable(13) != null) {
			// Initialize the lookup combo box.
			lookupCombo = new LookupComboBox(history.getTable(13));
			// Use the default value.
			lookupCombo.selectById(1L);
			applyFont(lookupCombo);
			// Get the collection id.
			int id = settings.getInt(strings[85], 3);
			// Get the first item.
			ListItem item = (ListItem) lookupCombo.getItemAt(0);
			if (item != null && item.getLabel().indexOf("") == -1) {
				// Append the collection id.
				item.setLabel(item.getLabel() + " " + settings.getMessage(strings[68] + id));
				// Push the item to the top.
				lookupCombo.removeItemAt(0);
				lookupCombo.insertItemAt(item, 0);
			}
		}
		// Initialize the third label.
		thirdLabel = new LocalizedLabel(settings.getLabel(strings[97]));
		applyFont(thirdLabel);
		// Initialize the second field.
		if (history.getTable(14) != null) {
			// Initialize the second combo box.
			secondCombo = new EditableLookupComboBox(history.getTable(14));
			secondCombo.setSelectedIndex(0);
			secondCombo.applyEditable(editable);
			secondCombo.setListEditable(editable);
			secondCombo.setColumns(UiMetrics.getPadding());
			secondCombo.installPopupMenu();
			secondMenuItem = secondCombo.addMenuItem(strings[31], strings[42], this);
			secondCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(secondCombo);
		}
		// Initialize the second label.
		secondLabel = new LocalizedLabel(settings.getLabel(strings[77]));
		applyFont(secondLabel);
		// Initialize the third field.
		if (history.getTable(15) != null) {
			// Initialize the third combo box.
			thirdCombo = new EditableLookupComboBox(history.getTable(15));
			thirdCombo.setSelectedIndex(0);
			thirdCombo.applyEditable(editable);
			thirdCombo.setListEditable(editable);
			thirdCombo.setColumns(UiMetrics.getPadding());
			thirdCombo.installPopupMenu();
			thirdMenuItem = thirdCombo.addMenuItem(strings[31], strings[42], this);
			thirdCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(thirdCombo);
		}
		// Initialize the fourth label.
		fourthLabel = new LocalizedLabel(settings.getLabel(strings[123]));
		applyFont(fourthLabel);
		// Initialize the fourth field.
		if (history.getTable(16) != null) {
			// Initialize the fourth combo box.
			fourthCombo = new EditableLookupComboBox(history.getTable(16));
			fourthCombo.setSelectedIndex(0);
			fourthCombo.applyEditable(editable);
			fourthCombo.setListEditable(editable);
			fourthCombo.setColumns(UiMetrics.getPadding());
			fourthCombo.installPopupMenu();
			fourthMenuItem = fourthCombo.addMenuItem(strings[31], strings[42], this);
			fourthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(fourthCombo);
		}
		// Initialize the fifth label.
		fifthLabel = new LocalizedLabel(settings.getLabel(strings[22]));
		applyFont(fifthLabel);
		// Initialize the fifth field.
		if (history.getTable(17) != null) {
			// Initialize the fifth combo box.
			fifthCombo = new EditableLookupComboBox(history.getTable(17));
			fifthCombo.setSelectedIndex(0);
			fifthCombo.applyEditable(editable);
			fifthCombo.setListEditable(editable);
			fifthCombo.setColumns(UiMetrics.getPadding());
			applyFont(fifthCombo);
		}
		// Initialize the sixth label.
		sixthLabel = new LocalizedLabel(settings.getLabel(strings[84]));
		applyFont(sixthLabel);
		// Initialize the sixth field.
		if (history.getTable(17) != null) {
			// Initialize the sixth combo box.
			sixthCombo = new EditableLookupComboBox(history.getTable(17));
			sixthCombo.setSelectedIndex(0);
			sixthCombo.applyEditable(editable);
			sixthCombo.setListEditable(editable);
			sixthCombo.setColumns(UiMetrics.getPadding());
			applyFont(sixthCombo);
		}
		// Initialize the seventh label.
		seventhLabel = new LocalizedLabel(settings.getLabel(strings[50]));
		applyFont(seventhLabel);
		// Initialize the seventh field.
		if (history.getTable(18) != null) {
			// Initialize the seventh combo box.
			seventhCombo = new EditableLookupComboBox(history.getTable(18));
			seventhCombo.setSelectedIndex(0);
			seventhCombo.applyEditable(editable);
			seventhCombo.setListEditable(editable);
			seventhCombo.setColumns(UiMetrics.getPadding());
			seventhCombo.installPopupMenu();
			seventhMenuItem = seventhCombo.addMenuItem(strings[31], strings[42], this);
			seventhCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(seventhCombo);
		}
		// Initialize the eighth label.
		eighthLabel = new LocalizedLabel(settings.getLabel(strings[72]));
		applyFont(eighthLabel);
		// Initialize the eighth field.
		if (history.getTable(18) != null) {
			// Initialize the eighth combo box.
			eighthCombo = new EditableLookupComboBox(history.getTable(18));
			eighthCombo.setSelectedIndex(0);
			eighthCombo.applyEditable(editable);
			eighthCombo.setListEditable(editable);
			eighthCombo.setColumns(UiMetrics.getPadding());
			eighthCombo.installPopupMenu();
			eighthMenuItem = eighthCombo.addMenuItem(strings[31], strings[42], this);
			eighthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(eighthCombo);
		}
		// Initialize the ninth label.
		ninthLabel = new LocalizedLabel(settings.getLabel(strings[36]));
		applyFont(ninthLabel);
		// Initialize the ninth field.
		if (history.getTable(18) != null) {
			// Initialize the ninth combo box.
			ninthCombo = new EditableLookupComboBox(history.getTable(18));
			ninthCombo.setSelectedIndex(0);
			ninthCombo.applyEditable(editable);
			ninthCombo.setListEditable(editable);
			ninthCombo.setColumns(UiMetrics.getPadding());
			ninthCombo.installPopupMenu();
			ninthMenuItem = ninthCombo.addMenuItem(strings[31], strings[42], this);
			ninthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(ninthCombo);
		}
		// Initialize the tenth label.
		tenthLabel = new LocalizedLabel(settings.getLabel(strings[115]));
		applyFont(tenthLabel);
		// Initialize the tenth field.
		if (history.getTable(19) != null) {
			// Initialize the tenth combo box.
			tenthCombo = new EditableLookupComboBox(history.getTable(19));
			tenthCombo.setSelectedIndex(0);
			tenthCombo.applyEditable(editable);
			tenthCombo.setListEditable(editable);
			tenthCombo.setColumns(UiMetrics.getPadding());
			tenthCombo.installPopupMenu();
			tenthMenuItem = tenthCombo.addMenuItem(strings[31], strings[42], this);
			tenthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(tenthCombo);
		}
		// Initialize the twelfth label.
		twelfthLabel = new LocalizedLabel(settings.getLabel(strings[38]));
		applyFont(twelfthLabel);
		// Initialize the search text field.
		searchText = new TextField(UiMetrics.getPadding(), 255);
		searchText.setEditable(editable);
		searchText.enablePopupMenu();
		searchMenuItem = searchText.addMenuItem(strings[31], strings[42], this);
		searchText.getPopupMenu().addPopupMenuListener(this);
		applyFont(searchText);
		// Initialize the thirteenth label.
		thirteenthLabel = new LocalizedLabel(settings.getLabel(strings[117]));
		applyFont(thirteenthLabel);
		// Initialize the notes text area.
		notesArea = new TextArea(4, UiMetrics.getPadding());
		notesArea.setBorder(BorderFactory.createLoweredBevelBorder());
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setMaxLength(65536);
		notesArea.setEditable(editable);
		applyFont(notesArea);
		notesScroll = new JScrollPane(notesArea);
		notesScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// Initialize the notes label.
		notesLabel = new LocalizedLabel(settings.getLabel(strings[8]));
		applyFont(notesLabel);
		// Initialize the comment text area.
		commentArea = new TextArea(2, UiMetrics.getPadding());
		commentArea.setBorder(BorderFactory.createLoweredBevelBorder());
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentArea.setMaxLength(65536);
		commentArea.setEditable(editable);
		applyFont(commentArea);
		commentScroll = new JScrollPane(commentArea);
		commentScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// Initialize the comment label.
		commentLabel = new LocalizedLabel(settings.getLabel(strings[67]));
		applyFont(commentLabel);
		// Initialize the last updated field.
		lastUpdatedField = new DateField(false);
		lastUpdatedField.setEditable(false);
		lastUpdatedField.setEnabled(false);
		// Check the default format.
		dataSort = settings.getInt(strings[90], 1);
		if (dataSort == 2) {
			lastUpdatedField.useCustomFormats();
		}
		if (dataSort == 3) {
			lastUpdatedField.useCustomFormat();
		}
		applyFont(lastUpdatedField);
		// Initialize the last updated label.
		lastUpdatedLabel = new LocalizedLabel(settings.getLabel(strings[111]));
		applyFont(lastUpdatedLabel);
		// Initialize the created field.
		createdField = new DateField(false);
		createdField.setEditable(false);
		createdField.setEnabled(false);
		// Check the default format.
		dataSort = settings.getInt(strings[103], 1);
		if (dataSort == 2) {
			createdField.useCustomFormats();
		}
		if (dataSort == 3) {
			createdField.useCustomFormat();
		}
		applyFont(createdField);
		// Initialize the p label.
		pLabel = new LocalizedLabel(settings.getLabel(strings[12]));
		applyFont(pLabel);
		// Initialize the eleventh field.
		if (history.getTable(20) != null) {
			// Initialize the eleventh combo box.
			eleventhCombo = new EditableLookupComboBox(history.getTable(20));
			eleventhCombo.setSelectedIndex(0);
			eleventhCombo.applyEditable(editable);
			eleventhCombo.setListEditable(editable);
			eleventhCombo.setColumns(UiMetrics.getPadding());
			eleventhCombo.installPopupMenu();
			eleventhMenuItem = eleventhCombo.addMenuItem(strings[31], strings[42], this);
			eleventhCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(eleventhCombo);
		}
		// Initialize the size label.
		LocalizedLabel sizeLabelLocal = new LocalizedLabel(settings.getLabel(strings[3]));
		applyFont(sizeLabelLocal);
		// Initialize the size text field.
		sizeField = new TextField(1, 5);
		applyFont(sizeField);
		// Initialize the size panel.
		sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// Add the size label and field to the size panel.
		sizePanel.add(sizeLabelLocal);
		sizePanel.add(sizeField);
		// Initialize the size spinner.
		sizeSpinner = new NumberSpinner(new ValueModel());
		sizeSpinner.setEditorColumns(3);
		sizeSpinner.setEditable(editable);
		applyFont(sizeSpinner);
		// Initialize the size date field.
		sizeEntryField = new DateField(true);
		sizeEntryField.applyEnabled(editable);
		// Check the default format.
		dataSort = settings.getInt(strings[39], 1);
		if (dataSort == 2) {
			sizeEntryField.useCustomFormats();
		}
		if (dataSort == 3) {
			sizeEntryField.useCustomFormat();
		}
		applyFont(sizeEntryField);
		// Initialize the size pair binder.
		sizePair = new LabeledRow(this);
		sizePair.setOrientation(SwingConstants.LEFT);
		// Add the pairs.
		sizePair.setComponents(sizeSpinner, sizeEntryField);
		// Initialize the page label.
		pageLabel = new LocalizedLabel(settings.getLabel(strings[80]));
		applyFont(pageLabel);
		// Initialize the page spinner.
		pageSpinner = new NumberSpinner(new ValueModel());
		pageSpinner.setEditorColumns(3);
		pageSpinner.setEditable(editable);
		applyFont(pageSpinner);
		// Initialize the page date field.
		pageField = new DateField(true);
		pageField.applyEnabled(editable);
		// Check the default format.
		dataSort = settings.getInt(strings[14], 1);
		if (dataSort == 2) {
			pageField.useCustomFormats();
		}
		if (dataSort == 3) {
			pageField.useCustomFormat();
		}
		applyFont(pageField);
		// Initialize the page pair binder.
		pagePair = new LabeledRow(this);
		pagePair.setOrientation(SwingConstants.LEFT);
		// Add the pairs.
		pagePair.setComponents(pageSpinner, pageField);
		// Initialize the layout label.
		layoutLabel = new LocalizedLabel(settings.getLabel(strings[73]));
		applyFont(layoutLabel);
		// Initialize the layout field.
		if (history.getTable(21) != null) {
			// Initialize the layout combo box.
			layoutCombo = new EditableLookupComboBox(history.getTable(21));
			layoutCombo.setSelectedIndex(0);
			layoutCombo.applyEditable(editable);
			layoutCombo.setListEditable(editable);
			layoutCombo.setColumns(UiMetrics.getPadding());
			applyFont(layoutCombo);
		}
		// Initialize the binding label.
		bindingLabel = new LocalizedLabel(settings.getLabel(strings[34]));
		applyFont(bindingLabel);
		// Initialize the binding spinner.
		bindingSpinner = new NumberSpinner(new ValueModel());
		bindingSpinner.setEditable(editable);
		applyFont(bindingSpinner);
		// Initialize the show check box.
		showCheck = new TrackedCheckBox(settings.getText(strings[51]), false);
		showCheck.setEnabled(editable);
		applyFont(showCheck);
		// Initialize the hide check box.
		hideCheck = new TrackedCheckBox(settings.getText(strings[79]), false);
		hideCheck.setBorder(null);
		hideCheck.setEnabled(editable);
		applyFont(hideCheck);
		// Initialize the rating label.
		ratingLabel = new LocalizedLabel(settings.getLabel(strings[5]));
		applyFont(ratingLabel);
		// Initialize the rating file path panel.
		ratingField = new FilePathPanel(UiMetrics.getPadding(), 255);
		ratingField.setFieldEditable(editable);
		ratingField.setBrowseEnabled(false);
		applyFont(ratingField);
		// Initialize the font label.
		fontLabel = new LocalizedLabel(settings.getLabel(strings[65]));
		applyFont(fontLabel);
		// Initialize the twelfth field.
		if (history.getTable(22) != null) {
			// Initialize the twelfth combo box.
			twelfthCombo = new EditableLookupComboBox(history.getTable(22));
			twelfthCombo.setSelectedIndex(0);
			twelfthCombo.applyEditable(editable);
			twelfthCombo.setListEditable(editable);
			twelfthCombo.setColumns(UiMetrics.getPadding());
			twelfthCombo.installPopupMenu();
			twelfthMenuItem = twelfthCombo.addMenuItem(strings[31], strings[42], this);
			twelfthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(twelfthCombo);
		}
		// Initialize the print label.
		printLabel = new LocalizedLabel(settings.getLabel(strings[52]));
		applyFont(printLabel);
		// Initialize the thirteenth field.
		if (history.getTable(23) != null) {
			// Initialize the thirteenth combo box.
			thirteenthCombo = new EditableLookupComboBox(history.getTable(23));
			thirteenthCombo.setVisibleRows(8);
			thirteenthCombo.applyEditable(editable);
			thirteenthCombo.setListEditable(editable);
			thirteenthCombo.setColumns(UiMetrics.getPadding());
			thirteenthCombo.installPopupMenu();
			thirteenthMenuItem = thirteenthCombo.addMenuItem(strings[31], strings[42], this);
			thirteenthCombo.getTextField().getPopupMenu().addPopupMenuListener(this);
			applyFont(thirteenthCombo);
			// Select the first item.
			if (thirteenthCombo.getItemCount() > 0) {
	 			thirteenthCombo.setSelectedIndex(0);
	 		}

		}
		// Initialize the limit label.
		limitLabel = new LocalizedLabel(settings.getLabel(strings[11]));
		applyFont(limitLabel);
		// Initialize the limit field.
		limitField = new TextField(UiMetrics.getPadding(), 32);
		limitField.setEditable(editable);
		applyFont(limitField);
		// Initialize the limit spinner.
		limitSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		limitSpinner.setEditable(editable);
		applyFont(limitSpinner);
		// Initialize the range label.
		rangeLabel = new LocalizedLabel(settings.getLabel(strings[43]));
		applyFont(rangeLabel);
		// Initialize the range spinner.
		rangeSpinner = new NumberSpinner(new ValueModel());
		rangeSpinner.setEditorColumns(3);
		rangeSpinner.setEditable(editable);
		applyFont(rangeSpinner);
		// Initialize the range date field.
		rangeField = new DateField(true);
		rangeField.applyEnabled(editable);
		// Check the default format.
		dataSort = settings.getInt(strings[69], 1);
		if (dataSort == 2) {
			rangeField.useCustomFormats();
		}
		if (dataSort == 3) {
			rangeField.useCustomFormat();
		}
		applyFont(rangeField);
		// Initialize the range pair binder.
		rangePair = new LabeledRow(this);
		rangePair.setOrientation(SwingConstants.LEFT);
		// Add the pairs.
		rangePair.setComponents(rangeSpinner, rangeField);
		// Initialize the scale label.
		scaleLabel = new LocalizedLabel(settings.getLabel(strings[4]));
		applyFont(scaleLabel);
		// Initialize the scale spinner.
		scaleSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		scaleSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		scaleSpinner.setEditable(editable);
		applyFont(scaleSpinner);
		// Initialize the second scale spinner.
		scaleSpinnerTwo = new NumberSpinner(new ValueModel());
		scaleSpinnerTwo.setEditorColumns(3);
		scaleSpinnerTwo.setEditable(editable);
		applyFont(scaleSpinnerTwo);
		// Initialize the scale pair binder.
		scalePair = new LabeledRow(this);
		scalePair.setOrientation(SwingConstants.RIGHT);
		// Add the pairs.
		scalePair.setComponents(scaleSpinner, scaleSpinnerTwo);
		// Initialize the offset label.
		offsetLabel = new LocalizedLabel(settings.getLabel(strings[27]));
		applyFont(offsetLabel);
		// Initialize the offset spinner.
		offsetSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		offsetSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		offsetSpinner.setEditable(editable);
		applyFont(offsetSpinner);
		// Initialize the second offset spinner.
		offsetField = new NumberSpinner(new ValueModel());
		offsetField.setEditorColumns(3);
		offsetField.setEditable(editable);
		applyFont(offsetField);
		// Initialize the offset pair binder.
		offsetPair = new LabeledRow(this);
		offsetPair.setOrientation(SwingConstants.RIGHT);
		// Add the pairs.
		offsetPair.setComponents(offsetSpinner, offsetField);
		// Initialize the margin label.
		marginLabel = new LocalizedLabel(settings.getLabel(strings[104]));
		applyFont(marginLabel);
		// Initialize the margin spinner.
		marginSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		marginSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		marginSpinner.setEditable(editable);
		applyFont(marginSpinner);
		// Initialize the second margin spinner.
		marginSpinnerTwo = new NumberSpinner(new ValueModel());
		marginSpinnerTwo.setEditorColumns(3);
		marginSpinnerTwo.setEditable(editable);
		applyFont(marginSpinnerTwo);
		// Initialize the margin pair binder.
		marginPair = new LabeledRow(this);
		marginPair.setOrientation(SwingConstants.RIGHT);
		// Add the pairs.
		marginPair.setComponents(marginSpinner, marginSpinnerTwo);
		// Initialize the flag check box.
		flagCheck = new TrackedCheckBox(settings.getLabel(strings[74]), false);
		// Initialize the hint label.
		hintLabel = new LocalizedLabel(settings.getLabel(strings[75]));
		applyFont(hintLabel);
		// Initialize the hint text field.
		hintField = new TextField(UiMetrics.getPadding(), 32);
		hintField.setEditable(editable);
		applyFont(hintField);
		// Initialize the maximum label.
		maxLabel = new LocalizedLabel(settings.getLabel(strings[64]));
		applyFont(maxLabel);
		// Initialize the maximum spinner.
		maxSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999999, 1));
		maxSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		maxSpinner.setEditable(editable);
		applyFont(maxSpinner);
		// Initialize the image list.
		imageList = new com.cynedor.ui3.ImagePanel(app, settings.getBoolean(strings[108], false));
		// Register as a listener.
		imageList.addListener(this);
		// Initialize the list scroller.
		imageListScroll = new ImageScrollPane(imageList);
		// Reset the unit increment.
		imageListScroll.getHorizontalScrollBar().setUnitIncrement(10);
		imageListScroll.getVerticalScrollBar().setUnitIncrement(10);
		// Initialize the custom panel.
		rowPanel = new JPanel();
		// Initialize the border.
		rowPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		// Initialize the layout.
		rowLayout = new GridBagLayout();
		// Initialize the grid bag constraints.
		rowConstraints = new GridBagConstraints();
		// Initialize the form.
		rowPanel.setLayout(rowLayout);
		// Initialize a scroll pane for the custom panel.
		rowScroll = new JScrollPane(rowPanel);
		// Reset the unit increment.
		rowScroll.getHorizontalScrollBar().setUnitIncrement(10);
		rowScroll.getVerticalScrollBar().setUnitIncrement(10);
		// Initialize the row index.
		int row = 0;
		// Initialize the custom field collections.
		customFields = new JComponent[10];
		customMenuItems = new JMenuItem[10];
		LocalizedLabel customComboLabels[] = new LocalizedLabel[10];
		// Reset the field flag.
		hasFields = false;
		// Iterate over the custom fields.
		for (int i = 0; i < 10; ++i) {
			// Initialize the text field.
			customFields[i] = new TextField(UiMetrics.getPadding(), 255);
			((TextField) customFields[i]).setEditable(editable);
			((TextField) customFields[i]).enablePopupMenu();
			((TextField) customFields[i]).getPopupMenu().addPopupMenuListener(this);
			applyFont(customFields[i]);
			customMenuItems[i] = ((TextField) customFields[i]).addMenuItem(strings[31], strings[42], this);
			// Get the field mode.
			int fieldMode = settings.getInt(strings[15] + i, 0);
			// Check the field mode.
			if (fieldMode == 1) {
				((TextField) customFields[i]).setInputType(1);
			} else if (fieldMode == 2) {
				// Replace the field with a check box.
				customFields[i] = new TrackedCheckBox(strings[23] + i, false);
				customFields[i].setEnabled(editable);
				applyFont(customFields[i]);
				customMenuItems[i] = null;
			}
			// Check if we are displaying the field.
			if (settings.getBoolean(strings[19] + i, false)) {
				// Initialize the label.
				customComboLabels[i] = new LocalizedLabel(strings[33] + i);
				applyFont(customComboLabels[i]);
				int column = 0;
				// Check the field mode.
				if (fieldMode != 2) {
					// The label.
					rowConstraints.anchor = GridBagConstraints.NORTHWEST;
					rowConstraints.gridx = column;
					rowConstraints.gridy = row;
					rowConstraints.gridwidth = 1;
					rowConstraints.gridheight = 1;
					rowConstraints.fill = GridBagConstraints.VERTICAL;
					rowConstraints.weightx = 0;
					rowConstraints.weighty = 0;
					rowConstraints.insets = new Insets(0, 5, 2, 10);
					rowLayout.setConstraints(customComboLabels[i], rowConstraints);
					rowPanel.add(customComboLabels[i]);
				}
				column++;
				// The field.
				rowConstraints.anchor = GridBagConstraints.NORTHWEST;
				rowConstraints.gridx = column;
				rowConstraints.gridy = row;
				rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
				rowConstraints.gridheight = 1;
				rowConstraints.fill = GridBagConstraints.HORIZONTAL;
				rowConstraints.weightx = 0.1;
				rowConstraints.weighty = 0;
				rowConstraints.insets = new Insets(0, 5, 2, 10);
				rowLayout.setConstraints(customFields[i], rowConstraints);
				rowPanel.add(customFields[i]);
				// Increment the row index.
				row++;
				// Set the field flag.
				hasFields = true;
			}
		}
		// Add a blank label.
		LocalizedLabel blankLabel = new LocalizedLabel();
		rowConstraints.anchor = GridBagConstraints.NORTHWEST;
		rowConstraints.gridx = 0;
		rowConstraints.gridy = row;
		rowConstraints.gridwidth = 1;
		rowConstraints.gridheight = 1;
		rowConstraints.fill = GridBagConstraints.VERTICAL;
		rowConstraints.weightx = 0;
		rowConstraints.weighty = 0.5;
		rowConstraints.insets = new Insets(0, 0, 0, 0);
		rowLayout.setConstraints(blankLabel, rowConstraints);
		rowPanel.add(blankLabel);
		// Initialize the mode to identify changes.
		lastMode = -1;
		// Set the default panel mode.
		setPanelMode(1);
	}

	/**
	 * Returns the default font. This is the font used in text fields.
	 *
	 * @return The default font.
	 */
	public static Font defaultFont() {
		TextField field = new TextField();
		return field.getFont();
	}
	/**
	 * Loads the media object editor font.
	 *
	 * @return The preferred font.
	 */
	public static Font loadEditorFont() {
		// Get the media object font.
		Font font = Settings.getInstance().getFont(strings[89]);
		// If the font is not available, use the default font.
		if (font != null) {
			return font;
		} else {
			return defaultFont();
		}
	}
	/**
	 * Applies the default media object form font to the specified component.
	 *
	 * @param component The component to update.
	 */
	public void applyFont(final Component component) {
		// Get the panel font.
		Font font = settings.getFont(strings[121]);
		// Check the font.
		if (font != null) {
			component.setFont(font);
			return;
		}
		// Check the component type.
		if (component instanceof DateField) {
			component.setFont(UIManager.getFont(strings[26]));
		}
		if (component instanceof BaseEditableComboBox) {
			component.setFont(UIManager.getFont(strings[105]));
		}
		if (component instanceof LookupComboBox) {
			component.setFont(UIManager.getFont(strings[105]));
		}
	}
	/**
	 * Decorates a combo box with a shared border.
	 *
	 * @param v The combo box.
	 */
	public void applyBorder(final BaseEditableComboBox v) {
		// Check the border.
		if (borderLine == null) {
			return;
		}
		// Get the editor border.
		Border border = v.getTextField().getBorder();
		// Check the border.
		if (border == null) {
			border = borderLine;
		} else {
			border = BorderFactory.createCompoundBorder(borderLine, border);
		}
		// Update the editor border.
		v.getTextField().setBorder(border);
	}
	/**
	 * Validates user input.
	 *
	 * @return A value of {@code true} if the user-supplied input is valid, or {@code false} otherwise.
	 */
	protected boolean validateInput() {
		// Check the name field.
		if (!nameField.commitIfValid(true)) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Reset the field.
			nameField.commitIfValid(false);
			// Abort.
			return false;
		}
		// Check the sort field.
		if (!sortField.commitIfValid(true)) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Reset the field.
			sortField.commitIfValid(false);
			// Abort.
			return false;
		}
		// Check the page field.
		if (!pageField.commitIfValid(true)) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Reset the field.
			pageField.commitIfValid(false);
			// Abort.
			return false;
		}
		// Check the size field.
		if (!sizeEntryField.commitIfValid(true)) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Reset the field.
			sizeEntryField.commitIfValid(false);
			// Abort.
			return false;
		}
		// Check the size.
		if (!isValidNumber((String) sizeSpinner.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[112]), settings.getMessage(strings[44]));
			// Focus.
			sizeSpinner.requestFocus();
			// Abort.
			return false;
		}
		// Check the binding.
		if (!isValidNumber((String) bindingSpinner.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[62]), settings.getMessage(strings[17]));
			// Focus.
			bindingSpinner.requestFocus();
			// Abort.
			return false;
		}
		// Check the page.
		if (!isValidNumber((String) pageSpinner.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[2]), settings.getMessage(strings[17]));
			// Focus.
			pageSpinner.requestFocus();
			// Abort.
			return false;
		}
		// Check the range.
		if (!isValidNumber((String) rangeSpinner.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[81]), settings.getMessage(strings[17]));
			// Focus.
			rangeSpinner.requestFocus();
			// Abort.
			return false;
		}
		// Check the scale.
		if (!isValidNumber((String) scaleSpinnerTwo.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[109]), settings.getMessage(strings[17]));
			// Focus.
			scaleSpinnerTwo.requestFocus();
			// Abort.
			return false;
		}
		// Check the offset.
		if (!isValidNumber((String) offsetField.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[10]), settings.getMessage(strings[17]));
			// Focus.
			offsetField.requestFocus();
			// Abort.
			return false;
		}
		// Check the margin.
		if (!isValidNumber((String) marginSpinnerTwo.getValue())) {
			// Set the selected index.
			tabbedPane.setSelectedIndex(pageIndex);
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[60]), settings.getMessage(strings[17]));
			// Focus.
			marginSpinnerTwo.requestFocus();
			// Abort.
			return false;
		}
		// Return a value indicating that the input is valid.
		return true;
	}
	/**
	 * Returns a media object initialized from the user input fields.
	 *
	 * @return An initialized media object.
	 */
	public abstract MediaObject getMediaObject();
	/**
	 * Initializes the user interface from the specified media object.
	 * @param record The media object to show.
	 */
	public abstract void setMediaObject(final MediaObject record);
	/** Prepares the media object for saving. */
	public abstract void prepareSave();
	/** Clears all edit fields. */
	public abstract void clearFields();
	/**
	 * Sets the field mode.
	 *
	 * @param fieldMode The field mode for this panel.
	 */
	public abstract void setFieldMode(final int fieldMode);
	/**
	 * Returns a display-safe name.
	 *
	 * @return A display-safe name.
	 */
	public abstract String getDisplayName();
	/**
	 * Returns the record identifier for this panel.
	 *
	 * @return The record identifier.
	 */
	public long getRecordId() {
		return recordId;
	}
	/**
	 * Returns the title of this panel.
	 *
	 * @return The title.
	 */
	public abstract String getTitle();
	/** Deletes the record. */
	public void deleteRecord() {
		// Check the state.
		if (recordId == -1) {
			return;
		}
		// Mark the application busy.
		app.setBusy(true);
		// Build the message arguments.
		Object args[] = new Object[] {
			AppContext.getHistory().getName(recordId)
		};
		// Check the link count.
		String template = settings.formatMessage(strings[96], args);
		int linkCount = AppContext.getHistory().getLinkCount(recordId);
		if (linkCount > 0) {
			template = settings.formatMessage(strings[118], args);
		}
		String message = template;
		// Confirm the operation.
		if (!Dialogs.confirmDefault(app, message, settings.getMessage(strings[70]))) {
			app.setBusy(false);
			return;
		}
		// Try to delete the item.
		if (!AppContext.getHistory().delete(recordId)) {
			// Show the error.
			Dialogs.showError(app, owner, settings.getMessage(strings[114]), settings.getMessage(strings[59]));
			app.setBusy(false);
			return;
		}
		prepareSave();
		ActionSource activeState = new ActionSource(copyButton);
		activeState.setCommand(strings[25]);
		activeState.setSynchronous(true);
		// Run the action.
		if (!app.execute(activeState)) {
			clearFields();
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			copyButton.setEnabled(false);
			closeButton.setEnabled(false);
		}
		// Clear the busy state.
		app.setBusy(false);
	}
	/**
	 * Saves changes and closes the record panel when the operation is complete.
	 */
	public void saveAndClose() {
		// Log the action.
		LoggingConfig.rootLogger.debug(strings[32]);
		// Mark the application busy.
		app.setBusy(true);
		// Complete the edit.
		ActionSource activeState = new ActionSource(this);
		activeState.setCommand(strings[47]);
		activeState.setSynchronous(true);
		activeState.setRecordId(recordId);
		// Attempt to save changes.
		if (!app.execute(activeState)) {
			// Show the media object again.
			setMediaObject(getMediaObject());
			// Clear the busy state.
			app.setBusy(false);
			// Reset the focus.
			requestFocus();
		}
	}
	/**
	 * Saves the current panel as a new record.
	 */
	public void saveNew() {
		// Log the action.
		LoggingConfig.rootLogger.debug(strings[18]);
		// Mark the application busy.
		app.setBusy(true);
		// Complete the edit.
		ActionSource activeState = new ActionSource(this);
		activeState.setCommand(strings[0]);
		activeState.setSynchronous(true);
		activeState.setRecordId(recordId);
		// Attempt to save changes.
		if (!app.execute(activeState)) {
			// Show the media object again.
			setMediaObject(getMediaObject());
			// Clear the busy state.
			app.setBusy(false);
			// Reset the focus.
			requestFocus();
		}
	}
	/**
	 * Saves the current panel to a new record.
	 */
	public void saveAs() {
		// Log the action.
		LoggingConfig.rootLogger.debug(strings[106]);
		// Mark the application busy.
		app.setBusy(true);
		// Complete the edit.
		ActionSource activeState = new ActionSource(this);
		activeState.setCommand(strings[86]);
		activeState.setSynchronous(true);
		activeState.setRecordId(recordId);
		// Attempt to save the record as a new object.
		if (!app.execute(activeState)) {
			// Show the media object again.
			setMediaObject(getMediaObject());
			// Clear the busy state.
			app.setBusy(false);
			// Reset the focus.
			requestFocus();
		}
	}
	/**
	 * Returns a value indicating whether the user has made changes to the contents of this panel since the panel was loaded.
	 *
	 * @return A value of {@code true} if there are changes to save, {@code false} otherwise.
	 */
	public abstract boolean isDirty();
	/** Refreshes the panel. */
	public abstract void refreshView();
	/**
	 * Sets the panel mode. This method returns a value indicating whether this changed the mode.
	 *
	 * @param newMode The panel mode, or a value of 1 or less to use the stored default.
	 * @return A value of {@code true} if this changed the mode, {@code false} otherwise.
	 */
	protected boolean setPanelMode(final int newMode) {
		// Get the last mode.
		int oldMode = mode;
		// Update the mode.
		if (newMode <= 1) {
			mode = settings.getInt(strings[20], 3);
		} else {
			mode = newMode;
		}
		// Report.
		LoggingConfig.rootLogger.debug(strings[101] + mode);
		// Return a flag indicating whether this was a change.
		return (oldMode != mode);
	}
	/**
	 * Returns a value indicating if the specified string is blank or a number in range.
	 *
	 * @param number The number string.
	 * @return A value of {@code true} if the string is valid, {@code false} otherwise.
	 */
	protected boolean isValidNumber(final String number) {
		// Check the state.
		if (TextUtils.isBlank(number)) {
			return true;
		}
		try {
			// Parse the number.
			double value = NumberFormat.getNumberInstance().parse(number).doubleValue();
			// Check the value.
			if (!(value <= 9.99999999999E09)) {
				return false;
			}
			// Return a flag indicating that the number is valid.
			return true;
		} catch (NumberFormatException nfe) {
			// Log and reject.
			LoggingConfig.rootLogger.debug(nfe, nfe);
		} catch (ParseException pe) {
			// Log and reject.
			LoggingConfig.rootLogger.debug(pe, pe);
		}
		// Return a flag indicating the number failed validation.
		return false;
	}
	/**
	 * Displays a dialog that allows the user to view and modify info for the specified record.
	 *
	 * @param currentRecordId The unique identifier for the object to update.
	 */
	public void showRecordDialog(long currentRecordId) {
		// Log the action.
		LoggingConfig.rootLogger.debug(strings[82] + currentRecordId);
		// Create the dialog for the selected item.
		RecordDialog dialog = new RecordDialog(app, currentRecordId, -1);
		// Show the dialog.
		dialog.setVisible(true);
		// Check if the user saved.
		if (dialog.isSaved()) {
			saveAndClose();
		}
	}
	/**
	 * Invoked when an action occurs.
	 *
	 * @param e The action event.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Get the event source.
		Component source = ((Component) e.getSource());
		// Check the event source.
		if (source == secondMenuItem) {
			// Get the selection.
			int selectedIndex = secondCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(7);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == tenthMenuItem) {
			// Get the selection.
			int selectedIndex = tenthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(13);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == seventhMenuItem) {
			// Get the selection.
			int selectedIndex = seventhCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(12);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == eighthMenuItem) {
			// Get the selection.
			int selectedIndex = eighthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(12);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == ninthMenuItem) {
			// Get the selection.
			int selectedIndex = ninthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(12);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == fourthMenuItem) {
			// Get the selection.
			int selectedIndex = fourthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(9);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == searchMenuItem) {
			// Get the text.
			String text = searchText.getText();
			// Check the state.
			if (!TextUtils.isBlank(text)) {
	 			actions.setField(14);
	 			actions.setQuery(text);
				actions.perform();
			}
		} else if (source == thirdMenuItem) {
			// Get the selection.
			int selectedIndex = thirdCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(8);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == firstMenuItem) {
			// Get the selection.
			int selectedIndex = firstCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(2);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == twelfthMenuItem) {
			// Get the selection.
			int selectedIndex = twelfthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(23);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == eleventhMenuItem) {
			// Get the selection.
			int selectedIndex = eleventhCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(19);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else if (source == thirteenthMenuItem) {
			// Get the selection.
			int selectedIndex = thirteenthCombo.getSelectedIndex();
			// Check the state.
			if (selectedIndex != -1) {
				actions.setField(24);
				actions.setIndex(selectedIndex);
				actions.perform();
			}
		} else {
			// Iterate over the custom fields.
			for (int i = 0; i < 10; ++i) {
				// Check the menu item.
				if (source == customMenuItems[i]) {
					// Get the text in the field.
					String text = ((TextField) customFields[i]).getText();
					// Check the state.
					if (TextUtils.isBlank(text)) {
						return;
					}
					actions.setField(27 + i);
					actions.setQuery(((TextField) customFields[i]).getText());
					actions.perform();
					return;
				}
			}
		}
	}
	/**
	 * Invoked when an image changes.
	 *
	 * @param e The change event that this method handles.
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		LoggingConfig.rootLogger.debug(strings[24]);
		// Check the source.
		if (e.getSource() == frontImageLabel) {
			// Get the icon.
			ImageIcon icon = (ImageIcon) frontImageLabel.getIcon();
			// Update the image list.
			imageList.setImage(0, icon);
			imageList.setChanged(0, true);
		} else if (e.getSource() == backImageLabel) {
			// Get the icon.
			ImageIcon icon = (ImageIcon) backImageLabel.getIcon();
			// Update the image list.
			imageList.setImage(2, icon);
			imageList.setChanged(2, true);
		} else if (e.getSource() != tabbedPane) {
			// Get the source.
			ImagePanel sourceLabel = (ImagePanel) e.getSource();
			// Get the sequence.
			int seq = imageList.indexOf(sourceLabel);
			// Get the icon.
			ImageIcon icon = (ImageIcon) sourceLabel.getIcon();
			// Update the corresponding image.
			if (seq == 0) {
				frontImageLabel.setIcon(icon);
			}
			// Update the corresponding image.
			if (seq == 2) {
				backImageLabel.setIcon(icon);
			}
		}
	}
	/**
	 * Invoked when the user selects a hypertext link.
	 *
	 * @param e
	 *            The event that this method handles.
	 */
	@Override
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		// Check the event type.
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		// Get the url.
		URL url = e.getURL();
		// Check the url.
		if (url != null) {
			// Get the host.
			String host = url.getHost();
			// Get the reference identifier.
			String id = url.getPath();
			// Check for a record reference.
			if (host.equals(strings[28])) {
				// Show the dialog.
				showRecordDialog(Long.valueOf(id.substring(1)));
				return;
			}
		}
		// Try to create a URL object from the description field.
		if (url == null) {
			try {
				url = new URL(e.getDescription());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				try {
					// Retry with a prefix.
					url = new URL(strings[57] + e.getDescription());
				} catch (MalformedURLException ex2) {
					// Ignore.
				}
			}
		}
		// Log this request.
		LoggingConfig.rootLogger.debug(strings[6] + url);
		// Check the state.
		if (url == null) {
			return;
		}
		// Check the protocol.
		if (!url.getProtocol().toUpperCase().startsWith(strings[63])) {
			try {
				DesktopOpener.openFileUrl(url);
			} catch (Exception ex) {
				// Show an error dialog.
				ErrorDialog.showError(strings[58], ex);
			}
			return;
		}
		// Attempt to open the URL.
		try {
			DesktopOpener.openUrl(url);
		} catch (IOException ex) {
			// Show an error dialog.
			Dialogs.showError(app, null, settings.getMessage(strings[55]), settings.getMessage(strings[17]));
		}
	}
	/**
	 * Invoked to indicate that the popup menu will become visible.
	 *
	 * @param e
	 *            The event that this method handles.
	 */
	@Override
 	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
 		// Check the tenth menu item.
 		tenthMenuItem.setEnabled(actions.isAvailable(13));
 		if (TextUtils.isBlank((String) tenthCombo.getEditor().getItem())) {
 			tenthMenuItem.setEnabled(false);
 		}
 		// Check the seventh menu item.
 		seventhMenuItem.setEnabled(actions.isAvailable(12));
 		if (TextUtils.isBlank((String) seventhCombo.getEditor().getItem())) {
 			seventhMenuItem.setEnabled(false);
 		}
 		// Check the eighth menu item.
 		eighthMenuItem.setEnabled(actions.isAvailable(12));
 		if (TextUtils.isBlank((String) eighthCombo.getEditor().getItem())) {
 			eighthMenuItem.setEnabled(false);
 		}
 		// Check the ninth menu item.
 		ninthMenuItem.setEnabled(actions.isAvailable(12));
 		if (TextUtils.isBlank((String) ninthCombo.getEditor().getItem())) {
 			ninthMenuItem.setEnabled(false);
 		}
 		// Check the fourth menu item.
 		fourthMenuItem.setEnabled(actions.isAvailable(12));
 		if (TextUtils.isBlank((String) fourthCombo.getEditor().getItem())) {
 			fourthMenuItem.setEnabled(false);
 		}
 		// Check the search menu item.
 		searchMenuItem.setEnabled(actions.isAvailable(14));
 		if (TextUtils.isBlank(searchText.getText())) {
 			searchMenuItem.setEnabled(false);
 		}
 		// Check the second menu item.
 		secondMenuItem.setEnabled(actions.isAvailable(7));
 		if (TextUtils.isBlank((String) secondCombo.getEditor().getItem())) {
 			secondMenuItem.setEnabled(false);
 		}
 		// Check the third menu item.
 		thirdMenuItem.setEnabled(actions.isAvailable(8));
 		if (TextUtils.isBlank((String) thirdCombo.getEditor().getItem())) {
 			thirdMenuItem.setEnabled(false);
 		}
 		// Check the twelfth menu item.
 		twelfthMenuItem.setEnabled(actions.isAvailable(23));
 		if (TextUtils.isBlank((String) twelfthCombo.getEditor().getItem())) {
 			twelfthMenuItem.setEnabled(false);
 		}
 		// Check the eleventh menu item.
 		eleventhMenuItem.setEnabled(actions.isAvailable(19));
 		if (TextUtils.isBlank((String) eleventhCombo.getEditor().getItem())) {
 			eleventhMenuItem.setEnabled(false);
 		}
 		// Check the first menu item.
 		firstMenuItem.setEnabled(actions.isAvailable(2));
 		if (TextUtils.isBlank((String) firstCombo.getEditor().getItem())) {
 			firstMenuItem.setEnabled(false);
 		}
 		// Iterate over the custom menu items.
 		for (int i = 0; i < 10; ++i) {
 			// Check the state.
 			if (customMenuItems[i] == null) {
 				continue;
 			}
 			// Check the menu item state.
 			customMenuItems[i].setEnabled(actions.isAvailable(27 + i));
 			// Check the text.
 			if (TextUtils.isBlank(((TextField) customFields[i]).getText())) {
 				customMenuItems[i].setEnabled(false);
 			}
 		}
	}

}
