/*
 * Builds a settings page of three titled sections stacked in one GridBagLayout column: five check
 * boxes, a mode combo with three mutually exclusive radio buttons, and a level combo, with an
 * empty filler below. The constructor reads every initial state from the settings store, and
 * validate2 writes the panel state back. itemStateChanged, registered only on the mode combo,
 * saves the radio choice of the mode being left and restores the one stored for the mode being
 * entered, so each mode keeps its own radio value under a key ending in its 1-based position.
 * Every key, label and title comes from the static string table, which is filled once when the
 * class loads, before any constructor can run.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.ItemComboBox;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * The options panel with check boxes, per-mode radio choices and a level selection.
 */
public class GeneralOptionsPanel extends FormPanel implements ItemListener {

    /**
     * Create the panel.
     */
    public GeneralOptionsPanel() {
        // The string table is already filled here because static initialization finishes before
        // the first instance is built.
        super(GeneralOptionsPanel.strings[24], GeneralOptionsPanel.strings[3]);

        // construct panel
        JPanel editorPanel = new JPanel();

        // A single GridBagConstraints object is reused for every section;
        // GridBagLayout.setConstraints stores a copy, so each block below must reset every field
        // it relies on, and later changes do not move sections already placed.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        editorPanel.setLayout(layout);
        LocalizedLabel label = null;
        // row is incremented before each section, so the check, radio and level sections land on
        // grid rows 1, 2 and 3 and the filler on row 4.
        int row = 0;

        // add checkboxes
        checkPanel = new TitledPanel(new GridLayout(5, 1), GeneralOptionsPanel.strings[25]);

        // GridLayout(5, 1) stacks the boxes in the order they are added, and fourthCheck is added
        // before thirdCheck, so the field names do not follow the on-screen order.
        firstCheck = new TrackedCheckBox(GeneralOptionsPanel.strings[10], GeneralOptionsPanel.strings[6]);
        checkPanel.add(firstCheck);
        secondCheck = new TrackedCheckBox(GeneralOptionsPanel.strings[37], GeneralOptionsPanel.strings[18]);
        checkPanel.add(secondCheck);
        // Only this box takes its initial state from a boolean setting, defaulting to true when
        // the setting is absent.
        fourthCheck = new TrackedCheckBox(GeneralOptionsPanel.strings[23], settings.getBoolean(GeneralOptionsPanel.strings[38], true));
        checkPanel.add(fourthCheck);
        thirdCheck = new TrackedCheckBox(GeneralOptionsPanel.strings[32], GeneralOptionsPanel.strings[1]);
        checkPanel.add(thirdCheck);
        fifthCheck = new TrackedCheckBox(GeneralOptionsPanel.strings[30], GeneralOptionsPanel.strings[2]);
        checkPanel.add(fifthCheck);

        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The frames array is used only in the null checks inside the radio switch and the level
        // loop below.
        MainFrame[] frames = AppContext.getFrames();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // A nonzero weightx with HORIZONTAL fill lets the section widen with the panel, while
        // weighty 0 keeps its preferred height so spare height goes to the filler.
        constraints.weightx = 0.10;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(checkPanel, constraints);
        editorPanel.add(checkPanel);

        // add radio panel
        radioPanel = new TitledPanel(new GridLayout(2, 1), GeneralOptionsPanel.strings[21]);

        // add mode combo for the radios
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        // The combo's items come from a settings list; validate2 and itemStateChanged turn a
        // position in this list into the 1-based suffix of the per-mode radio key.
        modeCombo = new ChangeTrackingComboBox(settings.getList(GeneralOptionsPanel.strings[36]));
        modeCombo.addItemListener(this);
        modeCombo.setSelectedIndex(0);
        panel.add(modeCombo);

        // add radios
        ButtonGroup renameGroup = new ButtonGroup();
        radioFirst = new LocalizedRadioButton(GeneralOptionsPanel.strings[28], false);
        renameGroup.add(radioFirst);
        panel.add(radioFirst);
        radioSecond = new LocalizedRadioButton(GeneralOptionsPanel.strings[31], false);
        renameGroup.add(radioSecond);
        panel.add(radioSecond);
        radioThird = new LocalizedRadioButton(GeneralOptionsPanel.strings[40], false);
        renameGroup.add(radioThird);
        panel.add(radioThird);

        int i = 0;
        // The initial radio comes from an int setting; any value other than 1, 2 or 3 leaves all
        // three radios unselected.
        switch (settings.getInt(GeneralOptionsPanel.strings[8])) {
        case 1:
            radioFirst.setSelected(true);
            if (frames == null) {
                break;
            }

        case 2:
            radioSecond.setSelected(true);
            if (frames == null) {
                break;
            }

        case 3:
            radioThird.setSelected(true);
            break;
        default:
            break;
        }
        radioPanel.add(panel);
        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.10;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(radioPanel, constraints);
        editorPanel.add(radioPanel);

        // add level panel
        choicePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), GeneralOptionsPanel.strings[16]);
        // The level combo's list starts with one entry built from a string setting and the value
        // 4, followed by one entry per element of a settings list.
        Vector items = settings.getList(GeneralOptionsPanel.strings[4]);
        Vector autocompleteItems = new Vector();
        // i is reused here to hold the list size, which bounds the loop below.
        i = items.size();
        autocompleteItems.addElement(new ListItem(settings.getString(GeneralOptionsPanel.strings[29]), 4));

        for (int j = 0; j < i; ++j) {
            Object item = items.elementAt(j);
            // Each entry's value is read from a key built as prefix, index, suffix; the element at
            // index 2 reads the key strings[20] + "2" + strings[35].
            int itemValue = settings.getInt(GeneralOptionsPanel.strings[20] + j + GeneralOptionsPanel.strings[35]);
            autocompleteItems.addElement(new ListItem(item, itemValue));

            if (frames != null) {
                break;
            }

        }
        levelCombo = new ItemComboBox(autocompleteItems);
        items = new Vector(5);
        items.addElement(new ListItem(settings.getIcon(GeneralOptionsPanel.strings[14]), 1));
        items.addElement(new ListItem(settings.getIcon(GeneralOptionsPanel.strings[26]), 2));
        items.addElement(new ListItem(settings.getIcon(GeneralOptionsPanel.strings[33]), 3));
        items.addElement(new ListItem(settings.getIcon(GeneralOptionsPanel.strings[19]), 4));
        items.addElement(new ListItem(settings.getIcon(GeneralOptionsPanel.strings[22]), 5));
        levelCombo.setItems(items);
        // The stored setting is a position in the combo, defaulting to 0 for the first item;
        // validate2 likewise saves getSelectedIndex, a position rather than a ListItem value.
        levelCombo.setSelectedIndex(settings.getInt(GeneralOptionsPanel.strings[9], 0));
        label = new LocalizedLabel(GeneralOptionsPanel.strings[27]);
        choicePanel.add(label);
        choicePanel.add(levelCombo);
        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.10;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(choicePanel, constraints);
        editorPanel.add(choicePanel);
        row++;

        // add a filler after all the editor fields
        label = new LocalizedLabel();
        // The empty filler label has VERTICAL fill, weighty 0.10 and weightx 0, so it absorbs the
        // leftover height and keeps the three sections pushed to the top.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.10;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        editorPanel.add(label);

        // finally, add to main panel
        add(editorPanel, GeneralOptionsPanel.strings[34]);
    }

    @Override
    public String getTitle() {
        return GeneralOptionsPanel.strings[5];
    }

    @Override
    public boolean checkInput() {
        // None of the controls here can hold an invalid value, so this check always succeeds and
        // validate2 never stops early.
        return true;
    }

    @Override
    public boolean validate2() {
        // Writes each check box to its own boolean key, the selected radio under the current
        // mode's key, and the level position, then reports success.
        if (!checkInput()) {
            return false;
        }
        settings.setBoolean(GeneralOptionsPanel.strings[13], firstCheck.isSelected());
        settings.setBoolean(GeneralOptionsPanel.strings[11], secondCheck.isSelected());
        settings.setBoolean(GeneralOptionsPanel.strings[17], thirdCheck.isSelected());
        settings.setBoolean(GeneralOptionsPanel.strings[12], fourthCheck.isSelected());
        settings.setBoolean(GeneralOptionsPanel.strings[0], fifthCheck.isSelected());

        // store the selected radio for the current mode
        int idx = modeCombo.getSelectedIndex() + 1;
        // getSelectedIndex is 0-based and returns -1 with no selection, so the second mode gives
        // the suffix 2 and an empty selection gives 0.
        String baseKey = GeneralOptionsPanel.strings[7] + idx;

        // The ButtonGroup allows at most one of these writes to run; with no radio selected the
        // mode's key keeps its previous value.
        if (radioFirst.isSelected()) {
            settings.setInt(baseKey, 1);
        }
        if (radioSecond.isSelected()) {
            settings.setInt(baseKey, 2);
        }
        if (radioThird.isSelected()) {
            settings.setInt(baseKey, 3);
        }

        // level
        settings.setInt(GeneralOptionsPanel.strings[15], levelCombo.getSelectedIndex());
        return true;
    }

    @Override
    public void itemStateChanged(final ItemEvent evt) {
        MainFrame[] frames = AppContext.getFrames();
        // The cast needs a Component source; the comparison below ignores events from anything but
        // the mode combo.
        Component eventSource = (Component) evt.getSource();

        if (eventSource == modeCombo) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) modeCombo.getModel();
            // getIndexOf returns -1 for an item not in the model, which yields the suffix 0.
            int idx = model.getIndexOf(evt.getItem()) + 1;
            String baseKey = GeneralOptionsPanel.strings[39] + idx;
            // key starts at 1 and is replaced only when the second or third radio is selected, so
            // an empty selection is saved as 1.
            int key = 1;
            if (evt.getStateChange() == ItemEvent.DESELECTED) {
                if (radioSecond.isSelected()) {
                    key = 2;
                }
                if (radioThird.isSelected()) {
                    key = 3;
                }
                settings.setInt(baseKey, key);
                if (frames == null) {
                    return;
                }

            }
            // A stored value outside 1 to 3 selects nothing and leaves the radios as they were.
            switch (settings.getInt(baseKey)) {
            case 1:
                radioFirst.setSelected(true);
                if (frames == null) {
                    break;
                }

            case 2:
                radioSecond.setSelected(true);
                if (frames == null) {
                    break;
                }

            case 3:
                radioThird.setSelected(true);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The first checkbox
     */
    private TrackedCheckBox firstCheck;

    /**
     * The second checkbox
     */
    private TrackedCheckBox secondCheck;

    /**
     * The third checkbox
     */
    private TrackedCheckBox thirdCheck;

    /**
     * The fourth checkbox
     */
    private TrackedCheckBox fourthCheck;

    /**
     * The fifth checkbox
     */
    private TrackedCheckBox fifthCheck;

    /**
     * The checkbox panel
     */
    private TitledPanel checkPanel;

    /**
     * The radio panel
     */
    private TitledPanel radioPanel;

    /**
     * The mode selector
     */
    private ChangeTrackingComboBox modeCombo;

    /**
     * The first radio button
     */
    private LocalizedRadioButton radioFirst;

    /**
     * The second radio button
     */
    private LocalizedRadioButton radioSecond;

    /**
     * The third radio button
     */
    private LocalizedRadioButton radioThird;

    /**
     * The level panel
     */
    private TitledPanel choicePanel;

    /**
     * The level selector
     */
    private ItemComboBox levelCombo;

    /**
     * The strings.
     */
    private static final String[] strings;

    // decode the string table
    static {
        // The 41 entries read throughout the class are produced by cutting the source text into
        // chunks and transforming each chunk character by character.
        String[] s = new String[41];
        int i = 0;
        String obfuscatedString = "";
        int length = obfuscatedString.length();
        int chunkSize = 17;
        // chunkOffset starts at -1 because each pass increments it before cutting; after a
        // 17-character chunk at 0 to 17, the character at 17 gives the next length and the next
        // chunk starts at 18.
        int chunkOffset = -1;
        int key = 12;
        int mode = -1;
        decode:
        while (true) {
            chunkOffset++;
            if (obfuscatedString.isEmpty()) break;
            String sub = obfuscatedString.substring(chunkOffset, chunkOffset + chunkSize);
            char[] chars = sub.toCharArray();
            int charsLength = chars.length;
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 101;
                    break;
                }
                // Each character is XORed with key ^ mask, where the mask cycles with the position
                // modulo 7; XOR is its own inverse, so applying the same step twice gives back the
                // input.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < charsLength);
            sub = new String(chars);
            // Interning makes each entry the JVM's canonical instance, equal by identity to any
            // matching string literal.
            sub = sub.intern();
            // Mode -1 handles the first source; when it is used up, the second source, chunk size
            // and key are loaded and mode becomes 0.
            switch (mode) {
            default:
                s[i++] = sub;
                if ((chunkOffset += chunkSize) < length) {
                    chunkSize = obfuscatedString.charAt(chunkOffset);
                    continue decode;
                }
                obfuscatedString = "";
                length = obfuscatedString.length();
                chunkSize = 22;
                chunkOffset = -1;
                key = 17;
                mode = 0;
                break;
            case 0:
                s[i++] = sub;
                if ((chunkOffset += chunkSize) < length) {
                    chunkSize = obfuscatedString.charAt(chunkOffset);
                    // This break leaves only the switch, so the while loop cuts the next chunk;
                    // the labeled break below ends the whole loop.
                    break;
                }
                break decode;
            }
        }
        // The final field is assigned exactly once, after the loop.
        strings = s;
    }

}
