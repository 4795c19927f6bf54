/*
 * Builds a Swing options panel for a media list table, with a remember-layout toggle, a
 * show-header toggle, three levels of sort column and direction, six page-setup spinners and an
 * optional note. The constructor lays out the controls in a GridBagLayout and seeds each one from
 * the inherited preferences store. isLoadable validates and then writes the control values back.
 * actionPerformed handles the defaults button, the clear button and the note checkbox. Every label
 * and preference key is read from the static strings table, which the static initializer fills
 * when the class loads, so it is ready before any constructor runs.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Settings;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextArea;

/**
 * The panel registers itself as the action listener for both buttons and the note checkbox, so
 * actionPerformed tells them apart by comparing the event source with those fields.
 */
public class TableOptionsPanel extends EntryStoreBase implements ActionListener {

	/**
	 * Maps between column index and column name. The constructor turns stored indices into names
	 * with getColumnName, and isLoadable turns the chosen names back into indices with findColumn.
	 */
	private AbstractMediaList mediaList;
	private CheckBox rememberLayoutCheck;
	private CheckBox showHeaderCheck;
	/**
	 * Each sort level pairs a column combo with an order combo. The order combos all hold the same
	 * two entries, so the stored order is an index of 0 or 1.
	 */
	private ChoiceComboBox primaryColumnCombo, primaryOrderCombo;
	private ChoiceComboBox secondaryColumnCombo, secondaryOrderCombo;
	private ChoiceComboBox tertiaryColumnCombo, tertiaryOrderCombo;
	/**
	 * All six spinners share one model shape: they start at 0, range from 0 to 999 and step by 1,
	 * and then take their stored preference value.
	 */
	private NumberSpinner topMarginSpinner, leftMarginSpinner, rightMarginSpinner, bottomMarginSpinner;
	private NumberSpinner headerSpinner, footerSpinner;
	protected LocalizedButton defaultsButton;
	private CheckBox noteEnabledCheck;
	private TextArea noteArea;
	protected LocalizedButton clearNoteButton;

	public TableOptionsPanel( AbstractMediaList mediaList) {
		super( strings[34], null);
		this.mediaList = mediaList;
		// main panel
		JPanel topPanel = new JPanel();
		// One GridBagLayout and one constraints object serve the whole constructor. Because fields
		// of c carry over between adds, every field is set again before each setConstraints call.
		// The same layout instance is also passed to spinnerPanel later, so both panels register
		// their constraints in it.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		topPanel.setLayout( gridbag);
		String bugfix = ControlFlag.value();
		// current row
		int row = 0;
		// remember layout
		int col = 0;
		rememberLayoutCheck = new CheckBox( strings[7], strings[ 37]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 0, 0, 0);
		gridbag.setConstraints( rememberLayoutCheck, c);
		topPanel.add( rememberLayoutCheck);
		// show header
		col++;
		showHeaderCheck = new CheckBox( strings[ 13], strings[ 16]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 0, 0, 0);
		gridbag.setConstraints( showHeaderCheck, c);
		topPanel.add( showHeaderCheck);
		// sort primary row
		row++;
		col = 0;
		LocalizedLabel sortPrimaryLabel = new LocalizedLabel( strings[31]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		// REMAINDER makes the label span the rest of its row instead of a single column.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 5, 0, 0);
		gridbag.setConstraints( sortPrimaryLabel, c);
		topPanel.add( sortPrimaryLabel);
		// combo sort primary row
		row++;
		col = 0;
		String columnNames[] = mediaList.getColumnNames();
		// Sorting puts the names in alphabetical order for the combo. Selection and storage both
		// go by name, so this order does not change which column index gets saved.
		java.util.Arrays.sort( columnNames);
		primaryColumnCombo = new ChoiceComboBox( columnNames);
		// initial selection
		int sortBy = preferences.getInt( strings[52]);
		String selectedColumn = mediaList.getColumnName( sortBy);
		primaryColumnCombo.setSelectedItem( selectedColumn);
		// order combo
		String comboString[] = { preferences.getString( strings[39]), preferences.getString( strings[15])};
		primaryOrderCombo = new ChoiceComboBox( comboString);
		primaryOrderCombo.setSelectedIndex( preferences.getInt( strings[ 17]));
		JPanel comboPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0));
		comboPanel.add( primaryColumnCombo);
		comboPanel.add( primaryOrderCombo);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 5, 0, 0);
		gridbag.setConstraints( comboPanel, c);
		topPanel.add( comboPanel);
		// sort secondary row
		row++;
		col = 0;
		// build array of options
		String options[] = DateStringUtil.copyOf( columnNames, columnNames.length + 1);
		options[ options.length - 1] = strings[5];
		java.util.Arrays.sort( options);
		secondaryColumnCombo = new ChoiceComboBox( options);
		// check which is selected
		int secondary = preferences.getOptionalInt( strings[41], -1);
		if ( secondary != -1) {
			selectedColumn = mediaList.getColumnName( secondary);
			secondaryColumnCombo.setSelectedItem( selectedColumn);
			if ( bugfix != null) {
				int counter = Settings.getCounter();
				counter++;
				Settings.setCounter( counter);
				secondaryColumnCombo.setSelectedIndex( 0);
			}
		}
		else
			secondaryColumnCombo.setSelectedIndex( 0);
		// order combo
		secondaryOrderCombo = new ChoiceComboBox( comboString);
		secondaryOrderCombo.setSelectedIndex( preferences.getInt( strings[10]));
		comboPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0));
		comboPanel.add( secondaryColumnCombo);
		comboPanel.add( secondaryOrderCombo);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 5, 0, 0);
		gridbag.setConstraints( comboPanel, c);
		topPanel.add( comboPanel);
		// sort tertiary row
		row++;
		col = 0;
		// The tertiary combo reuses the same options array as the secondary one, so both list
		// identical entries.
		tertiaryColumnCombo = new ChoiceComboBox( options);
		// check which is selected
		int tertiary = preferences.getOptionalInt( strings[12], -1);
		if ( tertiary != -1) {
			selectedColumn = mediaList.getColumnName( tertiary);
			tertiaryColumnCombo.setSelectedItem( selectedColumn);
			if ( bugfix != null) tertiaryColumnCombo.setSelectedIndex( 0);
		}
		else
			tertiaryColumnCombo.setSelectedIndex( 0);
		// order combo
		tertiaryOrderCombo = new ChoiceComboBox( comboString);
		tertiaryOrderCombo.setSelectedIndex( preferences.getInt( strings[48]));
		comboPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 0));
		comboPanel.add( tertiaryColumnCombo);
		comboPanel.add( tertiaryOrderCombo);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 5, 0, 0);
		gridbag.setConstraints( comboPanel, c);
		topPanel.add( comboPanel);
		// page layout label
		row++;
		col = 0;
		LocalizedLabel pageLabel = new LocalizedLabel( strings[27]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 10, 5, 0, 0);
		gridbag.setConstraints( pageLabel, c);
		topPanel.add( pageLabel);
		// defaults button next to page layout
		col++;
		defaultsButton = new LocalizedButton( strings[9]);
		defaultsButton.setDefaultCapable( false);
		defaultsButton.addActionListener( this);
		// An EAST anchor and a right inset of 15 push the defaults button to the right-hand side
		// of the page-layout row.
		c.anchor = GridBagConstraints.EAST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 15);
		gridbag.setConstraints( defaultsButton, c);
		topPanel.add( defaultsButton);
		// create a spinner panel
		JPanel spinnerPanel = new JPanel( gridbag);
		row = 0;
		// margins label
		col = 0;
		// The first spinner-panel row holds captions that each span two columns, one caption over
		// each pair of spinners below.
		LocalizedLabel marginLabel = new LocalizedLabel( strings[ 22], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 0);
		gridbag.setConstraints( marginLabel, c);
		spinnerPanel.add( marginLabel);
		// margin pixels label
		col += 2;
		marginLabel = new LocalizedLabel( strings[24], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( marginLabel, c);
		spinnerPanel.add( marginLabel);
		// headers label
		col += 2;
		LocalizedLabel headerLabel = new LocalizedLabel( strings[ 18], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( headerLabel, c);
		spinnerPanel.add( headerLabel);
		// header pixels label
		col += 2;
		// This empty label spans the remaining columns and three rows and has weightx .1. It takes
		// up extra horizontal space so the spinner columns keep their preferred widths.
		headerLabel = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 0);
		gridbag.setConstraints( headerLabel, c);
		spinnerPanel.add( headerLabel);
		// top and left row
		row++;
		col = 0;
		// The second row has one small caption per spinner column, covering columns 0 to 5.
		LocalizedLabel labelLabel = new LocalizedLabel( strings[ 46], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// top pixels label
		col++;
		labelLabel = new LocalizedLabel( strings[ 4], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// left label
		col++;
		labelLabel = new LocalizedLabel( strings[ 11], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// left pixels label
		col++;
		labelLabel = new LocalizedLabel( strings[ 8], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// right label
		col++;
		labelLabel = new LocalizedLabel( strings[ 11], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// right pixels label
		col++;
		labelLabel = new LocalizedLabel( strings[ 8], SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( labelLabel, c);
		spinnerPanel.add( labelLabel);
		// margin controls
		row++;
		col = 0;
		// A left inset of 10 starts each spinner pair and 5 separates the two spinners inside a
		// pair, which groups the six into top/left, right/bottom and header/footer.
		topMarginSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		topMarginSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		topMarginSpinner.setValue( preferences.getInt( strings[ 29]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 0);
		gridbag.setConstraints( topMarginSpinner, c);
		spinnerPanel.add( topMarginSpinner);
		col++;
		leftMarginSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		leftMarginSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		leftMarginSpinner.setValue( preferences.getInt( strings[ 20]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( leftMarginSpinner, c);
		spinnerPanel.add( leftMarginSpinner);
		col++;
		rightMarginSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		rightMarginSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		rightMarginSpinner.setValue( preferences.getInt( strings[ 47]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( rightMarginSpinner, c);
		spinnerPanel.add( rightMarginSpinner);
		col++;
		bottomMarginSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		bottomMarginSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		bottomMarginSpinner.setValue( preferences.getInt( strings[ 23]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( bottomMarginSpinner, c);
		spinnerPanel.add( bottomMarginSpinner);
		col++;
		headerSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		headerSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		headerSpinner.setValue( preferences.getInt( strings[ 35]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 10, 0, 0);
		gridbag.setConstraints( headerSpinner, c);
		spinnerPanel.add( headerSpinner);
		col++;
		footerSpinner = new NumberSpinner( new SpinnerNumberModel( 0, 0, 999, 1));
		footerSpinner.setBorderWidth( DisplayMetrics.getBorderWidth());
		footerSpinner.setValue( preferences.getInt( strings[ 1]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( footerSpinner, c);
		spinnerPanel.add( footerSpinner);
		row++;
		col = 0;
		// add spinner panel
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 5, 10, 0, 0);
		gridbag.setConstraints( spinnerPanel, c);
		topPanel.add( spinnerPanel);
		// add check box
		row++;
		col = 0;
		noteEnabledCheck = new CheckBox( strings[ 60], strings[ 26]);
		// Listening to the checkbox lets actionPerformed enable or disable the note controls as
		// soon as it is toggled.
		noteEnabledCheck.addActionListener( this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 10, 0, 0, 0);
		gridbag.setConstraints( noteEnabledCheck, c);
		topPanel.add( noteEnabledCheck);
		// description label
		row++;
		col = 0;
		LocalizedLabel noteLabel = new LocalizedLabel( strings[ 14]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 5, 0, 0);
		gridbag.setConstraints( noteLabel, c);
		topPanel.add( noteLabel);
		// clear button next to the note label
		col++;
		clearNoteButton = new LocalizedButton( strings[53]);
		clearNoteButton.setDefaultCapable( false);
		clearNoteButton.addActionListener( this);
		c.anchor = GridBagConstraints.EAST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets( 0, 0, 0, 15);
		gridbag.setConstraints( clearNoteButton, c);
		topPanel.add( clearNoteButton);
		// add note area
		row++;
		col = 0;
		noteArea = new TextArea();
		// Line wrap is off and both scrollbars are always shown, so long note lines scroll
		// sideways instead of wrapping.
		noteArea.setLineWrap( false);
		// scroller
		JScrollPane scroller = new JScrollPane( noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// value
		String note = preferences.getStringOrDefault( strings[38], null);
		if ( DateStringUtil.isEmpty( note)) {
			note = preferences.getString( strings[19]);
		}
		noteArea.setText( note);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// BOTH fill and non-zero weights on both axes let the note area take up the extra space
		// when the panel is resized.
		c.gridheight = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .1;
		c.insets = new Insets( 5, 10, 10, 15);
		gridbag.setConstraints( scroller, c);
		topPanel.add( scroller);
		// add
		add( topPanel, strings[ 43]);
		// The note area and the clear button follow the checkbox's initial state, so the note
		// cannot be edited while the note is turned off.
		if ( noteEnabledCheck.isSelected()) {
			clearNoteButton.setEnabled( true);
			noteArea.setEnabled( true);
			if ( bugfix == null) return;
		}
		clearNoteButton.setEnabled( false);
		noteArea.setEnabled( false);
	}

	@Override
	public String getTitle() {
		// The title is taken from the same strings table as the labels.
		return strings[ 58];
	}

	@Override
	public boolean isLoadable() {
		// This is the commit step. If validateFields fails it returns false and writes nothing;
		// otherwise it copies the controls into preferences and returns true.
		String bugfix = ControlFlag.value();
		if ( !validateFields()) return false;
		preferences.putBoolean( strings[ 40], rememberLayoutCheck.isSelected());
		preferences.putBoolean( strings[ 0], showHeaderCheck.isSelected());
		// primary sort selection
		preferences.putInt( strings[ 33], mediaList.findColumn( ( String) primaryColumnCombo.getSelectedItem()));
		// The stored order is the selected index in the two-entry order combo.
		preferences.putInt( strings[ 32], primaryOrderCombo.getSelectedIndex());
		// secondary sort selection
		secondarySort: {
			// Index 0 means no secondary sort, so two stored keys are removed. When
			// ControlFlag.value() is null, the labeled break leaves the block early without
			// writing a column or order, and the method still goes on to the page setup.
			if ( secondaryColumnCombo.getSelectedIndex() == 0) {
				preferences.remove( strings[ 30]);
				preferences.remove( strings[ 55]);
				if ( bugfix == null) break secondarySort;
			}
			preferences.putInt( strings[ 41], mediaList.findColumn( ( String) secondaryColumnCombo.getSelectedItem()));
			preferences.putInt( strings[ 10], secondaryOrderCombo.getSelectedIndex());
		}
		// tertiary sort selection
		tertiarySort: {
			// Uses the same index-0 rule and labeled-block exit as the secondary level, for the
			// tertiary keys.
			if ( tertiaryColumnCombo.getSelectedIndex() == 0) {
				preferences.remove( strings[ 28]);
				preferences.remove( strings[ 25]);
				if ( bugfix == null) break tertiarySort;
			}
			preferences.putInt( strings[ 12], mediaList.findColumn( ( String) tertiaryColumnCombo.getSelectedItem()));
			preferences.putInt( strings[ 48], tertiaryOrderCombo.getSelectedIndex());
		}
		// page setup
		preferences.putInteger( strings[ 59], ( Integer) topMarginSpinner.getValue());
		preferences.putInteger( strings[ 45], ( Integer) leftMarginSpinner.getValue());
		preferences.putInteger( strings[ 51], ( Integer) rightMarginSpinner.getValue());
		preferences.putInteger( strings[ 44], ( Integer) bottomMarginSpinner.getValue());
		preferences.putInteger( strings[ 56], ( Integer) headerSpinner.getValue());
		preferences.putInteger( strings[ 21], ( Integer) footerSpinner.getValue());
		// add note
		preferences.putBoolean( strings[ 57], noteEnabledCheck.isSelected());
		String note = noteArea.getText();
		// An empty note writes nothing, so any previously stored note stays as it was.
		if ( !DateStringUtil.isEmpty( note)) {
			// The text is trimmed before comparing, so "  Hi \n" is compared as "Hi".
			note = note.trim();
			// compare with the default note
			String prev = preferences.getString( strings[ 2]);
			// A note equal to the text under strings[2] is not saved as a custom note. A key is
			// removed instead, and when ControlFlag.value() is null the method returns true right
			// there.
			if ( note.equals( prev)) {
				preferences.remove( strings[ 3]);
				if ( bugfix == null) return true;
			}
			preferences.putString( strings[ 38], note);
		}
		return true;
	}

	@Override
	public void actionPerformed( ActionEvent event) {
		String bugfix = ControlFlag.value();
		// The source is compared by identity with the three registered controls, so only these
		// fields are handled and any other source does nothing.
		Component comp = ( Component) event.getSource();
		if ( comp == defaultsButton) {
			// Default page values are read from their own keys. They only fill the spinners here
			// and are saved only when isLoadable runs.
			topMarginSpinner.setValue( preferences.getInt( strings[ 54]));
			leftMarginSpinner.setValue( preferences.getInt( strings[ 49]));
			rightMarginSpinner.setValue( preferences.getInt( strings[ 36]));
			bottomMarginSpinner.setValue( preferences.getInt( strings[ 42]));
			headerSpinner.setValue( preferences.getInt( strings[ 50]));
			footerSpinner.setValue( preferences.getInt( strings[ 6]));
			// Focus goes to the first spinner so the reset values can be edited right away.
			topMarginSpinner.requestFocus();
			if ( bugfix == null) return;
		}
		if ( comp == clearNoteButton) {
			// Putting back the default note text only changes the text area. Whether that text is
			// saved is decided later by the comparison in isLoadable.
			noteArea.setText( preferences.getString( strings[ 19]));
			// Moving the caret to 0 scrolls the view back to the start of the note.
			noteArea.setCaretPosition( 0);
			noteArea.requestFocus();
			if ( bugfix == null) return;
		}
		if ( comp == noteEnabledCheck) {
			// Enabled state tracks the checkbox: on enables the note area and clear button, off
			// disables them.
			if ( noteEnabledCheck.isSelected()) {
				clearNoteButton.setEnabled( true);
				noteArea.setEnabled( true);
				if ( bugfix == null) return;
			}
			clearNoteButton.setEnabled( false);
			noteArea.setEnabled( false);
		}
	}

	/**
	 * Holds 61 labels and preference keys, indexed by the numbers used throughout the class, and
	 * filled once by the static block below.
	 */
	private static final String[] strings;
	static {
		// Slots are filled in order, with index counting the parts produced so far. Any slot the
		// blocks do not reach stays null.
		String decryptedStrings[] = new String[61];
		int index = 0;
		String encryptedString = "";
		int encryptedStringLength = "".length();
		// The first part's length is given here as 17. Each later part's length is read from the
		// character stored just before that part.
		char partLength = '\u0011';
		// Starting at -1 lets the increment at the top of the loop land on offset 0 for the first
		// part.
		int position = -1;
		int decryptXorKey = 101;
		boolean lastPart = false;
		while ( true) {
			position++;
			if (encryptedString.isEmpty()) break;
			char[] chars = encryptedString.substring( position, position + partLength).toCharArray();
			// each char is xor'ed with the key and a position dependent mask
			int charIndex = 0;
			do {
				int mask;
				// The mask depends only on the offset inside the current part and repeats every
				// seven characters. charIndex restarts at 0 for each part, so the pattern starts
				// again with every part.
				switch ( charIndex % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 27;
					break;
				}
				chars[ charIndex] = ( char) ( chars[ charIndex] ^ ( decryptXorKey ^ mask));
				charIndex++;
			} while ( charIndex < chars.length);
			// Each unmasked part is interned before it is stored.
			decryptedStrings[ index++] = new String( chars).intern();
			// Traced for the first part: it covers offsets 0 to 16, position becomes 17, the
			// character there gives the next length, and the increment at the loop top moves to
			// 18, where the next part starts.
			position += partLength;
			if ( position < encryptedStringLength) {
				// the next part's length precedes it
				partLength = encryptedString.charAt( position);
				continue;
			}
			// lastPart is set only when switching blocks, so the second time a block runs out the
			// loop ends, and at most two blocks are read.
			if ( lastPart) break;
			// switch to the second encrypted block
			encryptedString = "";
			encryptedStringLength = "".length();
			partLength = '\u0014';
			// Resetting to -1 makes the second block also start at offset 0, with its own
			// first-part length of 20 and its own key of 51.
			position = -1;
			decryptXorKey = 51;
			lastPart = true;
		}
		// The finished table is published only after the loop ends, so strings is assigned exactly
		// once.
		strings = decryptedStrings;
	}
}
