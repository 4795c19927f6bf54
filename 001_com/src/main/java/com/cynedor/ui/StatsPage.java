/*
 * Shows two statistics from the owner dialog's store in a small label grid and has a button that
 * calls LogConfig.showLogLocation. The constructor builds the grid once and leaves both value
 * labels empty. onActivated fills them each time the page is activated. isSavable records the
 * owner dialog's current size under a key before it answers. getHelpText picks one of four texts
 * from AppContext3.getMode().
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;

class StatsPage extends FormPanel implements ActionListener {
    /**
     * Empty until the first onActivated call, which writes the store's total count here.
     */
    private LocalizedLabel totalField;

    private LocalizedLabel uniqueField;
    final SetupDialog owner;
    private LocalizedButton actionButton;

    /**
     * Every key, label text and help text in this class is read from this array by index, so a
     * change in entry order changes which key each call uses.
     */
    private static final String[] strings;
    static {
        // Room for 12 entries; j counts how many have been stored so far.
        String temp[] = new String[12];
        int j = 0;
        String data = "";
        int len = data.length();
        // c is the length of the next chunk to read, and i is the read position. Starting i at -1
        // makes the first i++ land on index 0.
        char c = 7;
        int i = -1;

        // XOR Decryption String Constants
        outer:
        while (true) {
            int key = 74;
            i++;
            if (data.isEmpty()) break;
            // Each chunk is the c characters after a length character, so the text alternates
            // between a length character and its chunk.
            String part = data.substring(i, i + c);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    // The mask repeats every 7 positions, and each character is XORed with key ^
                    // mask. Chunk position 8 uses the same mask as position 1.
                    switch (pos % 7) {
                        case 0:
                            mask = 116;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 105;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 74;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                // Mode -1 marks the first group of chunks and mode 0 the second. When the first
                // group runs out, data, len, c and i are reset and the loop below reads the second
                // group with key 96. When the second group runs out, the outer loop ends.
                switch (mode) {
                    case 0:
                        temp[j++] = value;
                        if ((i += c) < len) {
                            c = data.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        temp[j++] = value;
                        if ((i += c) < len) {
                            c = data.charAt(i);
                            continue outer;
                        }
                        data = "";
                        len = data.length();
                        c = 17;
                        i = -1;
                        break;
                }
                key = 96;
                i++;
                part = data.substring(i, i + c);
                mode = 0;
            }
        }
        // end XOR Decryption String Constants

        strings = temp;
    }

    /**
     * Builds a two-column grid: row 0 has a caption and totalField, row 1 has a caption and
     * uniqueField, and row 2 has the button spanning both columns.
     */
    public StatsPage(SetupDialog dialog) {
        super(Messages.getInstance().getString(strings[4]),Messages.getInstance().getString(strings[1]));
        owner=dialog;
        int row=0;
        int col=0;
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every cell, so each cell sets all fields again.
        // GridBagLayout.setConstraints keeps its own copy, which leaves earlier cells unchanged.
        GridBagConstraints c = new GridBagConstraints();
        JPanel form = new JPanel(gridbag);
        LocalizedLabel label = new LocalizedLabel(strings[8]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0,0,0,10);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(label, c);
        form.add(label);
        col++;

        totalField = new LocalizedLabel();
          c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        // The 50-pixel left inset keeps the value away from its caption in column 0.
        c.insets = new Insets(0,50,0,10);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(totalField, c);
        form.add(totalField);
        col=0;

        row++;
        label = new LocalizedLabel(strings[10]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
         // The 5-pixel top inset separates the second row from the first.
         c.insets = new Insets(5,0,0,10);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(label, c);
        form.add(label);
        col++;

        uniqueField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
         c.insets = new Insets(5,50,0,10);
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(uniqueField, c);
        form.add(uniqueField);
        row++;
        col=0;
        // The button text comes from SetupDialog.getLabelText, while the page title and
        // description come from Messages.
        actionButton = new LocalizedButton(SetupDialog.getLabelText().getString(strings[7]));
        actionButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = col;
           c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
         c.insets = new Insets(20,0,0,0); // top padding
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(actionButton, c);
        form.add(actionButton);
        add(strings[2],form);
        // Writes an empty value under the strings[0] key in the tab manager's properties each time
        // a page is built.
        SetupDialog.getTabManager(dialog).getProperties().setProperty(strings[0],"");
    }

    @Override
    public void onActivated() {
        // The counts are read again on every activation, so the labels show the store as it is at
        // that moment. Prefixing "" turns each number into text.
        totalField.setText(""+owner.store.getTotalCount());
        uniqueField.setText(""+owner.store.getUniqueCount());
    }

    @Override
    public String getHelpText() {
        // Modes 3, 1 and 2 each have their own text, and any other mode falls through to
        // strings[6].
        switch(AppContext3.getMode()){
            case 3:
                return strings[9];
            case 1:
                return strings[3];
            case 2:
                return strings[5];
        }
       return strings[6];
    }

    @Override
    public boolean isSavable() {
        // Each call stores the owner dialog's size under strings[11] as a side effect, and the
        // result is always true.
        SetupDialog.getMessageText().putSize(strings[11],SetupDialog.getSelf(owner).getSize());
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The source check keeps other sources, if any are ever registered, from opening the log
        // location.
        if (event.getSource() == actionButton){
            LogConfig.showLogLocation();
        }
    }

}
