/*
 * Builds a settings page with a network-address choice and three port text fields, laid out in a
 * GridBagLayout grid of label/input rows. The constructor fills the fields from `resources` and
 * fills the choice box from the local address list. `validatePage` checks each port in turn
 * through `isValidPort`, which shows an error dialog on the first bad value. `isLoadable`
 * validates first and writes the three texts back to `resources` only if all pass. Every resource
 * and message key comes from the static `resourceKeys` table, which class initialization builds
 * before any constructor runs.
 */
package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LocalAddresses;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Port settings page.
 */
class PortSettingsPanel extends FormPanel {

    /**
     * The three port fields hold raw text. `validatePage` and `isLoadable` read them, and nothing
     * converts them to numbers except the range check in `isValidPort`.
     */
    protected TextField primaryField;
    protected TextField secondaryField;
    protected TextField tertiaryField;
    /**
     * Set to non-editable below, so the user can only pick one of the listed addresses.
     */
    private ChoiceComboBox interfaceBox;
    private String label;
    final MainWindow owner;

    public PortSettingsPanel(MainWindow owner, String label) {
        super(label + resourceKeys[8], label + resourceKeys[3]);
        this.owner = owner;
        this.label = label;

        // configure a panel for our content
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        // One constraints object serves every component. `GridBagLayout.setConstraints` stores a
        // copy, so later edits don't move placed components, but each block must set every field
        // again or values from the previous component carry over.
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        // add the interface label
        int row = 0;
        // Labels go in column 0 and inputs in column 1, and `row` advances after each input. This
        // gives rows 0 to 3 for interface, primary, secondary and tertiary.
        int col = 0;
        {
            LocalizedLabel l = new LocalizedLabel(resourceKeys[4]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            // Labels get a 15-pixel left inset against 5 for inputs, which indents the first
            // column from the panel edge.
            constraints.insets = new Insets(10, 15, 5, 5);
            layout.setConstraints(l, constraints);
            panel.add(l);
            col++;
        }
        // add the interface choice box
        {
            interfaceBox = new ChoiceComboBox();
            interfaceBox.setEditable(false);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 5, 5, 5);
            layout.setConstraints(interfaceBox, constraints);
            panel.add(interfaceBox);
            row++;
        }
        // reset
        col = 0;
        // add the primary port label
        {
            LocalizedLabel l = new LocalizedLabel(resourceKeys[12]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(10, 15, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(l, constraints);
            panel.add(l);
            col++;
        }
        // add the primary port text field
        {
            primaryField = new TextField(6, 5);
            primaryField.setInputType(1);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(10, 5, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(primaryField, constraints);
            panel.add(primaryField);
            row++;
        }
        // reset
        col = 0;
        // add the secondary port label
        {
            LocalizedLabel l = new LocalizedLabel(resourceKeys[10]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(10, 15, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(l, constraints);
            panel.add(l);
            col++;
        }
        // add the secondary port text field
        {
            secondaryField = new TextField(6, 5);
            secondaryField.setInputType(1);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(10, 5, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(secondaryField, constraints);
            panel.add(secondaryField);
            row++;
        }
        // reset
        col = 0;
        // add the tertiary port label
        {
            LocalizedLabel l = new LocalizedLabel(resourceKeys[0]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(10, 15, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(l, constraints);
            panel.add(l);
            col++;
        }
        // add the tertiary port text field
        {
            tertiaryField = new TextField(6, 5);
            tertiaryField.setInputType(1);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(10, 5, 5, 5);
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(tertiaryField, constraints);
            panel.add(tertiaryField);
            row++;
        }
        // reset
        col = 3;
        // add a label to fill all remaining space
        {
            // This empty label sits at column 3, row 4, with BOTH fill and nonzero weights. It
            // soaks up all extra space so the four rows stay packed at the top left; with every
            // weight at zero, GridBagLayout would center the whole grid.
            LocalizedLabel l = new LocalizedLabel();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0.1;
            layout.setConstraints(l, constraints);
            panel.add(l);
        }
        // load the current property values
        primaryField.setText(resources.getValue(resourceKeys[1]));
        secondaryField.setText(resources.getValue(resourceKeys[6]));
        tertiaryField.setText(resources.getValue(resourceKeys[7]));
        // query the local address list
        String[] intfNameArray = LocalAddresses.getLocalAddresses();
        // The model is replaced and index 0 selected only when addresses exist. Calling
        // `setSelectedIndex(0)` on an empty model would throw, so with no addresses the box keeps
        // its default contents.
        if (!DateStringUtil.isEmpty(intfNameArray)) {
            interfaceBox.setModel(new DefaultComboBoxModel<>(intfNameArray));
            interfaceBox.setSelectedIndex(0);
        }
        primaryField.requestFocus();
        add(panel, resourceKeys[9]);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean validatePage() {
        if (!isValidPort(primaryField.getText())) {
            primaryField.requestFocus();
            return false;
        }
        if (!isValidPort(secondaryField.getText())) {
            secondaryField.requestFocus();
            return false;
        }
        if (!isValidPort(tertiaryField.getText())) {
            tertiaryField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean isLoadable() {
        if (!validatePage()) {
            return false;
        }
        // save the property values
        resources.setValue(resourceKeys[14], primaryField.getText());
        resources.setValue(resourceKeys[2], secondaryField.getText());
        resources.setValue(resourceKeys[5], tertiaryField.getText());
        return true;
    }

    /**
     * Returns true only for text that parses as an int from 0 to 65535 inclusive. "65535" passes,
     * while "65536", "-1" and "8o" fail. A null or unparsable value makes `parseInt` throw
     * `NumberFormatException`, which counts as invalid. Each false result also shows an error
     * dialog whose texts come from `BaseFrame.settings`.
     */
    public boolean isValidPort(String p_Port) {
        // The blank check sets the starting result, and the parse below can only clear it, never
        // restore it.
        boolean isValid = !DateStringUtil.isBlank(p_Port);
        try {
            int portinteger = Integer.parseInt(p_Port);
            if (portinteger < 0 || portinteger > 65535) {
                isValid = false;
            }
        } catch (NumberFormatException nfe) {
            isValid = false;
        }
        if (!isValid) {
            Dialogs.showError(this, null, BaseFrame.settings.getString(resourceKeys[13]), BaseFrame.settings.getString(resourceKeys[11]));
            return false;
        }
        return true;
    }
    // resources needed by this class
    private static final String[] resourceKeys;
    static {
        // Fills `keyArray` from packed strings. Each part is preceded by one char giving its
        // length, and each char of a part is XOR-masked; the masked text becomes the next key. The
        // first packed string is read with key 120 and the second with key 124, and the table is
        // published once the current string runs out.
        String[] keyArray = new String[15];
        int keyIndex = 0;
        String keyString = "";
        int keyStringLength = "".length();
        // Starting length for the first part; after that, each length is read from the char just
        // past the previous part.
        char partLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            // Reset on every outer pass, so every part of the first string uses 120. Only the
            // inner loop switches to 124.
            int xorKey = 120;
            offset++;
            if (keyString.isEmpty()) { resourceKeys = keyArray; break; }
            String part = keyString.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                char[] keyChars = part.toCharArray();
                int x = 0;
                // each character is masked with the pass key and a repeating seven-value pattern
                do {
                    int mask;
                    switch (x % 7) {
                        case 0:
                            mask = 65;
                            break;
                        case 1:
                            mask = 102;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 22;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    keyChars[x] = (char) (keyChars[x] ^ (xorKey ^ mask));
                    x++;
                } while (x < keyChars.length);
                // Interning makes equal keys share one `String` instance.
                String key = new String(keyChars).intern();
                // `pass` -1 marks the first string: the default branch stores the key and jumps
                // back to the outer loop for the next part. `pass` 0 marks the second string,
                // which stays inside the inner loop until its last part and then publishes the
                // table.
                switch (pass) {
                    case 0:
                        keyArray[keyIndex++] = key;
                        // `offset` now points at the next length char, or past the end when the
                        // string is done.
                        if ((offset += partLength) < keyStringLength) {
                            partLength = keyString.charAt(offset);
                            break;
                        }
                        resourceKeys = keyArray;
                        break outer;
                    default:
                        keyArray[keyIndex++] = key;
                        if ((offset += partLength) < keyStringLength) {
                            partLength = keyString.charAt(offset);
                            continue outer;
                        }
                        // switch to the second packed string
                        keyString = "";
                        keyStringLength = "".length();
                        partLength = '\f';
                        offset = -1;
                        break;
                }
                // Parts of the second string are masked with 124 in place of 120.
                xorKey = 124;
                offset++;
                part = keyString.substring(offset, offset + partLength);
                pass = 0;
            }
        }
    }
}
