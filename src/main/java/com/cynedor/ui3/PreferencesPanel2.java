/*
 * Builds a preferences form of four titled sections stacked in one column: a bounded number
 * spinner, a pair of exclusive radio buttons, and two separate checkboxes. The spinner starts from
 * a stored integer setting. validate2 checks the input, then copies the spinner value and three
 * flags back into the inherited settings store. All captions, layout keys and setting keys come
 * from the static strings table, which is filled when the class loads and so is ready before the
 * constructor runs.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class PreferencesPanel2 extends FormPanel {

	/**
	 * Integer-valued spinner; validate2 casts its value to Integer when saving.
	 */
	private NumberSpinner limitSpinner;
	private LocalizedRadioButton enabledRadio;
	private LocalizedRadioButton disabledRadio;
	private TrackedCheckBox firstCheck;
	private TrackedCheckBox secondCheck;

	public PreferencesPanel2() {
		super(strings[3], strings[27]);

		JPanel contentPanel = new JPanel();

		// Grid row counter; it is incremented before each later section so that every section gets
		// its own row.
		int formY = 0;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPanel.setLayout(gbl);
		TitledPanel panel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), strings[19]);
		panel.add(new LocalizedLabel(strings[4]));
		// Range is 0 to 999 in steps of 1; the initial 0 is replaced by the stored value two lines
		// below.
		this.limitSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		this.limitSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		limitSpinner.setValue(this.settings.getInt(strings[17]));
		panel.add(this.limitSpinner);
		// Every constraint field is reset before each setConstraints call, because the one gbc
		// object is reused and GridBagLayout keeps its own copy. REMAINDER width and HORIZONTAL
		// fill make the section span the row, and weighty 0 keeps it at its preferred height.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = formY;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(panel, gbc);
		contentPanel.add(panel);
		panel = new TitledPanel(new BorderLayout(), strings[21]);
		panel.add(new LocalizedLabel(strings[7]), strings[15]);
		ButtonGroup bg = new ButtonGroup();
		this.enabledRadio = new LocalizedRadioButton(strings[1], strings[2]);
		bg.add(this.enabledRadio);
		// Gets the negation of enabledRadio's current selection, so exactly one button starts
		// selected; it must be built after enabledRadio. The ButtonGroup keeps them exclusive
		// afterwards.
		this.disabledRadio = new LocalizedRadioButton(strings[6], !this.enabledRadio
				.isSelected());
		bg.add(this.disabledRadio);
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		rightPanel.add(this.enabledRadio);
		rightPanel.add(this.disabledRadio);
		panel.add(rightPanel, strings[0]);
		formY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = formY;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(panel, gbc);
		contentPanel.add(panel);
		panel = new TitledPanel(new BorderLayout(), strings[24]);
		panel.add(new LocalizedLabel(strings[9]), strings[14]);
		this.firstCheck = new TrackedCheckBox(strings[20], strings[10]);
		// A fresh holder panel replaces the previous one; the earlier holder stays attached to its
		// own section.
		rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		rightPanel.add(this.firstCheck);
		panel.add(rightPanel, strings[13]);
		formY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = formY;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(panel, gbc);
		contentPanel.add(panel);
		panel = new TitledPanel(new BorderLayout(), strings[16]);
		panel.add(new LocalizedLabel(strings[12]), strings[14]);
		this.secondCheck = new TrackedCheckBox(strings[11], strings[26]);
		rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		rightPanel.add(this.secondCheck);
		panel.add(rightPanel, strings[13]);
		formY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = formY;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(panel, gbc);
		contentPanel.add(panel);
		// This empty label takes the only nonzero weighty, so it absorbs all spare height and
		// keeps the sections pinned to the top.
		LocalizedLabel label = new LocalizedLabel();
		formY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = formY;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(label, gbc);
		contentPanel.add(label);
		add(contentPanel, strings[22]);
	}

	@Override
	public String getTitle() {
		return strings[18];
	}

	@Override
	public boolean validate2() {
		if (!checkInput()) {
			return false;
		}
		this.settings.setInt(strings[5], (Integer) this.limitSpinner.getValue());
		// Only enabledRadio is saved, since the group makes the other button's state its
		// complement.
		this.settings.putFlag(strings[23], this.enabledRadio.isSelected());
		this.settings.putFlag(strings[8], this.firstCheck.isSelected());
		this.settings.putFlag(strings[25], this.secondCheck.isSelected());
		return true;
	}

	/**
	 * Filled once in the static initializer; code reads it only by fixed index.
	 */
	private static final String[] strings;

	// Decodes the packed table: length-prefixed chunks, each XOR-masked with a rotating key.
	static {
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 5;
		int seed = 62;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			// The increment moves pos past the length character read at the end of the previous
			// chunk; it starts at -1 so the first chunk begins at 0.
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 7) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 77;
					break;
				case 4:
					key = 85;
					break;
				case 5:
					key = 66;
					break;
				default:
					key = 10;
					break;
				}
				// Each character is XORed with seed ^ key, and the key cycles with the index
				// inside the chunk. For example, k = 8 gives 8 % 7 = 1, so key 74, and with seed
				// 62 the mask is 116.
				chars[k] = (char) (chars[k] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			// If data remains, the character at pos gives the next chunk's length.
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The first exhaustion switches to the second source, with its own first length and
			// seed. The second exhaustion ends the loop.
			lastPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = 17;
			seed = 126;
			pos = -1;
		}
		strings = decoded;
	}
}
