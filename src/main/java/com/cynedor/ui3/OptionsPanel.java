/*
 * Builds a settings page with two titled groups of three check boxes each, stacked in a
 * GridBagLayout form above a filler row that takes up spare height. The constructor seeds the
 * boxes, some from boolean settings that default to true and some from table keys, and validate2
 * writes each box's selection back as a boolean setting once checkInput passes. Titles, labels and
 * setting keys all come from strings14, which the static initializer fills when the class loads,
 * before any constructor can run.
 */
package com.cynedor.ui3;

import com.cynedor.ui.AbstractMediaTableModel;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;

/**
 * Options page with two groups of check boxes whose states are stored in the settings.
 */
public class OptionsPanel extends RecordSettings {
    private AbstractMediaTableModel tableModel;

    /**
     * The first three boxes go in the defaults group and the last three in the field group;
     * validate2 reads all six.
     */
    private TrackedCheckBox primaryOption, secondaryOption, tertiaryOption, quaternaryOption, quinaryOption, senaryOption;

    public OptionsPanel(AbstractMediaTableModel tableModel) {
        // strings14 is usable here because static initialization finishes before the first
        // constructor call.
        super(strings14[10], strings14[21]);
        this.tableModel = tableModel;

        // form
        JPanel form = new JPanel();
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        form.setLayout(layout);
        int y = 0;
        int x = 0;

        // first group
        final TitledPanel defaultsPanel = new TitledPanel(new GridLayout(2, 2), strings14[11]);
        // The key gets settings.getKeySuffix() appended, so each suffix reads its own value; a
        // missing setting yields true.
        primaryOption = new TrackedCheckBox(strings14[23], settings.getBoolean(strings14[19] + settings.getKeySuffix(), true));
        defaultsPanel.add(primaryOption);
        secondaryOption = new TrackedCheckBox(strings14[15], strings14[8] + settings.getKeySuffix());
        defaultsPanel.add(secondaryOption);
        // This key has no suffix, so one value serves every suffix; a missing setting yields true.
        tertiaryOption = new TrackedCheckBox(strings14[17], settings.getBoolean(strings14[14], true));
        defaultsPanel.add(tertiaryOption);
        // second group
        final TitledPanel fieldPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings14[16]);
        quaternaryOption = new TrackedCheckBox(strings14[22], strings14[0]);
        fieldPanel.add(quaternaryOption);
        quinaryOption = new TrackedCheckBox(strings14[1], strings14[6]);
        fieldPanel.add(quinaryOption);
        senaryOption = new TrackedCheckBox(strings14[4], strings14[5]);
        fieldPanel.add(senaryOption);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        // REMAINDER with horizontal fill and weightx 0.1 makes the group span and stretch across
        // the full form width.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(defaultsPanel, constraints);
        form.add(defaultsPanel);

        x = 0;
        y += 1;

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(fieldPanel, constraints);
        form.add(fieldPanel);

        // vertical filler
        x = 0;
        // The filler is the only row with a non-zero weighty, so it absorbs all extra height and
        // keeps both groups at the top.
        y += 1;
        final LocalizedLabel substitution = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(substitution, constraints);
        form.add(substitution);

        add(form, strings14[7]);
    }

    @Override
    public String getTitle() {
        return strings14[13];
    }

    @Override
    public boolean validate2() {

        // On a failed check this returns false before any setting is written.
        if (!checkInput()) {
            return false;
        }
        // save settings
        settings.setBoolean(strings14[12] + settings.getKeySuffix(), secondaryOption.isSelected());
        // Only the first two writes append the key suffix; the other four keys are used as they
        // stand.
        settings.setBoolean(strings14[20] + settings.getKeySuffix(), primaryOption.isSelected());
        settings.setBoolean(strings14[18], tertiaryOption.isSelected());
        settings.setBoolean(strings14[2], quaternaryOption.isSelected());
        settings.setBoolean(strings14[9], quinaryOption.isSelected());
        settings.setBoolean(strings14[3], senaryOption.isSelected());
        return true;
    }

    private static final String[] strings14;

    // decodes the packed string table: length-prefixed segments, each char xor-ed with a key and a position mask
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first segment's length is given here; each later length is read from the char
        // that follows the previous segment.
        int segmentLength = 18;
        int offset = -1;
        int key = 109;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the position inside a segment and is xor-ed
                // with the key, e.g. pos 9 gives 9 % 7 = 2, mask 107, and 107 ^ 109 = 6.
                switch (pos % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After skipping the segment, the char at offset is the next length; the offset++ at
            // the top of the loop then steps past it.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second block starts over with key 101 and a first length of 16, and lastPart
            // makes the loop stop once it is used up.
            packed = "";
            packedLength = "".length();
            segmentLength = 16;
            offset = -1;
            key = 101;
            lastPart = true;
        }
        strings14 = decoded;
    }
}
