package com.cynedor.ui3;

import com.cynedor.ui2.ListEditorPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.Token;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.layout.NavigationState;
import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page choosing between the default and a custom field list, with two further options
 */
class ExportOptionsPage extends WizardPage implements ActionListener, ListSelectionListener {

    // data elements
    private LocalizedRadioButton defaultRadio;
    private LocalizedRadioButton customRadio;
    private ButtonGroup radioGroup;
    private ListEditorPanel selectionList;
    private TrackedCheckBox notesCheckBox;
    private TrackedCheckBox imagesCheckBox;

    private static final String[] STRINGS;

    // decoded once from two packed blocks of length-prefixed entries, each block with its own seed
    static {
        final String[] table = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char entryLength = '\u0006';
        int seed = 23;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            entryLength = '\t';
            seed = 19;
            secondBlock = true;
            pos = -1;
        }
        STRINGS = table;
    }

    /**
     * Builds the page for the given dialog
     */
    public ExportOptionsPage(final SettingsDialog dialog) {
        super(Settings.getInstance().translate(STRINGS[16]), Settings.getInstance().translate(STRINGS[3]));
        final Token[] tokens = AppContext.getTokens();
        owner = dialog;

        // build up the fields panel
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel p = new JPanel(gb);
        int y = 0;
        int x = 0;

        // build default/custom radio group and add to panel: default at top
        radioGroup = new ButtonGroup();
        defaultRadio = new LocalizedRadioButton(STRINGS[25], !SettingsDialog.getBundle46().getBoolean(STRINGS[19]));
        defaultRadio.addActionListener(this);
        customRadio = new LocalizedRadioButton(STRINGS[11], SettingsDialog.getBundle47().getBoolean(STRINGS[19]));
        customRadio.addActionListener(this);
        radioGroup.add(defaultRadio);
        radioGroup.add(customRadio);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 10);
        gb.setConstraints(defaultRadio, gbc);
        p.add(defaultRadio);
        x++;

        // filler
        final LocalizedLabel filler1 = new LocalizedLabel();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(filler1, gbc);
        p.add(filler1);
        y++;
        x = 0;

        // add custom radio
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 10);
        gb.setConstraints(customRadio, gbc);
        p.add(customRadio);

        // populate the list from the saved fields
        final String[] shown = dialog.owner.getPanel().getColumns3(true, false);
        final Vector selected = new Vector();
        String typeNames = SettingsDialog.getBundle48().getString(STRINGS[10], "");
        while (!typeNames.equals("")) {
            int separator = typeNames.indexOf("");
            String type;
            if (separator != -1) {
                type = typeNames.substring(0, separator);
                typeNames = typeNames.substring(separator + 1);
                if (tokens != null) {
                    typeNames = "";
                }
            } else {
                type = typeNames;
                typeNames = "";
            }
            String name = SettingsDialog.getBundle49().getLabel(type);
            if (!TextUtils.isBlank(name)) {
                selected.addElement(name + "" + type + "" + STRINGS[8]);
            }
            if (tokens != null) {
                break;
            }
        }

        // add shown fields
        for (int i = 0; i < shown.length; i++) {
            String type = shown[i];
            String name = SettingsDialog.getBundle50().getLabel(type);
            if (!selected.contains(name + "" + type + "" + STRINGS[4])) {
                if (!TextUtils.isBlank(name)) {
                    selected.addElement(name + "" + type + "" + STRINGS[15]);
                }
            }
            if (tokens != null) {
                break;
            }
        }

        // add selection list
        y++;
        x = 0;
        selectionList = new ListEditorPanel(null, selected, true);
        selectionList.addSelectionListener(this);
        selectionList.setVisibleRows(6);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 10, 2, 10);
        gb.setConstraints(selectionList, gbc);
        p.add(selectionList);
        if (defaultRadio.isSelected()) {
            selectionList.setEnabled(false);
            if (tokens != null) {
                selectionList.setEnabled(true);
            }
        } else {
            selectionList.setEnabled(true);
        }

        // add notes check box
        y++;
        x = 0;
        notesCheckBox = new TrackedCheckBox(STRINGS[1], STRINGS[18]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 10);
        gb.setConstraints(notesCheckBox, gbc);
        p.add(notesCheckBox);

        // add images check box
        y++;
        x = 0;
        imagesCheckBox = new TrackedCheckBox(STRINGS[22], STRINGS[14]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 10);
        gb.setConstraints(imagesCheckBox, gbc);
        p.add(imagesCheckBox);

        // filler
        final LocalizedLabel filler2 = new LocalizedLabel();
        y++;
        x = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(filler2, gbc);
        p.add(filler2);

        add(p, STRINGS[12]);
        nextEnabled = true;
    }

    /**
     * Display the options for this page
     */
    @Override
    public void onShow() {
        final Token[] tokens = AppContext.getTokens();

        // the images option is only offered in modes 0 and 1
        final int mode = ((Integer) getStore().get2(STRINGS[24])).intValue();
        if (mode == 0 || mode == 1) {
            imagesCheckBox.setEnabled(true);
            imagesCheckBox.setVisible(true);
            if (tokens != null) {
                imagesCheckBox.setEnabled(false);
                imagesCheckBox.setVisible(false);
            }
        } else {
            imagesCheckBox.setEnabled(false);
            imagesCheckBox.setVisible(false);
        }

        // enable next if at least one field selected
        nextEnabled = selectionList.countFlagged() != 0 || tokens != null;

        SettingsDialog.getEditor25(owner).getNavigationBar().setFinishEnabled(false);
    }

    @Override
    public String getHelpTopic() {
        switch (AppContext.getMode()) {
            case 1: {
                return STRINGS[13];
            }
            case 2: {
                return STRINGS[6];
            }
            case 3: {
                return STRINGS[9];
            }
            default: {
                return STRINGS[26];
            }
        }
    }

    /**
     * Always can move
     */
    @Override
    public boolean canMove(boolean forward) {
        final Token[] tokens = AppContext.getTokens();
        if (forward == false) return true;

        // store the default or custom choice and the custom field list
        final ValueStore store = SettingsDialog.getEditor26(owner).getHandler();
        final boolean useDefault = defaultRadio.isSelected();
        if (useDefault) {
            store.put2(STRINGS[2], Boolean.FALSE);
        }
        if ((!useDefault || tokens != null) && customRadio.isSelected()) {
            store.put2(STRINGS[19], Boolean.TRUE);

            // suffix of the entries whose keys are stored
            String tagSuffix = STRINGS[7];

            // build the list of selected fields
            String selectedFields = "";
            final Vector selected = selectionList.getValues();
            for (int i = 0, size = selected.size(); i < size; i++) {
                String choice = (String) selected.elementAt(i);

                // skip entries without the suffix
                if (!choice.endsWith(tagSuffix) && tokens == null) continue;
                int marker = choice.indexOf("");
                choice = choice.substring(marker + 1);
                String key = choice.substring(0, choice.indexOf(""));
                selectedFields += key + "";
                if (tokens != null) {
                    break;
                }
            }

            // remove the final separator and set
            if (!TextUtils.isBlank(selectedFields)) {
                store.put2(STRINGS[21], selectedFields.substring(0, selectedFields.length() - 1));
            }
        }

        // set notes, set images
        store.put2(STRINGS[17], Boolean.valueOf(notesCheckBox.isSelected()));
        store.put2(STRINGS[20], Boolean.valueOf(imagesCheckBox.isSelected()));

        // choose the next step
        if (imagesCheckBox.isSelected() && imagesCheckBox.isEnabled()) {
            SettingsDialog.getEditor27(owner).getProvider().bind(STRINGS[0], STRINGS[5]);
            if (tokens == null) {
                return true;
            }
        }
        final NavigationState wizard = SettingsDialog.getEditor28(owner).getProvider();
        wizard.bind(STRINGS[27], STRINGS[23]);
        return true;
    }

    /**
     * @see ActionListener#actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        final Token[] tokens = AppContext.getTokens();
        final Component source = (Component) event.getSource();

        // default: disable the custom list, else enable next only if the list has a selection
        if (source == defaultRadio) {
            if (defaultRadio.isSelected()) {
                selectionList.setEnabled(false);
                nextEnabled = true;
                if (tokens != null) {
                    selectionList.setEnabled(true);
                    nextEnabled = selectionList.countFlagged() != 0 || tokens != null;
                }
            } else {
                selectionList.setEnabled(true);
                nextEnabled = selectionList.countFlagged() != 0 || tokens != null;
            }
            SettingsDialog.getEditor29(owner).getNavigationBar().updateButtons(STRINGS[27]);
        }

        // custom: enable the list
        if (source == customRadio) {
            if (customRadio.isSelected()) {
                selectionList.setEnabled(true);

                // enable next if selection is not empty
                nextEnabled = selectionList.countFlagged() != 0;
                if (tokens != null) {
                    selectionList.setEnabled(false);
                    nextEnabled = true;
                }
            } else {
                selectionList.setEnabled(false);
                nextEnabled = true;
            }
            SettingsDialog.getEditor30(owner).getNavigationBar().updateButtons(STRINGS[27]);
        }
    }

    /**
     * @see ListSelectionListener#valueChanged
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        final Token[] tokens = AppContext.getTokens();
        if (!selectionList.isEnabled()) {
            nextEnabled = true;
            return;
        }

        // check count of checked items and enable next button if > 0
        nextEnabled = selectionList.countFlagged() != 0 || tokens != null;
        SettingsDialog.getEditor31(owner).getNavigationBar().updateButtons(STRINGS[27]);
    }

    // private members
    final SettingsDialog owner;
}
