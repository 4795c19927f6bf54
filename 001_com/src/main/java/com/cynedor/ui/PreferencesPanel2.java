/*
 * Builds a preferences page with two titled sections, three mutually exclusive radio buttons and
 * one check box, and maps them onto two boolean settings plus one flag in the inherited messages
 * store. Display strings and setting keys come from a table filled once in the static initializer.
 * The constructor picks the starting radio button from the stored pair of booleans. isLoadable
 * writes the chosen pair and the check box state back, but only after checkInput passes.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TitledPanel;

public class PreferencesPanel2 extends EntryStoreBase {
	/**
	 * The table is filled by the static block and read by position throughout, so entry order must
	 * match the decoded data.
	 */
	private static final String strings[];
	static {
		// the strings are packed into two XOR-encoded segments of length-prefixed entries
		String decoded[] = new String[19];
		// The count returned for the first segment becomes the start index for the second, so
		// together the two segments fill one array of at most 19 slots.
		int count = decode("", 17, 72, decoded, 0);
		decode("", 18, 124, decoded, count);
		strings = decoded;
	}
	/**
	 * Walks data as consecutive entries: the first has the given length, and each later one is
	 * preceded by a char holding its length. Each entry is unmasked and stored at target[count],
	 * and the advanced count is returned.
	 */
	private static int decode(String data, int length, int key, String target[], int count) {
		int pos = 0;
		while (true) {
			if (data.isEmpty()) return count;
			char chars[] = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 19;
					break;
				}
				// The mask cycles every seven chars and is combined with the per-segment key; for
				// example, index 9 under key 72 uses mask 94, giving 72 ^ 94 = 22.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			// A length prefix that reaches past the end of data makes the next substring throw
			// StringIndexOutOfBoundsException.
			if (pos >= data.length()) {
				return count;
			}
			// each following entry is prefixed by its length
			length = data.charAt(pos);
			pos++;
		}
	}
	private LocalizedRadioButton firstChoice;
	private LocalizedRadioButton secondChoice;
	private LocalizedRadioButton thirdChoice;
	private CheckBox flagCheck;
	/**
	 * Lays out one GridBag panel: the radio section in row 0, the check box section in row 1, and
	 * an empty label in row 2.
	 */
	public PreferencesPanel2() {
		super(PreferencesPanel2.strings[10],PreferencesPanel2.strings[18]);
		String strings[] = PreferencesPanel2.strings;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout( layout );
		String state;
		{					// add radio button section
			GridBagLayout layout2 = new GridBagLayout();
			GridBagConstraints c2 = new GridBagConstraints();
			TitledPanel section = new TitledPanel(layout2,strings[14]);
			{
				int y = 0;
				int x = 0;
				LocalizedLabel label = new LocalizedLabel(strings[2]);
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				c2.insets = new Insets(0,10,0,10);
				layout2.setConstraints(label,c2);
				section.add(label);
				// Grouping the buttons means selecting one clears the others, so isLoadable sees
				// at most one selected and writes a single pair.
				ButtonGroup choices = new ButtonGroup();
				messages.get(strings[11]);
				firstChoice = new LocalizedRadioButton(strings[13]);
				choices.add( firstChoice );
				y++;
				x = 0;
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				// A top inset of 10 separates the first choice from the label; the later choices
				// use 0.
				c2.insets = new Insets(10,15,0,15);
				layout2.setConstraints(firstChoice,c2);
				section.add(firstChoice);
				secondChoice = new LocalizedRadioButton(strings[17]);
				choices.add( secondChoice );
				y++;
				x = 0;
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				c2.insets = new Insets(0,15,0,15);
				layout2.setConstraints(secondChoice,c2);
				section.add(secondChoice);
				thirdChoice = new LocalizedRadioButton(strings[4]);
				choices.add( thirdChoice );
				y++;
				x = 0;
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				c2.insets = new Insets(0,15,0,15);
				layout2.setConstraints(thirdChoice,c2);
				section.add(thirdChoice);
			}
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = .1;
			c.weighty = 0;
			c.insets = new Insets(0,10,0,10);
			layout.setConstraints(section,c);
			panel.add(section);
		}
		{					// add check box section
			GridBagLayout layout2 = new GridBagLayout();
			GridBagConstraints c2 = new GridBagConstraints();
			TitledPanel section = new TitledPanel(layout2,strings[7]);
			{
				int y = 0;
				int x = 0;
				LocalizedLabel label = new LocalizedLabel(strings[8]);
				// state is only tested for null when choosing the starting radio button.
				state = Session.getState();
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				c2.insets = new Insets(0,10,0,10);
				layout2.setConstraints(label,c2);
				section.add(label);
				y++;
				x = 0;
				flagCheck = new CheckBox(strings[16], strings[0]);
				c2.anchor = GridBagConstraints.NORTHWEST;
				c2.gridx = x;
				c2.gridy = y;
				c2.gridwidth = GridBagConstraints.REMAINDER;
				c2.gridheight = 1;
				c2.fill = GridBagConstraints.HORIZONTAL;
				c2.weightx = .1;
				c2.weighty = 0;
				c2.insets = new Insets(10,15,0,15);
				layout2.setConstraints(flagCheck,c2);
				section.add(flagCheck);
			}
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = .1;
			c.weighty = 0;
			c.insets = new Insets(0,10,0,10);
			layout.setConstraints(section,c);
			panel.add(section);
		}
		{		
			int y = 2;
			int x = 0;
			LocalizedLabel label = new LocalizedLabel();
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = x;
			c.gridy = y;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			// Only this filler label has vertical weight, so extra height goes to it and the
			// sections stay at the top.
			c.weighty = .1;
			c.insets = new Insets(0,0,0,0);
			layout.setConstraints(label,c);
			panel.add(label);
		}
		add( panel, strings[15] );
		// With state null, both settings true selects the third choice, only the first true
		// selects the first choice, and the first false selects the second choice; each setting
		// defaults to true. With state non-null, both early returns are skipped and the second
		// choice always ends selected.
		boolean primaryEnabled = messages.getBoolean(strings[12],true);
		if (primaryEnabled) {
			boolean secondaryEnabled = messages.getBoolean(strings[6],true);
			if (secondaryEnabled) {
				thirdChoice.setSelected( true );
				if (state == null) {
					return;
				}
			}
			firstChoice.setSelected( true );
			if (state == null) {
				return;
			}
		}
		secondChoice.setSelected( true );
	}
	@Override
	public String getTitle() {
		return strings[5];
	}
	@Override
	public boolean isLoadable() {
		// Returns false without writing anything when checkInput fails. The pair written under
		// strings[12] and strings[6] is true,false for the first choice, false,true for the second
		// and true,true for the third.
		if (!checkInput()) {
			return false;
		}
		if (firstChoice.isSelected()) {
			messages.setBoolean(strings[12],true);
			messages.setBoolean(strings[6],false);
		}
		if (secondChoice.isSelected()) {
			messages.setBoolean(strings[12],false);
			messages.setBoolean(strings[6],true);
		}
		if (thirdChoice.isSelected()) {
			messages.setBoolean(strings[12],true);
			messages.setBoolean(strings[6],true);
		}
		// The check box is stored under its own key, independent of the radio pair; the superclass
		// call's result is not used and true is returned.
		messages.setBoolean(strings[3],flagCheck.isSelected());
		super.isLoadable();
		return true;
	}
}
