/*
 * Builds a settings form with four titled groups (protection radios, a mode combo with password
 * controls, a page-count spinner and one auto option) and writes the choices back to the inherited
 * settings. The constructor reads current values from settings and decides which controls start
 * disabled, from encryption availability, the platform and the controller state. It then registers
 * the panel as item listener on the combo and the password check box. itemStateChanged toggles the
 * password controls as the user edits, possibly asking for a password through a dialog. checkInput
 * guards validate2, which persists the values only when the input passes.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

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

public class SecurityOptionsPanel extends FormPanel implements ItemListener{

	/**
	 * Filled once by the static block; labels, titles and settings keys in this class are looked
	 * up here by index.
	 */
	private static final String[] strings;

	// Decodes the string table: two blobs of length-prefixed chunks, each chunk XOR-masked.
	static {
		// Room for 39 entries; count advances once per decoded chunk, so more chunks than that
		// across both blobs would throw ArrayIndexOutOfBoundsException at class load.
		String[] decoded = new String[39];
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstChunkLengths = { 10, 17 };
		int[] keys = { 53, 71 };
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int length = blob.length();
			int chunkLength = firstChunkLengths[part];
			// pos starts at -1 because the loop increments it before reading; for later chunks the
			// same increment steps past the length character that precedes each chunk.
			int pos = -1;
			while (true) {
				pos++;
				if (blob.isEmpty()) break;
				char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					// Each character's mask combines the part's key with one of seven values
					// chosen by position, and the cycle restarts at index 0 in every chunk.
					switch (index % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 52;
						break;
					}
					chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
					index++;
				} while (index < chars.length);
				// intern lets equal decoded strings share one instance.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				// Reaching the blob's end finishes this part; otherwise the character at pos gives
				// the next chunk's length.
				if (pos >= length) {
					break;
				}
				chunkLength = blob.charAt(pos);
			}
		}
		strings = decoded;
	}
	
	/**
	 * Supplies getState, where a non-zero result locks the password controls, and receives setMode
	 * when the chosen mode changes.
	 */
	protected LibraryDatabase controller;
	private LocalizedRadioButton noneRadio;
	private LocalizedRadioButton passwordRadio;
	private ChangeTrackingComboBox modeCombo;
	/**
	 * Stays -1 until construction ends; afterwards it holds the combo index of the last accepted
	 * change, read by helper classes through getLastSelectedIndex.
	 */
	private int lastSelectedIndex = -1; 
	private TrackedCheckBox rememberBox;
	private TrackedCheckBox passwordEnabledBox;
	private JPasswordField passwordField;
	private NumberSpinner pageSpinner;
	private TrackedCheckBox autoCheckBox;
	
	/**
	 * Stacks one titled group per row in a vertical GridBagLayout on pane, then hands pane to the
	 * superclass.
	 */
	public SecurityOptionsPanel(LibraryDatabase controller){
		super(strings[30], strings[5]);
		this.controller = controller;
		
		JPanel pane = new JPanel();
		
		GridBagLayout gbl = new GridBagLayout();		
		GridBagConstraints gbc= new GridBagConstraints();
		
		pane.setLayout(gbl);

		int row = 0;
		int col = 0;
		
		TitledPanel radioPanel = new TitledPanel(new GridLayout(2,1), strings[10]);
		
		// Selection comes from a numeric setting: 0 picks none, 1 picks password, and any other
		// value leaves both unselected.
		noneRadio = new LocalizedRadioButton(strings[9], (settings.getNumber(strings[27]) == 0));
		radioPanel.add(noneRadio);		
		
		passwordRadio = new LocalizedRadioButton(strings[31],  (settings.getNumber(strings[27]) == 1));
		radioPanel.add(passwordRadio);		
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(noneRadio);
     	buttonGroup.add(passwordRadio);
     	// Without encryption support the choice is forced to none and both radios are locked.
     	if (settings.isEncryptionAvailable() == false) {
     		noneRadio.setSelected(true);
     		noneRadio.setEnabled(false);
     		passwordRadio.setEnabled(false);
     	}
		
		// GridBagLayout.setConstraints stores its own copy, so the same constraints object can be
		// reset and reused for each child.
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = col;
        gbc.gridy= row;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.insets = new Insets(10,10,5,10);
		
		gbl.setConstraints(radioPanel, gbc);
		pane.add(radioPanel);
		
		GridBagLayout passLayout = new GridBagLayout();		
		GridBagConstraints passConstraints= new GridBagConstraints();
		
		TitledPanel passwordPanel = new TitledPanel(passLayout, strings[13]);
		
		// Items come from a settings list; the stored index, defaulting to 0, is selected before
		// any listener is attached.
		this.modeCombo = new ChangeTrackingComboBox(settings.getList(strings[7]));
		
		modeCombo.setSelectedIndex(settings.getInt(strings[1], 0));

		int modeRow = 0;
		int modeCol = 0;
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
        passConstraints.gridx = modeCol;
        passConstraints.gridy= modeRow;
        passConstraints.gridwidth= GridBagConstraints.REMAINDER;
        passConstraints.gridheight = 1;
        passConstraints.fill = GridBagConstraints.NONE;
        passConstraints.weightx = 0;
        passConstraints.weighty = 0;
        passConstraints.insets = new Insets(10,10,5,10);
        passLayout.setConstraints(modeCombo, passConstraints);
		passwordPanel.add(modeCombo);

		rememberBox = new TrackedCheckBox(strings[32], strings[16]);
		modeRow++;		
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
        passConstraints.gridx = modeCol;
        passConstraints.gridy= modeRow;
        passConstraints.gridwidth= GridBagConstraints.REMAINDER;
        passConstraints.gridheight = 1;
        passConstraints.fill = GridBagConstraints.NONE;
        passConstraints.weightx = 0;
        passConstraints.weighty = 0;
        passConstraints.insets = new Insets(10,8,5,10);
		
        passLayout.setConstraints(this.rememberBox, passConstraints);
		passwordPanel.add(rememberBox);
		
		passwordEnabledBox = new TrackedCheckBox(strings[11], strings[14]);
		modeRow++;		
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
        passConstraints.gridx = modeCol;
        passConstraints.gridy= modeRow;
        passConstraints.gridwidth= GridBagConstraints.REMAINDER;
        passConstraints.gridheight = 1;
        passConstraints.fill = GridBagConstraints.NONE;
        passConstraints.weightx = 0;
        passConstraints.weighty = 0;
        passConstraints.insets = new Insets(10,8,5,10);
		
        passLayout.setConstraints(this.passwordEnabledBox, passConstraints);
		passwordPanel.add(passwordEnabledBox);
		
		// Label and field share one row: the label sits in column 0 with a wide left inset so it
		// is indented under the check boxes, and the field sits in column 1.
		LocalizedLabel passwordLabel = new LocalizedLabel(strings[38]);
		modeRow++;		
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
        passConstraints.gridx = 0;
        passConstraints.gridy= modeRow;
        passConstraints.gridwidth= 1;
        passConstraints.gridheight = 1;
        passConstraints.fill = GridBagConstraints.VERTICAL;
        passConstraints.weightx = 0;
        passConstraints.weighty = 0;
        passConstraints.insets = new Insets(5,30,5,5);
		
        passLayout.setConstraints(passwordLabel, passConstraints);
		passwordPanel.add(passwordLabel);

		passwordField = new JPasswordField(25);
		// When a password is stored, the field shows a fixed table string rather than the stored
		// value.
		if (TextUtils.isBlank(settings.getString(strings[6])) == false) {
			passwordField.setText(strings[35]);
		};		
		// The field follows the enable box's state as constructed.
		if (passwordEnabledBox.isSelected() == false) {
			passwordField.setEnabled(false);
		}
		modeCol++;		
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
        passConstraints.gridx = modeCol;
        passConstraints.gridy= modeRow;
        passConstraints.gridwidth= GridBagConstraints.REMAINDER;
        passConstraints.gridheight = 1;
        passConstraints.fill = GridBagConstraints.NONE;
        passConstraints.weightx = 0;
        passConstraints.weighty = 0;
        passConstraints.insets = new Insets(5,5,5,10);
        passLayout.setConstraints(passwordField, passConstraints);
		passwordPanel.add(passwordField);
		// Listeners are attached only after the initial values are set, so building the form fires
		// no itemStateChanged calls.
		this.modeCombo.addItemListener(this);
		this.passwordEnabledBox.addItemListener(this);
		
		modeCol++;		
		// A weighted empty label takes the spare width so the real controls stay packed at the
		// left; the later filler labels do the same in their groups.
		LocalizedLabel fillerLabel2 = new LocalizedLabel();
		passConstraints.anchor = GridBagConstraints.NORTHWEST;
		passConstraints.gridx = modeCol;
		passConstraints.gridy= modeRow;
		passConstraints.gridwidth= GridBagConstraints.REMAINDER;
		passConstraints.gridheight = 1;
		passConstraints.fill = GridBagConstraints.HORIZONTAL;
		passConstraints.weightx = 0.1;
		passConstraints.weighty = 0;
		passConstraints.insets = new Insets(0,0,0,0);
	    passLayout.setConstraints(fillerLabel2, passConstraints);
	    passwordPanel.add(fillerLabel2);

		// When Settings.getPlatform() returns 2 the whole password group is disabled; the
		// controller-state check at the end of the constructor can only disable more, never
		// re-enable.
		if (Settings.getPlatform() == 2) {
			this.modeCombo.setEnabled(false);
			this.passwordEnabledBox.setEnabled(false);
			this.rememberBox.setEnabled(false);
			this.passwordField.setEnabled(false);
		}	    
	    
		row++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = col;
        gbc.gridy= row;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.insets = new Insets(10,10,5,10);
		gbl.setConstraints(passwordPanel, gbc);
		pane.add(passwordPanel);
		
		GridBagLayout pageLayout = new GridBagLayout();		
		GridBagConstraints pageConstraints= new GridBagConstraints();
		
		TitledPanel spinnerPanel = new TitledPanel(pageLayout, strings[28]);

		int spinnerRow = 0;
		int spinnerCol = 0;
		LocalizedLabel pageLabel = new LocalizedLabel(strings[20]);
		pageConstraints.anchor = GridBagConstraints.NORTHWEST;
		pageConstraints.gridx = spinnerCol;
		pageConstraints.gridy= spinnerRow;
		pageConstraints.gridwidth = 1;
		pageConstraints.gridheight = 1;
		pageConstraints.fill = GridBagConstraints.VERTICAL;
		pageConstraints.weightx = 0;
		pageConstraints.weighty = 0;
		pageConstraints.insets = new Insets(10,10,10,0);
		pageLayout.setConstraints(pageLabel, pageConstraints);
		spinnerPanel.add(pageLabel);
		
		spinnerCol++;		
		
		SpinnerNumberModel pageModel;
		// The model allows 2 to 25 in steps of 1.
		pageModel = new SpinnerNumberModel(
			2, //initial value
			2,      //min
			25,   //max
			1); //step

		pageSpinner = new NumberSpinner(pageModel);
		pageSpinner.setEditorColumns( UiMetrics.getBorderWidth());
		// SpinnerNumberModel does not bounds-check setValue, so a stored value outside 2..25 is
		// shown as is; checkInput rejects it before anything is saved.
		pageSpinner.setValue(new Integer( settings.getNumber(strings[24])));

		pageConstraints.anchor = GridBagConstraints.NORTHWEST;
		pageConstraints.gridx = spinnerCol;
		pageConstraints.gridy= spinnerRow;
		pageConstraints.gridwidth = 1;
		pageConstraints.gridheight = 1;
		pageConstraints.fill = GridBagConstraints.NONE;
		pageConstraints.weightx = 0;
		pageConstraints.weighty = 0;
		pageConstraints.insets = new Insets(10,3,10,3);
		
		pageLayout.setConstraints(pageSpinner, pageConstraints);		
		spinnerPanel.add(pageSpinner);

		spinnerCol++;		
		
		LocalizedLabel pageLabel2 = new LocalizedLabel(strings[12]);
		pageConstraints.anchor = GridBagConstraints.NORTHWEST;
		pageConstraints.gridx = spinnerCol;
		pageConstraints.gridy= spinnerRow;
		pageConstraints.gridwidth = 1;
		pageConstraints.gridheight = 1;
		pageConstraints.fill = GridBagConstraints.VERTICAL;
		pageConstraints.weightx = 0;
		pageConstraints.weighty = 0;
		pageConstraints.insets = new Insets(10,0,10,10);
		
		pageLayout.setConstraints(pageLabel2, pageConstraints);
		spinnerPanel.add(pageLabel2);
		
		spinnerCol++;		
		
		LocalizedLabel fillerLabel5 = new LocalizedLabel();
		pageConstraints.anchor = GridBagConstraints.NORTHWEST;
		pageConstraints.gridx = spinnerCol;
		pageConstraints.gridy= spinnerRow;
		pageConstraints.gridwidth= GridBagConstraints.REMAINDER;
		pageConstraints.gridheight = 1;
		pageConstraints.fill = GridBagConstraints.HORIZONTAL;
		pageConstraints.weightx = 0.1;
		pageConstraints.weighty = 0;
		pageConstraints.insets = new Insets(0,0,0,0);
        pageLayout.setConstraints(fillerLabel5, pageConstraints);
        spinnerPanel.add(fillerLabel5);

		row++;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy= row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10,10,5,10);
		
		gbl.setConstraints(spinnerPanel, gbc);
		pane.add(spinnerPanel);
        
		GridBagLayout autoLayout = new GridBagLayout();		
		GridBagConstraints autoConstraints= new GridBagConstraints();
		
		TitledPanel autoPanel = new TitledPanel(autoLayout, strings[36]);

		int autoRow = 0;
		int autoCol = 0;
		// Unavailable encryption forces this box off and locks it, like the radios above.
		autoCheckBox = new TrackedCheckBox(strings[4],strings[34]);
		if (settings.isEncryptionAvailable() == false) {
			autoCheckBox.setSelected(false);
			autoCheckBox.setEnabled(false);
		}
		autoConstraints.anchor = GridBagConstraints.NORTHWEST;
		autoConstraints.gridx = autoCol;
		autoConstraints.gridy= autoRow;
		autoConstraints.gridwidth= GridBagConstraints.REMAINDER;
		autoConstraints.gridheight = 1;
		autoConstraints.fill = GridBagConstraints.NONE;
		autoConstraints.weightx = 0;
		autoConstraints.weighty = 0;
		autoConstraints.insets = new Insets(10,8,5,10);		
		
		autoLayout.setConstraints(autoCheckBox, autoConstraints);
		autoPanel.add(autoCheckBox);
		
		autoCol++;		
		
		LocalizedLabel fillerLabel7 = new LocalizedLabel();
		autoConstraints.anchor = GridBagConstraints.NORTHWEST;
		autoConstraints.gridx = autoCol;
		autoConstraints.gridy= autoRow;
		autoConstraints.gridwidth= GridBagConstraints.REMAINDER;
		autoConstraints.gridheight = 1;
		autoConstraints.fill = GridBagConstraints.HORIZONTAL;
		autoConstraints.weightx = 0.1;
		autoConstraints.weighty = 0;
		autoConstraints.insets = new Insets(0,0,0,0);
		autoLayout.setConstraints(fillerLabel7, autoConstraints);
		autoPanel.add(fillerLabel7);

		row++;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy= row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10,10,5,10);
		
		gbl.setConstraints(autoPanel, gbc);
		pane.add(autoPanel);
		
		row++;
		// This vertically weighted filler takes leftover height, keeping the groups at the top.
		LocalizedLabel fillerLabel3 = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy= row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(10,0,0,10);
		
		gbl.setConstraints(fillerLabel3, gbc);
		pane.add(fillerLabel3);

		
		super.add(pane, strings[21]);
		// A non-zero controller state locks the password controls but leaves the mode combo
		// enabled; selecting index 0 later runs the password check in itemStateChanged.
		if ( controller.getState() != 0) {
			this.passwordEnabledBox.setEnabled(false);
			this.passwordField.setEnabled(false);
			this.rememberBox.setEnabled(false);
		}
		// Records the starting index once setup is done, since no listener call has updated it
		// yet.
		this.lastSelectedIndex = modeCombo.getSelectedIndex();
	}

	@Override
	public String getTitle() {
		return strings[22];
	}

	@Override
	public boolean checkInput() {
		if (this.passwordEnabledBox.isSelected() == true) {
			// getPassword returns a char array, held here as Object and cast back; length 0 means
			// the field is empty.
			Object password = this.passwordField.getPassword();
			if (((char [])password).length == 0) {
				Dialogs.showError( this, null, settings.getString(strings[37]), settings.getString(strings[15]));
				SwingUtil.refreshComponent( passwordField);
				return false;
			}
		}
		Integer pageCount = (Integer) pageSpinner.getValue();
		if (( pageCount.intValue() < 2) || ( pageCount.intValue() > 25)) {
			Dialogs.showError( this, null, settings.getString(strings[26]), settings.getString(strings[33]));
			SwingUtil.refreshComponent( pageSpinner);
			return false;
		}
		return true;		
	}

	@Override
	public boolean validate2(){

		// Whether AppContext reports frames decides below whether one further key is removed.
		MainFrame[] w = AppContext.getFrames();
		
		if (checkInput() == false) {
			return false;
		}
		// Each radio writes an int under its own table key; with neither selected, neither key is
		// written.
		if (noneRadio.isSelected()) {
			settings.setInt( strings[2], 0);
		}
		if (passwordRadio.isSelected()) {
			settings.setInt( strings[27], 1);
		}
		
		// The new index is written and controller.setMode called only when it differs from the
		// stored int, defaulting to 0; with 1 stored and 1 selected, nothing happens.
		int val = modeCombo.getSelectedIndex();
		if(  val != settings.getInt( strings[18], 0)){
			settings.setInt( strings[1], val);
			controller.setMode( val);
		}
		 settings.setBoolean( strings[19], rememberBox.isSelected());
		 settings.setBoolean( strings[25], passwordEnabledBox.isSelected());
		// A blank field removes the stored entry, text equal to strings[0] changes nothing, and
		// any other text is encoded with Settings.encode and stored.
		char[] password = passwordField.getPassword(); 
		String pass = new String(password);
		if (TextUtils.isBlank( pass) == false) {
			if (pass.equals(strings[0])) {
			} else {
				String encoded = Settings.encode(pass);
				settings.setString( strings[8], encoded);
				// This extra removal happens only when AppContext reports frames.
				if (w != null) {
					settings.remove(strings[6]);
				}
			}
		} else {
			settings.remove(strings[6]);
		}
		Integer count = (Integer) pageSpinner.getValue();
		settings.setInt( strings[29], count.intValue());
		settings.setBoolean( strings[23], autoCheckBox.isSelected());
		return true;
	}
	/**
	 * Reacts only to selection events from the mode combo or the enable box; deselection events
	 * return at once.
	 */
	public void itemStateChanged(ItemEvent evt) {

		MainFrame[] w = AppContext.getFrames();
		if (evt.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		Component c = (Component)evt.getSource();
		if (c == modeCombo) {
			boolean enabledForNone = false;
			// Choosing index 0 while the controller state is non-zero requires the stored
			// password: the dialog's input, encoded when not blank, must equal the stored value,
			// read with an empty default.
			if (modeCombo.getSelectedIndex() == 0) {
				if ( controller.getState() != 0) {
					PasswordDialog dialog = new PasswordDialog((MainFrame)null);
	        		dialog.setVisible(true);
	        		String password = dialog.getPassword();
	        		boolean b =false;
	        		if (TextUtils.isBlank(password) == false) {
	        			password = Settings.encode( password);
	        		};
	        		if (password.equals(settings.getValue( strings[6], ""))) {
	        			b = true;
	        		}

	        		// On mismatch an error is shown, a RefreshTask6 is queued on the event thread,
	        		// and the method returns before lastSelectedIndex changes, so it keeps the
	        		// previously accepted index.
	        		if ( b == false) {
	        			Dialogs.showError( null, null, settings.getString( strings[17]), settings.getString( strings[33]));
	        			SwingUtilities.invokeLater(new RefreshTask6(this));
	        			return;
	        		};
				}
				passwordEnabledBox.setEnabled(true);
				passwordField.setEnabled(true);
				rememberBox.setEnabled(true);
				// enabledForNone is true only when no frames are reported; the controls then stay
				// enabled and the block below is skipped.
				enabledForNone = w == null;
			};			

			// For any other index, or index 0 with frames present, the controller state decides:
			// non-zero locks the controls, and zero unlocks them unless frames exist, in which
			// case they are locked again.
			if (!enabledForNone) {
				if (controller.getState() != 0) {
					rememberBox.setEnabled(false);
					passwordEnabledBox.setEnabled(false);
					passwordField.setEnabled(false);
				} else {
					rememberBox.setEnabled(true);
					passwordEnabledBox.setEnabled(true);
					passwordField.setEnabled(true);
					if (w != null) {
						rememberBox.setEnabled(false);
						passwordEnabledBox.setEnabled(false);
						passwordField.setEnabled(false);
					}
				}
			}
			this.lastSelectedIndex = modeCombo.getSelectedIndex();
		}
		// Checking the box enables, focuses and selects the field; with no frames reported the
		// method ends there.
		if (c == passwordEnabledBox) {
			if (passwordEnabledBox.isSelected()) {
				passwordField.setEnabled(true);
				passwordField.requestFocus();
				passwordField.selectAll();
				if (w == null) {
					return;
				}
			}
			// Because deselection returns at the top, this runs only right after a check with
			// frames present: a non-empty field shows an error and keeps the box checked, and the
			// field is then disabled in either case.
			char[] password = passwordField.getPassword();
			if (password.length != 0) {
				Dialogs.showError( this, null, settings.getString( strings[3]), settings.getString( strings[33]));
				passwordEnabledBox.setSelected(true);
			}
			passwordField.setEnabled(false);
		}
	}

	// Accessors for helper classes in this package.
	static int getLastSelectedIndex(SecurityOptionsPanel panel) {
		// Returns -1 only if read before the constructor finishes.
		return panel.lastSelectedIndex;
	}

	static ChangeTrackingComboBox getModeCombo(SecurityOptionsPanel panel) {
		return panel.modeCombo;
	}

}
