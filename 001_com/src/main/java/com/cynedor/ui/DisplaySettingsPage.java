/*
 * Builds an options-dialog page with three labelled choice combo boxes on a GridBagLayout. Each
 * combo box is filled from an OptionsDialog resource set and preselected from a stored preference
 * index. The page listens to its own combo boxes, but only a change in the second one swaps the
 * text of the hint label beside the third row. When the dialog closes with data transfer,
 * confirmClose refreshes the image section, writes each combo's index and selected item to the
 * settings, and puts one value into the view section's model. All keys and texts are looked up by
 * position in a string table built once in the static initializer.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.LocalizedLabel;

/**
 The display settings page holds three choice combo boxes and a hint label for the third row.
 */
class DisplaySettingsPage extends FormPanel implements ItemListener {
    /** options dialog which contains this panel */
    final OptionsDialog owner;
    /** first display choice combo box */
    private ChoiceComboBox firstCombo;
    /** second display choice combo box */
    private ChoiceComboBox secondCombo;
    /** third display choice combo box */
    private ChoiceComboBox thirdCombo;
    /** hint label shown next to the third combo box */
    private LocalizedLabel hintLabel;

    /**
     * Lookup table of keys and texts used throughout the page by fixed index; it is filled once
     * when the class is initialized.
     */
    private static final String[] strings;

    static {
        // decode the packed string table
        String[] decoded = new String[25];
        // Number of entries written so far; the target array holds 25.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first entry only; each later length is read from the packed text itself.
        int chunkLength = 4;
        int position = -1;
        // Combined with a per-position mask, so each character is XORed with key ^ mask.
        int key = 105;
        // Set once the second packed part is in use; when that part runs out, the loop ends.
        boolean lastPart = false;
        while (true) {
            // Steps past the length character that precedes every chunk after the first; starting
            // at -1 makes the first chunk begin at 0.
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so characters 0 and 7 of a chunk share
                // the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                // XOR is its own inverse, so applying the same key ^ mask again would restore the
                // stored character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the same instance as any equal string literal.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While text remains, the character after the chunk gives the next chunk's length; the
            // increment at the top of the loop then skips it.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                // Switches to the second part, restarting at position -1 with first length 4 and
                // key 95.
                lastPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 4;
                position = -1;
                key = 95;
            }
        }
        strings = decoded;
    }

    // ctor

    public DisplaySettingsPage( OptionsDialog options) {
        // Both texts passed to the FormPanel constructor are localized through Messages, using
        // keys from the table.
        super( Messages.getInstance().getString(strings[22]), Messages.getInstance().getString(strings[18]));
        owner = options;

        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every cell. Each cell therefore sets every field
        // again, since values left over from the previous component would otherwise carry over.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel( layout);

        // first row
        int column = 0;
        int row = 0;

        // first label
        LocalizedLabel firstLabel = new LocalizedLabel( strings[16]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // The first row has no top inset; rows two and three use 20 pixels above for spacing.
        constraints.insets = new Insets( 0,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( firstLabel, constraints);
        panel.add( firstLabel);
        column++;

        // first combo box
        firstCombo = new ChoiceComboBox( OptionsDialog.getFirstChoiceResources().getChoices(strings[19]));
        firstCombo.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 0,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( firstCombo, constraints);
        panel.add( firstCombo);
        column++;

        // pad remaining space on this row
        LocalizedLabel pad = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        // REMAINDER together with weightx .1 lets this empty label take all extra width, which
        // keeps the label and combo box pinned to the left.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty = 0f;
        constraints.insets = new Insets( 0,0,0,0);
        layout.setConstraints( pad, constraints);
        panel.add( pad);

        // second row
        row++;
        // Starts row two at column 0 again.
        column = 0;

        // second label
        LocalizedLabel secondLabel = new LocalizedLabel( strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( secondLabel, constraints);
        panel.add( secondLabel);
        column++;

        // second combo box
        secondCombo = new ChoiceComboBox( OptionsDialog.getSecondChoiceResources().getChoices(strings[21]));
        secondCombo.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        // Unlike the first combo box (fill NONE), this one stretches to the width of column 1,
        // which it shares with the first combo box.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( secondCombo, constraints);
        panel.add( secondCombo);
        // Row two has no pad cell, so the row advances directly.
        row++;
        column = 0;

        // third label
        LocalizedLabel thirdLabel = new LocalizedLabel( strings[14]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( thirdLabel, constraints);
        panel.add( thirdLabel);
        column++;

        // third combo box
        thirdCombo = new ChoiceComboBox( OptionsDialog.getThirdChoiceResources().getChoices(strings[12]));
        thirdCombo.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( thirdCombo, constraints);
        panel.add( thirdCombo);
        // Column 2 puts the hint to the right of the third combo box, in the same column as the
        // first row's pad.
        column++;

        // hint text label
        hintLabel = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // A left inset of 0 places the hint directly after the combo box's 10-pixel right inset.
        constraints.insets = new Insets( 20,0,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( hintLabel, constraints);
        panel.add( hintLabel);

        // add the populated panel to this panel
        add( panel, strings[7]);

        // initialize the hint text label
        hintLabel.setText( strings[6]);
        // The selections are made after the default hint is set. If selecting in the second combo
        // box raises an item event, the hint for that choice replaces the default.
        firstCombo.setSelectedIndex( OptionsDialog.getFirstChoicePreferences().getIndex(strings[19],0));
        secondCombo.setSelectedIndex( OptionsDialog.getSecondChoicePreferences().getIndex(strings[21],0));
        thirdCombo.setSelectedIndex( OptionsDialog.getThirdChoicePreferences().getIndex(strings[12],0));

        // we start with modified data
        modified = true;
    }

    /**
     * called when this page is activated
     */
    @Override
    public void onActivated() {
        // Clears the highlight on the default button of this page's controls each time the page is
        // shown.
        OptionsDialog.getDisplayPageControls( owner).getDefaultButton().setHighlighted(false);
    }

    // FormPanel overrides

    /**
     * perform input validation on this section and save modified data
     * @param transferData true if data should be transferred from components, false if revert
     * @return boolean true if ok to close parent
     */
    @Override
    public boolean confirmClose( boolean transferData) {
        // Never reassigned, so this method returns true whether or not data is transferred.
        boolean close = true;
        // With transferData false nothing is written, so changes made on the page are dropped.
        if( transferData) {
            OptionsDialog.getImageSection( owner).refresh();
            // save the index and item of each combo box
            getSettings().setValue( strings[1],new Integer( firstCombo.getSelectedIndex()));
            getSettings().setValue( strings[9],firstCombo.getSelectedItem());
            getSettings().setValue( strings[15],new Integer( secondCombo.getSelectedIndex()));
            getSettings().setValue( strings[0],secondCombo.getSelectedItem());
            getSettings().setValue( strings[2],new Integer( thirdCombo.getSelectedIndex()));
            getSettings().setValue( strings[23],thirdCombo.getSelectedItem());
            // After the six values are saved, a fixed key/value pair is placed in the view
            // section's model.
            SectionModel section = OptionsDialog.getViewSection( owner).getModel();
            section.putValue( strings[17],strings[24]);
        }
        return close;
    }

    /**
     * get the help text to display for this section, which can vary by mode
     * @return String text to display at bottom of left panel
     */
    @Override
    public String getHelpText() {
        String result = null;
        // Modes 1, 2 and 3 each have their own help text; any other value, including 0 or a
        // negative one, gets the default text.
        switch( AppState.getUserMode()) {
            case 1:
                result = strings[20];
                break;
            case 2:
                result =  strings[4];
                break;
            case 3:
				result = strings[10];
                break;
            default:
				result = strings[11];
                break;
        }
        return result;
    }

    /**
     * react to an item state change of the second combo box to show hint text
     * @param e ItemEvent information about what event occurred
     */
    @Override
    public void itemStateChanged( ItemEvent e) {
        // The cast holds for the three combo boxes this page registers itself on.
        Component source = (Component)e.getSource();
        String text = null;
        // Events from the first and third combo boxes fall through without any effect.
        if( source == secondCombo) {
            switch( secondCombo.getSelectedIndex()) {
                case 0:
                    text = strings[8];
                    break;
                case 1:
                    text = strings[3];
                    break;
                case 2:
                    text = strings[13];
                    break;
                // Any index above 2, or -1 when nothing is selected, leaves text null.
                default:
                    break;
            }
            // A blank result leaves the previous hint in place rather than clearing it. For
            // example, choosing index 3 after index 1 keeps the hint for index 1.
            if( !DateStringUtil.isBlank( text)) {
                hintLabel.setText( text);
            }
        }
    }
}
