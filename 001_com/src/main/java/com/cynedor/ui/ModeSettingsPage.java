package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;

/**
 The mode settings page lets the user select the interface mode for the application.
 */
class ModeSettingsPage extends FormPanel implements ItemListener {
    /** options dialog which contains this panel */
    final OptionsDialog owner;
    /** combo box to select interface mode */
    protected ChoiceComboBox modeCombo;
    /** panel for the mode checkboxes */
    protected JPanel checkPanel;
    /** first mode checkbox */
    protected CheckBox optionCheck;
    /** second mode checkbox */
    protected CheckBox altCheck;
    /** third mode checkbox */
    protected CheckBox extraCheck;

    private static final String[] strings;

    static {
        // decode the packed string table
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 17;
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 11;
                position = -1;
                key = 99;
            }
        }
        strings = decoded;
    }

    // ctor

    /**
     * create the mode settings page
     * @param options options dialog which this panel is a member
     */
    public ModeSettingsPage( OptionsDialog options) {
        super( Messages.getInstance().getString(strings[22]), Messages.getInstance().getString(strings[4]));
        owner = options;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel( layout);

        // interface mode selection combo box
        int column = 0;
        int row = 0;

        // interface mode label
        LocalizedLabel modeLabel = new LocalizedLabel( strings[23]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( modeLabel, constraints);
        panel.add( modeLabel);
        column++;

        // interface mode combo box
        modeCombo = new ChoiceComboBox( OptionsDialog.getModeResources().getChoices(strings[3]));
        modeCombo.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 20,10,0,10);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( modeCombo, constraints);
        panel.add( modeCombo);
        column++;

        // pad remaining space on this row
        LocalizedLabel pad = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty = 0f;
        constraints.insets = new Insets( 0,0,0,0);
        layout.setConstraints( pad, constraints);
        panel.add( pad);

        // next row
        column = 0;
        row++;

        // mode checkboxes panel (mode-dependent), in the second column
        column++;
        checkPanel = new JPanel( new GridLayout(3,1));
        optionCheck = new CheckBox( strings[11],strings[14]);
        altCheck = new CheckBox( strings[10],strings[20]);
        extraCheck = new CheckBox( strings[19],strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 5,10,0,0);
        constraints.weightx = 0f;
        constraints.weighty = 0f;
        layout.setConstraints( checkPanel, constraints);
        panel.add( checkPanel);
        row++;

        // trailer panel to fill white space at bottom
        LocalizedLabel lastPad = new LocalizedLabel();
        column = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0f;
        constraints.weighty = .1;
        constraints.insets = new Insets( 0,0,0,0);
        layout.setConstraints( lastPad, constraints);
        panel.add( lastPad);

        // add the populated panel to this panel
        add( panel, strings[12]);

        // we start with invalid section and modified data
        valid = false;
        modified = true;

        // initialize values
        int selected = OptionsDialog.getModePreferences().readIndex(strings[2]);
        modeCombo.setSelectedIndex( selected);
        boolean advanced = (selected == 0 || selected == 1);
        if( advanced) {
            checkPanel.add( optionCheck);
            checkPanel.add( altCheck);
            checkPanel.add( extraCheck);
        }
    }

    /**
     * called when this page is activated
     */
    @Override
    public void onActivated() {
        OptionsDialog.getModePageControls( owner).getDefaultButton().setHighlighted(false);
    }

    /**
     * get the help text to display for this section, which can vary by mode
     * @return String text to display at bottom of left panel
     */
    @Override
    public String getHelpText() {
        String result = null;
        switch( AppState.getUserMode()) {
            case 1:
                result = strings[24];
                break;
            case 2:
                result = strings[1];
                break;
            case 3:
				result = strings[7];
                break;
            default:
				result = strings[15];
                break;
        }
        return result;
    }

    // FormPanel overrides
    /**
     * perform input validation on this section and save modified data
     * @param transferData true if data should be transferred from components, false if revert
     * @return boolean true if ok to close parent
     */
    @Override
    public boolean confirmClose( boolean transferData) {
        boolean close = true;
        String version = AppState.getVersion();
        if( transferData) {
            // modes 3 and 5 are refused unless registered
            if( !OptionsDialog.getRegistration().isRegistered()
                && (modeCombo.getSelectedIndex() == 3
                    || modeCombo.getSelectedIndex() == 5))
            {
                Dialogs.showInfo( this,null,OptionsDialog.getPromptMessages().getString(strings[18]),OptionsDialog.getCaptionMessages().getString(strings[0]));
                close = false;
            } else {
                // get the selected mode
                int selected = modeCombo.getSelectedIndex();
                // save the new mode value
                getSettings().setValue( strings[21],new Integer(selected));
                // save the state of the option checkbox
                getSettings().setValue( strings[16],new Boolean( optionCheck.isSelected()));
                // save the state of the alt checkbox
                getSettings().setValue( strings[8],new Boolean( altCheck.isSelected()));
                // save the state of the extra checkbox
                getSettings().setValue( strings[13],new Boolean( extraCheck.isSelected()));

                if( selected == 3
                    || selected == 4
                    || selected == 6)
                {
                    owner.fontPanel.reset();
                    SectionModel section = OptionsDialog.getFontSection( owner).getModel();
                    ( section).putValue( strings[9],strings[25]);
                    if( version == null) {
                        return close;
                    }
                }
                owner.displayPanel.reset();
                SectionModel section = OptionsDialog.getDisplaySection( owner).getModel();
                ( section).putValue( strings[6],strings[17]);
            }
        }
        return close;
    }

    /**
     * react to an item state change of the mode combo box
     * @param e ItemEvent information about what event occurred
     */
    @Override
    public void itemStateChanged( ItemEvent e) {
        Component source = (Component)e.getSource();
        if( source == modeCombo) {
            boolean keepChecks = false;
            switch( modeCombo.getSelectedIndex()) {
                case 0:
                case 1:
                    if( !checkPanel.isAncestorOf( optionCheck)) {
                        checkPanel.add( optionCheck);
                        checkPanel.add( altCheck);
                        checkPanel.add( extraCheck);
                    }
                    keepChecks = true;
                    break;
                default:
                    break;
            }
            if( !keepChecks) {
                if( checkPanel.isAncestorOf( optionCheck)) {
                    checkPanel.removeAll();
                }
            }
            if( owner.generalPanel != null) {
                owner.generalPanel.validate();
            }
        }
    }
}
