package com.cynedor.core;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This <code>ExtendedDialog</code> allows the user to select one of several choices for a code.
 */
public class ChoiceDialog extends ExtendedDialog implements ActionListener {

    /*==========================================================================
      Variables
     ==========================================================================*/
    /**
     * Value used to display on dialog as the key.
     */
    protected String code;
    /**
     * Contains the list of choices the user can select.
     */
    protected Vector choices;
    /**
     * Contains the choice list.
     */
    protected ChoiceComboBox choiceBox;
    /**
     * Contains the last command received.
     */
    private String command;

    /**
     * Shared message lookup used for the dialog title and message.
     */
    private static Messages localizer;

    /**
     * Decoded string table.
     */
    private static final String[] strings;

    // Decodes the string table and initializes the shared message lookup.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 30;
        boolean lastSource = false;
        while (true) {
            position++;
            if (source.isEmpty()) break;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0013';
            position = -1;
            key = 28;
            lastSource = true;
        }
        strings = decoded;
        localizer = Messages.getInstance();
    }

    /*==========================================================================
      Class Methods
     ==========================================================================*/
    /**
     * Instantiate a new <code>ChoiceDialog</code>.
     *
     * @param owner Owner frame for this dialog.
     * @param code Key this dialog represents.
     * @param choices Choices the user can select from.
     */
    public ChoiceDialog(BaseFrame owner, String code, Vector choices) {
        super(owner, localizer.getString(strings[1]), true);
        this.code = code;
        this.choices = choices;
        buildLayout();
    }

    /**
     * Instantiate a new <code>ChoiceDialog</code>.
     *
     * @param owner Owner dialog for this dialog.
     * @param code Key this dialog represents.
     * @param choices Choices the user can select from.
     */
    public ChoiceDialog(BaseDialog owner, String code, Vector choices) {
        super(owner, localizer.getString(strings[9]), true);
        this.code = code;
        this.choices = choices;
        buildLayout();
    }

    /*==========================================================================
      Helper Methods
     ==========================================================================*/
    /**
     * Builds the layout for the dialog.
     */
    private void buildLayout() {
        centerOnOwner(475, 200);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        /*=============================================================
          Message
         =============================================================*/
        Object[] arguments = new Object[2];
        arguments[0] = code.substring(0, 6);
        arguments[1] = code.substring(6);
        LocalizedLabel label = new LocalizedLabel(localizer.getString(strings[8], arguments));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 5, 10, 5);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        /*=============================================================
          Choices
         =============================================================*/
        choiceBox = new ChoiceComboBox(choices);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 0;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 5, 15, 5);
        layout.setConstraints(choiceBox, constraints);
        panel.add(choiceBox);

        /*=============================================================
          Add main panel to dialog pane
         =============================================================*/
        getContentPane().add(panel, strings[6]);

        /*=============================================================
          Set button commands
         =============================================================*/
        defaultButton.setActionCommand(strings[4]);
        defaultButton.addActionListener(this);
        primaryButton.setActionCommand(strings[7]);
        primaryButton.addActionListener(this);
        closeButton.setActionCommand(strings[10]);
        closeButton.addActionListener(this);

        pack();
    }

    /**
     * Displays or hides this <code>ChoiceDialog</code> depending on the value of the <code>visible</code> parameter.
     *
     * @param visible <code>true</code> to display this dialog, <code>false</code> to hide it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            new DialogSizer(this).apply();
        }
        super.setVisible(visible);
    }

    /**
     * Returns the selected choice, or null if none is selected.
     *
     * @return Selected choice, or null if none is selected.
     */
    public String getSelectedChoice() {
        return (String) choiceBox.getSelectedItem();
    }

    /**
     * Returns whether this <code>ChoiceDialog</code> is open.
     *
     * @return <code>true</code> iff the dialog is open.
     */
    @Override
    public boolean isOpen() {
        return (DateStringUtil.isBlank(command) || command.equals(strings[0]));
    }

    /**
     * Returns whether this <code>ChoiceDialog</code> has been dismissed with the default button.
     *
     * @return <code>true</code> iff this <code>ChoiceDialog</code> has been dismissed with the default button.
     */
    @Override
    public boolean isDismissed() {
        return (!DateStringUtil.isBlank(command)) && command.equals(strings[4]);
    }

    /*==========================================================================
      Interface ActionListener
     ==========================================================================*/
    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        command = event.getActionCommand();
        if (command.equals(strings[3])) {
            dispose();
        }

        if (command.equals(strings[7])) {
            dispose();
        }

        if (command.equals(strings[2])) {
            HelpManager.showWindow(this, strings[5]);
        }
    }
}
