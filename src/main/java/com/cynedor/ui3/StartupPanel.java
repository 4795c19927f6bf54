/*
 * Lets the user pick a mode from a combo box and, for some modes, three check boxes, on a settings
 * wizard page. The constructor lays out the controls, restores the stored mode index and shows the
 * boxes when that mode needs them. itemStateChanged adds or removes the boxes as the selection
 * changes. canMove runs when the user goes forward: it writes the choices into the page store and
 * binds the next navigation step to the theme page, the cache page, or both.
 */
package com.cynedor.ui3;

import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.layout.NavigationState;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class StartupPanel extends WizardPage implements ItemListener {

    protected ChangeTrackingComboBox modeSelector;
    protected JPanel optionsPanel;
    protected TrackedCheckBox firstOptionBox;
    protected TrackedCheckBox secondOptionBox;
    protected TrackedCheckBox thirdOptionBox;
    final com.cynedor.ui3.SettingsDialog owner;
    /**
     * Filled once by the static block below; every title, store key, help topic and navigation id
     * on this page is read from it by fixed index.
     */
    private static final String[] labels;

    // Decodes the string table used by this page.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0013';
        int position = -1;
        nextChunk:
        while (true) {
            // The first chunk is read with key 57; every later chunk goes through the inner loop
            // with phase 0 and key 69.
            int key = 57;
            position++;
            if (data.isEmpty()) break;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 115;
                            break;
                        case 1:
                            mask = 100;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 78;
                            break;
                        case 4:
                            mask = 47;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    // Each char is xor-ed with key ^ mask, and the mask is chosen by index % 7, so
                    // the pattern repeats every seven chars; for example, index 8 uses the mask of
                    // index 1, which is 100.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        // Skips past the chunk just read; the char found there is the next chunk's
                        // length, and the position++ below steps over that length char before the
                        // next substring is taken.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break nextChunk;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue nextChunk;
                        }
                        // Once the current data is used up, data, its length and position are
                        // reset so that the next pass starts with a chunk length of 17.
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 69;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
        labels = decoded;
    }

    public StartupPanel(com.cynedor.ui3.SettingsDialog owner) {
        super(com.cynedor.util.Settings.getInstance().getString(labels[18]), com.cynedor.util.Settings.getInstance().getString(labels[2]));
        this.owner = owner;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel controls = new JPanel(gridbag);

        int row = 0;
        int col = 0;

        // Row 0 holds the prompt in column 0 and the selector in column 1; col counts the columns
        // filled so far.
        LocalizedLabel modePrompt = new LocalizedLabel(labels[13]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 10, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        gridbag.setConstraints(modePrompt, constraints);
        controls.add(modePrompt);
        col++;

        modeSelector = new ChangeTrackingComboBox(com.cynedor.ui3.SettingsDialog.getChoiceSource().getItems(labels[15]));
        // The listener is attached before setSelectedIndex is called in this constructor, so any
        // item event from restoring the stored mode reaches itemStateChanged.
        modeSelector.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 10, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        gridbag.setConstraints(modeSelector, constraints);
        controls.add(modeSelector);
        col++;

        LocalizedLabel filler0 = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The REMAINDER filler is the only cell in row 0 with horizontal weight, so it takes all
        // extra width and keeps the prompt and selector at the left.
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(filler0, constraints);
        controls.add(filler0);
        row++;

        col = 1;
        // Three stacked slots for the check boxes; the panel starts empty and gets the boxes only
        // for the modes checked below and in itemStateChanged.
        optionsPanel = new JPanel(new GridLayout(3, 1));

        firstOptionBox = new TrackedCheckBox(labels[24], labels[3]);
        secondOptionBox = new TrackedCheckBox(labels[11], labels[5]);
        thirdOptionBox = new TrackedCheckBox(labels[4], labels[14]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 10, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        gridbag.setConstraints(optionsPanel, constraints);
        controls.add(optionsPanel);

        LocalizedLabel filler1 = new LocalizedLabel();
        row++;
        col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        // The last row is the only one with vertical weight, so it absorbs extra height and keeps
        // the controls at the top of the page.
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(filler1, constraints);
        controls.add(filler1);

        add(controls, labels[7]);
        // Back is disabled and Next is enabled for this page.
        backEnabled = false;
        nextEnabled = true;

        // Restores the mode index stored in the preferences; the boxes are shown at start for
        // modes 0, 1 and 11.
        int mode = com.cynedor.ui3.SettingsDialog.getPreferences().getInt(labels[8]);
        modeSelector.setSelectedIndex(mode);
        if (mode == 0 || mode == 1 || mode == 11) {
            optionsPanel.add(firstOptionBox);
            optionsPanel.add(secondOptionBox);
            optionsPanel.add(thirdOptionBox);
        }
    }

    @Override
    public void onShow() {
        // Finish is disabled each time the page is shown, so the wizard can only be left through
        // Next from here.
        com.cynedor.ui3.SettingsDialog.getWizardModel(owner).getNavigationBar().setFinishEnabled(false);
    }

    @Override
    public String getHelpTopic() {
        // Picks the help topic from the application mode: modes 1, 2 and 3 each have their own
        // topic, and any other mode gets the default one.
        switch (com.cynedor.ui3.AppContext.getMode()) {
            case 1:
                return labels[12];
            case 2:
                return labels[26];
            case 3:
                return labels[10];
            default:
                return labels[22];
        }
    }

    @Override
    public boolean canMove(boolean forward) {
        MainFrame[] frames = com.cynedor.ui3.AppContext.getFrames();
        // Going back is never blocked, and nothing is stored in that case.
        if (!forward) {
            return true;
        }
        // Modes 3 and 5 need a registered feature; without one, the user sees a message and stays
        // on the page, and nothing is written to the store.
        if (!com.cynedor.ui3.SettingsDialog.getFeatureState().isRegistered() &&
                (modeSelector.getSelectedIndex() == 3 || modeSelector.getSelectedIndex() == 5)) {
            com.cynedor.util.Settings settings = com.cynedor.ui3.SettingsDialog.getMessageStrings();
            Dialogs.showInfo(
                    this,
                    null,
                    settings.getString(labels[19]),
                    com.cynedor.ui3.SettingsDialog.getTitleStrings().getString(labels[25]));
            return false;

        }
        int newMode = modeSelector.getSelectedIndex();
        com.cynedor.layout.ValueStore store = getStore();
        // The mode and the three box states are always stored, even when the boxes are not shown
        // for the chosen mode.
        store.put2(labels[6], newMode);
        getStore().put2(labels[23], firstOptionBox.isSelected());
        getStore().put2(labels[0], secondOptionBox.isSelected());
        getStore().put2(labels[17], thirdOptionBox.isSelected());
        // Modes 3 and 11 also store the value 1 under a separate key.
        if (newMode == 3 || newMode == 11) {
            getStore().put2(labels[9], 1);
        }
        boolean doneBoilerPlate = false;
        // Modes 3, 4 and 6 load the theme page's path and bind the theme navigation.
        if (newMode == 3 || newMode == 4 || newMode == 6) {
            owner.themePage.loadPath();
            com.cynedor.layout.NavigationState navState = SettingsDialog.getThemeNavigator(owner).getProvider();

            navState.bind(labels[16], labels[20]);

            // With no open frames, the theme binding is the only one: for example, mode 6 with
            // frames null skips the cache step, while mode 6 with open frames binds both.
            if (frames == null) {
                doneBoilerPlate = true;
            }

        }
        // Any other mode, for example mode 0, goes straight to this cache binding.
        if (!doneBoilerPlate) {
            owner.cachePage.updatePath();
            com.cynedor.layout.NavigationState navState = com.cynedor.ui3.SettingsDialog.getCacheNavigator(owner).getProvider();

            navState.bind(labels[1], labels[21]);
        }

        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        MainFrame[] frames = com.cynedor.ui3.AppContext.getFrames();
        Component source = (Component) evt.getSource();

        if (source == modeSelector) {
            // While the page is shown, only modes 0 and 1 get the boxes; every other index removes
            // them.
            switch (modeSelector.getSelectedIndex()) {
                case 0:
                case 1:
                    // The isAncestorOf check keeps the boxes from being added a second time when
                    // the selection moves between 0 and 1.
                    if (!optionsPanel.isAncestorOf(firstOptionBox)) {
                        optionsPanel.add(firstOptionBox);
                        optionsPanel.add(secondOptionBox);
                        optionsPanel.add(thirdOptionBox);
                    }
                    break;
                default:
                    if (optionsPanel.isAncestorOf(firstOptionBox)) {
                        optionsPanel.removeAll();
                    }

            }
            // generalPage may not exist yet, so it is validated to redo its layout only when it is
            // set.
            if (owner.generalPage != null) {
                owner.generalPage.validate();
            }
        }
    }
}
