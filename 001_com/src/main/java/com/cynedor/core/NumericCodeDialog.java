package com.cynedor.core;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This <code>ExtendedDialog</code> displays a current value and lets the user enter a new numeric code.
 */
public class NumericCodeDialog extends ExtendedDialog implements ActionListener {

    /*==========================================================================
      Variables
     ==========================================================================*/
    /**
     * Contains a reference to the main panel contained by this dialog.
     */
    private JPanel panel;
    /**
     * Contains the last command received.
     */
    private String command;
    /**
     * Contains the message text field.
     */
    protected TextField messageField;
    /**
     * Contains the code input field.
     */
    protected TextField inputField;

    /**
     * Shared message lookup used for the dialog title.
     */
    private static Messages localizer;

    /**
     * Decoded string table.
     */
    private static final String[] strings;

    // Decodes the string table and initializes the shared message lookup.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0012';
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
                        mask = 59;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 54;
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
            chunkLength = '\u0011';
            position = -1;
            key = 69;
            lastSource = true;
        }
        strings = decoded;
        localizer = Messages.getInstance();
    }

    /*==========================================================================
      Class Methods
     ==========================================================================*/
    /**
     * Instantiate a new <code>NumericCodeDialog</code>.
     *
     * @param owner BaseFrame which owns this dialog box.
     */
    public NumericCodeDialog(BaseFrame owner) {
        super(owner, localizer.getString(strings[11]), true);
        buildLayout();
    }

    /**
     * Instantiate a new <code>NumericCodeDialog</code>.
     *
     * @param owner BaseDialog which owns this dialog box.
     */
    public NumericCodeDialog(BaseDialog owner) {
        super(owner, localizer.getString(strings[1]), true);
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
        panel = new JPanel(layout);

        /*=============================================================
          Message
         =============================================================*/
        LocalizedLabel label = new LocalizedLabel(strings[9]);
        label.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 10, 10, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        /*=============================================================
          Current value
         =============================================================*/
        label = new LocalizedLabel(strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        /*=============================================================
          Current value field
         =============================================================*/
        messageField = new TextField();
        messageField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 0;
        constraints.weightx = 1.0;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(messageField, constraints);
        panel.add(messageField);

        /*=============================================================
          New value
         =============================================================*/
        label = new LocalizedLabel(strings[10]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(5, 10, 10, 10);
        layout.setConstraints(label, constraints);
        panel.add(label, constraints);

        /*=============================================================
          Input field
         =============================================================*/
        inputField = new TextField();
        inputField.setInputType(1);
        inputField.setMaxLength(8);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 0;
        constraints.weightx = 1.0;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 10, 10, 10);
        layout.setConstraints(inputField, constraints);
        panel.add(inputField);

        /*=============================================================
          Add main panel to dialog pane
         =============================================================*/
        getContentPane().add(panel, strings[14]);

        /*=============================================================
          Set button commands
         =============================================================*/
        defaultButton.setActionCommand(strings[3]);
        defaultButton.addActionListener(this);
        primaryButton.setActionCommand(strings[2]);
        primaryButton.addActionListener(this);
        closeButton.setActionCommand(strings[8]);
        closeButton.addActionListener(this);
    }


    /**
     * Displays or hides this <code>NumericCodeDialog</code> depending on the value of the
     * <code>visible</code> parameter.
     *
     * @param visible <code>true</code> to display this dialog, <code>false</code> to hide it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            new DialogCentering(this).apply();
        }
        pack();
        super.setVisible(visible);
    }

    /**
     * Returns the input value entered.
     *
     * @return Input value.
     */
    public String getInput() {
        return inputField.getText();
    }

    /**
     * Sets the message text.
     *
     * @param message New message text.
     */
    public void setMessage(String message) {
        messageField.setText(message);
    }

    /**
     * Validates the code entered in the input field.
     *
     * @return true if the code is valid, false otherwise.
     */
    public boolean validateInput() {
        String code = inputField.getText();
        if (DateStringUtil.isBlank(code)) {
            Dialogs.showError(null, null, messages.getString(strings[0]), messages.getString(strings[12]));
            return false;
        }

        try {
            Long.parseLong(code);
        } catch (NumberFormatException e) {
            Dialogs.showError(null, null, messages.getString(strings[4]), messages.getString(strings[15]));
            return false;
        }

        if ((code.length() < 3) || (code.length() > 8)) {
            Dialogs.showError(null, null, messages.getString(strings[4]), messages.getString(strings[15]));
            return false;
        }

        return true;
    }

    /**
     * Returns whether this <code>NumericCodeDialog</code> is open.
     *
     * @return <code>true</code> iff the dialog is open.
     */
    @Override
    public boolean isOpen() {
        return (DateStringUtil.isBlank(command) || command.equals(strings[13]));
    }

    /**
     * Returns whether this <code>NumericCodeDialog</code> has been dismissed with the Ok button.
     *
     * @return <code>true</code> iff this <code>NumericCodeDialog</code> has been dismissed with the Ok button.
     */
    @Override
    public boolean isDismissed() {
        return (!DateStringUtil.isBlank(command)) && command.equals(strings[16]);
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
        if (command.equals(strings[16]) && validateInput()) {
            dispose();
        }

        if (command.equals(strings[2])) {
            dispose();
        }

        if (command.equals(strings[6])) {
            HelpManager.showWindow(this, strings[7]);
        }
    }
}
