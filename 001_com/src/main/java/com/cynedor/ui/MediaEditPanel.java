/*
 * Builds a Swing form for viewing and editing one publication record, with a cover image column on
 * the right and labelled fields on the left. loadRecord or loadRecordById clears the widgets,
 * looks the record up through AppContext3's database, copies its values in, and calls lockFields
 * so the loaded values become the baseline. hasChanges compares the widgets against that baseline,
 * and the dirty flag covers image and menu edits the widgets cannot track. save copies the widgets
 * back into the Publication and runs an insert or update plus a cover-image update, then marks
 * library data for reload. The three kind boxes map between list index and stored code through
 * toTypeCode and toTypeIndex, which depend on the current media type.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.ClipboardImageLabel;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.OpenFieldPanel;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;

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
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Edit panel for media records in the library.
 */

public class MediaEditPanel extends JPanel
	implements ActionListener, ChangeListener, PopupMenuListener
{
	/**
	 * Shared by every instance and reassigned in each buildLayout; supplies localized text,
	 * options and the display font.
	 */
	protected static Messages messages; // i18n

	/**
	 * May be null; save and delete only ask it for the main window to flag a reload when it is
	 * set.
	 */
	protected AppContext3 session; // app session
	/**
	 * Parent used for error dialogs raised by save and browseImage.
	 */
	protected BaseDialog owner; // owner dialog

	/**
	 * Record being edited; null means the form holds a new, not yet inserted record, so save must
	 * insert instead of update.
	 */
	protected Publication publication; // current publication
	/**
	 * Raw bytes of the current cover image; save writes them to the record only when non-null,
	 * after the row itself is stored.
	 */
	protected byte[] imageData; // temp. image data

	// display fields...
	protected ClipboardImageLabel imageLabel; // cover image
	/**
	 * Browses for a cover image file through actionPerformed; disabled when the panel is
	 * read-only.
	 */
	protected LocalizedButton openButton;
	/**
	 * Enabled only while a real image is shown; browseImage and stateChanged switch it on and off.
	 */
	protected LocalizedButton removeImageButton;
	private TextField titleField;
	private CheckBox selectCheckBox;
	private TextField keywordField;
	/**
	 * Popup item on the keyword field; popupMenuWillBecomeVisible enables it only when a title is
	 * present.
	 */
	private JMenuItem reorderItem; // reorder name menu
	private JMenuItem copyTitleItem; // copy title to keyword menu
	private JLabel dateLabel;
	private DatePicker startDateField;
	private JLabel endDateLabel;
	private DatePicker endDateField;
	private TextField sourceField;
	private TextField publisherField;
	private ChoiceComboBox stateBox;
	private ChoiceComboBox subKindBox;
	private ChoiceComboBox kindBox;
	private OpenFieldPanel urlField;
	/**
	 * Holds the catalog number, limited to 25 characters, unlike the 128 used by the other text
	 * fields.
	 */
	private TextField pagesField; // catalog number
	private CheckBox pinnedCheckBox;
	private TextArea summaryArea; // description
	private TextArea notesArea; // notes

	// state flags
	private boolean dirty; // dirty flag
	/**
	 * Decided once in buildLayout from the database access mode and passed to every widget; later
	 * code never changes it.
	 */
	protected boolean editable; // editing allowed
	/**
	 * Read from an option at layout time; when false the select checkbox is built but never added
	 * to the form.
	 */
	protected boolean showExtras; // show extra fields
	/**
	 * Set true after a successful save or delete so callers can tell the database was touched;
	 * loading a record resets it to false.
	 */
	protected boolean saved; // false=changes not saved


	/**
	 * Constructor.
	 * @param session the session
	 * @param owner the owner dialog
	 */
	public MediaEditPanel(AppContext3 session, BaseDialog owner)
	{
		// Both values must be set before buildLayout, since the layout and later handlers refer
		// back to this panel.
		this.session = session;
		this.owner = owner;
		buildLayout();
	}


	/**
	 * Lays out a GridBagLayout grid with labels in column 0 and fields in columns 1 to 4, filling
	 * rows 0 to 8 from title to notes. The image panel sits at column 5 and spans 7 rows, so it
	 * stands beside the title through pinned rows. The same constraint object is reused for each
	 * cell, so every field must be set again before each setConstraints call. At the end the
	 * widgets are built and the change flags start clear.
	 */
	private void buildLayout()
	{
		// setup fields
		messages = Messages.getInstance();
		editable = true;
		showExtras = messages.getBooleanOption(
			STRINGS[31], false);
		// Any access mode other than 0 makes the whole form read-only, which disables buttons,
		// fields and combo boxes below.
		if (AppContext3.getDatabase().getAccessMode() != 0) // view only
			editable = false;

		//
		// Frame layout
		//
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		mainPanel.setLayout(g);

		//
		// Left column - label, title, kind, url, notes
		//

		//
		// Image, buttons panel
		//
		int i = 0;
		int col = 0;
		GridBagLayout gi = new GridBagLayout();
		GridBagConstraints ci = new GridBagConstraints();
		JPanel imagePanel = new JPanel(gi);
		imageLabel = new ClipboardImageLabel();
		imageLabel.updateToolTip(STRINGS[45], STRINGS[61]);
		imageLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		imageLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel.setVerticalAlignment(JLabel.CENTER);
		imageLabel.setIcon(Publication.getDefaultIcon());
		imageLabel.setLocked(true);
		// Caps the accepted clipboard image size; stateChanged fires when the label receives a new
		// image.
		imageLabel.setMaxSize(32768);
		imageLabel.applyOption(messages.getOption(STRINGS[60]));
		imageLabel.setKeepAspect(true);
		imageLabel.addChangeListener(this);
		imageData = null;
		// Image cell (row 0) takes the extra space with BOTH fill, while the button row below
		// keeps its natural size.
		ci.anchor = GridBagConstraints.NORTHEAST;
		ci.gridx = col;
		ci.gridy = i; //0...
		ci.gridwidth = 1;
		ci.gridheight = 1;
		ci.fill = GridBagConstraints.BOTH;
		ci.weightx = .1;
		ci.weighty = .1;
		ci.insets = new Insets(4, 0, 4, 0);
		gi.setConstraints(imageLabel, ci);
		imagePanel.add(imageLabel);

		JPanel btnPane = new JPanel(new GridLayout(1, 2, 0, 0));
		openButton = new LocalizedButton(STRINGS[2]);
		openButton.addActionListener(this);
		openButton.setEnabled(editable);
		btnPane.add(openButton);
		removeImageButton = new LocalizedButton(STRINGS[9]);
		removeImageButton.addActionListener(this);
		removeImageButton.setEnabled(editable);
		btnPane.add(removeImageButton);

		i++; // 1...
		ci.anchor = GridBagConstraints.CENTER;
		ci.gridx = col;
		ci.gridy = i;
		ci.gridwidth = 1;
		ci.gridheight = 1;
		ci.fill = GridBagConstraints.NONE;
		ci.weightx = 0;
		ci.weighty = 0;
		ci.insets = new Insets(0, 0, 0, 0);
		gi.setConstraints(btnPane, ci);
		imagePanel.add(btnPane);

		// Places the image panel in column 5 with REMAINDER width and a height of 7, covering grid
		// rows 0 to 6.
		col = 5;
		i = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 7;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		g.setConstraints(imagePanel, c);
		mainPanel.add(imagePanel);

		//
		// Title and checkbox..
		//
		col = 0;
		i = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);

		JLabel titleLabel = new JLabel(messages.localize(
			STRINGS[50]) + "");
		applyFont(titleLabel);
		g.setConstraints(titleLabel, c);
		mainPanel.add(titleLabel);

		GridBagLayout gt = new GridBagLayout();
		GridBagConstraints tc = new GridBagConstraints();
		JPanel titlePanel = new JPanel(gt);
		titleField = new TextField(DisplayMetrics.getSpacing(), 128);
		titleField.setEditable(editable);
		applyFont(titleField);
		tc.anchor = GridBagConstraints.WEST;
		tc.gridx = 0;
		tc.gridy = 0;
		tc.gridwidth = 1;
		tc.gridheight = 1;
		tc.fill = GridBagConstraints.HORIZONTAL;
		tc.weightx = .1;
		tc.weighty = 0;
		tc.insets = new Insets(0, 0, 0, 0);
		gt.setConstraints(titleField, tc);
		titlePanel.add(titleField);
		selectCheckBox = new CheckBox(STRINGS[52]);
		selectCheckBox.setEnabled(editable);
		selectCheckBox.addActionListener(this);
		applyFont(selectCheckBox);

		// Without extras the checkbox stays out of the title panel, but it still exists and save
		// still reads its value.
		if (showExtras)
		{
			tc.anchor = GridBagConstraints.WEST;
			tc.gridx = 1;
			tc.gridy = 0;
			tc.gridwidth = 1;
			tc.gridheight = 1;
			tc.fill = GridBagConstraints.NONE;
			tc.weightx = 0;
			tc.weighty = 0;
			tc.insets = new Insets(0, 5, 0, 0);
			gt.setConstraints(selectCheckBox, tc);
			titlePanel.add(selectCheckBox);
		}
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(titlePanel, c);
		mainPanel.add(titlePanel);

		//
		// Keyword field with reorder...
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);

		JLabel alphabeticLabel = new JLabel(messages.localize(
			STRINGS[26]) + "");
		applyFont(alphabeticLabel);
		g.setConstraints(alphabeticLabel, c);
		mainPanel.add(alphabeticLabel);

		keywordField = new TextField(DisplayMetrics.getSpacing(), 128);
		keywordField.setEditable(editable);
		applyFont(keywordField);
		keywordField.enablePopupMenu();
		// Both popup items report to actionPerformed, and the listener added next updates their
		// enabled state each time the menu opens.
		reorderItem = keywordField.addPopupItem(STRINGS[44], this);
		copyTitleItem = keywordField.addPopupItem(STRINGS[32], this);
		keywordField.getPopupMenu().addPopupMenuListener(this);

		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		// Top inset of 1 with extras versus 3 without, likely to offset the taller title row when
		// the checkbox is present.
		if (showExtras)
			c.insets = new Insets(1, 5, 1, 10);
		else
		    c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(keywordField, c);
		mainPanel.add(keywordField);

		//
		// Date and source...
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		dateLabel = new JLabel(messages.localize(
			STRINGS[7]) + "");
		applyFont(dateLabel);
		g.setConstraints(dateLabel, c);
		mainPanel.add(dateLabel);

		startDateField = new DatePicker(true);
		startDateField.applyEnabled(editable);
		applyFont(startDateField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(startDateField, c);
		mainPanel.add(startDateField);

		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel sourceLabel = new JLabel(messages.localize(
			STRINGS[48]) + "");
		applyFont(sourceLabel);
		g.setConstraints(sourceLabel, c);
		mainPanel.add(sourceLabel);

		sourceField = new TextField(DisplayMetrics.getSpacing(), 128);
		sourceField.setEditable(editable);
		applyFont(sourceField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(sourceField, c);
		mainPanel.add(sourceField);

		//
		// Date and pub...
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		endDateLabel = new JLabel(
			messages.localize(STRINGS[16]) + "");
		applyFont(endDateLabel);
		g.setConstraints(endDateLabel, c);
		mainPanel.add(endDateLabel);

		endDateField = new DatePicker(true);
		endDateField.applyEnabled(editable);
		applyFont(endDateField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(endDateField, c);
		mainPanel.add(endDateField);

		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel pubLabel = new JLabel(messages.localize(
			STRINGS[21]) + "");
		applyFont(pubLabel);
		g.setConstraints(pubLabel, c);
		mainPanel.add(pubLabel);

		publisherField = new TextField(DisplayMetrics.getSpacing(), 128);
		publisherField.setEditable(editable);
		applyFont(publisherField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(publisherField, c);
		mainPanel.add(publisherField);

		//
		// Kind...
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel kindLabel = new JLabel(
			messages.localize(STRINGS[17]) + "");
		applyFont(kindLabel);
		g.setConstraints(kindLabel, c);
		mainPanel.add(kindLabel);

		// Index 0 is an empty entry meaning no kind; the following entries depend on the media
		// type, and their order must match the case numbers in toTypeCode and toTypeIndex. For any
		// other media type only the empty entry exists.
		Vector kinds = new Vector();
		kinds.addElement("");
		switch (AppContext3.getMediaType())
		{
			case 1:
				kinds.addElement(messages.localize(
					STRINGS[3]));
				kinds.addElement(messages.localize(
					STRINGS[65]));
				kinds.addElement(messages.localize(
					STRINGS[18]));
				kinds.addElement(messages.localize(
					STRINGS[63]));
				break;
			case 2:
				kinds.addElement(messages.localize(
					STRINGS[5]));
				kinds.addElement(messages.localize(
					STRINGS[39]));
				kinds.addElement(messages.localize(
					STRINGS[12]));
				kinds.addElement(messages.localize(
					STRINGS[37]));
				kinds.addElement(messages.localize(
					STRINGS[35]));
				break;
			case 3:
				kinds.addElement(messages.localize(
					STRINGS[66]));
				kinds.addElement(messages.localize(
					STRINGS[33]));
				kinds.addElement(messages.localize(
					STRINGS[38]));
				kinds.addElement(messages.localize(
					STRINGS[40]));
				kinds.addElement(messages.localize(
					STRINGS[15]));
				kinds.addElement(messages.localize(
					STRINGS[22]));
				kinds.addElement(messages.localize(
					STRINGS[46]));
				kinds.addElement(messages.localize(
					STRINGS[70]));
				kinds.addElement(messages.localize(
					STRINGS[19]));
				break;
		}
		// All three boxes are built from the same list, so they share one index-to-code mapping
		// through toTypeCode.
		kindBox = new ChoiceComboBox(kinds);
		kindBox.setEditable(false);
		kindBox.setActive(editable);
		subKindBox = new ChoiceComboBox(kinds);
		subKindBox.setEditable(false);
		subKindBox.setActive(editable);
		stateBox = new ChoiceComboBox(kinds);
		stateBox.setEditable(false);
		stateBox.setActive(editable);

		JPanel stylePanel = new JPanel(new GridLayout(1, 3, 5, 0));
		stylePanel.add(kindBox);
		stylePanel.add(subKindBox);
		stylePanel.add(stateBox);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 8);
		g.setConstraints(stylePanel, c);
		mainPanel.add(stylePanel);

		//
		// URL
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel urlLabel = new JLabel(
			messages.localize(STRINGS[54]) + "");
		applyFont(urlLabel);
		g.setConstraints(urlLabel, c);
		mainPanel.add(urlLabel);

		urlField = new OpenFieldPanel(DisplayMetrics.getSpacing(), 255);
		urlField.setFieldEditable(editable);
		applyFont(urlField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(urlField, c);
		mainPanel.add(urlField);

		//
		// Field label, pages, pinned
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel catalogLabel = new JLabel(
			messages.localize(STRINGS[51]) + "");
		applyFont(catalogLabel);
		g.setConstraints(catalogLabel, c);
		mainPanel.add(catalogLabel);

		pagesField = new TextField(DisplayMetrics.getSpacing(), 25);
		pagesField.setEditable(editable);
		applyFont(pagesField);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(pagesField, c);
		mainPanel.add(pagesField);

		pinnedCheckBox = new CheckBox(
			STRINGS[58]);
		pinnedCheckBox.setEnabled(editable);
		applyFont(pinnedCheckBox);
		// Column is advanced twice, from 1 to 3, so pinned sits under the publisher column and
		// column 2 of this row is left empty.
		col++;
		col++;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(pinnedCheckBox, c);
		mainPanel.add(pinnedCheckBox);

		//
		// Summary
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel summaryLabel = new JLabel(
			messages.localize(STRINGS[28]) + "");
		applyFont(summaryLabel);
		g.setConstraints(summaryLabel, c);
		mainPanel.add(summaryLabel);

		summaryArea = new TextArea(2, 40);
		summaryArea.setEditable(editable);
		applyFont(summaryArea);
		JScrollPane summaryPane = new JScrollPane(summaryArea);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		// The summary and notes panes take REMAINDER width and weighty, so they absorb extra
		// vertical space; notes gets .2 against .1 and grows twice as fast.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .1;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(summaryPane, c);
		mainPanel.add(summaryPane);

		//
		// Notes
		//
		i++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 5);
		JLabel tagsLabel = new JLabel(
			messages.localize(STRINGS[4]) + "");
		applyFont(tagsLabel);
		g.setConstraints(tagsLabel, c);
		mainPanel.add(tagsLabel);

		notesArea = new TextArea(4, 40);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setMaxLength(32768);
		notesArea.setEditable(editable);
		applyFont(notesArea);
		JScrollPane notesPane = new JScrollPane(notesArea);
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = i;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .2;
		c.insets = new Insets(3, 5, 1, 10);
		g.setConstraints(notesPane, c);
		mainPanel.add(notesPane);

		// finish layout
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// The form is wrapped in a scroll pane with 10 pixel unit increments so small windows can
		// still reach every field.
		this.add(scrollPane, STRINGS[6]);

		// state flags
		dirty = false; // initially clean
		saved = false; // no record saved yet
	} // buildLayout


	//
	// Operations...
	//	
	/**
	 * Load a record into the panel.
	 * @param title the title to search for
	 * @param type media type to select if record not found
	 */
	public void loadRecord(String title, int type)
	{
		// Clears first, so anything left over from the last record never leaks into the new one.
		LogConfig.rootLogger.debug(STRINGS[13] + title);
		clearFields();
		// A blank title opens an empty new record with only the kind preselected; lockFields makes
		// that preset the baseline, so it alone does not count as a change.
		if (DateStringUtil.isBlank(title))
		{
			publication = null;
			kindBox.setSelectedIndex(toTypeIndex(type));
			lockFields();
			return;
		}

		// The false argument is passed through to Publication.findOrCreate; a null result is
		// treated as a new record.
		publication = Publication.findOrCreate(
			AppContext3.getDatabase(), title, false);
		if (publication == null)
		{
			// Keeps the searched title in the form so saving creates a record with that title.
			titleField.setText(title);
			kindBox.setSelectedIndex(toTypeIndex(type));
			lockFields();
			return; // done - new record
		}

		// lockFields must run after loadFields so the loaded values become the unchanged baseline;
		// updateDateFields then adjusts labels and formats to the checked-out state.
		loadFields();
		lockFields();
		saved = false; // no changes yet
		updateDateFields();
	} // loadRecord


	/**
	 * Load a record into the panel.
	 * @param id the unique record id to load
	 * @param type media type to select if record not found
	 */
	public void loadRecordById(long id, int type)
	{
		// Same flow as loadRecord but keyed by id; -1 means no record, matching what getRecordId
		// returns.
		LogConfig.rootLogger.debug(STRINGS[56] + id);
		clearFields();
		if (id == -1)
		{
			publication = null;
			kindBox.setSelectedIndex(toTypeIndex(type));
			lockFields();
			return;
		}

		// retrieve record
		publication = Publication.findById(
			AppContext3.getDatabase(), id);
		// Unlike loadRecord, the title stays empty when the id is not found.
		if (publication == null)
		{
			kindBox.setSelectedIndex(toTypeIndex(type));
			lockFields();
			return; // done - new record
		}

		loadFields();
		lockFields();
		saved = false; // no changes yet
		updateDateFields();
	} // loadRecordById


	/**
	 * Validate and commit date fields.
	 * @return true if committed successfully
	 */
	public boolean hasValidDates()
	{
		// commit date fields
		if (!startDateField.commitIfValid(false))
			return false;
		// Start is committed first; if it fails, the end field is not checked at all.
		if (!endDateField.commitIfValid(false))
			return false;
		return true;
	} // hasValidDates


	/**
	 * Save the open media. Does nothing if a save isn't needed.
	 * @return true if saved or nothing to save, false if validation failed
	 */
	public boolean save()
	{
		// check dirty flag
		if (!hasChanges())
			return true;

		// validate
		if (DateStringUtil.isBlank(titleField.getText()))
		{
			// Title and keyword are required; the first blank one shows an error, gets focus and
			// stops the save before any record is touched.
			Dialogs.showError(owner, null, messages.localize(
				STRINGS[27]), messages.localize(
					STRINGS[68]));
			titleField.requestFocus();
			return false;
		}
		if (DateStringUtil.isBlank(keywordField.getText()))
		{
			Dialogs.showError(owner, null, messages.localize(
				STRINGS[24]), messages.localize(
					STRINGS[34]));
			keywordField.requestFocus();
			return false;
		}

		// create a new record if needed
		boolean insertNeeded = false;
		// A null publication means nothing is stored yet, so a new object is created and marked
		// for INSERT instead of UPDATE.
		if (publication == null)
		{
			// insert new
			publication = new Publication();
			insertNeeded = true;
		}

		publication.setTitle(titleField.getText());
		publication.setCheckedOut(selectCheckBox.isSelected());
		publication.setSubtitle(keywordField.getText());
		publication.setAcquiredDate(startDateField.getDateValue());
		publication.setShelf(sourceField.getText());
		publication.setModifiedDate(endDateField.getDateValue());
		publication.setCategory(publisherField.getText());
		// Each kind box stores a code, not an index; with media type 2, index 3 becomes code 7.
		publication.setVolumeNumber(toTypeCode(kindBox.getSelectedIndex()));
		publication.setIssueNumber(toTypeCode(subKindBox.getSelectedIndex()));
		publication.setPageCount(toTypeCode(stateBox.getSelectedIndex()));
		publication.setURL(urlField.getFieldText());
		publication.setCatalogNumber(pagesField.getText());
		publication.setOwned(pinnedCheckBox.isSelected());
		publication.setDescription(summaryArea.getText());
		publication.setNotesText(notesArea.getText());
		notesArea.setCaretPosition(0);

		// save
		try
		{
			PreparedStatement pstmt = null;
			if (insertNeeded)
				pstmt = publication.buildInsertStatement();
			else //update
				pstmt = publication.buildUpdateStatement();
			// For an insert the generated key must be set on the publication before the image
			// update, since that statement binds publication.getId().
			pstmt.executeUpdate();
			DatabaseSession session = AppContext3.getDatabase();
			if (insertNeeded) //get record id
				publication.setId(session.insertAndGetKey(pstmt));

			// save cover image in blob
			if (imageData != null)
			{
				// Second parameterized statement: parameter 1 is the image bytes and parameter 2
				// the record id.
				String sql = STRINGS[47];
				LogConfig.rootLogger.debug(STRINGS[55] + sql);
				pstmt = session.prepare(sql);
				pstmt.setBytes(1, imageData);
				pstmt.setLong(2, publication.getId());
				pstmt.executeUpdate();
			}

			// mark saved and notify app
			saved = true;
			// reload on next access
			LibraryDatabase.getInstance().clearCache();
			LibraryDatabase.setReloadNeeded(true);
			if (this.session != null)
				this.session.getMainWindow().setReloadNeeded(true);
		}
		catch (SQLException e)
		{
			/*swallow */
			e.printStackTrace();
		}
		return true;
	} // save


	/**
	 * Delete the open publication without confirmation.
	 */
	public void delete()
	{
		// Nothing to delete for a new record that was never saved.
		if (publication == null)
			return;

		// delete
		DatabaseSession session = null;
		Statement stmt = null;
		try
		{
			session = AppContext3.getDatabase();
			stmt = session.newStatement();
			// The id is appended to the SQL text directly; it is a long from the loaded record,
			// not user input.
			StringBuffer sql = new StringBuffer(STRINGS[67]);
			sql.append(publication.getId());
			sql.append("");
			session.update(stmt, sql.toString());
			// Sets saved and drops the publication, so getRecordId returns -1 and a later save
			// would insert a new row.
			saved = true;
			publication = null;

			// reload on next access
			LibraryDatabase.getInstance().clearCache();
			LibraryDatabase.setReloadNeeded(true);
			if (this.session != null)
				this.session.getMainWindow().setReloadNeeded(true);
		}
		catch (SQLException e)
		{
			/*swallow */e.printStackTrace();
		}

		try
		{
			// The statement is closed in its own try so a close failure is only logged.
			stmt.close();
		}
		catch (SQLException e)
		{
			LogConfig.rootLogger.debug(e, e);
		}
	} // delete


	//
	// Accessors...
	//

	/**
	 * Return the open media object id.
	 * @return the record id or -1 if not set
	 */
	public long getRecordId()
	{
		// Returns -1 for a new or deleted record, the same sentinel loadRecordById accepts for "no
		// record".
		if (publication == null)
			return -1;
		return publication.getId();
	} // getRecordId


	/**
	 * Return the title for auto-complete management.
	 * @return the title
	 */
	public String getTitle()
	{
		// Guard for calls made before the layout has built the field.
		if (titleField == null)
			return null;
		return titleField.getText();
	} // getTitle


	/**
	 * Return the type code of the selected kind of media.
	 * @return kind type code, -1 if none
	 */
	public int getType()
	{
		// Returns -1 when the empty entry (index 0) is selected or the media type is unknown.
		return toTypeCode(kindBox.getSelectedIndex());
	} // getType


	/**
	 * Return type code based on current selected subclass.
	 * @param index the subclass index
	 * @return subclass code, -1 if not found
	 */
	protected int toTypeCode(int index)
	{
		// Maps a combo index to a stored type code for the current media type. Index 0 and
		// out-of-range indexes give -1. Type 1 maps indexes 1 to 4 straight to codes 1 to 4. Type
		// 2 shifts indexes 1 to 5 to codes 5 to 9. Type 3 reuses some codes, so index 2 gives 1
		// and index 5 gives 2.
		switch (AppContext3.getMediaType())
		{
			case 1:
				switch (index)
				{
					case 1:
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					case 4:
						return 4;
				}
				return -1;
			case 2:
				switch (index)
				{
					case 1:
						return 5;
					case 2:
						return 6;
					case 3:
						return 7;
					case 4:
						return 8;
					case 5:
						return 9;
				}
				return -1;
			case 3:
				switch (index)
				{
					case 1:
						return 10;
					case 2:
						return 1;
					case 3:
						return 6;
					case 4:
						return 11;
					case 5:
						return 2;
					case 6:
						return 12;
					case 7:
						return 13;
					case 8:
						return 14;
					case 9:
						return 15;
				}
				return -1;
		}
		return -1;
	} // toTypeCode


	/**
	 * Return combo box index for current selected media type.
	 * @param code the type code
	 * @return combo box selected item index
	 */
	protected int toTypeIndex(int code)
	{
		// Inverse of toTypeCode for the same media type, so toTypeIndex(toTypeCode(i)) gives i
		// back for each listed index; with type 3, code 6 gives index 3. Unlisted codes give -1,
		// but an unknown media type gives 0, the empty entry.
		switch (AppContext3.getMediaType())
		{
			case 1:
				switch (code)
				{
					case 1:
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					case 4:
						return 4;
				}
				return -1;
			case 2:
				switch (code)
				{
					case 5:
						return 1;
					case 6:
						return 2;
					case 7:
						return 3;
					case 8:
						return 4;
					case 9:
						return 5;
				}
				return -1;
			case 3:
				switch (code)
				{
					case 10:
						return 1;
					case 1:
						return 2;
					case 6:
						return 3;
					case 11:
						return 4;
					case 2:
						return 5;
					case 12:
						return 6;
					case 13:
						return 7;
					case 14:
						return 8;
					case 15:
						return 9;
				}
				return -1;
		}
		return 0;
	} // toTypeIndex


	//
	// Image processing..
	//

	/**
	 * Browse for cover image file.
	 * @return true if cover image was loaded with no errors, false if no
	 * image selected or a problem occurred
	 */
	public boolean browseImage()
	{
		// browse for image file
		LogConfig.rootLogger.debug(STRINGS[41]);
		// The filter index and dialog type are passed straight to FileChooserDialog2; a blank path
		// means the user cancelled.
		FileChooserDialog2 dialog = new FileChooserDialog2(
			null, messages.localize(STRINGS[62]), messages.localize(
				STRINGS[57]));
		dialog.setFilterIndex(7);
		dialog.setDialogType(1);
		dialog.display();
		String imagePath = dialog.getSelectedFilePath();
		if (DateStringUtil.isBlank(imagePath))
			return false;

		LogConfig.rootLogger.debug(STRINGS[23] + imagePath);
		// Disabled before loading, so a failed read leaves it off; it is switched back on only
		// after the new icon is set.
		removeImageButton.setEnabled(false);
		// remember directory
		messages.setOption(STRINGS[53],dialog.getDirectory().getPath());
		// set the new image
		try
		{
			// Bytes are kept unscaled for the database; only the displayed icon is scaled.
			imageData = FileUtils.readFileBytes(imagePath);
			ImageIcon icon = scaleIcon(new ImageIcon(imageData));
			imageLabel.setIcon(icon);
			// Image changes are invisible to the field change flags, so dirty makes hasChanges
			// report them.
			dirty = true;
			removeImageButton.setEnabled(true);
		}
		catch (Exception e)
		{
			Dialogs.showError(
				owner, null, messages.localize(
					STRINGS[42]), messages.localize(
						STRINGS[1]));
			return false;
		}
		return true;
	} // browseImage


	/**
	 * Resize given icon based on known image area on screen.
	 * @param icon the loaded image
	 * @return icon with updated bitmap
	 */
	public ImageIcon scaleIcon(ImageIcon icon)
	{
		// get an approximation of the target size...
		Dimension size = null;
		// Before the panel is on screen the label has no real size, so a fixed 110 by 140 box is
		// used instead.
		if (!isShowing()) // window not visible yet
			size = new Dimension(110,
				140);
		else // approximate actual displayed size
			size = imageLabel.getSize();
		LogConfig.rootLogger.debug(STRINGS[14] + size);
		int targetHeight = 0;
		int targetWidth = 0;

		// scale to fit in available area...
		targetHeight = icon.getIconHeight();
		targetWidth = icon.getIconWidth();
		boolean scaled = false;

		// if height is too large, scale down...
		if (targetHeight > size.height)
		{
			// Height is fitted first, then width. A 220 by 560 image in 110 by 140 scales by .25
			// to 55 by 140 and the width check does nothing. A 400 by 200 image passes the height
			// check, then scales by .275 to 110 by 55.
			float scale = (float) size.height / (float) targetHeight;
			targetWidth = (int) ((float) targetWidth * scale);
			targetHeight = size.height;
			scaled = true;
		}

		// if still too wide, refactor...
		if (targetWidth > size.width)
		{
			float scale =
				(float) size.width / (float) targetWidth;
			targetHeight = (int) ((float) targetHeight * scale);
			targetWidth = size.width;
			scaled = true;
		}

		// scale if needed
		if (scaled)
		{
			LogConfig.rootLogger.debug(STRINGS[20] + icon.getIconWidth() + "" + icon.getIconHeight() + STRINGS[11] + targetWidth + "" + targetHeight);
			// Only images larger than the target are scaled down; smaller ones are never enlarged.
			// setImage changes the given icon, so the caller's object is the one resized.
			icon.setImage(icon.getImage().getScaledInstance(
				targetWidth, targetHeight, Image.SCALE_SMOOTH));
		}
		return icon;
	} // scaleIcon


	/**
	 * Reset image to default icon.
	 */
	public void clearImage()
	{
		// Sets dirty so hasChanges reports the removal; imageData becomes null, so save skips the
		// image update.
		imageLabel.setIcon(Publication.getDefaultIcon());
		imageData = null;
		dirty = true;
	} // clearImage


	//
	// Fields management...
	//-------------------------------------------------------------------

	/**
	 * Clear all panel fields.
	 */
	public void clearFields()
	{
		// Resets widgets only; publication, dirty and the change baselines are left as they are,
		// which is why the load methods call lockFields afterwards.
		imageLabel.setIcon(Publication.getDefaultIcon());
		imageData = null;
		titleField.setText(null);
		selectCheckBox.setSelected(false);
		keywordField.setText(null);
		startDateField.assignDate(null);
		sourceField.setText(null);
		endDateField.assignDate(null);
		publisherField.setText(null);
		kindBox.setSelectedIndex(0);
		subKindBox.setSelectedIndex(0);
		stateBox.setSelectedIndex(0);
		urlField.setFieldText(null);
		pagesField.setText(null);
		pinnedCheckBox.setSelected(false);
		summaryArea.setText(null);
		notesArea.setText(null);
	} // clearFields


	/**
	 * Load fields from current publication object. Don't lock fields.
	 */
	public void loadFields()
	{
		// image
		imageData = publication.getCoverImage();
		// A record without stored image data keeps the default icon set by clearFields.
		if (imageData != null)
		{
			ImageIcon icon = scaleIcon(new ImageIcon(imageData));
			imageLabel.setIcon(icon);
		}

		// publication
		titleField.setText(publication.getTitle());
		selectCheckBox.setSelected(publication.isCheckedOut());
		keywordField.setText(publication.getSubtitle());
		startDateField.assignDate(publication.getAcquiredDate());
		sourceField.setText(publication.getNotes());
		endDateField.assignDate(publication.getModifiedDate());
		publisherField.setText(publication.getCategory());
		// Stored codes are turned back into list positions; a code unknown to the current media
		// type gives -1.
		kindBox.setSelectedIndex(toTypeIndex(publication.getVolumeNumber()));
		subKindBox.setSelectedIndex(toTypeIndex(publication.getIssueNumber()));
		stateBox.setSelectedIndex(toTypeIndex(publication.getPageCount()));
		urlField.setFieldText(publication.getURL());
		pagesField.setText(publication.getCatalogNumber());
		pinnedCheckBox.setSelected(publication.isOwned());
		summaryArea.setText(publication.getDescription());
		notesArea.setText(publication.getNotesText());
		// Moves the caret to the start so long notes open at the top, not at the end of the text.
		notesArea.setCaretPosition(0);
	} // loadFields


	/**
	 * Reset the change state of the fields.
	 */
	public void lockFields()
	{
		// Sets the baseline for hasChanges: clears dirty and tells each widget its current value
		// is unchanged.
		dirty = false;
		titleField.setChanged(false);
		keywordField.setChanged(false);
		startDateField.saveValue(false);
		sourceField.setChanged(false);
		endDateField.saveValue(false);
		publisherField.setChanged(false);
		kindBox.saveSelection(false);
		subKindBox.saveSelection(false);
		stateBox.saveSelection(false);
		urlField.setFieldActive(false);
		pagesField.setChanged(false);
		pinnedCheckBox.setChanged(false);
		selectCheckBox.setChanged(false);
		summaryArea.setChanged(false);
		notesArea.setChanged(false);
	} // lockFields


	/**
	 * Return true if fields were changed.
	 * @return true if fields were changed
	 */
	public boolean hasChanges()
	{
		// manually track image changes
		if (dirty)
			return true;

		// check other fields
		if (titleField.isChanged()
				||
			keywordField.isChanged()
				||
			startDateField.isChanged()
				||
			sourceField.isChanged()
				||
			endDateField.isChanged()
				||
			publisherField.isChanged()
				||
			kindBox.hasChanged()
				||
			subKindBox.hasChanged()
				||
			stateBox.hasChanged()
				||
			urlField.hasValidText()
				||
			pagesField.isChanged()
				||
			pinnedCheckBox.isChanged()
				||
			selectCheckBox.isChanged()
			)
			return true;

		// check text areas
		if (summaryArea.isChanged()
				||
			notesArea.isChanged()
			)
			return true;
		// Reached only when dirty is false and no field, box or checkbox reports a change since
		// the last lockFields.
		return false;
	} // hasChanges


	/**
	 * Return state of save flag.
	 * @return true if record saved to database
	 */
	public boolean isSaved()
	{
		// True after a save that passed validation or a delete, until the next record load.
		return saved;
	} // isSaved


	//
	// Interface methods...
	//-------------------------------------------------------------------

	/**
	 * Move the first article/name to the end of the string in the keyword field.
	 * If no keyword, use title.
	 */
	public void reorderName()
	{
		// look for name

		String name = keywordField.getText();
		// Falls back to the title when the keyword is blank; with both blank it returns without
		// setting dirty.
		if (DateStringUtil.isBlank(name))
			name = titleField.getText();
		if (DateStringUtil.isBlank(name))
			return;
		name = name.trim();
		dirty = true;
		if (name.indexOf("") != -1)
		{
			keywordField.setText(name);
			return;
		}

		String lowerCase = name.toLowerCase();
		if (lowerCase.startsWith(STRINGS[10]))
		{
			// A name starting with the prefix in STRINGS[10] loses its first four characters and
			// gets STRINGS[8] appended; the next check does the same with a two-character cut.
			keywordField.setText(name.substring(4) + STRINGS[8]);
			return;
		}
		if (lowerCase.startsWith(STRINGS[30]))
		{
			keywordField.setText(name.substring(2) + STRINGS[29]);
			return;
		}

		// find last space and move start to end..
		// IDEA: look for multiple names?
		int next = name.lastIndexOf(" ");
		// A single word has nothing to move, so it is copied into the keyword field as is.
		if (next == -1)
		{
			keywordField.setText(name);
			return;
		}
		// The word after the last space moves to the front, joined by STRINGS[0]; "alpha beta
		// gamma" becomes "gamma" + STRINGS[0] + "alpha beta".
		String reordered = name.substring(next + 1).trim() + STRINGS[0]+name.substring(0,next).trim();
		keywordField.setText(reordered);
	} // reorderName


	/**
	 * Copy title to keyword field.
	 */
	public void copyTitle()
	{
		// Blank titles are ignored; otherwise the trimmed title replaces the keyword and marks the
		// form dirty.
		String text = titleField.getText();
		if (DateStringUtil.isBlank(text))
			return;
		text = text.trim();
		dirty = true;
		keywordField.setText(text);
	} // copyTitle


	/**
	 * Update date labels and formats based on checked-out status.
	 */
	public void updateDateFields()
	{
		// retain change indicators
		boolean changed1 = startDateField.isChanged();
		// Change flags are captured before the format switch and restored after, so relabelling or
		// reformatting leaves the fields' change state as it was.
		boolean changed2 = endDateField.isChanged();
		// Checked-out records use their own labels and one custom format and skip the display-mode
		// option below.
		if (selectCheckBox.isSelected())
		{
			dateLabel.setText(messages.localize(
				STRINGS[59]) + "");
			endDateLabel.setText(
				messages.localize(STRINGS[49]) + "");
			startDateField.useCustomFormat();
			endDateField.useCustomFormat();

			// restore change status
			startDateField.saveValue(changed1);
			endDateField.saveValue(changed2);
			return;
		}

		// default check-out date formats
		dateLabel.setText(messages.localize(
			STRINGS[69]) + "");
		endDateLabel.setText(
			messages.localize(STRINGS[64]) + "");
		startDateField.useDefaultFormats();
		endDateField.useDefaultFormats();
		// Option value 1, the default, keeps default formats; 2 switches to custom formats; 3 to
		// the single custom format.
		int displayMode = messages.getIntOption(
			STRINGS[36], 1);
		if (displayMode == 2)
		{
			startDateField.useCustomFormats();
			endDateField.useCustomFormats();
		}
		if (displayMode == 3)
		{
			startDateField.useCustomFormat();
			endDateField.useCustomFormat();
		}

		// restore change status
		startDateField.saveValue(changed1);
		endDateField.saveValue(changed2);
	} // updateDateFields


	//
	// Utilities
	//-------------------------------------------------------------------

	/**
	 * Apply the i18n font to the component.
	 * @param c the component
	 */
	protected void applyFont(Component c)
	{
		// A null font from messages leaves the component's own font unchanged.
		Font f = messages.getFont(STRINGS[43]);
		if (f != null)
			c.setFont(f);
	} // applyFont


	/**
	 * Handle button events.
	 * @param event the action performed
	 */
	public void actionPerformed(ActionEvent event)
	{
		// determine source of event
		Component source = (Component) event.getSource();
		// Each source is compared against the stored widgets; the checkbox toggle relabels the
		// date fields at once.
		if (source == openButton)
		    browseImage();
		if (source == removeImageButton)
			clearImage();
		if (source == reorderItem)
			reorderName();
		if (source == copyTitleItem)
			copyTitle();
		if (source == selectCheckBox)
			updateDateFields();
	} // actionPerformed


	/**
	 * Watch for changes to image label.
	 * @param event the change event generated from the ClipboardImageLabel
	 */

	public void stateChanged(ChangeEvent event)
	{
		// Runs when the image label's icon changes, for example by a paste. A non-media icon
		// clears imageData and disables removal. Otherwise the image is re-encoded to bytes in the
		// STRINGS[25] format for saving, and the icon is rescaled for display.
		ClipboardImageLabel imageLabel = (ClipboardImageLabel) event.getSource();
		ImageIcon icon = (ImageIcon) imageLabel.getIcon();
		if (!MediaObject.isMediaImage(icon)) // default icon
		{
			removeImageButton.setEnabled(false);
			imageData = null;
			return;
		}

		// save loaded image
		removeImageButton.setEnabled(true);
		// The cast expects the label to hold a BufferedImage, as images from the clipboard label
		// do.
		BufferedImage image = (BufferedImage) icon.getImage();
		// Turns off ImageIO's disk cache so encoding stays in memory.
		ImageIO.setUseCache(false);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, STRINGS[25], output);
			output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// If encoding failed, the stream holds whatever was written so far, possibly nothing.
		imageData = output.toByteArray();
		this.imageLabel.setIcon(scaleIcon(icon));
		dirty = true;
	} // stateChanged


	/*--------------------------- popup pop-up menu ---------------------*/

	/**
	 * Pop-up menu cancelled handler.
	 * @param event the menu event
	 */
	public void popupMenuCanceled(PopupMenuEvent event)
	{
	} // popupMenuCanceled


	/**
	 * Pop-up menu becoming invisible handler.
	 * @param event the menu event
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
	} // popupMenuWillBecomeInvisible


	/**
	 * Pop-up menu becoming visible handler, enables the menu items when a title is entered.
	 * @param event the menu event
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		// Both keyword menu actions work from the title, so they are offered only while a title is
		// present.
		if (DateStringUtil.isBlank(titleField.getText()))
		{
			reorderItem.setEnabled(false);
			copyTitleItem.setEnabled(false);
			return;
		}
		reorderItem.setEnabled(true);
		copyTitleItem.setEnabled(true);
	} // popupMenuWillBecomeVisible
	/**
	 * Text table indexed throughout the panel for keys, labels, log prefixes and SQL; filled once
	 * by the static block below.
	 */
	private static final String[] STRINGS;

	/**
	 * Fills up to 71 slots from chunks of encoded text. Each chunk's length is read from the
	 * character after the previous chunk, and each character is XOR-ed with key ^ mask, where mask
	 * cycles through seven values by position. After the first text ends, a second pass starts
	 * with key 1 and a first chunk length of 14. Results are interned.
	 */
	static
	{
		// decode the string table
		String[] decoded = new String[71];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 2;
		int pos = -1;
		int key = 53;
		boolean secondPart = false;
		while (true)
		{
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 80;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			encoded = "";
			length = encoded.length();
			chunkLength = 14;
			pos = -1;
			key = 1;
			secondPart = true;
		}

		STRINGS = decoded;
	}

}
