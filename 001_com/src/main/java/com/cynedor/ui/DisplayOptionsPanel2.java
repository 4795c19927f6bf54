/*
 * Builds one page of a settings form: a single column of titled groups, laid out with
 * GridBagLayout, holding a page-count spinner and nine checkboxes, plus a filler row at the
 * bottom. The spinner starts from a stored integer. When isLoadable passes validation, it writes
 * the spinner value and each checkbox state back into resources. All labels and keys come from the
 * static strings table, which the class initializer fills before any instance exists.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;

public class DisplayOptionsPanel2 extends FormPanel {

    @Override
    public String getTitle() {
        // The title is table entry 29; getTitle does not touch any instance state.
        return strings[29];
    }

    private NumberSpinner pagesSpinner;
    private CheckBox cacheCheck;
    private CheckBox smoothScrollCheck;
    private CheckBox twoPageCheck;
    private CheckBox autoCropCheck;
    private CheckBox invertColorsCheck;
    private CheckBox antialiasCheck;
    private CheckBox showNotesCheck;
    private CheckBox statusBarCheck;

    public DisplayOptionsPanel2() {
        // The FormPanel constructor receives two table entries.
        super(strings[5], strings[22]);
        // build the panel interior
        JPanel interior = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // Row is incremented before each group is placed, so the first group lands at gridy 1 and
        // later groups at 2, 3 and so on; col stays 0 throughout, giving a single column.
        int row = 0;
        int col = 0;
        interior.setLayout(layout);

        TitledPanel zipBox = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), strings[25]);
        zipBox.add(new LocalizedLabel(strings[11]));
        // The model starts at 0, allows 0 to 999 and steps by 1; the setValue call below then
        // replaces the 0 with the integer stored under table entry 1.
        pagesSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        pagesSpinner.setBorderWidth(DisplayMetrics.getBorderWidth());
        pagesSpinner.setValue(resources.getInt(strings[1]));
        zipBox.add(pagesSpinner);
        cacheCheck = new CheckBox(strings[23], strings[3]);
        zipBox.add(cacheCheck);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // With REMAINDER, each group ends its grid row, so every group sits alone on its own row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // A nonzero weightx with HORIZONTAL fill lets each group stretch to the full width of the
        // interior panel.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(zipBox, constraints);
        interior.add(zipBox);

        // The BorderLayout groups place a descriptive label in one region and a flow panel holding
        // the checkbox in another, using table entries as region names.
        TitledPanel smoothScroll = new TitledPanel(new BorderLayout(), strings[20]);
        smoothScroll.add(new LocalizedLabel(strings[42]), strings[28]);
        smoothScrollCheck = new CheckBox(strings[30], strings[14]);
        JPanel scrollPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        scrollPanel.add(smoothScrollCheck);
        smoothScroll.add(scrollPanel, strings[12]);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(smoothScroll, constraints);
        interior.add(smoothScroll);

        TitledPanel twoPageMode = new TitledPanel(new BorderLayout(), strings[36]);
        twoPageMode.add(new LocalizedLabel(strings[32]), strings[27]);
        twoPageCheck = new CheckBox(strings[26], strings[4]);
        JPanel pagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        pagePanel.add(twoPageCheck);
        twoPageMode.add(pagePanel, strings[19]);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(twoPageMode, constraints);
        interior.add(twoPageMode);

        TitledPanel autoCrop = new TitledPanel(new BorderLayout(), strings[0]);
        autoCrop.add(new LocalizedLabel(strings[24]), strings[27]);
        autoCropCheck = new CheckBox(strings[16], strings[33]);
        JPanel cropPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        cropPanel.add(autoCropCheck);
        autoCrop.add(cropPanel, strings[19]);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(autoCrop, constraints);
        interior.add(autoCrop);

        // GridLayout(2, 2) arranges the four checkboxes in add order: invert colors and antialias
        // on the first row, show notes and status bar on the second.
        TitledPanel miscPanel = new TitledPanel(new GridLayout(2, 2), strings[6]);
        invertColorsCheck = new CheckBox(strings[10], strings[9]);
        miscPanel.add(invertColorsCheck);
        antialiasCheck = new CheckBox(strings[38], strings[37]);
        miscPanel.add(antialiasCheck);
        showNotesCheck = new CheckBox(strings[21], strings[18]);
        miscPanel.add(showNotesCheck);
        statusBarCheck = new CheckBox(strings[8], strings[31]);
        miscPanel.add(statusBarCheck);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // This group uses width 1 instead of REMAINDER; in a single-column grid it still occupies
        // just column 0.
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(miscPanel, constraints);
        interior.add(miscPanel);

        // The filler is the only component with a nonzero weighty, so it absorbs all extra height
        // and keeps the groups packed at the top.
        LocalizedLabel filler = new LocalizedLabel();
        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(filler, constraints);
        interior.add(filler);

        // The finished interior goes into the FormPanel under a constraint taken from table entry
        // 41.
        add(interior, strings[41]);
    }

    @Override
    public boolean isLoadable() {
        // Returns false on failed validation before anything is stored, so a rejected form leaves
        // resources unchanged.
        if (!validateInput()) {
            return false;
        } else {
            // The cast relies on the spinner reporting an Integer, which a SpinnerNumberModel
            // built from int arguments does.
            resources.putInt(strings[17], (Integer) pagesSpinner.getValue());
            resources.putBoolean(strings[7], cacheCheck.isSelected());
            resources.putBoolean(strings[39], smoothScrollCheck.isSelected());
            resources.putBoolean(strings[13], twoPageCheck.isSelected());
            resources.putBoolean(strings[15], autoCropCheck.isSelected());
            resources.putBoolean(strings[40], invertColorsCheck.isSelected());
            resources.putBoolean(strings[2], antialiasCheck.isSelected());
            resources.putBoolean(strings[34], showNotesCheck.isSelected());
            resources.putBoolean(strings[35], statusBarCheck.isSelected());
            return true;
        }
    }

    /**
     * Holds the 43 entries used for titles, labels and resource keys; the static initializer below
     * fills it.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two packed blocks of length-prefixed segments
        String[] tempStrings = new String[43];
        // The decoder walks one packed block at a time, reading length-prefixed segments and
        // turning each into the next table entry.
        int stringIndex = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is given here rather than read from the block; every later
        // length is the character just after the previous segment.
        char segmentLength = 16;
        // Starts at -1 because the loop increments the index before reading, which makes the first
        // segment begin at 0.
        int segmentIndex = -1;
        int seed = 14;
        boolean lastBlock = false;

        while (true) {
            segmentIndex++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(segmentIndex, segmentIndex + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                // The key cycles through seven constants by position, so character 0 uses 2,
                // character 7 uses 2 again, character 1 uses 93, and so on.
                switch (j % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 24;
                        break;
                    default:
                        key = 6;
                        break;
                }
                // Each character is XORed with seed ^ key; for example, at position 0 of the first
                // block the mask is 14 ^ 2 = 12.
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            // The entries are interned, so equal strings in the table share one instance.
            tempStrings[stringIndex++] = new String(chars).intern();

            // After a segment, the index points at the length character for the next segment; the
            // loop's increment then skips over that character.
            if ((segmentIndex += segmentLength) < packedLength) {
                segmentLength = packed.charAt(segmentIndex);
                continue;
            }
            // The lastBlock flag stops decoding after the second block.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, with initial length 6 and seed 95, and marks it as the
            // last block.
            packed = "";
            packedLength = "".length();
            segmentLength = 6;
            segmentIndex = -1;
            seed = 95;
            lastBlock = true;
        }
        strings = tempStrings;
    }
}
