/*
 * Builds a settings page that stacks two radio groups and seven check boxes one per row in a
 * GridBagLayout, with the radio states taken from settings. validate2 writes the choices back once
 * checkInput passes and then hands over to the superclass. All keys and labels come from strings0,
 * which the static initializer fills by XOR-decoding length-prefixed segments from two strings.
 * The fit choice is stored as two booleans rather than as one value.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Options page with two radio button groups and a set of check boxes.
 * The choices are written to the settings when the page is accepted.
 */
public class ReaderOptionsPanel extends RecordSettings
{
    private static final	String strings0[];

	private LocalizedRadioButton	fitWidthRadio;
	private LocalizedRadioButton	fitPageRadio;
	private LocalizedRadioButton	fitNoneRadio;
	private TrackedCheckBox	toolbarCheck;
	private LocalizedRadioButton	oneColumnRadio;
	private LocalizedRadioButton	twoColumnRadio;
	private LocalizedRadioButton	threeColumnRadio;
	private TrackedCheckBox	nightModeCheck;
	private TrackedCheckBox	rememberPositionCheck;
	private TrackedCheckBox	pageNumbersCheck;
	private TrackedCheckBox	smoothFontsCheck;
	private TrackedCheckBox	keepAspectCheck;
	private TrackedCheckBox	confirmExitCheck;
	private TrackedCheckBox	autoRotateCheck;

	public ReaderOptionsPanel()
	{
		super(strings0[13], strings0[25]);
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);

		TitledPanel proportion = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings0[10]);
		ButtonGroup group = new ButtonGroup();
		// The fit mode is read from two booleans, each with fallback true. True/true selects fit
		// width, true/false selects fit page and false/true selects no fit. False/false matches
		// none of the three, which leaves the group with no selection.
		fitWidthRadio = new LocalizedRadioButton(strings0[23], settings.getBoolean(strings0[14], true) && settings.getBoolean(strings0[12], true));
		group.add(fitWidthRadio);
		proportion.add(fitWidthRadio);
		fitPageRadio = new LocalizedRadioButton(strings0[11], settings.getBoolean(strings0[14], true) && !settings.getBoolean(strings0[12], true));
		group.add(fitPageRadio);
		proportion.add(fitPageRadio);
		fitNoneRadio = new LocalizedRadioButton(strings0[38], !settings.getBoolean(strings0[14], true) && settings.getBoolean(strings0[12], true));
		group.add(fitNoneRadio);
		proportion.add(fitNoneRadio);
		// Unlike the radio buttons, the check boxes get no initial state here; validate2 reads
		// them through isSelected.
		toolbarCheck = new TrackedCheckBox(strings0[29], strings0[24]);

		TitledPanel view = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings0[6]);
		ButtonGroup viewGroup = new ButtonGroup();
		// the initial selection comes from the saved view mode; validate2() writes the choice back
		int viewMode = settings.getInt(strings0[33],
			2);
		// A saved mode other than 1, 2 or 3 leaves all three column radios unselected; with
		// nothing saved, the fallback 2 selects two columns.
		oneColumnRadio = new LocalizedRadioButton(strings0[8],
			viewMode == 1);
		viewGroup.add(oneColumnRadio);
		view.add(oneColumnRadio);
		twoColumnRadio = new LocalizedRadioButton(strings0[20],
			viewMode == 2);
		viewGroup.add(twoColumnRadio);
		view.add(twoColumnRadio);
		threeColumnRadio = new LocalizedRadioButton(strings0[30],
			viewMode == 3);
		viewGroup.add(threeColumnRadio);
		view.add(threeColumnRadio);

		nightModeCheck = new TrackedCheckBox(strings0[7],
			strings0[19]);
		pageNumbersCheck = new TrackedCheckBox(strings0[3],
			strings0[28]);
		smoothFontsCheck = new TrackedCheckBox(strings0[37],
			strings0[5]);
		keepAspectCheck = new TrackedCheckBox(strings0[34],
			strings0[22]);
		confirmExitCheck = new TrackedCheckBox(strings0[4],
			strings0[2]);
		rememberPositionCheck = new TrackedCheckBox(strings0[15],
			strings0[9]);
		autoRotateCheck = new TrackedCheckBox(strings0[27],
			strings0[35]);

		// Every row spans the full width (REMAINDER), anchors top-left and fills horizontally;
		// only gridy and the top inset change between rows. GridBagLayout copies the constraints
		// in setConstraints, so the same c object is reused for each component.
		int row = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(proportion, c);
		panel.add(proportion);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(toolbarCheck, c);
		panel.add(toolbarCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(view, c);
		panel.add(view);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(nightModeCheck, c);
		panel.add(nightModeCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		// From here on the top inset is 0 instead of 10, so the remaining check boxes sit closer
		// together than the two titled groups and the first two check boxes.
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(pageNumbersCheck, c);
		panel.add(pageNumbersCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(smoothFontsCheck, c);
		panel.add(smoothFontsCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(keepAspectCheck, c);
		panel.add(keepAspectCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(confirmExitCheck, c);
		panel.add(confirmExitCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(rememberPositionCheck, c);
		panel.add(rememberPositionCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(autoRotateCheck, c);
		panel.add(autoRotateCheck);

		row++;
		// filler that takes up the remaining vertical space below the controls
		LocalizedLabel filler = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		// The filler is the only component with nonzero weighty, so GridBagLayout gives it all
		// spare height and the controls stay packed at the top.
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(filler, c);
		panel.add(filler);
		add(panel, strings0[1]);
	}

	/**
	 * Returns a fixed entry of strings0, decoded once in the static initializer.
	 */
	@Override
	public String getTitle() { return strings0[18]; }

    /**
     * Returns false if the input is not valid; otherwise saves the choices and returns true.
     */
    @Override
    public boolean validate2() { MainFrame mf[] = AppContext.getMainFrames();
        // When checkInput fails, nothing is written and the page reports rejection; every settings
        // write happens only after it passes.
        if (!checkInput()) {
            return false;
        }
        // The two booleans encode the fit radios as in the constructor: fit width stores
        // true/true, fit page true/false and no fit false/true, so reading them back reselects the
        // same radio.
        settings.setBoolean(strings0[14], fitWidthRadio.isSelected() || fitPageRadio.isSelected());
        settings.setBoolean(strings0[12], fitWidthRadio.isSelected() || fitNoneRadio.isSelected());
        settings.setBoolean(strings0[0], toolbarCheck.isSelected());
viewMode: {
if (oneColumnRadio.isSelected()) { settings.setInt(strings0[32], 1);
if (mf == null) break viewMode;
} if (threeColumnRadio.isSelected()) { settings.setInt(strings0[32], 3);
if (mf != null) settings.setInt(strings0[32], 2);
} else {
settings.setInt(strings0[32], 2); }
}
        // Each check box state is stored as a boolean under its own strings0 key.
        settings.setBoolean(strings0[21], nightModeCheck.isSelected());
        settings.setBoolean(strings0[40], pageNumbersCheck.isSelected());
        settings.setBoolean(strings0[17], smoothFontsCheck.isSelected());
        settings.setBoolean(strings0[39], keepAspectCheck.isSelected());
        settings.setBoolean(strings0[26], confirmExitCheck.isSelected());
        settings.setBoolean(strings0[41], rememberPositionCheck.isSelected());
        settings.setBoolean(strings0[36], autoRotateCheck.isSelected());

        // The superclass runs after this page's values are stored; its result is ignored and true
        // is returned.
        super.validate2();
        return true;
    }
    static {
    	// There are 42 slots, matching the highest index used above, 41.
    	strings0 = new String[42];

    	// two encoded parts; the first segment of each is 13 chars, later segments are
    	// prefixed by their length
    	String s = "";
    	int max = s.length();
    	int segmentLength = 13;
    	// i starts at -1 because the loop increments it first, so the first segment begins at
    	// index 0.
    	int i = -1;
    	int xorSeed = 28;

    	// Each pass takes segmentLength chars from i, decodes them, stores the result in the next
    	// slot and then moves i past the segment. For example, the first segment spans 0..12, so i
    	// becomes 13; the char there gives the next length, and the next pass's i++ moves to 14,
    	// where that segment starts.
    	for (int stringCount = 0;;) { i++;
    		if (s.isEmpty()) break;
    		String s2 = s.substring(i, i + segmentLength);
    		char[] ca = s2.toCharArray();
    		int i5 = 0;
    		do {
    			int xorKey;
    			// Each char is XORed with a key chosen by its position in the segment modulo 7,
    			// combined with the part's seed: 28 for the first string and 94 for the second.
    			switch (i5 % 7) {
    			case 0: xorKey = 40; break;
    			case 1: xorKey = 8; break;
    			case 2: xorKey = 7; break;
    			case 3: xorKey = 72; break;
    			case 4: xorKey = 35; break;
    			case 5: xorKey = 83; break;
    			default: xorKey = 62; break;
    			}
    			ca[i5] ^= (xorKey ^ xorSeed);
    			i5++;
    		} while (i5 < ca.length);

    		// Interning makes equal decoded strings share one instance.
    		String str = (new String(ca)).intern();

    		strings0[stringCount++] = str;
    		i += segmentLength;
    		if (i < max)
    		{
    			segmentLength = s.charAt(i);
    			continue;
    		}
    		// Seed 94 marks the second part, so finishing it ends decoding; otherwise the state is
    		// reset to read the second string from its start.
    		if (xorSeed == 94)
    			break;

    		s = "";
    		max = s.length();
    		segmentLength = 13;
    		i = -1;
    		xorSeed = 94;
    	}
    }
}
