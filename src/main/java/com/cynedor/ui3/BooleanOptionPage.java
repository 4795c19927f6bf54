/*
 * Builds an options page with one check box inside a titled box, backed by a boolean setting. The
 * constructor lays out the titled box and a vertical spacer with GridBagLayout, and clears and
 * greys out the check box when the settings report the feature as off. validate2 runs checkInput
 * and then writes the box's state to the settings. Every label and key comes from a static string
 * table, which the static initializer fills through decodeSegments and mask before any instance
 * exists.
 */
package com.cynedor.ui3;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui.LibraryDatabase;

/** an options property page holding a single check box option */
@SuppressWarnings("all")
public class BooleanOptionPage extends FormPanel {
	protected LibraryDatabase owner;
	private TrackedCheckBox checkBox;
	/**
	 * Filled once by the static initializer; the indexes read in this class run from 0 to 7,
	 * matching the eight slots it allocates.
	 */
	private static final String[] strings;

	/** construct the options page */
	public BooleanOptionPage( final LibraryDatabase owner) {
		super( strings[3], strings[7]);
		this.owner = owner;

		// layout
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout( layout);
		// row and col track the next cell of the outer grid: the titled box takes row 0 and the
		// spacer takes row 1.
		int row = 0, col = 0;
		{
			GridBagLayout extraLayout = new GridBagLayout();
			GridBagConstraints extraConstraints = new GridBagConstraints();
			TitledPanel extraPanel = new TitledPanel( extraLayout, strings[2]);
			int extraRow = 0, extraCol = 0;
			checkBox = new TrackedCheckBox( strings[5], strings[6]);
			// the option cannot be used: show it switched off
			if (!settings.isFeatureEnabled()) {
				checkBox.setSelected( false);
				checkBox.setEnabled( false);
			}
			extraConstraints.anchor = GridBagConstraints.NORTHWEST;
			extraConstraints.gridx = extraCol;
			extraConstraints.gridy = extraRow;
			extraConstraints.gridwidth = GridBagConstraints.REMAINDER;
			extraConstraints.gridheight = 1;
			extraConstraints.fill = GridBagConstraints.NONE;
			extraConstraints.weightx = 0;
			extraConstraints.weighty = 0;
			extraConstraints.insets = new Insets( 10, 8, 5, 10);
			extraLayout.setConstraints( checkBox, extraConstraints);
			extraPanel.add( checkBox);
			extraCol += 1;
			// An empty label whose weightx is above zero takes up the spare width of the titled
			// box, so the check box stays at the left edge instead of being centred.
			final LocalizedLabel horizontalSpaceLabel = new LocalizedLabel();
			// GridBagLayout copies the constraints in setConstraints, so the same object can be
			// refilled for each component.
			extraConstraints.anchor = GridBagConstraints.NORTHWEST;
			extraConstraints.gridx = extraCol;
			extraConstraints.gridy = extraRow;
			extraConstraints.gridwidth = GridBagConstraints.REMAINDER;
			extraConstraints.gridheight = 1;
			extraConstraints.fill = GridBagConstraints.HORIZONTAL;
			extraConstraints.weightx = .1;
			extraConstraints.weighty = 0;
			extraConstraints.insets = new Insets( 0, 0, 0, 0);
			extraLayout.setConstraints( horizontalSpaceLabel, extraConstraints);
			extraPanel.add( horizontalSpaceLabel);
			row = 0;
			col = 0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// A nonzero weightx with HORIZONTAL fill stretches the titled box across the page
			// width.
			constraints.weightx = .1;
			constraints.weighty = 0;
			constraints.insets = new Insets( 10, 10, 5, 10);
			layout.setConstraints( extraPanel, constraints);
			panel.add( extraPanel);
			row += 1;
		}
		{
			// space
			col = 0;
			LocalizedLabel spaceLabel = new LocalizedLabel();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = col;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx = 0;
			// This is the only nonzero weighty on the page, so the spacer row takes all spare
			// height and pushes the titled box to the top.
			constraints.weighty = .1;
			constraints.insets = new Insets( 10, 0, 0, 10);
			layout.setConstraints( spaceLabel, constraints);
			panel.add( spaceLabel);
		}
		add( panel, strings[0]);
	}// end constructor

	/** get the title of this page */
	@Override
	public String getTitle() {
		return strings[1];
	}

	/** validate this options page */
	@Override
	public boolean checkInput() {
		return true;
	}

	/** validate this options page and save any changes */
	@Override
	public boolean validate2() {
		if (!checkInput())
			return false;
		// checkInput here always returns true, so the value is always stored and validate2 always
		// returns true.
		settings.setBoolean(  strings[4], checkBox.isSelected());
		return true;
	}

	static {
		// The first call fills from slot 0 and returns the next free slot, where the second call
		// continues. Together the two literals must yield at most eight entries, or the table
		// write overflows.
		String[] decoded = new String[8];
		int count = decodeSegments( decoded, 0, "", 6, 85);
		decodeSegments( decoded, count, "", 18, 88);
		strings = decoded;
	}

	/** decode the length-prefixed segments of an encoded literal into the table, returning the next free slot */
	private static int decodeSegments( final String[] table, int next, final String encoded, int length, final int seed) {
		// Segment layout: the first segment has the given length, and each later one is preceded
		// by one char holding its length. For example, with length 6, chars 0 to 5 form entry one,
		// char 6 gives the next length n, and chars 7 to 6+n form entry two.
		int start = 0;
		while (true) {
			if (encoded.isEmpty()) return next;
			char[] chars = encoded.substring( start, start + length).toCharArray();
			int pos = 0;
			do {
				// Each char is XORed with seed ^ mask(pos), and pos restarts at 0 for every
				// segment. A zero-length segment cannot be handled, since the do-while touches
				// chars[0] before testing.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask( pos)));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal decoded strings share one instance.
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
				return 52;
			case 1:
				return 116;
			case 2:
				return 19;
			case 3:
				return 30;
			case 4:
				return 79;
			case 5:
				return 112;
			default:
				return 7;
		}
	}
}// END CLASS
