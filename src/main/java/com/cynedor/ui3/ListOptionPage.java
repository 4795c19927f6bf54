/*
 * Builds an options page with two list editors and a titled box that holds a combo box of named
 * choices above a check box, all backed by settings. The constructor fills the combo box from
 * numbered setting keys and restores the stored index and flag. validate2 writes both lists, looks
 * the selected name up again among the numbered entries to work out the index to save, and stores
 * the check box state. Labels and keys come from a static table that decodeSegments and mask build
 * when the class loads.
 */
package com.cynedor.ui3;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.ListEditorPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;

/** an options property page for accessing properties that are lists */
@SuppressWarnings("all")
public class ListOptionPage extends FormPanel {
	private ListEditorPanel nameField;
	private ListEditorPanel valueField;
	private ChangeTrackingComboBox choiceBox;
	private TrackedCheckBox flagBox;
	/**
	 * Seventeen slots, filled by the static initializer before any constructor runs; the indexes
	 * read in this class run from 0 to 16.
	 */
	private static final String[] strings;

	/** construct the options page */
	public ListOptionPage() {
		super( strings[13], strings[2]);

		// layout
		JPanel panel = new JPanel();
		// Each block takes the next row: the name list at 0, the value list at 1, the choice box
		// at 2 and the help spacer at 3.
		int row = 0, col = 0;
		GridBagLayout layout = new GridBagLayout();
		// One constraints object serves every component, and fields such as anchor and the weights
		// keep earlier values until they are set again. The first blocks therefore use the default
		// anchor and zero weights.
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout( layout);
		{
			nameField = new ListEditorPanel( strings[6], strings[15]);
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridheight = 1;
			constraints.insets = new Insets( 0, 10, 5, 10);
			layout.setConstraints( nameField, constraints);
			panel.add( nameField);
			row += 1;
		}
		{
			valueField = new ListEditorPanel( strings[4], strings[14]);
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridheight = 1;
			constraints.insets = new Insets( 0, 10, 5, 10);
			layout.setConstraints( valueField, constraints);
			panel.add( valueField);
			row += 1;
		}
		{
			// A two-row GridLayout stacks the combo box above the check box in cells of equal
			// height.
			TitledPanel choicePanel = new TitledPanel( new GridLayout( 2, 1), strings[3]);
			Vector<String> choices = new Vector<String>();
			// read numbered entries until the first missing one
			int i = 0;
			do {
				String choice = settings.getString( strings[15] + i);
				if (choice == null)
					break;
				int ofNote = choice.indexOf( "");
				if (-1 != ofNote) {
					choice = choice.substring(0, ofNote);
				}
				choices.addElement(choice);
				++i;
			} while (true);
			choiceBox = new ChangeTrackingComboBox(choices);
			// A stored index past the end falls back to the first item: with three choices, a
			// stored 5 selects index 0.
			i = settings.getInt( strings[5], 0);
			if ( i < choiceBox.getItemCount()) {
				choiceBox.setSelectedIndex(i);
			} else {
				choiceBox.setSelectedIndex( 0);
			}
			choicePanel.add(choiceBox);
			// The check box starts from the boolean setting strings[0], which defaults to true
			// when unset.
			flagBox = new TrackedCheckBox( strings[7], settings.getBoolean( strings[0], true) );
			choicePanel.add( flagBox);
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridheight = 1;
			constraints.insets = new Insets( 2, 10, 5, 10);
			layout.setConstraints( choicePanel, constraints);
			panel.add( choicePanel);
			// Spacer row: its weighty takes all spare height and keeps the rows above at the top.
			LocalizedLabel helpLabel = new LocalizedLabel();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			row += 1;
			col = 0;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx = 0;
			constraints.weighty = .1;
			constraints.insets = new Insets( 0, 0, 0, 0);
			layout.setConstraints( helpLabel, constraints);
			panel.add( helpLabel);
		}
		add( panel, strings[12]);
	}// end constructor

	/** get the title of this page */
	@Override
	public String getTitle() {
		return strings[16];
	}

	/** validate this options page and save any changes */
	@Override
	public boolean validate2() {
		if (!checkInput())
			return false;
		this.settings.setVector( strings[1], nameField.getValues());
		this.settings.setVector( strings[10], valueField.getValues());
		// This stays 0 unless the selected name matches a flagged entry.
		int selectedIndex = 0;
		// A selected item is required; its text is compared with each entry trimmed the same way
		// the constructor trimmed it.
		String selection = choiceBox.getSelectedItem().toString();
		// find the entry matching the selection
		int i = 0;
		// Example: if the selection matches entry 2 and that entry ends with strings[9], 2 is
		// saved. Matching an entry without that ending, or finding no match before the first
		// missing key, saves 0.
		do {
			String choice = settings.getString( strings[15] + i);
			if (null == choice) {
				break;
			}
			boolean flagged = false;
			// The ending is tested on the full entry text, before the cut below.
			if (choice.endsWith( strings[9])) {
				flagged = true;
			}
			int ofNote = choice.indexOf( "");
			if (-1 != ofNote) {
				choice = choice.substring(0, ofNote);
			}
			if (selection.equals(choice)) {
				// only a flagged entry is remembered as the selection
				if (flagged) {
					selectedIndex = i;
					break;
				}
				break;
			}
			++i;
		} while (true);
		this.settings.setInt( strings[8], selectedIndex);
		this.settings.setBoolean( strings[11], flagBox.isSelected());
		return true;
	}

	static {
		// The first call fills from slot 0 and hands its returned slot to the second; together
		// they must not exceed 17 entries.
		String[] decoded = new String[17];
		int count = decodeSegments( decoded, 0, "", 14, 13);
		decodeSegments( decoded, count, "", 11, 81);
		strings = decoded;
	}

	/** decode the length-prefixed segments of an encoded literal into the table, returning the next free slot */
	private static int decodeSegments( final String[] table, int next, final String encoded, int length, final int seed) {
		// Segment layout: the first segment has the given length, and each later segment is
		// preceded by one char that holds its length.
		int start = 0;
		while (true) {
			if (encoded.isEmpty()) return next;
			char[] chars = encoded.substring( start, start + length).toCharArray();
			int pos = 0;
			do {
				// Each char is XORed with seed ^ mask(pos), with pos restarting at 0 for every
				// segment, so each segment needs at least one char.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask( pos)));
				pos++;
			} while (pos < chars.length);
			table[next++] = new String( chars).intern();
			start += length;
			if (start >= encoded.length()) {
				return next;
			}
			// the next segment's length precedes it
			length = encoded.charAt( start);
			start++;
		}
	}

	/** the position dependent mask of the string decoding */
	private static int mask( final int pos) {
		// The mask repeats every seven positions, so position 7 gets the same value as position 0.
		switch (pos % 7) {
			case 0:
				return 2;
			case 1:
				return 119;
			case 2:
				return 103;
			case 3:
				return 49;
			case 4:
				return 3;
			case 5:
				return 41;
			default:
				return 106;
		}
	}
}// END CLASS
