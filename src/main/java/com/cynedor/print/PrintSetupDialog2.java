/*
 * Builds a settings dialog for printing, with sections for printer choice, orientation, font, a
 * pair of options, four page margins, check boxes, a scale slider and a second row of check boxes.
 * Each widget starts from a value read from the inherited `resources` store. Confirming parses the
 * margins and writes every setting back to that store. Cancelling reloads the widgets from the
 * store and closes the dialog. The result of `BasePrinter.getMainFrames()` being null or not
 * changes button labels, the `confirmed` result and whether event handling returns early. All
 * titles, labels and setting keys come from the static `decodedStrings` table, which is filled
 * before any instance exists.
 */
package com.cynedor.print;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FontChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.LoggingConfig;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Objects;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles its own buttons and printer selector as an ActionListener, and only `dialogCheckBox` as
 * a ChangeListener. `resources`, `accepted`, `okButton`, `cancelButton` and `closeButton` come
 * from the superclass chain.
 */
public class PrintSetupDialog2 extends ButtonDialog implements ActionListener, ChangeListener {
	/**
	 * The job whose print service is changed by the printer selector and by the properties button.
	 */
	protected PrinterJob printJob;
	/**
	 * These four hold the margins parsed on the last confirm that passed validation, while the
	 * store receives the raw field text instead.
	 */
	private double topMargin;
	private double leftMargin;
	private double bottomMargin;
	private double rightMargin;
	/**
	 * Set on every successful confirm, and read back only through isConfirmed.
	 */
	private boolean confirmed;

	public PrintSetupDialog2(MainFrame owner, PrinterJob printJob, String title) {
		super(owner, title, true);
		this.printJob = printJob;
		// create the content panel
		GridBagLayout layout = new GridBagLayout();
		// A null result here makes the constructor force the confirm label and disable the second
		// confirm button, even when the dialog box is checked.
		MainFrame[] frames = BasePrinter.getMainFrames();
		GridBagConstraints constraints = new GridBagConstraints();
		contentPanel = new JPanel(layout);
		int row = 0;
		int column = 0;
		// create the printer panel
		printerPanel = new TitledPanel(decodedStrings[22]);
		printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// The combo holds the PrintService objects themselves, and PrintServiceListRenderer draws
		// them.
		printerSelector = new ChangeTrackingComboBox(PrinterJob.lookupPrintServices());
		printerSelector.setRenderer(new PrintServiceListRenderer(this));
		// The current service is selected before the listener is attached on the next line, so
		// building the dialog does not reach actionPerformed.
		printerSelector.setSelectedItem(printJob.getPrintService());
		printerSelector.addActionListener(this);
		printerPanel.add(printerSelector);
		propertiesButton = new ActionButton(decodedStrings[26]);
		propertiesButton.setDefaultCapable(false);
		propertiesButton.addActionListener(this);
		printerPanel.add(propertiesButton);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		// REMAINDER gives each section a row of its own. Every section resets all constraint
		// fields because the same constraints object is reused, and a value left from the previous
		// section would otherwise carry over.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(printerPanel, constraints);
		contentPanel.add(printerPanel);
		// create the orientation panel
		orientationPanel = new TitledPanel(decodedStrings[30]);
		orientationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// Both buttons take their initial state from the same stored boolean, one plain and one
		// negated, so exactly one starts selected. The ButtonGroup then keeps it at one.
		portraitButton = new LocalizedRadioButton(decodedStrings[48], resources.getBoolean(decodedStrings[6]));
		landscapeButton = new LocalizedRadioButton(decodedStrings[39], !resources.getBoolean(decodedStrings[6]));
		ButtonGroup orientationButtonGroup = new ButtonGroup();
		orientationButtonGroup.add(portraitButton);
		orientationButtonGroup.add(landscapeButton);
		orientationPanel.add(portraitButton);
		orientationPanel.add(landscapeButton);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(orientationPanel, constraints);
		contentPanel.add(orientationPanel);
		// create the font panel
		fontField = new FontChooser(decodedStrings[44]);
		// The font shown at start is read from the same key that a confirm later writes with
		// setFont.
		fontField.setSelectedFont(resources.getFont(decodedStrings[29]));
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(fontField, constraints);
		contentPanel.add(fontField);
		// create the option panel
		optionsPanel = new TitledPanel(decodedStrings[31]);
		optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// Uses the same one-stored-boolean pattern as the orientation pair, under a different key.
		optionOneButton = new LocalizedRadioButton(decodedStrings[43], resources.getBoolean(decodedStrings[9]));
		optionTwoButton = new LocalizedRadioButton(decodedStrings[49], !resources.getBoolean(decodedStrings[9]));
		ButtonGroup optionButtonGroup = new ButtonGroup();
		optionButtonGroup.add(optionOneButton);
		optionButtonGroup.add(optionTwoButton);
		optionsPanel.add(optionOneButton);
		optionsPanel.add(optionTwoButton);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(optionsPanel, constraints);
		contentPanel.add(optionsPanel);
		// create the margins panel
		marginsPanel = new TitledPanel(decodedStrings[37]);
		// A 2x4 grid filled in add order places the label/field pairs for top and left on the
		// first row and bottom and right on the second.
		marginsPanel.setLayout(new GridLayout(2, 4));
		topMarginField = new TextField(5);
		// The stored double is shown through String.valueOf, so 1 becomes "1.0" and 0.5 becomes
		// "0.5".
		topMarginField.setText(String.valueOf(resources.getDouble(decodedStrings[54])));
		marginsPanel.add(new LocalizedLabel(decodedStrings[0], SwingConstants.CENTER));
		marginsPanel.add(topMarginField);
		leftMarginField = new TextField(5);
		leftMarginField.setText(String.valueOf(resources.getDouble(decodedStrings[40])));
		marginsPanel.add(new LocalizedLabel(decodedStrings[58], SwingConstants.CENTER));
		marginsPanel.add(leftMarginField);
		bottomMarginField = new TextField(5);
		bottomMarginField.setText(String.valueOf(resources.getDouble(decodedStrings[47])));
		marginsPanel.add(new LocalizedLabel(decodedStrings[16], SwingConstants.CENTER));
		marginsPanel.add(bottomMarginField);
		rightMarginField = new TextField(5);
		rightMarginField.setText(String.valueOf(resources.getDouble(decodedStrings[23])));
		marginsPanel.add(new LocalizedLabel(decodedStrings[15], SwingConstants.CENTER));
		marginsPanel.add(rightMarginField);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// This is the only row with vertical weight, so any extra height in the dialog goes to the
		// margins section.
		constraints.weighty = 0.1D;
		constraints.weightx = 0.0D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(marginsPanel, constraints);
		contentPanel.add(marginsPanel);
		// create the check box panel
		checkBoxPanel = new TitledPanel(decodedStrings[18]);
		JPanel upperPanel, lowerPanel;
		checkBoxPanel.setLayout(new GridLayout(2, 1, 0, 0));
		upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		fitToPageCheckBox = new TrackedCheckBox(decodedStrings[56], decodedStrings[50]);
		upperPanel.add(fitToPageCheckBox);
		dialogCheckBox = new TrackedCheckBox(decodedStrings[59], decodedStrings[3]);
		// Only this check box is listened to, because its state decides the confirm button's label
		// and whether the second confirm button is enabled.
		dialogCheckBox.addChangeListener(this);
		upperPanel.add(dialogCheckBox);
		printBackgroundCheckBox = new TrackedCheckBox(decodedStrings[2], decodedStrings[10]);
		upperPanel.add(printBackgroundCheckBox);
		lowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		lowerPanel.add(new LocalizedLabel(decodedStrings[20]));
		// The range runs from 1 to 6. JSlider throws IllegalArgumentException if the stored start
		// value lies outside it.
		scaleSlider = new JSlider(JSlider.HORIZONTAL, 1, 6, resources.getInt(decodedStrings[55]));
		scaleSlider.setMajorTickSpacing(1);
		scaleSlider.setPaintTicks(false);
		scaleSlider.setPaintLabels(true);
		// Snapping with a major spacing of 1 keeps the value a whole number, so setInt on confirm
		// stores one of 1 to 6.
		scaleSlider.setSnapToTicks(true);
		lowerPanel.add(scaleSlider);
		checkBoxPanel.add(upperPanel);
		checkBoxPanel.add(lowerPanel);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(checkBoxPanel, constraints);
		contentPanel.add(checkBoxPanel);
		// create the second check box panel
		buttonPanel2 = new TitledPanel(decodedStrings[5]);
		buttonPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		borderCheckBox = new TrackedCheckBox(decodedStrings[14], decodedStrings[32]);
		buttonPanel2.add(borderCheckBox);
		gridCheckBox = new TrackedCheckBox(decodedStrings[34], decodedStrings[21]);
		buttonPanel2.add(gridCheckBox);
		headerCheckBox = new TrackedCheckBox(decodedStrings[17], decodedStrings[60]);
		buttonPanel2.add(headerCheckBox);
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = row;
		constraints.gridx = column;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		constraints.weightx = 0.1D;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(buttonPanel2, constraints);
		contentPanel.add(buttonPanel2);
		getContentPane().add(contentPanel, decodedStrings[42]);
		// The inherited okButton is reused as the confirm button, and a second confirm button is
		// added just after it.
		confirmButton = okButton;
		confirmButton.addActionListener(this);
		confirmButton.setLocalizedText(decodedStrings[46]);
		altConfirmButton = addButton(decodedStrings[27]);
		altConfirmButton.addActionListener(this);
		// Sets the starting labels the same way stateChanged does. When the box is checked and
		// frames is null, the label reverts and the second button is disabled.
		if (dialogCheckBox.isSelected()) {
			confirmButton.setLocalizedText(decodedStrings[38]);
			altConfirmButton.setEnabled(true);
			if (frames == null) {
				MainFrame.setArguments(new String[3]);
				confirmButton.setLocalizedText(decodedStrings[46]);
				altConfirmButton.setEnabled(false);
			}
		}
		else {
			confirmButton.setLocalizedText(decodedStrings[46]);
			altConfirmButton.setEnabled(false);
		}
		// Cancel and close are inherited buttons, but this class handles their actions.
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
	}

	@Override
    public void setVisible(boolean visible) {
		// Packing and recentering on each show sizes and places the dialog for its current
		// contents.
		if (visible) {
			pack();
			recenter();
		}
		super.setVisible(visible);
	}

	public Font selectedFont() {
		return fontField.getSelectedFont();
	}

	/**
	 * Returns the flag only while the stored boolean under the key that dialogCheckBox is saved to
	 * is true. For example, confirming with that box cleared stores false, so this returns false.
	 */
	public boolean isConfirmed() {
		return resources.getBoolean(decodedStrings[3]) ? confirmed : false;
	}

	/**
	 * Resets every widget from the store, clears `accepted` and closes the dialog. Cancel calls it
	 * to throw away unsaved edits.
	 */
	public void populateFields() {
		accepted = false;
		fontField.setSelectedFont(resources.getFont(decodedStrings[28]));
		portraitButton.setSelected(resources.getBoolean(decodedStrings[53]));
		landscapeButton.setSelected(!resources.getBoolean(decodedStrings[6]));
		optionOneButton.setSelected(resources.getBoolean(decodedStrings[24]));
		optionTwoButton.setSelected(!resources.getBoolean(decodedStrings[9]));
		topMarginField.setText("" + resources.getDouble(decodedStrings[12]));
		leftMarginField.setText("" + resources.getDouble(decodedStrings[11]));
		bottomMarginField.setText("" + resources.getDouble(decodedStrings[52]));
		rightMarginField.setText("" + resources.getDouble(decodedStrings[51]));
		fitToPageCheckBox.setSelected(resources.getBoolean(decodedStrings[45]));
		dialogCheckBox.setSelected(resources.getBoolean(decodedStrings[13]));
		printBackgroundCheckBox.setSelected(resources.getBoolean(decodedStrings[35]));
		scaleSlider.setValue(resources.getInt(decodedStrings[25]));
		borderCheckBox.setSelected(resources.getBoolean(decodedStrings[19]));
		gridCheckBox.setSelected(resources.getBoolean(decodedStrings[41]));
		headerCheckBox.setSelected(resources.getBoolean(decodedStrings[57]));
		dispose();
	}

	@Override
    public void actionPerformed(ActionEvent event) {
		MainFrame[] frames = BasePrinter.getMainFrames();
		Component source = (Component) event.getSource();
		if (source == confirmButton || source == altConfirmButton) {
			try {
				// Double.valueOf trims surrounding whitespace, so " 0.5 " parses, while "" or
				// "1,5" throws NumberFormatException.
				topMargin = Double.valueOf(topMarginField.getText()).doubleValue();
				leftMargin = Double.valueOf(leftMarginField.getText()).doubleValue();
				bottomMargin = Double.valueOf(bottomMarginField.getText()).doubleValue();
				rightMargin = Double.valueOf(rightMarginField.getText()).doubleValue();
			}
			catch (Exception e) {
				Dialogs.showError(null, null, resources.getString(decodedStrings[1]), resources
						.getString(decodedStrings[4]));
				// On a parse failure nothing is stored, `accepted` is unchanged and the dialog
				// stays open for correction.
				return;
			}
			accepted = true;
			// The margins are saved as the text the user typed, not as the parsed doubles held in
			// the fields.
			resources.setFont(decodedStrings[29], selectedFont());
			resources.setString(decodedStrings[54], topMarginField.getText());
			resources.setString(decodedStrings[40], leftMarginField.getText());
			resources.setString(decodedStrings[47], bottomMarginField.getText());
			resources.setString(decodedStrings[23], rightMarginField.getText());
			resources.setBoolean(decodedStrings[50], fitToPageCheckBox.isSelected());
			resources.setBoolean(decodedStrings[3], dialogCheckBox.isSelected());
			resources.setBoolean(decodedStrings[10], printBackgroundCheckBox.isSelected());
			resources.setInt(decodedStrings[55], scaleSlider.getValue());
			resources.setBoolean(decodedStrings[32], borderCheckBox.isSelected());
			resources.setBoolean(decodedStrings[21], gridCheckBox.isSelected());
			resources.setBoolean(decodedStrings[60], headerCheckBox.isSelected());
			resources.setBoolean(decodedStrings[6], portraitButton.isSelected());
			resources.setBoolean(decodedStrings[9], optionOneButton.isSelected());
			// True only for the main confirm button while frames is non-null. The second confirm
			// button always yields false.
			confirmed = (source == confirmButton && frames != null) ? true : false;
			dispose();
			// When frames is null the method goes on to the later checks, and none of them match a
			// confirm source.
			if (frames != null) {
				return;
			}
		}
		if (source == printerSelector) {
			// Objects.equals tolerates null on either side and skips the service switch when the
			// selection already matches the job. This happens after the programmatic
			// setSelectedItem in the properties branch.
			if (!Objects.equals(printJob.getPrintService(), printerSelector.getSelectedItem())) {
				LoggingConfig.rootLogger.debug(decodedStrings[33] + printerSelector.getSelectedItem());
				try {
					printJob.setPrintService((PrintService) printerSelector.getSelectedItem());
				}
				catch (PrinterException pe) {
					// A service the job refuses only gets a stack trace here, and no dialog is
					// shown.
					pe.printStackTrace();
				}
				if (frames != null) {
					return;
				}
			}
		}
		if (source == propertiesButton) {
			// The boolean returned by printDialog is not used. The selector is always resynced,
			// which runs this listener again, but the equality check then stops it.
			printJob.printDialog();
			printerSelector.setSelectedItem(printJob.getPrintService());
			if (frames != null) {
				return;
			}
		}
		if (source == cancelButton) {
			// Cancel restores the stored values and closes the dialog, so edits made since the
			// last confirm are lost.
			populateFields();
			if (frames != null) {
				return;
			}
		}
		if (source == closeButton) {
			// The close button opens help for this dialog instead of closing it.
			HelpManager.showWindow(this, decodedStrings[8]);
		}
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		MainFrame[] frames = BasePrinter.getMainFrames();
		Component source = (Component) event.getSource();
		// Only the dialog check box is handled, since no other component registers this listener.
		if (source == dialogCheckBox) {
			if (dialogCheckBox.isSelected()) {
				confirmButton.setLocalizedText(decodedStrings[7]);
				altConfirmButton.setEnabled(true);
				// With frames null, control falls through to the lines below, so a checked box
				// still ends with the second label and the second button disabled.
				if (frames != null) {
					return;
				}
			}
			confirmButton.setLocalizedText(decodedStrings[36]);
			altConfirmButton.setEnabled(false);
		}
	}

	// widgets
	private JPanel contentPanel;
	private TitledPanel printerPanel;
	private ChangeTrackingComboBox printerSelector;
	private ActionButton propertiesButton;
	private TitledPanel orientationPanel;
	private LocalizedRadioButton portraitButton;
	private LocalizedRadioButton landscapeButton;
	private FontChooser fontField;
	private TitledPanel optionsPanel;
	private LocalizedRadioButton optionOneButton;
	private LocalizedRadioButton optionTwoButton;
	private TitledPanel marginsPanel;
	private TextField topMarginField;
	private TextField leftMarginField;
	private TextField bottomMarginField;
	private TextField rightMarginField;
	private TitledPanel checkBoxPanel;
	private TrackedCheckBox fitToPageCheckBox;
	private TrackedCheckBox dialogCheckBox;
	private TrackedCheckBox printBackgroundCheckBox;
	private JSlider scaleSlider;
	private TitledPanel buttonPanel2;
	private TrackedCheckBox borderCheckBox;
	private TrackedCheckBox gridCheckBox;
	private TrackedCheckBox headerCheckBox;
	private ActionButton confirmButton;
	private ActionButton altConfirmButton;
	/**
	 * A table of 61 entries indexed throughout the class for titles, labels, setting keys and
	 * messages. It is filled once by the static block below.
	 */
	private static final String[] decodedStrings;
	static {
		// the table is packed into two blocks of length-prefixed, xor-encoded segments
		String[] strings = new String[61];
		// The next free slot in `strings`, which rises by one for each decoded segment.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The length of the segment about to be read. After each segment the next length is read
		// from the character that follows it.
		char segmentLength = '\u0015';
		int seed = 12;
		boolean lastBlock = false;
		// Starts at -1 because the loop increments it before reading, so the first segment begins
		// at offset 0.
		int index = -1;
		while (true) {
			index++;
			if (packed.isEmpty()) break;
			// Takes `segmentLength` characters from the current offset to decode in place.
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				int mask;
				// The mask cycles through seven values by position, and each character is XORed
				// with seed ^ mask. For example, position 9 gives 9 % 7 = 2, so the mask is 11,
				// and with seed 12 the key is 12 ^ 11 = 7.
				switch (position % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 87;
					break;
				}
				chars[position] = (char) (chars[position] ^ (seed ^ mask));
				position++;
			}
			while (position < chars.length);
			// Interning lets equal decoded strings share one instance.
			strings[count++] = new String(chars).intern();
			// This moves past the segment onto its length character. The `continue` then lets the
			// loop's increment step onto the next segment.
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// When the first block is used up, the loop switches to the second block with its own
			// starting length and seed. It resets `index` to -1 for the same pre-increment reason
			// as above.
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0016';
			seed = 65;
			lastBlock = true;
			index = -1;
		}
		// Published only after the whole table is built, so instance code never sees a partly
		// filled array.
		decodedStrings = strings;
	}
}
