package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

/**
 * Read-only settings page that shows a few values of the current settings as labels.
 */

class DetailsPanel2 extends FormPanel {
    private LocalizedLabel titleField3, pathField, countField, cachedField, readOnlyField;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int seed = 119;
        boolean secondBlock = false;
        // each chunk is XOR-decoded; chunks after the first are prefixed by their length
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 91;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            seed = 27;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public DetailsPanel2(SettingsDialog settingsDialog) {
        super(Messages.w().a(STRINGS[17]),Messages.w().a(STRINGS[6]));
        reader = settingsDialog;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
        int y = 0;

        int x = 0;
        LocalizedLabel label = new LocalizedLabel(STRINGS[18]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,3,20);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        panel.add(label);
        x++;
        titleField3 = new LocalizedLabel();
        titleField3.setFont(ComponentUtils.toBold(titleField3.getFont()));
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0,0,3,0);
        gc.weightx = .1;
        gc.weighty = 0;
        layout.setConstraints(titleField3, gc);
        panel.add(titleField3);
        y++;
        x = 0;
        label = new LocalizedLabel(STRINGS[7]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,3,20);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        panel.add(label);
        x++;
        pathField = new LocalizedLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0,0,3,0);
        gc.weightx = .1;
        gc.weighty = 0;
        layout.setConstraints(pathField, gc);
        panel.add(pathField);
        y++;
        x = 0;
        label = new LocalizedLabel(STRINGS[1]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,3,20);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        panel.add(label);
        x++;
        countField = new LocalizedLabel();
        countField.setFont(ComponentUtils.toBold(countField.getFont()));
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0,0,3,0);
        gc.weightx = .1;
        gc.weighty = 0;
        layout.setConstraints(countField, gc);
        panel.add(countField);
        y++;
        x = 0;
        label  = new LocalizedLabel(STRINGS[9]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,3,20);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        panel.add(label);
        x++;
        cachedField = new LocalizedLabel();
        cachedField.setFont(ComponentUtils.toBold(countField.getFont()));
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0,0,3,0);
        gc.weightx = .1;
        gc.weighty = 0;
        layout.setConstraints(cachedField, gc);
        panel.add(cachedField);
        y++;
        x = 0;
        label  = new LocalizedLabel(STRINGS[2]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,3,20);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        panel.add(label);
        x++;
        readOnlyField = new LocalizedLabel();
        readOnlyField.setFont(ComponentUtils.toBold(countField.getFont()));
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0,0,3,0);
        gc.weightx = .1;
        gc.weighty = 0;
        layout.setConstraints(readOnlyField, gc);
        panel.add(readOnlyField);
        y++;

        // empty spacer taking the remaining height
        x = 0;
        label  = new LocalizedLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0,0,0,0);
        gc.weightx = 0;
        gc.weighty = .1;
        layout.setConstraints(label, gc);
        panel.add(label);

        add(panel, STRINGS[13]);

        titleField3.addHierarchyBoundsListener(new ToolbarLabelListener(this, settingsDialog));

        modified = true;
        SettingsDialog.displayHostOf10(settingsDialog).c().a(STRINGS[0], STRINGS[8]);
    }

    @Override
    public void onActivated() {
        titleField3.setText(ComponentUtils.abbreviateToWidth(titleField3,(String) getSettings().getValue(STRINGS[19])));
        pathField.setText(ComponentUtils.abbreviateToWidth(pathField, SettingsDialog.settingsFor14().a(STRINGS[4] + getSettings().getValue(STRINGS[12]))));
        countField.setText(((Boolean) getSettings().getValue(STRINGS[20])).equals(Boolean.valueOf(true)) ? STRINGS[10] : STRINGS[15]);
        cachedField.setText(((Boolean) getSettings().getValue(STRINGS[5])).equals(Boolean.valueOf(true)) ? STRINGS[16] : STRINGS[11]);
        readOnlyField.setText(((Boolean) getSettings().getValue(STRINGS[3])).equals(Boolean.valueOf(true)) ? STRINGS[16] : STRINGS[11]);
    }

    @Override
    public String getHelpText() {
        return STRINGS[14];
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    static LocalizedLabel getTitleField(DetailsPanel2 panel) {
        return panel.titleField3;
    }

    final SettingsDialog reader;

}
