package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.ListEditorPanel;

public class CredentialsPanel extends FormPanel {
    static {
        String[] decoded = new String[10];
        int count = unpack("", 100, '\u000e', decoded, 0);
        unpack("", 48, '\u0006', decoded, count);
        strings = decoded;
    }

    private ListEditorPanel userField;
    private ListEditorPanel passwordField;

    /** 
     * Create CredentialsPanel
     */
    public CredentialsPanel() {
        super(strings[9], strings[1]);

        JPanel innerPanel = new JPanel();
        int row = 0;
        int col = 0;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        innerPanel.setLayout(layout);

        //innerPanel
        userField = new ListEditorPanel(strings[2], strings[3]);
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(userField, constraints);
        innerPanel.add(userField);
        row++;
        col = 0;
        //innerPanel
        passwordField = new ListEditorPanel(strings[7], strings[0]);
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(passwordField, constraints);
        innerPanel.add(passwordField);
        
        // innerPanel filler
        LocalizedLabel glue = new LocalizedLabel();
        row++;
        col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(glue, constraints);
        innerPanel.add(glue);

        add(innerPanel, strings[8]);
    }

    /**
     * Answer page title
     */
    @Override
    public String getTitle() {
        return strings[6];
    }

    /**
     * Answer whether the panel is loadable (ready to go); when it is,
     * the field values are stored.
     */
    @Override
    public boolean validate2() {
        if (checkInput()) {
            settings.setVector(strings[4], userField.getValues());
            settings.setVector(strings[5], passwordField.getValues());
            return true;

        }
        return false;
    }
    
    private static final java.lang.String[] strings;

    /**
     * Decodes the length-prefixed chunks of a packed string into target,
     * starting at index; returns the next free index.
     */
    private static int unpack(String packed, int mask, int firstLength, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            if (packed.isEmpty()) return index;
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (mask ^ keyAt(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int i) {
        switch (i % 7) {
            case 0:
                return 28;
            case 1:
                return 58;
            case 2:
                return 89;
            case 3:
                return 52;
            case 4:
                return 8;
            case 5:
                return 26;
            default:
                return 88;
        }
    }

}
