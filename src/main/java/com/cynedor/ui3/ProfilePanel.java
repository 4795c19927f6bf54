package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Wizard page that asks for a name and a profile, sort and view selection.
 */
class ProfilePanel extends WizardPage implements ItemListener {
    private TextField nameField;
    private ChangeTrackingComboBox profileCombo;
    private ChangeTrackingComboBox sortCombo;
    private ChangeTrackingComboBox viewCombo;
    private LocalizedLabel hintLabel;
    final SettingsDialog owner;
    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int offset = -1;
        decode:
        while (true) {
            int key = 88;
            offset++;
            if (packed.isEmpty()) { strings = decoded; break; }
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 120;
                            break;
                        case 1:
                            mask = 54;
                            break;
                        case 2:
                            mask = 107;
                            break;
                        case 3:
                            mask = 58;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 75;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue decode;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 110;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Construct a ProfilePanel
     */
    public ProfilePanel(SettingsDialog owner) {
        super(Settings.getInstance().getString(strings[23]), Settings.getInstance().getString(strings[8]));
        this.owner = owner;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        int y = 0;

         // profile name
         LocalizedLabel p_nameLabel = new LocalizedLabel(strings[2]);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 0;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.VERTICAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(0, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(p_nameLabel, constraints);
         panel.add(p_nameLabel);

         nameField = new TextField(20);
         constraints.anchor = GridBagConstraints.WEST; // align
         constraints.gridx = 1;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         constraints.gridheight = 1;

         constraints.insets = new Insets(0, 10, 0, 10);
         constraints.weightx = 0.1;
         constraints.weighty = 0.0;
         layout.setConstraints(nameField, constraints);
         panel.add(nameField);
         y++;

         // profile
         LocalizedLabel profileLabel = new LocalizedLabel(strings[0]);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 0;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.VERTICAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(profileLabel, constraints);
         panel.add(profileLabel);

         // profile combo
         profileCombo = new ChangeTrackingComboBox(SettingsDialog.getProfileOptions().getItems(strings[16]));
         profileCombo.addItemListener(this);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 1;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.NONE;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(profileCombo, constraints);
         panel.add(profileCombo);
         y++;

         // sort
         LocalizedLabel sortLabel = new LocalizedLabel(strings[10]);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 0;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.VERTICAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(sortLabel, constraints);
         panel.add(sortLabel);

         // sort combo
         sortCombo = new ChangeTrackingComboBox(SettingsDialog.getSortOptions().getItems(strings[27]));
         sortCombo.addItemListener(this);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 1;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(sortCombo, constraints);
         panel.add(sortCombo);
         y++;

         // view
         LocalizedLabel viewLabel = new LocalizedLabel(strings[29]);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 0;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.VERTICAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(viewLabel, constraints);
         panel.add(viewLabel);

         // view combo
         viewCombo = new ChangeTrackingComboBox(SettingsDialog.getViewOptions().getItems(strings[7]));
         viewCombo.addItemListener(this);
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 1;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 10, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(viewCombo, constraints);
         panel.add(viewCombo);

         hintLabel = new LocalizedLabel();
         constraints.anchor = GridBagConstraints.NORTHWEST; // align
         constraints.gridx = 2;  // column
         constraints.gridy = y;  // row
         constraints.fill = GridBagConstraints.VERTICAL;
         constraints.gridwidth = 1;
         constraints.gridheight = 1;

         constraints.insets = new Insets(20, 0, 0, 10);
         constraints.weightx = 0.0;
         constraints.weighty = 0.0;
         layout.setConstraints(hintLabel, constraints);
         panel.add(hintLabel);

        add(panel, strings[11]);
        hintLabel.setText(strings[24]);

        // initial selections
        profileCombo.setSelectedIndex(SettingsDialog.getProfileDefaults().getInt(strings[16], 0));
        sortCombo.setSelectedIndex(SettingsDialog.getSortDefaults().getInt(strings[27], 0));
        viewCombo.setSelectedIndex(SettingsDialog.getViewDefaults().getInt(strings[7], 0));

        nextEnabled = true;
    }

    /**
     * Checks whether the page may be left.
     *
     * @param forward true when moving forward
     * @return true if the page may be left
     */
    @Override
    public boolean canMove(boolean forward) {
        if (!forward) {
            return true;
        }
        // verify that name is not blank
        if (TextUtils.isBlank(nameField.getText())) {
            Dialogs.showError(SettingsDialog.getSelf(owner), null, SettingsDialog.getErrorTitles().getString(strings[1]), SettingsDialog.getErrorMessages().getString(strings[17]));
            nameField.requestFocus();
            return false;
        }
        getStore().put2(strings[14], nameField.getText());
        SettingsDialog.getProfileManager(owner).getHandler();
        getStore().put2(strings[25], profileCombo.getSelectedIndex());
        getStore().put2(strings[13], profileCombo.getSelectedItem());
        getStore().put2(strings[15], sortCombo.getSelectedIndex());
        getStore().put2(strings[22], sortCombo.getSelectedItem());
        getStore().put2(strings[12], viewCombo.getSelectedIndex());
        getStore().put2(strings[18], viewCombo.getSelectedItem());

        SettingsDialog.getManager(owner).getProvider().bind(strings[19], strings[20]);

        return true;
    }

    /**
     * Returns the help topic for this page.
     * @return String the reference to the help page
     */
    @Override
    public String getHelpTopic() {
        switch (AppContext.getMode()) {
            case 1: {
                return strings[28];
            }
            case 2: {
                return strings[3];
            }
            case 3: {
                return strings[6];
            }
            default: {
                return strings[9];
            }
        }
    }

    @Override
    public void onShow() {
        SettingsDialog.getEditor(owner).getNavigationBar().setFinishEnabled(false);
        nameField.setText(SettingsDialog.getNameDefaults().getString(strings[26]));
        (new FocusDelayTask(this)).start();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Component source = (Component) e.getSource();
        if (source == sortCombo) {
            int i = sortCombo.getSelectedIndex();
            String hint = null;
            switch (i) {
                case 0: {
                    hint = strings[21];
                    break;
                }
                case 1: {
                    hint = strings[4];
                    break;
                }
                case 2: {
                    hint = strings[5];
                    break;
                }
                default: {
                }
            }
            if (!TextUtils.isBlank(hint)) {
                hintLabel.setText(hint);
            }
        }
    }

    static TextField getNameField(ProfilePanel panel) {
        return panel.nameField;
    }

}
