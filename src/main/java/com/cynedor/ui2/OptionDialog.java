package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.help.HelpManager;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * OptionDialog- general dialog for displaying application messages.
 * The kind only affects what the icon in the dialog looks like, the mode
 * selects the buttons that are shown.
 *
 * The dialog also takes a flagKey argument.  If this argument is provided, it is
 * used as the settings key of a 'Do not ask again' flag and a check box for it
 * is shown.  When the box is checked and the dialog is confirmed, the flag is cleared.
 * The questions without a flag key show the box as well, for their callers to read.
 */
public class OptionDialog extends ButtonDialog implements ActionListener {
    /** Settings - app settings*/
    private static Settings settings;
    /** kind - selects the dialog icon*/
    protected int kind;
    /** Settings key of the 'do not ask again' flag, blank for none*/
    protected String flagKey;
    /** Message*/
    protected String message;

    /** mode - selects the buttons of the dialog*/
    protected int mode;
    /** result - result signal, based on how the user closed the dialog*/
    protected int result;
    /** Resource key of the dialog title*/
    protected String titleKey;

    /** Check box - do not ask again (if dialog flagKey is specified)*/
    protected TrackedCheckBox neverAskBox;
    /** Extra button, added in mode 2*/
    protected ActionButton extraButton;

    /** Mode: yes and no buttons*/
    public static final int DEFAULT_MODE = 1;
    /** Result: the first button (yes, OK)*/
    public static final int YES_OPTION = 3;
    /** Result: the first button (yes, OK)*/
    public static final int OK_OPTION = 3;
    /** Result: the no button*/
    public static final int NO_OPTION = 2;
    /** Result: the cancel button, or the dialog closed without an answer*/
    public static final int CANCEL_OPTION = 4;

    /** Decoded string table*/
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 6;
        int offset = -1;
        int seed = 84;
        boolean lastBlock = false;
        while (true) {
            offset++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                // each further segment is prefixed by its length
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 4;
            offset = -1;
            seed = 2;
            lastBlock = true;
        }
        STRINGS = decoded;
        settings = Settings.getInstance();
    }

    /**
     * Constructor.
     * @param owner - owner of the dialog
     * @param title - resource key of the dialog title
     * @param flagKey - settings key of the 'do not ask again' flag (may be blank)
     * @param mode - selects the buttons, 1 to 4
     * @param kind - selects the icon, 1 to 4
     * @param message - dialog message
     */
    public OptionDialog(MainFrame owner, String title, String flagKey, int mode, int kind, String message) {
        super(owner, settings.getString(title), true);
        this.mode = mode;
        this.titleKey = title;
        this.kind = kind;
        this.message = message;
        this.flagKey = flagKey;
        result = CANCEL_OPTION;
        buildLayout();
    }

    /**
     * Constructor for a question without a 'do not ask again' flag.
     * @param owner - owner of the dialog
     * @param title - resource key of the dialog title
     * @param message - dialog message
     * @param mode - selects the buttons, 1 to 4
     */
    public OptionDialog(MainFrame owner, String title, String message, int mode) {
        this(owner, title, null, mode, 0, message);
    }

    /**
     * Constructor for a question without a 'do not ask again' flag.
     * @param owner - owner of the dialog
     * @param title - resource key of the dialog title
     * @param message - dialog message
     * @param mode - selects the buttons, 1 to 4
     */
    public OptionDialog(BaseDialog owner, String title, String message, int mode) {
        super(owner, settings.getString(title), true);
        this.mode = mode;
        this.titleKey = title;
        this.message = message;
        result = CANCEL_OPTION;
        buildLayout();
    }

    /**
     * Constructor for a question with yes, no and cancel buttons (mode 2).
     * @param owner - owner of the dialog
     * @param title - resource key of the dialog title
     * @param message - dialog message
     */
    public OptionDialog(BaseDialog owner, String title, String message) {
        this(owner, title, message, 2);
    }

    /**
     * @return the result: YES_OPTION/OK_OPTION, NO_OPTION or CANCEL_OPTION
     */
    public int getResult() {
        return result;
    }

    /**
     * @return true if the 'do not ask again' box is shown and checked
     */
    public boolean isChecked() {
        return neverAskBox != null && neverAskBox.isSelected();
    }

    /**
     * Build the layout for this dialog
     */
    private void buildLayout() {
        String language = BaseDialog.getLanguage();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        // Line 1
        int row = 0;
        int col = 0;
        String key = null;
        JLabel labelLabel = null;
        switch(kind) {
            case 1:
                key = STRINGS[10];
                break;
            case 2:
                key = STRINGS[11];
                break;
            case 3:
                key = STRINGS[2];
                break;
            case 4:
                key = STRINGS[16];
                break;
            default:
                key = STRINGS[7];
        }
        // Add the label with the icon image
        labelLabel = new JLabel(UIManager.getDefaults().getIcon(key));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(labelLabel, c);
        panel.add(labelLabel, c);
        col++;

        // Add the label
        LocalizedLabel label = new LocalizedLabel(message);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 0.0;
        c.weightx = 0.1;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(label, c);
        panel.add(label, c);
        // Line 2; the questions made without a flag key (kind 0) show the box too, as their
        // callers read it as 'the same answer for the rest' (isChecked)
        if (!TextUtils.isBlank(flagKey) || kind == 0) {
            row++;
            col = 0;
            neverAskBox = new TrackedCheckBox(STRINGS[8]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridy = row;
            c.gridx = col;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.NONE;
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.insets = new Insets(10, 10, 0, 0);
            layout.setConstraints(neverAskBox, c);
            panel.add(neverAskBox, c);
        }
        row++;
        col = 0;
        LocalizedLabel spring = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.VERTICAL;
        c.weighty = 0.2;
        c.weightx = .1;
        c.insets = new Insets(0, 0, 20, 0);
        layout.setConstraints(spring, c);
        panel.add(spring, c);
        getContentPane().add(panel, STRINGS[5]);

        okButton.setActionCommand(STRINGS[15]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(STRINGS[12]);
        cancelButton.addActionListener(this);
        switch(mode) {
            case 1:
                okButton.setLocalizedText(STRINGS[3]);
                cancelButton.setLocalizedText(STRINGS[19]);
                if (language == null) {
                    break;
                }
            case 2:
                okButton.setLocalizedText(STRINGS[13]);
                extraButton = addButton(STRINGS[14]);
                extraButton.setActionCommand(STRINGS[18]);
                extraButton.addActionListener(this);
                if (language == null) {
                    break;
                }
            case 3:
                if (language == null) {
                    break;
                }
            case 4:
                cancelButton.setVisible(false);
                break;
            default:
        }
        closeButton.setActionCommand(STRINGS[9]);
        closeButton.addActionListener(this);
        closeButton.setVisible(false);
        setMinimumSize(new Dimension(300, 100));
        // Finally pack and recenter it
        pack();
        recenter();
    }

    /*
    * ActionListener implementation
    */
    @Override
    public void actionPerformed(ActionEvent e) {
        String language = BaseDialog.getLanguage();
        main: {
            String command = e.getActionCommand();
            if (command.equals(STRINGS[1])) {
                result = YES_OPTION;
                if (!TextUtils.isBlank(flagKey) && neverAskBox.isSelected()) {
                    // Clear the stored flag when 'do not ask again' is checked
                    settings.setFlag(flagKey, false);
                }
                dispose();
                if (language == null) {
                    break main;
                }
            }
            if (command.equals(STRINGS[6])) {
                result = NO_OPTION;
                dispose();
                if (language == null) {
                    break main;
                }
            }
            if (command.equals(STRINGS[17])) {
                switch(mode) {
                    case 1:
                        result = NO_OPTION;
                        if (language == null) {
                            break;
                        }
                    case 2:
                        result = CANCEL_OPTION;
                        if (language == null) {
                            break;
                        }
                    case 3:
                        result = CANCEL_OPTION;
                        if (language == null) {
                            break;
                        }
                    default:
                        result = CANCEL_OPTION;
                }
                dispose();
                if (language == null) {
                    break main;
                }
            }
            if (command.equals(STRINGS[4])) HelpManager.showWindow(this, STRINGS[0]);
        }
    }
}
