/*
 * A RecordSettings page that preselects controls from the stored settings and writes the user's
 * picks back in validate2. There are three mutually exclusive startup choices, a hint check box,
 * and three alignment options, stacked as full-width rows. All texts and keys come from labels,
 * which the static initializer at the bottom decodes before any constructor runs, so the super
 * call can use them.
 */
package com.cynedor.ui;

import com.cynedor.ui3.RecordSettings;
import com.cynedor.ui3.AppContext;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TitledPanel;

/**
 * Startup options panel.
 */
public class StartupPanel extends RecordSettings {

    /**
     * Each trio of radios shares its own ButtonGroup, so at most one of each is selected.
     */
    private LocalizedRadioButton firstChoice;
    private LocalizedRadioButton secondChoice;
    private LocalizedRadioButton thirdChoice;
    private TrackedCheckBox hintCheckBox;
    private LocalizedRadioButton leftAlignOption;
    private LocalizedRadioButton centerAlignOption;
    private LocalizedRadioButton rightAlignOption;

    /**
     * Create the panel and build its controls.
     */
    public StartupPanel() {
        super(labels[11], labels[19]);
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        // option with radio buttons laid out horizontally
        TitledPanel choicePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), labels[20]);
        ButtonGroup choiceGroup = new ButtonGroup();
        // Two boolean settings, both defaulting to true, pick the startup choice. Both true
        // selects the first; true then false selects the second; false then true selects the
        // third. If both are stored false, no startup radio is preselected.
        firstChoice = new LocalizedRadioButton(labels[3],
            (settings.getBoolean(labels[0], true)
                && settings.getBoolean(labels[15], true)));
        choiceGroup.add(firstChoice);
        choicePanel.add(firstChoice);
        secondChoice = new LocalizedRadioButton(labels[17], (settings
            .getBoolean(labels[0], true)
            && !settings.getBoolean(labels[15], true)));
        choiceGroup.add(secondChoice);
        choicePanel.add(secondChoice);
        thirdChoice = new LocalizedRadioButton(labels[1], (!settings.getBoolean(labels[0],
            true) && settings.getBoolean(labels[15], true)));
        choiceGroup.add(thirdChoice);
        choicePanel.add(thirdChoice);
        hintCheckBox = new TrackedCheckBox(labels[16], labels[6]);
        // option with radio buttons laid out horizontally
        TitledPanel alignPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), labels[8]);
        ButtonGroup alignGroup = new ButtonGroup();
        // The alignment mode defaults to 2. Values 1, 2 and 3 select the left, center and right
        // radio; any other stored value selects none.
        int alignMode = settings.getInt(labels[7], 2);
        leftAlignOption = new LocalizedRadioButton(labels[12], (alignMode == 1));
        alignGroup.add(leftAlignOption);
        alignPanel.add(leftAlignOption);
        centerAlignOption = new LocalizedRadioButton(labels[5],
            (alignMode == 2));
        alignGroup.add(centerAlignOption);
        alignPanel.add(centerAlignOption);
        rightAlignOption = new LocalizedRadioButton(labels[10],
            (alignMode == 3));
        alignGroup.add(rightAlignOption);
        alignPanel.add(rightAlignOption);

        // r counts grid rows; gridwidth REMAINDER makes each component fill a whole row.
        int r = 0;
        int c = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = r;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // With horizontal fill and nonzero weightx, each row stretches with the panel's width.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(choicePanel, constraints);
        panel.add(choicePanel);
        r++;

        // One constraints object is reused for every row, so each field is set again rather than
        // relying on the previous row's values; setConstraints keeps its own copy.
        c = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = r;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(hintCheckBox, constraints);
        panel.add(hintCheckBox);
        r++;

        c = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = r;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(alignPanel, constraints);
        panel.add(alignPanel);
        r++;

        // add filler component
        c = 0;
        // The empty label has the only nonzero weighty and fills vertically, so it takes the spare
        // height. Without it, GridBagLayout would center the rows vertically instead of keeping
        // them at the top.
        LocalizedLabel label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c;
        constraints.gridy = r;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, constraints);
        panel.add(label);

        add(panel, labels[14]);
    }

    /**
     * Get the panel title.
     * 
     * @return <code>String<code> containing panel title
     */
    @Override
    public String getTitle() {
        return labels[2];
    }

    /**
     * Validate the panel input and store the selected options in the settings.
     * 
     * @return <code>false</code> if validation fails, otherwise <code>true</code>
     */
    @Override
    public boolean validate2() {
        // validate2 returns false as soon as checkInput fails, before any setting is written.
        String userUID = AppContext.getUserUID();
        // validate the panel's base input
        if (!checkInput()) return false;
        // store the selected startup choice
        this.settings.setBoolean(labels[4], firstChoice.isSelected() || secondChoice.isSelected());
        this.settings.setBoolean(labels[18], firstChoice.isSelected() || thirdChoice.isSelected());
        // store the remaining options
        this.settings.setBoolean(labels[9], hintCheckBox.isSelected());
        if (leftAlignOption.isSelected()) {
            this.settings.setInt(labels[13], 1);
            if (userUID == null) {
                super.validate2();
                return true;
            }
        }
        if (rightAlignOption.isSelected()) {
            this.settings.setInt(labels[7], 3);
            if (userUID != null)
                this.settings.setInt(labels[7], 2);
        }
        else this.settings.setInt(labels[7], 2);
        // The base validate2 runs after the options are stored; its result is ignored and true is
        // returned.
        super.validate2();
        return true;
    }

    /**
     * The table has 21 slots, filled in order from the two encoded tables.
     */
    private static final String[] labels;
    static {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = 13;
        // pos starts at -1 because the loop increments it before each part, so the first part
        // starts at index 0.
        int pos = -1;
        int key = 40;
        boolean lastTable = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            String part = encoded.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 78;
                    break;
                }
                // Each character is XORed with the table key and a mask chosen by its index mod 7,
                // starting again at index 0 for every part.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a part, pos points at the length character of the next part, and the loop's
            // pos++ then steps past it.
            if ((pos += partLength) < encodedLength) {
                // the next part's length is stored in front of it
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastTable) {
                break;
            }
            // continue with the second table and its key
            encoded = "";
            encodedLength = "".length();
            partLength = 16;
            pos = -1;
            key = 44;
            lastTable = true;
        }
        labels = decoded;
    }
}
