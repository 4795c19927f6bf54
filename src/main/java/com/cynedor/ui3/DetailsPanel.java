package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Wizard page that shows a read-only summary of the entered values.
 */
class DetailsPanel extends WizardPage {
    private LocalizedLabel nameField;
    private LocalizedLabel sizeField;
    private LocalizedLabel statusField;
    private LocalizedLabel indexedField;
    private LocalizedLabel cachedField;
    final PreferencesDialog owner;
    private static final String[] STRINGS;

    // Decodes the packed text keys once, when the class is loaded.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int key = 2;
        boolean secondPart = false;
        int offset = 0;
        while (true) {
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                offset++;
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0003';
            key = 13;
            secondPart = true;
            offset = 0;
        }
        STRINGS = decoded;
    }

    /**
     * Construct the page.
     *
     * @param dialog the owning dialog
     */
    public DetailsPanel(final PreferencesDialog dialog) {
        super(Settings.getInstance().getString(STRINGS[13]), Settings.getInstance().getString(STRINGS[18]));
        owner = dialog;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int row = 0;
        int column = 0;

        LocalizedLabel nameLabel = new LocalizedLabel(STRINGS[1]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(nameLabel, c);
        panel.add(nameLabel);
        column++;

        nameField = new LocalizedLabel();
        nameField.setFont(SwingUtil.toBold(nameField.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(nameField, c);
        panel.add(nameField);
        row++;
        column = 0;

        LocalizedLabel sizeLabel = new LocalizedLabel(STRINGS[7]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(sizeLabel, c);
        panel.add(sizeLabel);
        column++;

        sizeField = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(sizeField, c);
        panel.add(sizeField);
        row++;
        column = 0;

        LocalizedLabel statusLabel = new LocalizedLabel(STRINGS[9]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(statusLabel, c);
        panel.add(statusLabel);
        column++;

        statusField = new LocalizedLabel();
        statusField.setFont(SwingUtil.toBold(statusField.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(statusField, c);
        panel.add(statusField);
        row++;
        column = 0;

        LocalizedLabel indexedLabel = new LocalizedLabel(STRINGS[16]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(indexedLabel, c);
        panel.add(indexedLabel);
        column++;

        indexedField = new LocalizedLabel();
        indexedField.setFont(SwingUtil.toBold(statusField.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(indexedField, c);
        panel.add(indexedField);
        row++;
        column = 0;

        LocalizedLabel cachedLabel = new LocalizedLabel(STRINGS[6]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(cachedLabel, c);
        panel.add(cachedLabel);
        column++;

        cachedField = new LocalizedLabel();
        cachedField.setFont(SwingUtil.toBold(statusField.getFont()));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(cachedField, c);
        panel.add(cachedField);
        row++;
        column = 0;

        LocalizedLabel spaceLabel = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0;
        c.weighty = .1;
        layout.setConstraints(spaceLabel, c);
        panel.add(spaceLabel);

        add(panel, STRINGS[17]);


        nameField.addHierarchyBoundsListener(new AncestorTextListener(this, dialog));

        nextEnabled = true;
        PreferencesDialog.getTabPane(dialog).getProvider().bind(STRINGS[20], STRINGS[0]);
    }

    @Override
    public void onShow() {
        nameField.setText(SwingUtil.truncateText(nameField, (String) getStore().get2(STRINGS[4])));
        sizeField.setText(SwingUtil.truncateText(sizeField, PreferencesDialog.getBundle().getString(STRINGS[2] + getStore().get2(STRINGS[14]))));
        boolean track = ((Boolean) getStore().get2(STRINGS[12])).equals(Boolean.valueOf(true));
        statusField.setText(track ? STRINGS[15] : STRINGS[11]);
        indexedField.setText(((Boolean) getStore().get2(STRINGS[3])).equals(Boolean.valueOf(true)) ? STRINGS[19] : STRINGS[5]);
        cachedField.setText(((Boolean) getStore().get2(STRINGS[8])).equals(Boolean.valueOf(true)) ? STRINGS[19] : STRINGS[5]);
    }

    @Override
    public String getHelpTopic() {
        return STRINGS[10];
    }

    @Override
    public boolean canCancel() {
        return true;
    }

    // Gives the bounds listener access to the name label.
    static LocalizedLabel getNameField(DetailsPanel panel) {
        return panel.nameField;
    }
}
