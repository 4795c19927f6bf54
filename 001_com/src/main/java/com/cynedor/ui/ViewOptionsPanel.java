/*
 * Builds a settings form backed by the resources object: five check boxes, and a combo box whose
 * entries each keep their own one-of-three radio choice. The static block fills the strings table
 * through decodeKeys and keyMask, and every key constant reads from that table. The constructor
 * lays out the two titled panels. itemStateChanged swaps the radio selection when the combo entry
 * changes, saving the choice of the entry being left and restoring the choice of the entry being
 * entered. isLoadable writes the check boxes and the current entry's choice back when the form is
 * accepted.
 */
package com.cynedor.ui;

import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Configuration panel with a group of check box options and a three-way choice that is stored per combo box entry.
 */
public class ViewOptionsPanel extends FormPanel implements ItemListener {
    // session related fields
    protected DatabaseSession config;

    // dialog related fields
    private CheckBox firstCheck, secondCheck, thirdCheck, fourthCheck, fifthCheck;
    private TitledPanel checkPanel, formatPanel;
    private ChoiceComboBox countCombo;
    private LocalizedRadioButton radio1, radio2, radio3;

    // encoded localization keys, decoded when the class is loaded
    private static final String[] strings;

    static {
        // Both decode passes write into one array: the count returned by the first call is the
        // start index of the second, so the second pass appends right after the first.
        String[] decoded = new String[28];
        int count = decodeKeys(decoded, 0, "", (char) 19, 42);
        decodeKeys(decoded, count, "", (char) 16, 111);
        strings = decoded;
    }

    // localization properties
    private static final String PANEL_NAME_KEY = strings[3], PANEL_TEXT_KEY = strings[26];
    /**
     * These constants read from strings, so they depend on the static block above having run; Java
     * runs static initializers in text order, and that holds only while the block stays above
     * them.
     */
    private static final String FIRST_LABEL = strings[6], FIRST_HINT = strings[8];
    private static final String SECOND_LABEL = strings[7], SECOND_HINT = strings[16];
    private static final String THIRD_LABEL = strings[0], THIRD_HINT = strings[4];
    private static final String FOURTH_LABEL = strings[20], FOURTH_OPTION = strings[12];
    private static final String CHECK_PANEL_TITLE = strings[25], RADIO1_LABEL = strings[1], RADIO2_LABEL = strings[10];
    private static final String RADIO3_LABEL = strings[11], COMBO_ITEMS = strings[24], INITIAL_CHOICE_KEY = strings[19];
    private static final String FIFTH_LABEL = strings[21], FIFTH_HINT = strings[23], FORMAT_PANEL_TITLE = strings[13];
    private final static String PANEL_POSITION = strings[27], CHANGED_CHOICE_PREFIX = strings[15], SAVED_CHOICE_PREFIX = strings[17];
    private static final String FIRST_KEY = strings[2], SECOND_KEY = strings[14], THIRD_KEY = strings[22];
    private static final String FOURTH_KEY = strings[18], FIFTH_KEY = strings[9], TITLE = strings[5];

    /**
     * Decodes length-prefixed segments of an encoded string into the target array.
     *
     * @return the number of entries filled in the target array so far
     */
    private static int decodeKeys(String[] target, int count, String encoded, char firstLength, int seed) {
        int length = encoded.length();
        // position starts at -1 because each pass of the loop first adds one; that puts the first
        // segment at 0 and later steps past the length character in front of each following
        // segment.
        int position = -1;
        char segmentLength = firstLength;
        while (true) {
            position++;
            if (encoded.isEmpty()) return count;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with seed combined with keyMask(index); index starts again at
                // 0 for every segment, so the mask pattern lines up with the start of each
                // segment, not with the start of the whole string.
                chars[index] = (char) (chars[index] ^ (seed ^ keyMask(index)));
                index++;
            } while (index < chars.length);
            // intern() lets equal decoded keys share one String instance.
            target[count++] = new String(chars).intern();
            position += segmentLength;
            // When the end of the segment reaches or passes the string length, no length character
            // is left; the count filled so far is returned so the caller can continue from it.
            if (position >= length) {
                return count;
            }
            // The char right after a segment holds the next segment's length as its numeric value.
            // For example, a 3-char first segment spans positions 0 to 2, its length char sits at
            // 3, and the next segment starts at 4.
            segmentLength = encoded.charAt(position);
        }
    }

    /**
     * Cycles through seven fixed values by index modulo 7, so the mask repeats every seven
     * characters of a segment.
     */
    private static int keyMask(int index) {
        switch (index % 7) {
            case 0:
                return 49;
            case 1:
                return 62;
            case 2:
                return 23;
            case 3:
                return 41;
            case 4:
                return 119;
            case 5:
                return 88;
            default:
                return 82;
        }
    }

    /**
     * Constructs a ViewOptionsPanel.
     *
     * @param session the configuration session
     */
    public ViewOptionsPanel(DatabaseSession session) {
        super(PANEL_NAME_KEY, PANEL_TEXT_KEY);
        this.config = session;

        JPanel optionsPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        optionsPanel.setLayout(layout);

        // row goes up before each placement, so the check panel, the format panel and the filler
        // label land in grid rows 1, 2 and 3; GridBagLayout cares only about their relative order.
        int row = 0;
        int column = 0;
        TitledPanel panel;
        // The one-column grid shows the check boxes in the order they are added, which puts the
        // fourth box above the third on screen; isLoadable still stores each box under its own
        // key.
        panel = checkPanel = new TitledPanel(new GridLayout(5, 1), CHECK_PANEL_TITLE);
        String bdebug = AppContext3.getDebugFlag();
        firstCheck = new CheckBox(FIRST_LABEL, FIRST_HINT);
        panel.add(firstCheck);
        secondCheck = new CheckBox(SECOND_LABEL, SECOND_HINT);
        panel.add(secondCheck);
        // Unlike the other boxes, this one is built from resources.getOption(FOURTH_OPTION, true)
        // and not from a hint key.
        fourthCheck = new CheckBox(FOURTH_LABEL, resources.getOption(FOURTH_OPTION, true));
        panel.add(fourthCheck);
        thirdCheck = new CheckBox(THIRD_LABEL, THIRD_HINT);
        panel.add(thirdCheck);

        fifthCheck = new CheckBox(FIFTH_LABEL, FIFTH_HINT);
        panel.add(fifthCheck);


        row++;
        column = 0;
        // One GridBagConstraints object serves every row; setConstraints keeps its own copy, so
        // each block sets again every field it relies on before the object is reused.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(panel, constraints);
        optionsPanel.add(panel);

        // Two-row grid, of which only the first row is filled, by innerPanel.
        panel = formatPanel = new TitledPanel(new GridLayout(2, 1), FORMAT_PANEL_TITLE);

        JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        // The combo entries come from a resource value list; each entry's position plus one
        // becomes the suffix of the keys that hold its radio choice.
        countCombo = new ChoiceComboBox(resources.getValues(COMBO_ITEMS));
        countCombo.addItemListener(this);
        countCombo.setSelectedIndex(0);
        innerPanel.add(countCombo);
        // The ButtonGroup keeps at most one of the three radios selected, so selecting one clears
        // the others.
        ButtonGroup group = new ButtonGroup();
        radio1 = new LocalizedRadioButton(RADIO1_LABEL, false);
        group.add(radio1);
        innerPanel.add(radio1);
        radio2 = new LocalizedRadioButton(RADIO2_LABEL, false);
        group.add(radio2);
        innerPanel.add(radio2);
        radio3 = new LocalizedRadioButton(RADIO3_LABEL, false);
        group.add(radio3);
        innerPanel.add(radio3);
        // The first radio selection comes from INITIAL_CHOICE_KEY: stored values 1, 2 and 3 go
        // with radio1, radio2 and radio3, and any other value leaves all three unselected.
        switch (resources.getInt(INITIAL_CHOICE_KEY)) {
            case 1:
                radio1.setSelected(true);
                if (bdebug == null) break;
            case 2:
                radio2.setSelected(true);
                if (bdebug == null) break;
            case 3:
                radio3.setSelected(true);
                if (bdebug == null) break;
            default:
                break;
        }
        panel.add(innerPanel);

        row++;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(panel, constraints);
        optionsPanel.add(panel);

        row++;
        column = 0;
        LocalizedLabel label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        // This empty label takes all the vertical weight and fills vertically, so it soaks up
        // extra height and the two titled panels stay packed at the top-left.
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        optionsPanel.add(label);

        add(optionsPanel, PANEL_POSITION);
    }

    /**
     * Obtains the dialog title associated with the ViewOptionsPanel
     *
     * @return dialog title associated with the ViewOptionsPanel
     */
    @Override
    public String getTitle() {
        return TITLE;
    }

    /**
     * Indicates whether the configuration panel settings are valid.
     *
     * @return true, if the configuration panel settings are valid; false otherwise.
     */
    @Override
    public boolean isInputValid() {
        // Nothing on this form can be invalid, so the guard in isLoadable stops the save only if a
        // subclass overrides this check.
        return true;
    }

    /**
     * Stores the settings of the configuration panel.
     *
     * @return true, if the settings are valid and have been stored; false otherwise.
     */
    @Override
    public boolean isLoadable() {
        if (!isInputValid()) return false;

        resources.setBoolean(FIRST_KEY, firstCheck.isSelected());
        resources.setBoolean(SECOND_KEY, secondCheck.isSelected());
        resources.setBoolean(THIRD_KEY, thirdCheck.isSelected());
        resources.setBoolean(FOURTH_KEY, fourthCheck.isSelected());

        resources.setBoolean(FIFTH_KEY, fifthCheck.isSelected());
        int sel = countCombo.getSelectedIndex();
        // The key suffix is the combo index plus one; for example, selected index 2 stores under
        // SAVED_CHOICE_PREFIX followed by 3.
        String val = SAVED_CHOICE_PREFIX + (sel + 1);
        // If no radio is selected, none of the three writes runs and the value stored for that
        // entry stays as it was.
        if (radio1.isSelected())
            resources.setInt(val, 1);
        if (radio2.isSelected())
            resources.setInt(val, 2);
        if (radio3.isSelected())
            resources.setInt(val, 3);

        // Reached after every write, so the result is false only when isInputValid rejects the
        // input.
        return true;
    }

    /**
     * Handles the user selection of a selector.
     *
     * @param e the item event that represents the user selection of a selector.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // The cast expects the event source to be a Component; in this class only countCombo
        // registers this listener.
        Component component = (Component) e.getSource();
        String bdebug = AppContext3.getDebugFlag();
        if (component == countCombo) {
            ComboBoxModel model = countCombo.getModel();
            // getIndexOf needs the model to be a DefaultComboBoxModel; an item it does not find
            // gives -1, which becomes key suffix 0.
            int index = ((DefaultComboBoxModel) model).getIndexOf(e.getItem());

            int sel = index + 1;
            String game = CHANGED_CHOICE_PREFIX + sel;
            // Switching entries fires DESELECTED for the old item, then SELECTED for the new one.
            // On DESELECTED the current radio choice is saved under the old entry's key, and it
            // defaults to 1 unless radio2 or radio3 is on. For example, moving from entry 0 to
            // entry 2 first saves under CHANGED_CHOICE_PREFIX + 1, then the SELECTED event
            // restores from CHANGED_CHOICE_PREFIX + 3.
            if (e.getStateChange() == ItemEvent.DESELECTED) {

                int choice = 1;
                if (radio2.isSelected()) choice = 2;
                if (radio3.isSelected()) choice = 3;
                resources.setInt(game, choice);
                if (bdebug == null) return;
            }
            // Restores the radio matching the value stored for this entry; a value other than 1, 2
            // or 3 leaves the radios as they are.
            switch (resources.getInt(game)) {
                case 1:
                    radio1.setSelected(true);
                    if (bdebug == null) break;
                case 2:
                    radio2.setSelected(true);
                    if (bdebug == null) break;
                case 3:
                    radio3.setSelected(true);
                    if (bdebug == null) break;
                default:
                    break;
            }
        }
    }

}
