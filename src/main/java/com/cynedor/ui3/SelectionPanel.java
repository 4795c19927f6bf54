/*
 * Lets the user edit five settings pairs, each an enabled flag and a path, through one shared
 * PathSelectPanel whose contents follow the combo box selection. The constructor and loadValues
 * read all five pairs from the inherited settings into fields. The item listener copies the editor
 * into the deselected slot's fields and fills the editor from the newly selected slot, so the
 * fields hold the state of slots not on screen. validate2 flushes the visible slot and writes all
 * five pairs back, while the reset button calls loadValues to discard unsaved edits. Setting keys
 * and labels come from a string table built once in the static initializer.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.PathSelectPanel;
import com.cynedor.util.FileUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * A panel that edits five enabled flag and path pairs, one at a time, chosen
 * from a combo box.
 */
public class SelectionPanel extends FormPanel implements ActionListener, ItemListener {

	protected ChangeTrackingComboBox choice;
	/**
	 * Display labels in option order; itemStateChanged maps an event's item back to its index by
	 * comparing against this array, so its order must match the numbering of the optionN fields.
	 */
	protected String[] choices;
	protected ActionButton resetButton;
	protected PathSelectPanel valueEditor;
	/**
	 * Per-slot state; the slot currently shown in valueEditor can be stale here until it is
	 * deselected or validate2 runs.
	 */
	protected boolean option0Enabled;
	protected String option0Text;
	protected boolean option1Enabled;
	protected String option1Text;
	protected boolean option2Enabled;
	protected String option2Text;
	protected boolean option3Enabled;
	protected String option3Text;
	protected boolean option4Enabled;
	protected String option4Text;

	/**
	 * Indexes the decoded table directly, so an index outside 0 to 40 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String lookup(int i) {
		return _lookup[i];
	}

	private static final String[] _lookup;

	// decodes the string table: the first source with key 19, the second with key 21
	static {
		// Room for 41 entries, which covers the highest index, 40, passed to lookup below.
		String[] a = new String[41];
		int n = 0;
		String s = ""; //$NON-NLS-1$
		int length = s.length();
		// c is the length of the chunk to read next; after each chunk, the character that follows
		// it is read as the length of the one after.
		char c = 17;
		int i = -1;
		outer: while (true) {
			int j = 19;
			i++;
			// When the current source has no characters, the array is published as it stands,
			// before any substring is taken.
			if (s.isEmpty()) { _lookup = a; break; }
			String s1 = s.substring(i, i + c);
			int k = -1;
			while (true) {
				char ac[] = s1.toCharArray();
				int l = ac.length;
				int i1 = 0;
				// XORs each character with the current source's key and with a mask that repeats
				// every seven positions.
				do {
					ac[i1] ^= j
							^ (i1 % 7 != 0 ? i1 % 7 != 1 ? i1 % 7 != 2 ? i1 % 7 != 3 ? i1 % 7 != 4 ? i1 % 7 != 5 ? 106
									: 64
									: 90
									: 29
									: 119
									: 111
									: 12);
					i1++;
				} while (i1 < l);
				s1 = (new String(ac)).intern();
				// k stays -1 while the first source is read, so its chunks take the default
				// branch; it becomes 0 once decoding moves to the second source.
				switch (k) {
				case 0: // '\0'
					a[n++] = s1;
					if ((i += c) < length) {
						c = s.charAt(i);
						break;
					}
					// The second source is exhausted, so the table is published and both loops
					// end.
					_lookup = a;
					break outer;

				default:
					a[n++] = s1;
					if ((i += c) < length) {
						c = s.charAt(i);
						continue outer;
					}
					// The first source is exhausted: decoding switches to the second one, whose
					// first chunk is 16 characters long, and falls through to the key change
					// below.
					s = ""; //$NON-NLS-1$
					length = s.length();
					c = 16;
					i = -1;
					break;
				}
				j = 21;
				i++;
				s1 = s.substring(i, i + c);
				k = 0;
			}
		}
	}

	public SelectionPanel() {
		super(lookup(10), lookup(2));
		// Paths are passed through canonicalPathOf on load and through relativePath when validate2
		// stores them.
		option0Enabled = settings.getBoolean(lookup(11));
		option0Text = FileUtil.canonicalPathOf(settings.getString(lookup(34)));

		option1Enabled = settings.getBoolean(lookup(39));
		option1Text = FileUtil.canonicalPathOf(settings.getString(lookup(29)));

		option2Enabled = settings.getBoolean(lookup(31));
		option2Text = FileUtil.canonicalPathOf(settings.getString(lookup(4)));

		option3Enabled = settings.getBoolean(lookup(35));
		option3Text = FileUtil.canonicalPathOf(settings.getString(lookup(23)));

		option4Enabled = settings.getBoolean(lookup(25));
		option4Text = FileUtil.canonicalPathOf(settings.getString(lookup(18)));

		JPanel panel = new JPanel();
		int row = 0;
		int col = 0;
		GridBagLayout l = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(l);

		// Row 0 holds the label, the combo box and the reset button in columns 0 to 2.
		LocalizedLabel titleLabel = new LocalizedLabel(lookup(12));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 5, 10);
		l.setConstraints(titleLabel, c);
		panel.add(titleLabel);

		choices = new String[5];
		choices[0] = settings.getString(lookup(9));
		choices[1] = settings.getString(lookup(13));
		choices[2] = settings.getString(lookup(30));
		choices[3] = settings.getString(lookup(37));
		choices[4] = settings.getString(lookup(15));
		col++;
		choice = new ChangeTrackingComboBox(choices);
		choice.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 0, 5, 10);
		l.setConstraints(choice, c);
		panel.add(choice);

		col++;
		resetButton = new ActionButton(lookup(7));
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHEAST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 0, 5, 10);
		l.setConstraints(resetButton, c);
		panel.add(resetButton);

		row++;
		col = 0;
		// Row 1: the editor spans every remaining column and stretches horizontally, and its
		// 30-pixel left inset indents it under the label.
		valueEditor = new PathSelectPanel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 30, 5, 10);
		l.setConstraints(valueEditor, c);
		panel.add(valueEditor);

		row++;
		col = 0;
		// Row 2: an empty label with nonzero weighty and fill BOTH takes the extra vertical space,
		// so the rows above stay at the top.
		LocalizedLabel bottomRuler = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1D;
		c.weighty = 0.1D;
		c.insets = new Insets(10, 10, 5, 10);
		l.setConstraints(bottomRuler, c);
		panel.add(bottomRuler);

		add(panel, lookup(36));
		// The explicit setState shows option 0 whether or not selecting index 0 fires an item
		// event.
		choice.setSelectedIndex(0);
		valueEditor.setState(option0Enabled, option0Text);
	}

	/**
	 * Load all the current values from the current settings and display them.
	 */
	public void loadValues() {
		// load settings
		option0Enabled = settings.getBoolean(lookup(26));
		option0Text = FileUtil.canonicalPathOf(settings.getString(lookup(5)));

		option1Enabled = settings.getBoolean(lookup(0));
		option1Text = FileUtil.canonicalPathOf(settings.getString(lookup(19)));

		option2Enabled = settings.getBoolean(lookup(17));
		option2Text = FileUtil.canonicalPathOf(settings.getString(lookup(28)));

		option3Enabled = settings.getBoolean(lookup(20));
		option3Text = FileUtil.canonicalPathOf(settings.getString(lookup(22)));

		option4Enabled = settings.getBoolean(lookup(32));
		option4Text = FileUtil.canonicalPathOf(settings.getString(lookup(24)));

		// display current values
		switch (choice.getSelectedIndex()) {
			// Only the visible slot is pushed into the editor; with no selection (index -1), the
			// editor is left unchanged.
			case 0 : // '\0'
				valueEditor.setState(option0Enabled, option0Text);
				break;

			case 1 : // '\001'
				valueEditor.setState(option1Enabled, option1Text);
				break;

			case 2 : // '\002'
				valueEditor.setState(option2Enabled, option2Text);
				break;

			case 3 : // '\003'
				valueEditor.setState(option3Enabled, option3Text);
				break;

			case 4 : // '\004'
				valueEditor.setState(option4Enabled, option4Text);
				break;

			default :
				;
		}
	}

	@Override
	public String getTitle() {
		return lookup(6);
	}

	/**
	 * Save current values to the settings. Returns true if OK to proceed, and
	 * false if not.
	 */
	@Override
	public boolean validate2() {
		// If checkInput rejects the input, nothing is stored and false is returned.
		if (!checkInput()) {
			return false;
		}
		// Flushes the visible slot first, because itemStateChanged copies the editor into fields
		// only on deselection; without this step, edits to the shown option would be lost.
		switch (choice.getSelectedIndex()) {
			case 0 : // '\0'
				option0Enabled = valueEditor.isChecked();
				option0Text = valueEditor.getPath();
				break;

			case 1 : // '\001'
				option1Enabled = valueEditor.isChecked();
				option1Text = valueEditor.getPath();
				break;

			case 2 : // '\002'
				option2Enabled = valueEditor.isChecked();
				option2Text = valueEditor.getPath();
				break;

			case 3 : // '\003'
				option3Enabled = valueEditor.isChecked();
				option3Text = valueEditor.getPath();
				break;

			case 4 : // '\004'
				option4Enabled = valueEditor.isChecked();
				option4Text = valueEditor.getPath();
				break;

			default :
				;
				break;
		}
		// All five pairs are written, not just the visible one, so edits made in other slots
		// before switching are saved too.
		settings.setBoolean(lookup(14), option0Enabled);
		settings.setString(lookup(16),
				FileUtil.relativePath(option0Text));
		settings.setBoolean(lookup(27), option1Enabled);
		settings.setString(lookup(1), FileUtil
				.relativePath(option1Text));
		settings.setBoolean(lookup(33), option2Enabled);
		settings.setString(lookup(38), FileUtil
				.relativePath(option2Text));
		settings.setBoolean(lookup(3), option3Enabled);
		settings.setString(lookup(40), FileUtil
				.relativePath(option3Text));
		settings.setBoolean(lookup(8), option4Enabled);
		settings.setString(lookup(21), FileUtil.relativePath(option4Text));
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reset re-reads every slot from settings, dropping unsaved edits in all five slots, not
		// only the one shown.
		if ((Component) e.getSource() == resetButton) {
			loadValues();

		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A value of 1 is ItemEvent.SELECTED and a value of 2 is ItemEvent.DESELECTED.
		int stateChange = e.getStateChange();
		String s = (String) e.getItem();
		int which = -1;
		// The first label equal to the item wins, so duplicate labels resolve to the lowest index,
		// and an unmatched item is ignored.
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].equals(s)) {
				which = i;
				break;
			}
		}
		if (which == -1) {
			return;
		}
		// JComboBox fires DESELECTED for the old item before SELECTED for the new one. When
		// switching from option 0 to option 2, the branch below first stores the editor in
		// option0Enabled and option0Text, then this branch loads option 2's pair into the editor.
		if (stateChange == 1) {
			switch (which) {
				case 0 : // '\0'
					valueEditor.setState(option0Enabled, option0Text);
					break;

				case 1 : // '\001'
					valueEditor.setState(option1Enabled, option1Text);
					break;

				case 2 : // '\002'
					valueEditor.setState(option2Enabled, option2Text);
					break;

				case 3 : // '\003'
					valueEditor.setState(option3Enabled, option3Text);
					break;

				case 4 : // '\004'
					valueEditor.setState(option4Enabled, option4Text);
					break;

				default :
					;
					break;
			}
		}
		// Saves the editor into the slot being left, so its values survive while another slot is
		// displayed.
		if (stateChange == 2) {
			switch (which) {
				case 0 : // '\0'
					option0Enabled = valueEditor.isChecked();
					option0Text = valueEditor.getPath();
					break;

				case 1 : // '\001'
					option1Enabled = valueEditor.isChecked();
					option1Text = valueEditor.getPath();
					break;

				case 2 : // '\002'
					option2Enabled = valueEditor.isChecked();
					option2Text = valueEditor.getPath();
					break;

				case 3 : // '\003'
					option3Enabled = valueEditor.isChecked();
					option3Text = valueEditor.getPath();
					break;

				case 4 : // '\004'
					option4Enabled = valueEditor.isChecked();
					option4Text = valueEditor.getPath();
					break;

				default :
					;
					break;
			}
		}
	}
}
