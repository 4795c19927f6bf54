package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.Element;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * wizard panel to set the filter options
 */
class FilterOptionsPanel extends WizardPage implements ItemListener {

    final PreferencesDialog owner;
    protected TrackedCheckBox firstCheckBox;
    protected TrackedCheckBox secondCheckBox;
    protected TrackedCheckBox thirdCheckBox;

    /**
     * constructor
     */
    public FilterOptionsPanel(final PreferencesDialog owner) {

        super(Settings.getInstance().getString(strings23[19]), Settings.getInstance().getString(strings23[18]));

        this.owner = owner;

        JPanel labelPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        labelPanel.setLayout(layout);
        int row = 0;
        int col = 0;
        /*
        * create a check box for each filter
        */
        firstCheckBox = new TrackedCheckBox(strings23[15], true);
        firstCheckBox.addItemListener(this);

        c.anchor = c.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(15, 10, 5, 15);
        c.weightx = 0.1;
        c.weighty = 0.0;
        labelPanel.add(firstCheckBox, c);
        row++;

        secondCheckBox = new TrackedCheckBox(strings23[6], true);
        secondCheckBox.addItemListener(this);
        c.anchor = c.NORTHWEST;

        c.gridx = col;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 15);
        c.weightx = 0.1;
        c.weighty = 0.0;
        labelPanel.add(secondCheckBox, c);
        row++;

        thirdCheckBox = new TrackedCheckBox(strings23[7], true);
        thirdCheckBox.addItemListener(this);
        c.anchor = c.NORTHWEST;

        c.gridx = col;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 15);
        c.weightx = 0.1;
        c.weighty = 0.0;
        labelPanel.add(thirdCheckBox, c);
        row++;
        /*
        * eat up any extra vertical space!
        */
        LocalizedLabel filler = new LocalizedLabel();
        c.anchor = c.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER; /* end row */
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(15, 0, 0, 0);
        c.weightx = 0.0;
        c.weighty = 0.1;
        labelPanel.add(filler, c);
        /*
        * add panel
        */
        add(labelPanel, strings23[9]);
        backEnabled = true;
        nextEnabled = true;
    }

    /**
     * display this panel
     */
    @Override
    public void onShow() {
        Element[] elements = AppContext.getElements();
        PreferencesDialog.getTabPane5(owner).getNavigationBar().setFinishEnabled(false);
        if ((firstCheckBox.isSelected()) || (secondCheckBox.isSelected()) || (thirdCheckBox.isSelected())) {
            nextEnabled = true;
            if (elements != null) {
                nextEnabled = false;
            }
        } else {
            nextEnabled = false;
        }
        /*
        * update possible filtering options
        */
        if (AppContext.getInstance().getMode() != 1) {
            secondCheckBox.setSelected(false);
            secondCheckBox.setEnabled(false);
        }
        PreferencesDialog.getTabPane6(owner).getNavigationBar().updateButtons(strings23[12]);
    }

    /**
     * examine presence/'validity' of data
     *
     * @param forward true if action is 'forward' (or 'next' in wizard)
     * @return true if operation is allowed
     */
    @Override
    public boolean canMove(boolean forward) {
        if (forward) {
            if (firstCheckBox.isSelected()) {
                String shadowsFolder = PreferencesDialog.getBundle8().getInstallDir();
                String filter = FileUtil.joinPath((String) getStore().get2(strings23[20]), strings23[8]);
                if (filter.toLowerCase().startsWith(shadowsFolder.toLowerCase())) {
                    Dialogs.showError(PreferencesDialog.getSelfView(owner), null,
                            PreferencesDialog.getBundle9().getString(strings23[1]),
                            PreferencesDialog.getBundle10().getString(strings23[21]));
                    return false;
                }
            }
            if (secondCheckBox.isSelected()) {
                String cacheFolder = AppContext.getInstance().getFolder();
                String filter = FileUtil.joinPath((String) getStore().get2(strings23[2]), strings23[16]);
                if (filter.toLowerCase().startsWith(cacheFolder.toLowerCase())) {
                    Dialogs.showError(PreferencesDialog.getSelfView(owner), null,
                            PreferencesDialog.getBundle11().getString(strings23[4]),
                            PreferencesDialog.getBundle12().getString(strings23[5]));
                    return false;
                }
            }
            if (thirdCheckBox.isSelected()) {
                AppContext.getInstance().getFolder();
                String filter = FileUtil.joinPath((String) getStore().get2(strings23[2]), strings23[16]);
                if (filter.toLowerCase().startsWith(PreferencesDialog.getBundle13().getDataDirectory().toLowerCase())) {
                    Dialogs.showError(PreferencesDialog.getSelfView(owner), null,
                            PreferencesDialog.getBundle14().getString(strings23[3]),
                            PreferencesDialog.getBundle15().getString(strings23[5]));
                    return false;
                }
            }
            /*
            * save selections to the store
            */
            getStore().put2(strings23[10], Boolean.valueOf(firstCheckBox.isSelected()));
            getStore().put2(strings23[14], Boolean.valueOf(secondCheckBox.isSelected()));
            getStore().put2(strings23[13], Boolean.valueOf(thirdCheckBox.isSelected()));
            PreferencesDialog.getTabPane7(owner).getProvider().bind(strings23[11], strings23[17]);
        }
        return true;
    }

    /**
     * get the help topic file corresponding to the current wizard panel
     *
     * @return the help topic 'id'
     */
    @Override
    public String getHelpTopic() {
        return strings23[0];
    }

    /**
     * filter checkbox item change
     *
     * @param e the associated event
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Element[] elements = AppContext.getElements();
        if (firstCheckBox.isSelected()
                || secondCheckBox.isSelected()
                || thirdCheckBox.isSelected()) {
            nextEnabled = true;
            if (elements != null) {
                nextEnabled = false;
            }
        } else {
            nextEnabled = false;
        }
        PreferencesDialog.getTabPane8(owner).getNavigationBar().updateButtons(strings23[12]);
    }

    private static final String strings23[];

    /*
     * decode the string table
     */
    static {
        String[] decoded = new String[22];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char partLength = '\b';
        int pos = -1;
        outer: while (true) {
            int key = 52;
            pos++;
            if (source.isEmpty()) { strings23 = decoded; break; }
            String part = source.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checking;
                if (charCount <= 1) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                while (true) {
                    if (checking != 0) {
                        if (limit <= index) {
                            String text = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((pos += partLength) < sourceLength) {
                                        partLength = source.charAt(pos);
                                        break;
                                    }
                                    strings23 = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((pos += partLength) < sourceLength) {
                                        partLength = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    partLength = '\u0004';
                                    pos = -1;
                                    break;
                            }
                            key = 127;
                            pos++;
                            part = source.substring(pos, pos + partLength);
                            stage = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char ch = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 75;
                                break;
                            case 1:
                                mask = 38;
                                break;
                            case 2:
                                mask = 1;
                                break;
                            case 3:
                                mask = 97;
                                break;
                            case 4:
                                mask = 14;
                                break;
                            case 5:
                                mask = 61;
                                break;
                            default:
                                mask = 115;
                                break;
                        }
                        target[at] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checking = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }
}
