/*
 * A settings wizard page where the user picks a page size, a thumbnail size and a theme from three
 * combo boxes set out on a GridBag grid. The constructor builds the grid, fills each combo from a
 * list in the dialog's resources, and preselects the index saved in the matching preferences, with
 * 0 as the default. Moving forward copies each combo's index and selected item into the page store
 * and then binds a provider entry. Moving back stores nothing. A change in the size combo picks a
 * preview text by index, and every key and text comes from a string table that a static
 * initializer builds.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class DisplayOptionsPanel extends WizardPage implements ItemListener {

	/**
	 * Passed to the SettingsDialog static accessors to reach the wizard editor, the editor and the
	 * property editor.
	 */
	final SettingsDialog owner;

	private ChangeTrackingComboBox pageChoice, sizeChoice, themeChoice;
	private LocalizedLabel previewLabel;

	public DisplayOptionsPanel(SettingsDialog owner) {
		super(Settings.getInstance().getText(decodedStrings[1]),
				Settings.getInstance().getText(decodedStrings[14]));
		this.owner = owner;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel panel = new JPanel( layout);
		// Every component sets each constraints field again, because one GridBagConstraints object
		// is reused and setConstraints copies its current state.
		int row = 0, col = 0;

		LocalizedLabel pageLabel = new LocalizedLabel(decodedStrings[6]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 0, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( pageLabel, constraints);
		panel.add( pageLabel);

		col++;
		pageChoice = new ChangeTrackingComboBox(SettingsDialog.getPageSizeResources().getList( decodedStrings[17]));
		pageChoice.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 0, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( pageChoice, constraints);
		panel.add( pageChoice);

		col++;
		// This filler ends row 0 with REMAINDER, and its weight of .1 takes up the spare width, so
		// the NORTHWEST-anchored columns stay packed to the left.
		LocalizedLabel filler = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0);
		layout.setConstraints( filler, constraints);
		panel.add( filler);

		row++;
		col = 0;
		LocalizedLabel sizeLabel = new LocalizedLabel(decodedStrings[9]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// A top inset of 20 separates this row and the theme row from the row above.
		constraints.insets = new Insets( 20, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( sizeLabel, constraints);
		panel.add( sizeLabel);

		col++;
		sizeChoice = new ChangeTrackingComboBox(SettingsDialog.getThumbSizeResources().getList( decodedStrings[18]));
		sizeChoice.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 20, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( sizeChoice, constraints);
		panel.add( sizeChoice);

		row++;
		col = 0;
		LocalizedLabel themeLabel = new LocalizedLabel(decodedStrings[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 20, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( themeLabel, constraints);
		panel.add( themeLabel);

		col++;
		themeChoice = new ChangeTrackingComboBox(SettingsDialog.getThemeResources().getList( decodedStrings[15]));
		themeChoice.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 20, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( themeChoice, constraints);
		panel.add( themeChoice);

		col++;
		previewLabel = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The preview sits in column 2 of the theme row with no left inset, but itemStateChanged
		// only updates it from the size combo.
		constraints.insets = new Insets( 20, 0, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints( previewLabel, constraints);
		panel.add( previewLabel);

		add( panel, decodedStrings[4]);

		// The listeners are already attached, so if a saved index differs from the current
		// selection, the size combo fires an item event that may replace this text.
		previewLabel.setText( decodedStrings[19]);
		// set page choice
		pageChoice.setSelectedIndex( SettingsDialog.getPageSizePreferences().getInt( decodedStrings[10], 0));
		sizeChoice.setSelectedIndex( SettingsDialog.getThumbSizePreferences().getInt( decodedStrings[23], 0));
		// set theme choice
		themeChoice.setSelectedIndex( SettingsDialog.getThemePreferences().getInt( decodedStrings[16], 0));
		// Forward navigation is open from the start, since canMove returns true on every path.
		nextEnabled = true;
	}

	@Override
	public void onShow() {
		// Finish stays disabled while this page is shown, so the wizard can only move on or back
		// from here.
		SettingsDialog.getWizardEditor(this.owner).getNavigationBar().setFinishEnabled(false);
	}

	@Override
	public boolean canMove( boolean next) {
		// Going back returns before any put2 call, so choices made on this page are not stored.
		if (!next) {
			// back
			return true;
		}
		SettingsDialog.getEditor(this.owner).getHandler();
		// Each combo is stored as two entries, its index boxed as an Integer and its selected
		// item. The constructor reads the index back from preferences under the same key.
		getStore().put2( decodedStrings[10], Integer.valueOf(pageChoice.getSelectedIndex()));
		getStore().put2( decodedStrings[3], pageChoice.getSelectedItem());

		getStore().put2( decodedStrings[23], Integer.valueOf(sizeChoice.getSelectedIndex()));
		getStore().put2( decodedStrings[11], sizeChoice.getSelectedItem());

		getStore().put2( decodedStrings[16], Integer.valueOf(themeChoice.getSelectedIndex()));
		getStore().put2( decodedStrings[5], themeChoice.getSelectedItem());

		// The bind runs after all six entries are in the store.
		SettingsDialog.getPropertyEditor(this.owner).getProvider().bind( decodedStrings[22], decodedStrings[24]);

		return true;
	}

	@Override
	public String getHelpTopic() {
		// Modes 1, 2 and 3 each have their own help topic, and any other mode falls through to the
		// default entry.
		switch (AppContext.getMode()) {
			case 1:
				return decodedStrings[13];
			case 2:
				return decodedStrings[8];
			case 3:
				return decodedStrings[7];
			default:
				return decodedStrings[21];
		}
	}

	@Override
	public void itemStateChanged( ItemEvent e) {
		// All three combos send events here, but only sizeChoice is handled. Swing sends a
		// DESELECTED and a SELECTED event for each change, and both read the current index, so the
		// label ends up the same.
		Component source = (Component) e.getSource();
		String text = null;
		if (source == sizeChoice) {
			switch (sizeChoice.getSelectedIndex()) {
				case 0:
					text = decodedStrings[0];
					break;
				case 1:
					text = decodedStrings[12];
					break;
				case 2:
					text = decodedStrings[20];
					break;
				default:
					text = null;
					break;
			}
			// For index -1 or above 2 the text is null, so the previous preview text stays.
			if (!TextUtils.isBlank( text)) {
				previewLabel.setText( text);
			}
		}
	}

	/**
	 * Assigned once in the static initializer below and only read after that.
	 */
	private static final String[] decodedStrings;
	static {
		// decodes the string table
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int length = data.length();
		int partLength = 4;
		// The offset starts at -1 because the loop increments it before the first substring.
		int offset = -1;
		decoding:
		while (true) {
			int key = 88;
			offset++;
			if (data.isEmpty()) { decodedStrings = decoded; break; }
			String part = data.substring(offset, offset + partLength);
			int phase = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				do {
					int mask;
					// The mask cycles through seven values by position, and each char is XORed
					// with key ^ mask. For example, position 8 gives 8 % 7 = 1, so the mask is
					// 127, and with key 88 the char is XORed with 88 ^ 127 = 39.
					switch (pos % 7) {
						case 0:
							mask = 50;
							break;
						case 1:
							mask = 127;
							break;
						case 2:
							mask = 96;
							break;
						case 3:
							mask = 51;
							break;
						case 4:
							mask = 35;
							break;
						case 5:
							mask = 82;
							break;
						default:
							mask = 63;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				// Interning makes equal table entries share one String instance.
				String value = new String(chars).intern();
				switch (phase) {
					case 0:
						decoded[count++] = value;
						// After each part, the offset skips past it, and the char found there,
						// read as an int, gives the next part's length.
						if ((offset += partLength) < length) {
							partLength = data.charAt(offset);
							break;
						}
						decodedStrings = decoded;
						break decoding;
					default:
						decoded[count++] = value;
						if ((offset += partLength) < length) {
							partLength = data.charAt(offset);
							continue decoding;
						}
						// The default phase ends the first data block and sets up the second, with
						// part length 14 and key 100. From then on, phase 0 stops the whole decode
						// when that block runs out.
						data = "";
						length = data.length();
						partLength = 14;
						offset = -1;
						break;
				}
				key = 100;
				offset++;
				part = data.substring(offset, offset + partLength);
				phase = 0;
			}
		}
	}

}
