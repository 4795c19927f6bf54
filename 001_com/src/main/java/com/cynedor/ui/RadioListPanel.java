package com.cynedor.ui;

import com.cynedor.core.KeyValuePair;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.core.DateStringUtil;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class RadioListPanel extends JPanel implements ActionListener {
    protected static Messages messages;

    // radio buttons
    protected LocalizedRadioButton defaultRadio;
    protected LocalizedRadioButton customRadio;
    protected ButtonGroup group;

    // the options available
    protected Vector items;

    // the option component
    protected JComponent optionComponent;

    // layout objects
    protected GridBagLayout layout;
    protected GridBagConstraints constraints;

    // layout cursor
    protected int row;
    protected int column;

    // the list of options
    protected ChoiceComboBox itemList;

    private static final String[] strings;

    static {
        // decode the string table
        String[] table = new String[11];
        int count = decode("", '\u000e', 115, table, 0);
        decode("", '\u000b', 27, table, count);
        strings = table;
        messages = Messages.getInstance();
    }

    // reads length-prefixed segments from data and xor-decodes each one into out
    private static int decode(String data, int length, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    public RadioListPanel() {
        initLayout();
    }

    private void initLayout() {
        // set layout
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        setLayout(layout);

        // build options
        row = 0;column = 0;
        this.group = new ButtonGroup();
    }

    public String getSelectedKey() {
        if (customRadio.isSelected())
            return (String)((KeyValuePair)itemList.getSelectedItem()).getValue();
        return null;
    }

    public boolean isAvailable() {
        return true;
    }

    protected void addDefaultOption() {
        // first column
        column = 0;

        // radio button
        defaultRadio = new LocalizedRadioButton(strings[4],true);
        defaultRadio.addActionListener(this);
        group.add(defaultRadio);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,0,10);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(defaultRadio, constraints);
        add(defaultRadio);

        // option component
        row++;
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,15,0,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(optionComponent, constraints);
        add(optionComponent);
    }

    protected void addCustomOption() {
        // next row
        row++;
        column = 0;
        customRadio = new LocalizedRadioButton(strings[8],false);
        customRadio.addActionListener(this);
        String reference = AppContext3.getReference();
        group.add(customRadio);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,0,10);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(customRadio, constraints);
        add(customRadio);

        // following row is list of items
        row++;
        column = 0;

        // load items displayed
        items = new Vector();
        String[] keys = AppContext3.getRegistry().getKeys(true);
        for (int pass = 0; pass < keys.length; pass++) {
            String name = keys[pass];

            // exclude components
            if (!(name.equals(strings[6]) ||
                name.equals(strings[7]) ||
                name.equals(strings[1]) ||
                name.equals(strings[9]) ||
                name.equals(strings[3]) ||
                name.equals(strings[2]) && reference == null)) {

                // add the localized text for this key
                String text = messages.getString(strings[0]+name);
                if (DateStringUtil.isBlank(text))
                    LogConfig.rootLogger.debug(strings[5]+name);
                items.addElement(new KeyValuePair(text,name));
            }
            if (reference != null)
                break;
        }
        Collections.sort(items);
        itemList = new ChoiceComboBox(items);
        itemList.setEnabled(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,15,0,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(itemList, constraints);
        add(itemList);
    }

    public boolean isCustomSelected() {
        if (customRadio == null)
            return false;
        else return customRadio.isSelected();
    }

    public String getValue() {
        if (defaultRadio.isSelected())
            return getSelectedKey();
        else if (customRadio.isSelected()) {
            return messages.getString(strings[10])+" "+(String)((KeyValuePair)itemList.getSelectedItem()).getKey();
        }
        else return null;
    }
}
