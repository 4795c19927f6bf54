package com.cynedor.ui3;

import com.cynedor.layout.AlignLayout;
import com.cynedor.layout.NavigationState;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.Settings;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * This wizard panel offers three choices.  The selected choice is stored in the
 * wizard values as 1, 2 or 3.
 */
class ModeChoicePanel extends WizardPage implements ActionListener {

    /** the texts of this page, kept encoded in the class */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 16;
        int position = -1;
        int key = 59;
        boolean lastPacked = false;
        while (true) {
            // each part is preceded by a char holding its length
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 44;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPacked) {
                break;
            }
            // go on with the second packed string
            packed = "";
            packedLength = "".length();
            partLength = 10;
            position = -1;
            key = 52;
            lastPacked = true;
        }
        STRINGS = decoded;
    }

    /**
     * Create the choice panel.
     *
     * @param owner the settings dialog
     */
    public ModeChoicePanel(SettingsDialog owner) {
        super(Settings.getInstance().getString(STRINGS[17]),
                Settings.getInstance().getString(STRINGS[13]));
        this.owner = owner;

        // create the panel (one column, 3 rows)
        panel = new JPanel();
        panel.setLayout(new GridLayout(3,1,5,5));

        // build the mode button group
        group = new ButtonGroup();

        // build the first option button, and add to the group
        option1Button = new LocalizedRadioButton(
                SettingsDialog.settings().getString(STRINGS[11]), SettingsDialog.appSettings().getInt(STRINGS[5]) == 1);
        panel.add(option1Button);
        option1Button.addActionListener(this);
        group.add(option1Button);

        // build the second option button, and add to the group
        option2Button = new LocalizedRadioButton(
                SettingsDialog.sharedSettings().getString(STRINGS[7]), SettingsDialog.globalSettings().getInt(STRINGS[0]) == 2);
        panel.add(option2Button);
        option2Button.addActionListener(this);
        group.add(option2Button);

        // build the third option button; it is added when the page is shown
        option3Button = new LocalizedRadioButton(
                SettingsDialog.currentSettings().getString(STRINGS[14]), SettingsDialog.activeSettings().getInt(STRINGS[0]) == 3);

        // add the panel to center position
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new AlignLayout());
        centerPanel.add(panel);
        add(STRINGS[2], centerPanel);

        // enable next button
        nextEnabled = true;

        // initialize mode to previous setting
        SettingsDialog.getWizard(owner).getHandler().put2(STRINGS[6], Integer.valueOf(SettingsDialog.mainSettings().getInt(STRINGS[0])));
    }

    /**
     *
     * @see com.cynedor.layout.WizardPage#onShow()
     */
    @Override
    public void onShow()
    {
        final boolean anyOpen = AppContext.getOpenLibraries() != null;
        SettingsDialog.wizardOf(owner).getNavigationBar().setFinishEnabled(false);
        if (owner.owner.getCount() > 0)
        {
            option2Button.setEnabled(true);

            if (anyOpen) {
                option2Button.setEnabled(false);
            }
        }
        else
        {
            option2Button.setEnabled(false);

        }

        // the third option is not offered for some types
        final int type = ((Integer)getStore().get2(STRINGS[1])).intValue();
        if (type == 5 || type == 4)
        {

            // remove the third option button
            if (panel.isAncestorOf(option3Button)) {
                panel.remove(option3Button);
                option3Button.removeActionListener(this);
                group.remove(option3Button);
                // if it was the selected option, change to the first option
                if (!option1Button.isSelected() && !option2Button.isSelected())
                {
                    option1Button.setSelected(true);
                    if (anyOpen)
                    {
                        panel.add(option3Button);
                        option3Button.addActionListener(this);
                        group.add(option3Button);
                    }
                }
            }
        }
        else
        {
            // make sure the third option is present
            panel.add(option3Button);
            option3Button.addActionListener(this);
            group.add(option3Button);
        }

        if (type == 3 || type == 5 || type == 9 || type == 8 || type == 10) {
            NavigationState nav = SettingsDialog.currentWizard(owner).getProvider();
            nav.bind(STRINGS[4], STRINGS[19]);
            if (!anyOpen) {
                return;
            }
        }

        if (type == 6) {
            NavigationState nav = SettingsDialog.activeWizard(owner).getProvider();
            nav.bind(STRINGS[6], STRINGS[10]);
            if (!anyOpen) {
                return;
            }
        }

        if (SettingsDialog.isPending(owner)) {
            SettingsDialog.wizardFor(owner).getHandler().put2(STRINGS[9], Boolean.valueOf(false));
            NavigationState nav = SettingsDialog.hostWizard(owner).getProvider();
            nav.bind(STRINGS[6], STRINGS[12]);
            if (!anyOpen) {
                return;
            }
        }

        NavigationState nav = SettingsDialog.ownerWizard(owner).getProvider();
        nav.bind(STRINGS[6], STRINGS[16]);
    }

    /**
     *
     * @see com.cynedor.layout.WizardPage#getHelpTopic()
     */
    @Override
    public String getHelpTopic() {
        switch (AppContext.getMode()) {
        case 1:
            return STRINGS[15];
        case 2:
            return STRINGS[3];
        case 3:
            return STRINGS[8];
        default:
            return STRINGS[18];
        }
    }

    /**
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        nextEnabled = true;
        final Object source = e.getSource();
        if (source == option1Button) {
            getStore().put2(STRINGS[6], Integer.valueOf(1));
            return;
        }

        if (source == option2Button) {
            getStore().put2(STRINGS[6], Integer.valueOf(2));
            return;
        }

        if (source == option3Button) {
            getStore().put2(STRINGS[6], Integer.valueOf(3));
            return;
        }
    }

    /** the settings dialog */
    final SettingsDialog owner;

    /** the panel to hold the buttons */
    protected JPanel panel;

    /** the button group */
    protected ButtonGroup group;

    /** the first choice */
    protected LocalizedRadioButton option1Button;

    /** the second choice */
    protected LocalizedRadioButton option2Button;

    /** the third choice */
    protected LocalizedRadioButton option3Button;


}
