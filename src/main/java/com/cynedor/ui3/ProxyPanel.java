/*
 * Builds a settings form in which one checkbox turns four text fields (host, port, user, password)
 * on or off, laid out on a GridBagLayout grid. The constructor fills the fields from the inherited
 * settings object, and itemStateChanged keeps their enabled state in step with the checkbox.
 * validate2 writes the form back into settings and then sets or removes JVM system properties.
 * Every label, settings key and property name is read from the static strings table, which is
 * filled when the class is initialised, before any constructor runs.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.Element;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JPanel;

public class ProxyPanel extends FormPanel implements ItemListener {
	private TrackedCheckBox enabledBox;
	private TextField hostField;
	private TextField portField;
	private TextField userField;
	private TextField passwordField;

	/**
	 * Lays out five rows: the checkbox at row 0, column headings at row 1, host and port at row 2,
	 * user and password at row 3, and a vertical filler at row 4.
	 */
	public ProxyPanel() {
		super(strings[3], strings[5]);
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		final JPanel panel = new JPanel();
		panel.setLayout(gbl);

		// enabled
		int y = 0;
		this.enabledBox = new TrackedCheckBox(strings[7], strings[23]);
		this.enabledBox.addItemListener(this);
		int x=0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbl.setConstraints(enabledBox, gbc);
		panel.add(enabledBox);

		// proxy location
		y++;
		// The headings start at column 1 so that they sit above the host and port fields in the
		// next row.
		LocalizedLabel label = new LocalizedLabel(strings[11], 0);
		x = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 0, 5, 0);
		gbl.setConstraints(label, gbc);
		panel.add(label);
		// port
		label = new LocalizedLabel(strings[0], 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 0, 5, 0);
		gbl.setConstraints(label, gbc);
		panel.add(label);
		y++;
		x = 0;
		label = new LocalizedLabel(strings[18]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 50, 5, 0);
		gbl.setConstraints(label, gbc);
		panel.add(label);
		// host
		hostField = new TextField(settings.getString(strings[20]), 20);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 5, 5, 10);
		gbl.setConstraints(hostField, gbc);
		panel.add(hostField);
		// port
		portField = new TextField(settings.getString(strings[6]), 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(portField, gbc);
		panel.add(portField);
		// absorb remaining space
		LocalizedLabel fillerLabel = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.2;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(fillerLabel, gbc);
		panel.add(fillerLabel);

		// credentials
		y++;
		x = 0;
		label = new LocalizedLabel(strings[13]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 50, 5, 0);
		gbl.setConstraints(label, gbc);
		panel.add(label);
		// user
		userField = new TextField(settings.getString(strings[19]), 20);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 5, 5, 10);
		gbl.setConstraints(userField, gbc);
		panel.add(userField);
		// password
		passwordField = new TextField(settings.getString(strings[14]), 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(passwordField, gbc);
		panel.add(passwordField);
		// absorb remaining space
		y++;
		x = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x++;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.10;
		gbc.insets = new Insets(0, 0, 0, 0);
		fillerLabel = new LocalizedLabel();
		gbl.setConstraints(fillerLabel, gbc);
		panel.add(fillerLabel);
		this.add(panel, strings[10]);
		// disable if not enabled
		if (!enabledBox.isSelected()) {
			hostField.setEnabled(false);
			portField.setEnabled(false);
			userField.setEnabled(false);
			passwordField.setEnabled(false);
		}
	}

	@Override
	public String getTitle() {
		return strings[4];
	}

	@Override
	public boolean validate2() {
		final Element[] ct = AppContext.getElements();
		// If checkInput fails, the method returns false before anything is saved, so settings keep
		// their earlier values.
		if (!this.checkInput()) return false;
		this.settings.setBoolean(strings[1], this.enabledBox.isSelected());
		this.settings.setString(strings[12], this.hostField.getText());
		this.settings.setString(strings[2], this.portField.getText());
		this.settings.setString(strings[15], this.userField.getText());
		this.settings.setString(strings[24], this.passwordField.getText());

		// The properties are set from the settings just written, not from the fields, so the
		// settings are the single source for them.
		if (this.enabledBox.isSelected()) {
			System.setProperty(strings[17], settings.getString(strings[20]));
			System.setProperty(strings[21], settings.getString(strings[6]));
			System.setProperty(strings[22], settings.getString(strings[19]));
			System.setProperty(strings[8], settings.getString(strings[14]));
			// Only when the box is selected and the element array is null does the method return
			// here. In every other case it falls through and removes four entries from the system
			// properties.
			if (ct == null) return true;
		}
		final Properties properties = System.getProperties();
		properties.remove(strings[16]);
		properties.remove(strings[9]);
		properties.remove(strings[19]);
		properties.remove(strings[14]);
		return true;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The element array is only tested for null below, and that test decides whether the
		// enabling branch returns early.
		final Element[] ct = AppContext.getElements();
		final Component component = (Component) e.getSource();
		if (component == this.enabledBox) {
			if (this.enabledBox.isSelected()) {
				this.hostField.setEnabled(true);
				this.portField.setEnabled(true);
				this.userField.setEnabled(true);
				this.passwordField.setEnabled(true);
				this.hostField.requestFocus();
				// When the element array is non-null, control continues and the fields are
				// disabled again straight after being enabled.
				if (ct == null) return;
			}
			this.hostField.setEnabled(false);
			this.portField.setEnabled(false);
			this.userField.setEnabled(false);
			this.passwordField.setEnabled(false);
		}
	}

	private static final String[] strings;
	// decodes the string table: length-prefixed chunks, each character xor-ed with a key and a rotating mask
	static {
		// There are 25 slots, one for each string produced by the two passes below.
		final String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk's length is fixed here. After that, the character just past each chunk
		// holds the next chunk's length.
		char chunkLength = '\u0011';
		int pos = -1;
		int key = 118;
		boolean secondPart = false;
		while (true) {
			// The increment at the top of the loop steps past the length character, so substring
			// starts at the chunk's first character.
			pos++;
			if (encoded.isEmpty()) break;
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles every 7 characters. For example, index 8 gives 8 % 7 = 1, so the
				// mask is 110, and with key 118 each such character is xor-ed with 118 ^ 110 = 24.
				switch (index % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 116;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Each decoded chunk is interned and fills the next free slot in order, so a string's
			// index is its position in the encoded sequence.
			decoded[count++] = new String(chars).intern();
			// Once pos reaches the end of the current encoded text, this pass is over and the code
			// either stops or starts the second pass.
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The second pass restarts pos at -1 and uses its own first chunk length of 13 and key
			// 74. The flag ends the loop after this pass.
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\r';
			pos = -1;
			key = 74;
			secondPart = true;
		}
		strings = decoded;
	}
}
