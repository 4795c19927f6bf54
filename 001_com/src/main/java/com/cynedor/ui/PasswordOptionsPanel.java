/*
 * Builds a settings tab with three titled groups (an encryption choice between two radio buttons,
 * lock-mode and password controls, and a length spinner limited to 2..25) and reads their starting
 * state from resources. The constructor lays the groups out with nested GridBagLayouts and then
 * registers the panel as item listener on the mode combo and the password-enable check box. From
 * then on, itemStateChanged enables or disables the password controls as choices change, asking
 * for the stored password first when leaving a locked state. validateTab checks the inputs, and
 * isLoadable runs that check before writing the choices back to resources. initialSelection keeps
 * the last accepted combo index and is exposed through static accessors.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;

/**
 * Password encryption options panel
 */
public class PasswordOptionsPanel extends FormPanel implements ItemListener {

	/**
	 * Queried for its lock state, where any nonzero value disables the password controls. It is
	 * also told of a new lock mode when options are stored.
	 */
	protected Formatter owner;

	private LocalizedRadioButton noPasswordRadio;
	private LocalizedRadioButton passwordRadio;
	private ChoiceComboBox modeCombo;
	/**
	 * Combo index last accepted: -1 until the constructor finishes, then updated after each mode
	 * change that is not rejected by the password prompt.
	 */
	private int initialSelection = -1;
	private CheckBox autoLockCheck;
	private CheckBox passwordEnableCheck;
	private JPasswordField passwordField;
	private NumberSpinner lengthSpinner;

	/**
	* Class constructor
	*/
	public PasswordOptionsPanel(Formatter owner) {

		super(
			strings[20],
			strings[1]);

		this.owner = owner;

		JPanel mainPanel = new JPanel();

		// row layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		mainPanel.setLayout(layout);

		int row = 0;
		int column = 0;

		// encryption group panel
		TitledPanel encryptionPanel =
			new TitledPanel(
				new GridLayout(2, 1),
				strings[3]);

		// Each radio starts selected when the stored integer equals its value (0 for the first, 1
		// for the second). The ButtonGroup below keeps at most one of them selected.
		noPasswordRadio =
			new LocalizedRadioButton(
				strings[6],
				resources.readInt(strings[21]) == 0);
		encryptionPanel.add(noPasswordRadio);

		passwordRadio =
			new LocalizedRadioButton(
				strings[12],
				resources.readInt(strings[21]) == 1);
		encryptionPanel.add(passwordRadio);

		ButtonGroup encryptionGroup = new ButtonGroup();
		encryptionGroup.add(noPasswordRadio);
		encryptionGroup.add(passwordRadio);

		// disable the encryption options when not allowed
		if (!resources.isEncryptionAllowed()) {

			// When encryption is not allowed, the first choice is forced and both radios are
			// disabled, so the stored setting cannot be changed here.
			noPasswordRadio.setSelected(true);
			noPasswordRadio.setEnabled(false);
			passwordRadio.setEnabled(false);
		}

		// Row 0 of the main grid holds the encryption group, filling its cell in both directions.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.1;
		constraints.weighty = 0.f;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(encryptionPanel, constraints);
		mainPanel.add(encryptionPanel);

		// password group panel
		GridBagLayout passwordLayout = new GridBagLayout();
		GridBagConstraints passwordConstraints = new GridBagConstraints();

		TitledPanel passwordPanel =
			new TitledPanel(
				passwordLayout,
				strings[33]);

		// auto locking options
		modeCombo =
			new ChoiceComboBox(resources.getChoices(strings[30]));

		// The combo starts at the stored mode index, or at 0 when nothing is stored.
		modeCombo.setSelectedIndex(resources.getInt(strings[18], 0));

		int passwordRow = 0;
		int passwordColumn = 0;

		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		// REMAINDER gives the combo and each check box a whole row of the password grid. This
		// leaves row 3 for the label, field and filler side by side.
		passwordConstraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.NONE;
		passwordConstraints.weightx = 0.f;
		passwordConstraints.weighty = 0.f;
		passwordConstraints.insets = new Insets(10, 10, 5, 10);
		passwordLayout.setConstraints(modeCombo, passwordConstraints);
		passwordPanel.add(modeCombo);

		autoLockCheck =
			new CheckBox(
				strings[0],
				strings[26]);

		passwordRow++;
		passwordColumn = 0;

		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		passwordConstraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.NONE;
		passwordConstraints.weightx = 0.f;
		passwordConstraints.weighty = 0.f;
		passwordConstraints.insets = new Insets(10, 8, 5, 10);
		passwordLayout.setConstraints(autoLockCheck, passwordConstraints);
		passwordPanel.add(autoLockCheck);

		passwordEnableCheck =
			new CheckBox(
				strings[24],
				strings[14]);

		passwordRow++;
		passwordColumn = 0;

		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		passwordConstraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.NONE;
		passwordConstraints.weightx = 0.f;
		passwordConstraints.weighty = 0.f;
		passwordConstraints.insets = new Insets(10, 8, 5, 10);
		passwordLayout.setConstraints(passwordEnableCheck, passwordConstraints);
		passwordPanel.add(passwordEnableCheck);

		LocalizedLabel passwordLabel =
			new LocalizedLabel(strings[27]);

		passwordRow++;
		passwordColumn = 0;

		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		passwordConstraints.gridwidth = 1;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.VERTICAL;
		passwordConstraints.weightx = 0.f;
		passwordConstraints.weighty = 0.f;
		// A left inset of 30 indents the label beneath the check boxes above it.
		passwordConstraints.insets = new Insets(5, 30, 5, 5);
		passwordLayout.setConstraints(passwordLabel, passwordConstraints);
		passwordPanel.add(passwordLabel);

		passwordField = new JPasswordField(25);

		// if a password is stored, fill the field
		if (!DateStringUtil.isBlank(resources.getString(strings[2]))) {

			// The field gets a fixed text from strings rather than the stored value, so it only
			// signals that a stored password exists.
			passwordField.setText(strings[29]);
		}

		// disable password field if option not selected
		if (!passwordEnableCheck.isSelected()) {
			// The field's enabled state follows the check box's starting selection.
			passwordField.setEnabled(false);
		}

		passwordColumn++;

		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		passwordConstraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.NONE;
		passwordConstraints.weightx = 0.f;
		passwordConstraints.weighty = 0.f;
		passwordConstraints.insets = new Insets(5, 5, 5, 10);
		passwordLayout.setConstraints(passwordField, passwordConstraints);
		passwordPanel.add(passwordField);

		// Listeners are attached only after the combo index has been set, so the constructor's own
		// setup does not run itemStateChanged.
		modeCombo.addItemListener(this);
		passwordEnableCheck.addItemListener(this);

		passwordColumn++;

		// Filler label
		LocalizedLabel fillerLabel = new LocalizedLabel();

		// With weightx 0.1 on an empty label in the last column, the filler takes the spare width
		// and keeps the label and field packed to the left.
		passwordConstraints.anchor = GridBagConstraints.NORTHWEST;
		passwordConstraints.gridx = passwordColumn;
		passwordConstraints.gridy = passwordRow;
		passwordConstraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordConstraints.gridheight = 1;
		passwordConstraints.fill = GridBagConstraints.HORIZONTAL;
		passwordConstraints.weightx = 0.1;
		passwordConstraints.weighty = 0.f;
		passwordConstraints.insets = new Insets(0, 0, 0, 0);
		passwordLayout.setConstraints(fillerLabel, passwordConstraints);
		passwordPanel.add(fillerLabel);

		// in this mode the password controls are not available
		if (Messages.getMode() == 2) {

			// Mode 2 disables the whole password group, including the combo. The later lock-state
			// check leaves the combo usable.
			modeCombo.setEnabled(false);
			passwordEnableCheck.setEnabled(false);
			autoLockCheck.setEnabled(false);
			passwordField.setEnabled(false);
		}

		row++;
		column = 0;

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.f;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(passwordPanel, constraints);
		mainPanel.add(passwordPanel);

		// password length group panel
		GridBagLayout lengthLayout = new GridBagLayout();
		GridBagConstraints lengthConstraints = new GridBagConstraints();

		TitledPanel lengthPanel =
			new TitledPanel(
				lengthLayout,
				strings[5]);

		int lengthRow = 0;
		int lengthColumn = 0;

		LocalizedLabel lengthLabel = new LocalizedLabel(strings[4]);

		lengthConstraints.anchor = GridBagConstraints.NORTHWEST;
		lengthConstraints.gridx = lengthColumn;
		lengthConstraints.gridy = lengthRow;
		lengthConstraints.gridwidth = 1;
		lengthConstraints.gridheight = 1;
		lengthConstraints.fill = GridBagConstraints.VERTICAL;
		lengthConstraints.weightx = 0.f;
		lengthConstraints.weighty = 0.f;
		lengthConstraints.insets = new Insets(10, 10, 10, 0);
		lengthLayout.setConstraints(lengthLabel, lengthConstraints);
		lengthPanel.add(lengthLabel);

		lengthColumn++;

		// The model allows 2 to 25 in steps of 1. Its starting value of 2 is replaced at once by
		// the stored length.
		lengthSpinner =
			new NumberSpinner(
				new SpinnerNumberModel(
					2, // initial value
					2, // minimum
					25, // maximum
					1)); //increment

		// DisplayMetrics.getDefault() is passed to the spinner before its value is set.
		lengthSpinner.setDisplayMetrics(DisplayMetrics.getDefault());
		lengthSpinner.setValue(resources.readInt(strings[7]));

		lengthConstraints.anchor = GridBagConstraints.NORTHWEST;
		lengthConstraints.gridx = lengthColumn;
		lengthConstraints.gridy = lengthRow;
		lengthConstraints.gridwidth = 1;
		lengthConstraints.gridheight = 1;
		lengthConstraints.fill = GridBagConstraints.NONE;
		lengthConstraints.weightx = 0.f;
		lengthConstraints.weighty = 0.f;
		lengthConstraints.insets = new Insets(10, 3, 10, 3);
		lengthLayout.setConstraints(lengthSpinner, lengthConstraints);
		lengthPanel.add(lengthSpinner);

		lengthColumn++;

		LocalizedLabel unitsLabel = new LocalizedLabel(strings[10]);

		lengthConstraints.anchor = GridBagConstraints.NORTHWEST;
		lengthConstraints.gridx = lengthColumn;
		lengthConstraints.gridy = lengthRow;
		lengthConstraints.gridwidth = 1;
		lengthConstraints.gridheight = 1;
		lengthConstraints.fill = GridBagConstraints.VERTICAL;
		lengthConstraints.weightx = 0.f;
		lengthConstraints.weighty = 0.f;
		lengthConstraints.insets = new Insets(10, 0, 10, 10);
		lengthLayout.setConstraints(unitsLabel, lengthConstraints);
		lengthPanel.add(unitsLabel);

		lengthColumn++;

		// Filler label
		LocalizedLabel lengthFillerLabel = new LocalizedLabel();

		lengthConstraints.anchor = GridBagConstraints.NORTHWEST;
		lengthConstraints.gridx = lengthColumn;
		lengthConstraints.gridy = lengthRow;
		lengthConstraints.gridwidth = GridBagConstraints.REMAINDER;
		lengthConstraints.gridheight = 1;
		lengthConstraints.fill = GridBagConstraints.HORIZONTAL;
		lengthConstraints.weightx = 0.1;
		lengthConstraints.weighty = 0.f;
		lengthConstraints.insets = new Insets(0, 0, 0, 0);
		lengthLayout.setConstraints(lengthFillerLabel, lengthConstraints);
		lengthPanel.add(lengthFillerLabel);

		row++;
		column = 0;

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.f;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(lengthPanel, constraints);
		mainPanel.add(lengthPanel);

		// filler label to fill remaining space
		row++;
		column = 0;

		// Filler label
		fillerLabel = new LocalizedLabel();

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.f;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(fillerLabel, constraints);
		mainPanel.add(fillerLabel);

		// add options panel
		add(mainPanel, strings[22]);

		// A nonzero lock state disables the check boxes and the field but not the mode combo.
		// Changing the mode then goes through the password prompt in itemStateChanged.
		if (owner.getLockState() != 0) {

			// disable password controls
			passwordEnableCheck.setEnabled(false);
			passwordField.setEnabled(false);
			autoLockCheck.setEnabled(false);
		}

		// set initial selection
		initialSelection = modeCombo.getSelectedIndex();
	}

	@Override
	public String getTitle() {

		return strings[17];
	}

	/**
	 * Validate tab
	 */
	@Override
	public boolean validateTab() {

		// A checked box with an empty field fails at once: an error is shown, the field is styled,
		// and the length check is never reached.
		if (passwordEnableCheck.isSelected()) {

			if (passwordField.getPassword().length == 0) {

				Dialogs.showError(
					this,
					null,
					resources.getString(strings[11]),
					resources.getString(strings[8]));

				ComponentUtils.applyStyle(passwordField);
				return false;

			}
		}
		// The cast relies on the spinner holding an Integer, which a SpinnerNumberModel built from
		// int arguments does.
		int length = ((Integer)lengthSpinner.getValue()).intValue();
		// Repeats the model's range: 2 and 25 pass, while 1 or 26 shows an error, styles the
		// spinner and returns false.
		if (length < 2 || length > 25) {

			Dialogs.showError(
				this,
				null,
				resources.getString(strings[32]),
				resources.getString(strings[8]));
			ComponentUtils.applyStyle(lengthSpinner);
			return false;
		}

		return true;
	}

	/**
	* Store the options of the tab
	*/
	@Override
	public boolean isLoadable() {

		// get database root
		String databaseRoot = AppContext3.getDatabaseRoot();

		// Validation comes first, so a failing tab writes nothing to resources.
		if (!validateTab()) {
			return false;
		}

		// encryption
		if (noPasswordRadio.isSelected()) {

			resources.setInt(strings[31], 0);

		}

		if (passwordRadio.isSelected()) {

			resources.setInt(strings[21], 1);
		}

		// get auto lock selection
		int lock = modeCombo.getSelectedIndex();

		// if the selection differs from the stored option
		if (lock != resources.getInt(strings[23], 0)) {

			// save option
			resources.setInt(strings[18], lock);
			// The owner is told only when the index differs from the stored value read just above,
			// so re-saving an unchanged mode makes no call.
			owner.setLockMode(lock);
		}

		// Both check-box states are saved whether or not they were enabled.
		resources.setBoolean(strings[25], autoLockCheck.isSelected());

		resources.setBoolean(strings[15], passwordEnableCheck.isSelected());

		String password = new String(passwordField.getPassword());

		// A non-blank field that differs from strings[16] is encoded with Messages.encode and
		// stored. A blank field removes the entry under strings[2].
		if (!DateStringUtil.isBlank(password)) {

			if (!password.equals(strings[16])) {

				// set password
				resources.setString(strings[19], Messages.encode(password));

				// When a database root exists, the entry under strings[2] is also removed after
				// the new encoded value is stored.
				if (databaseRoot != null) {

					resources.remove(strings[2]);
				}

			}

		} else {

			resources.remove(strings[2]);
		}

		Integer generatedPasswordLength =
			((Integer)lengthSpinner.getValue());

		// Saved without further checks, since validateTab has already confirmed the range 2..25.
		resources.setInt(strings[28], generatedPasswordLength.intValue());

		return true;
	}

	// implementation of interface ItemListener

	@Override
	public void itemStateChanged(ItemEvent event) {

		// get database root
		String databaseRoot = AppContext3.getDatabaseRoot();

		// A selection change fires DESELECTED for the old item and SELECTED for the new one.
		// Ignoring DESELECTED lets the handler act once per change.
		if (event.getStateChange() == ItemEvent.DESELECTED) {

			return;
		}

		Component source = (Component)event.getSource();

		if (source == modeCombo) {

			// The labeled block lets the index-0 path skip the lock-state rules below with break
			// when there is no database root.
			updateControls: {

				// Choosing index 0 while the owner reports a lock requires the stored password.
				// With a match, or with no lock, the password controls are enabled.
				if (modeCombo.getSelectedIndex() == 0) {

					// ask for the stored password
					if (owner.getLockState() != 0) {

						// display password entry dialog
						PasswordDialog dialog =
							new PasswordDialog(
								(BaseFrame)null);

						dialog.setVisible(true);

						String password = dialog.getPassword();

						// Non-blank input is encoded before it is compared with the stored entry,
						// which is read with an empty default.
						if (!DateStringUtil.isBlank(password)) {

							password = Messages.encode(password);
						}

						boolean match = password.equals(resources.getStringOrDefault(strings[2], ""));

						if (!match) {

							Dialogs.showError(
								null,
								null,
								resources.getString(strings[34]),
								resources.getString(strings[13]));

							// restore the previous selection after this event
							SwingUtilities.invokeLater(
								new ResetAction(this));

							return;

						}
					}

					passwordEnableCheck.setEnabled(true);
					passwordField.setEnabled(true);
					autoLockCheck.setEnabled(true);

					// Without a database root, the index-0 path ends here with all three controls
					// enabled.
					if (databaseRoot == null) {
						break updateControls;
					}

				}

				// Other indices, and index 0 when a database root exists, end up here. The
				// controls stay enabled only with no lock and no database root; every other case
				// disables all three.
				if (owner.getLockState() == 0) {

					autoLockCheck.setEnabled(true);
					passwordEnableCheck.setEnabled(true);
					passwordField.setEnabled(true);

					if (databaseRoot != null) {

						// disable password settings
						autoLockCheck.setEnabled(false);
						passwordEnableCheck.setEnabled(false);
						passwordField.setEnabled(false);
					}

				} else {

					// disable password settings
					autoLockCheck.setEnabled(false);
					passwordEnableCheck.setEnabled(false);
					passwordField.setEnabled(false);
				}
			}

			// Reached only for accepted changes, so a rejected password never updates it.
			initialSelection = modeCombo.getSelectedIndex();

			// A combo event never matches the check-box branch below, so both paths end the
			// handling of the mode change.
			if (databaseRoot == null) {
				return;
			}
		}

		if (source == passwordEnableCheck) {

			// Checking the box enables and focuses the field with its text selected, so typing
			// replaces it. Without a database root, handling ends here.
			if (passwordEnableCheck.isSelected()) {

				passwordField.setEnabled(true);
				passwordField.requestFocus();
				passwordField.selectAll();

				if (databaseRoot == null) {
					return;
				}
			}

			// Unchecking with text still in the field is refused: an error is shown and the box is
			// checked again.
			if (passwordField.getPassword().length != 0) {

				Dialogs.showError(
					this,
					null,
					resources.getString(strings[9]),
					resources.getString(strings[8]));

				passwordEnableCheck.setSelected(true);
			}

			// This runs in both cases above, including after the box has been re-checked.
			passwordField.setEnabled(false);
		}
	}

	/**
	 * Static accessors let other code in the package read the last accepted index and the combo
	 * without widening their private fields.
	 */
	static int getInitialSelection(PasswordOptionsPanel panel) {
		return panel.initialSelection;
	}

	static ChoiceComboBox getModeCombo(PasswordOptionsPanel panel) {
		return panel.modeCombo;
	}

	/**
	 * Text used by the panel as resource keys, titles and labels, indexed by position and filled
	 * once by the static initializer below.
	 */
	private static final String[] strings;

	static {
		// Fills a 35-entry array one chunk at a time. Each chunk's length is taken from the
		// character just before it, and the first length is given as a literal.
		String[] decoded = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0014';
		int offset = -1;
		// Each pass through this loop takes the next chunk. When one source string runs out, the
		// state is reset to a second source with a new key, and table 0 marks that the end of the
		// second source stores the array and leaves the loop.
		nextChunk: while (true) {
			int key = 45;
			offset++;
			// Stops as soon as no source text remains, storing the array as filled so far.
			if (encoded.isEmpty()) { strings = decoded; break; }
			String chunk = encoded.substring(offset, offset + chunkLength);
			int table = -1;
			while (true) {
				int currentTable = table;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] target = chars;
				int currentKey = key;
				int decoding;
				if (charCount <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						if (limit <= position) {
							// A fully transformed chunk is interned and stored at the next index
							// before the offset moves past it.
							String value = new String(target).intern();
							switch (currentTable) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break nextChunk;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue nextChunk;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u0014';
									offset = -1;
									break;
							}
							key = 119;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							table = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] buffer = target;
					int index = position;
					while (true) {
						char[] output = buffer;
						int outputIndex = index;
						int outputKey = xorKey;
						char current = buffer[index];
						int mask;
						// Each character is XORed with the current key combined with one of seven
						// masks chosen by its position modulo 7, and the result is written back
						// into the same array.
						switch (position % 7) {
							case 0:
								mask = 16;
								break;
							case 1:
								mask = 80;
								break;
							case 2:
								mask = 74;
								break;
							case 3:
								mask = 94;
								break;
							case 4:
								mask = 61;
								break;
							case 5:
								mask = 28;
								break;
							default:
								mask = 105;
								break;
						}
						output[outputIndex] = (char) (current ^ (outputKey ^ mask));
						position++;
						if (currentKey != 0) {
							decoding = 1;
							break;
						}
						xorKey = currentKey;
						buffer = target;
						index = currentKey;
					}
				}
			}
		}
	}
}
