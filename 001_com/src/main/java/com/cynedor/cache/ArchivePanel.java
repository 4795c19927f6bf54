/*
 * Builds and runs the settings form for one archive database, chosen by the key prefix passed to
 * the constructor: an enable switch, file path with a browse button, format choice, password, and
 * a licence key with its uid split over a prefix field and four part fields. The constructor lays
 * the widgets out in a GridBag options panel and loads their values from the inherited
 * preferences. Events come back through actionPerformed (browse or paste) and itemStateChanged
 * (enable switch). isLoadable runs validateForm first and writes preferences only if it passes.
 * Before each verifyKey call the shared settings context is set to ArchiveKeys.CONTEXT.
 */
package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

class ArchivePanel extends FormPanel implements ActionListener, ItemListener {

    /**
     * path to the database file
     */
    protected TextField pathField;

    /**
     * browse for file
     */
    protected LocalizedButton browseButton;

    /**
     * combobox for db format
     **/
    protected ChoiceComboBox formatCombo;

    /**
     * database password
     **/
    private JPasswordField passwordField;

    /**
     * key and the uid fields it is verified against
     */
    protected TextField keyField, prefixField, part1Field, part2Field, part3Field, part4Field;

    /**
     * paste key button
     */
    protected LocalizedButton pasteButton;

    /**
     * prefix for the preference and resource keys
     */
    private String keyPrefix;

    /**
     * enables the settings of this panel
     */
    protected CheckBox enabledBox;

    /**
     * Parent window; browseForFile uses its frame as the owner of the file chooser.
     */
    final MainWindow owner;

    /**
     * Text table read by index everywhere in the class, mostly as suffixes appended to keyPrefix
     * to form resource and preference keys, and also for log text and fixed field values.
     */
    private static final String[] strings;

    // decode the string table
    static {
        // Fills up to 53 entries in order; count is the next free slot.
        String[] decoded = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 8;
        int position = -1;
        // Each character is combined by XOR with this key mixed with a mask that cycles through
        // seven values by the character's position within its segment.
        int key = 92;
        boolean lastPart = false;
        // Packed text is read segment by segment; the character right after each segment gives the
        // next segment's length, and when the first packed text runs out a second one with its own
        // key and starting length is processed before the loop ends.
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                // XOR is its own inverse, so applying key ^ mask once per character restores it.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                // position now points just past the segment, where the length of the next one is
                // stored.
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second packed text; lastPart makes the next run-out end the loop.
            packed = "";
            packedLength = "".length();
            segmentLength = 17;
            position = -1;
            key = 106;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Public constructor
     *
     * @param keyPrefix database key prefix
     */
    public ArchivePanel(MainWindow owner, String keyPrefix) {
        // The parent receives the two resource keys built from this panel's prefix, so each
        // database panel gets its own texts.
        super(keyPrefix + strings[31], keyPrefix + strings[26]);
        this.owner = owner;
        this.keyPrefix = keyPrefix;

        // create the master panel and add all the elements
        JPanel masterPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        masterPanel.setLayout(gbl);
        // x and y are the grid column and row of the next widget; w and h are not read below.
        int x = 0, y = 0, w = 0, h = 0;

        // database options
        TitledPanel optionsPanel = new TitledPanel(keyPrefix + strings[45]);
        GridBagLayout gbl1 = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        optionsPanel.setLayout(gbl1);

        // The panel listens to its own checkbox so that toggling it enables or disables the other
        // fields.
        this.enabledBox = new CheckBox(keyPrefix + strings[25]);
        this.enabledBox.addItemListener(this);

        // add enabled to format panel
        x = 0;
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.fill = GridBagConstraints.NONE;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        // Labels below use a left inset of 20 instead of 5, which indents them under the checkbox.
        c1.insets = new java.awt.Insets(0, 5, 5, 5);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gbl1.setConstraints(this.enabledBox, c1);
        optionsPanel.add(this.enabledBox);

        // add path field label
        x = 0;
        y++;
        LocalizedLabel pathFieldLabel = new LocalizedLabel(keyPrefix + strings[43]);
        c1.anchor = GridBagConstraints.SOUTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new java.awt.Insets(0, 20, 5, 5);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gbl1.setConstraints(pathFieldLabel, c1);
        optionsPanel.add(pathFieldLabel);

        // add path field
        x++;
        this.pathField = new TextField(20);
        c1.anchor = GridBagConstraints.SOUTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.insets = new java.awt.Insets(0, 5, 5, 5);
        // Only the path field and the format combo get horizontal weight, so they take any extra
        // width in the options panel.
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gbl1.setConstraints(this.pathField, c1);
        optionsPanel.add(this.pathField);

        // add browse button
        x++;
        this.browseButton = new LocalizedButton(keyPrefix + strings[38]);
        this.browseButton.addActionListener(this);
        c1.anchor = GridBagConstraints.SOUTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.fill = GridBagConstraints.NONE;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.insets = new java.awt.Insets(0, 0, 5, 10);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gbl1.setConstraints(this.browseButton, c1);
        optionsPanel.add(this.browseButton);
        // Read before the form is built; a nonzero value makes the constructor bump the Messages
        // counter at the end.
        int counterFlag = Flags.getCounterFlag();

        // add format label
        x = 0;
        y++;
        LocalizedLabel formatLabel = new LocalizedLabel(keyPrefix + strings[7]);
        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new java.awt.Insets(0, 20, 5, 5);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gbl1.setConstraints(formatLabel, c1);
        optionsPanel.add(formatLabel);

        // add format combo
        x++;
        // Combo choices come from a list in the shared settings, so the stored index refers to
        // positions in that list.
        this.formatCombo = new ChoiceComboBox(BaseFrame.settings.getList(
                keyPrefix + strings[1]));
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.insets = new java.awt.Insets(0, 5, 5, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gbl1.setConstraints(this.formatCombo, c1);
        optionsPanel.add(this.formatCombo);

        // add password label
        x = 0;
        y++;
        LocalizedLabel passwordLabel = new LocalizedLabel(
                keyPrefix + strings[20]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new java.awt.Insets(0, 20, 5, 5);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gbl1.setConstraints(passwordLabel, c1);
        optionsPanel.add(passwordLabel);

        // add password field
        x++;
        this.passwordField = new JPasswordField(25);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        c1.insets = new java.awt.Insets(0, 5, 5, 10);
        gbl1.setConstraints(this.passwordField, c1);
        optionsPanel.add(this.passwordField);

        // add key label
        x = 0;
        y++;
        LocalizedLabel keyLabel = new LocalizedLabel(keyPrefix + strings[16]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        c1.insets = new java.awt.Insets(0, 20, 5, 5);
        gbl1.setConstraints(keyLabel, c1);
        optionsPanel.add(keyLabel, c1);

        // add key field
        x++;
        this.keyField = new TextField();
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        c1.insets = new java.awt.Insets(0, 5, 5, 10);
        gbl1.setConstraints(this.keyField, c1);
        optionsPanel.add(this.keyField);

        // add prefix label
        x = 0;
        y++;
        LocalizedLabel prefixLabel = new LocalizedLabel(
                keyPrefix + strings[18]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        c1.insets = new java.awt.Insets(0, 20, 5, 5);
        gbl1.setConstraints(prefixLabel, c1);
        optionsPanel.add(prefixLabel);

        // add uid fields
        x++;
        // Prefix, four part fields and the paste button share one row through a left-aligned flow
        // layout with 2 pixel gaps.
        JPanel uidPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // Prefix field stays disabled: it is filled from settings and setFieldsEnabled never
        // touches it, so the user only edits the four parts.
        this.prefixField = new TextField(2, 2);
        this.prefixField.setEnabled(false);
        this.prefixField.setText(BaseFrame.settings.getString(keyPrefix + strings[27]));
        uidPanel.add(this.prefixField);
        uidPanel.add(new LocalizedLabel(keyPrefix + strings[41]));
        // Each part field holds one four-character group of the uid.
        this.part1Field = new TextField(6, 4);
        uidPanel.add(part1Field);
        uidPanel.add(new LocalizedLabel(strings[17]));
        this.part2Field = new TextField(6, 4);
        uidPanel.add(part2Field);
        uidPanel.add(new LocalizedLabel(keyPrefix + strings[42]));
        this.part3Field = new TextField(6, 4);
        uidPanel.add(part3Field);
        uidPanel.add(new LocalizedLabel(keyPrefix + strings[42]));
        this.part4Field = new TextField(6, 4);
        uidPanel.add(part4Field);

        // add paste button
        this.pasteButton = new LocalizedButton(keyPrefix + strings[29]);
        this.pasteButton.addActionListener(this);
        uidPanel.add(pasteButton);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = x;
        c1.gridy = y;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        c1.insets = new java.awt.Insets(0, 5, 5, 8);
        gbl1.setConstraints(uidPanel, c1);
        optionsPanel.add(uidPanel);

        // add options panel to master panel
        x = 0;
        // Master grid starts at row 1, so row 0 stays empty.
        y = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new java.awt.Insets(10, 10, 5, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(optionsPanel, c);
        masterPanel.add(optionsPanel);

        // add spacer to master panel
        x = 0;
        y++;
        // Empty label with weight 0.1 both ways soaks up spare space, which keeps the options
        // panel pinned to the top left.
        LocalizedLabel spacerLabel = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new java.awt.Insets(0, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = 0.1;
        gbl.setConstraints(spacerLabel, c);
        masterPanel.add(spacerLabel);

        // set values
        this.enabledBox.setSelected(this.preferences.getBoolean(
                this.keyPrefix + strings[49], false));
        this.pathField.setText(this.preferences.getString(
                this.keyPrefix + strings[13]));
        // Only a fixed table entry goes into the password field, never the stored value, so the
        // field just signals that a password exists.
        if (!DateStringUtil.isBlank(this.preferences.getString(
                this.keyPrefix + strings[0])))
            this.passwordField.setText(strings[2]);
        // Index 0 is the default when no format was stored.
        this.formatCombo.setSelectedIndex(this.preferences.getInt(this.keyPrefix + strings[37],
                0));
        this.keyField.setText(this.preferences.getString(this.keyPrefix + strings[4]));
        // Stored uid is expected as three prefix characters followed by four four-character groups
        // with one separator character between them, at least 18 characters in all; shorter values
        // make substring throw.
        String id = this.preferences.getString(this.keyPrefix + strings[52]);
        if (!DateStringUtil.isBlank(id)) {
            // Worked example: "ABC1111-2222-3333-4444" becomes "1111-2222-3333-4444"; part1 gets
            // "1111", substring(5) leaves "2222-3333-4444", and so on until part4 receives the
            // remainder "4444".
            id = id.substring(3);
            this.part1Field.setText(id.substring(0, 4));
            id = id.substring(5);
            this.part2Field.setText(id.substring(0, 4));
            id = id.substring(5);
            this.part3Field.setText(id.substring(0, 4));
            id = id.substring(5);
            this.part4Field.setText(id);
        }

        // set enabled of fields
        this.setFieldsEnabled(this.enabledBox.isSelected());

        // set focus
        this.pathField.requestFocus();

        // add the master panel
        add(masterPanel, strings[46]);

        // Counter in Messages goes up once per panel built, only when the flag read earlier is
        // nonzero.
        if (counterFlag != 0) {
            int counter = Messages.getCounter();
            counter++;
            Messages.setCounter(counter);
        }
    }

    /**
     * Get title
     *
     * @return always null
     */
    @Override
    public String getTitle() {
        return null;
    }


    /**
     * helper paste from clipboard
     */
    public void pasteFromClipboard() {
        // get the clipboard contents
        String key, uid, value = null, tempKey;
        int flags;
        // Passing this as requestor; getContents may return null when the clipboard is empty.
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(
                this);
        flags = Flags.getFlag();
        if (contents == null) {
            LogConfig.log.debug(strings[21]);
            return;
        }

        // test for string
        if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

            // get the data
            try {
                // Text is expected to hold a key line and a uid line; the key is found first, then
                // the uid.
                value = (String) contents.getTransferData(DataFlavor.stringFlavor);
                LogConfig.log.debug(strings[48] + value);
            } catch (Exception e) {
                LogConfig.log.debug(e, e);
            }

            // find the key
            key = null;
            uid = null;
            int pos = value.indexOf(strings[28]);
            if (pos != -1) {
                // Key text starts five characters after the marker's position and runs to the end
                // of that line, then is trimmed.
                tempKey = value.substring(pos + 5);
                int pos2 = tempKey.indexOf("\n");
                if (pos2 != -1)
                    tempKey = tempKey.substring(0, pos2);
                key = tempKey.trim();
            }
            // Key field keeps its old text when no key was found.
            if (!DateStringUtil.isBlank(key))
                this.keyField.setText(key);

            // get the uid
            tempKey = BaseFrame.settings.getString(keyPrefix + strings[33]) + strings[32];
            // First search: a label built from settings text plus a fixed suffix; the uid is the
            // trimmed rest of that line.
            pos = value.indexOf(tempKey);
            if (pos != -1) {

                // get the rest of the line
                String line = value.substring(pos + tempKey.length());
                pos = line.indexOf("\n");
                if (pos != -1)
                    line = line.substring(0, pos);
                uid = line.trim();
            } else {
                // label not found, look for the uid prefix
                pos = value.indexOf(BaseFrame.settings.getString(keyPrefix + strings[23]) + "");
                // Fallback search: the uid prefix text itself; the uid runs from there to the
                // first line break or space, whichever comes first.
                if (pos != -1) {

                    // get to end of line
                    uid = value.substring(pos);
                    pos = uid.indexOf("\n");
                    if (pos != -1)
                        uid = uid.substring(0, pos);

                    // substring again
                    pos = uid.indexOf(" ");
                    if (pos != -1) {
                        uid = uid.substring(0, pos);
                    }
                }
            }

            // make sure we found it
            if (DateStringUtil.isBlank(uid)) {
                // Nothing found for the uid, so the form is left as it was apart from the key
                // field.
                Dialogs.showError(this, null,
                        BaseFrame.settings.getString(keyPrefix + strings[39]),
                        BaseFrame.settings.getString(strings[19]));
                this.keyField.requestFocus();
                return;
            }

            // make sure the uid has the expected prefix
            if (!uid.startsWith(BaseFrame.settings.getString(keyPrefix + strings[8]) + "")) {
                // Uid must begin with the prefix taken from settings, the same family of prefix
                // shown in the read-only prefix field.
                Dialogs.showError(this, null,
                        BaseFrame.settings.getString(keyPrefix + strings[39]),
                        BaseFrame.settings.getString(strings[19]));
                this.keyField.selectAll();
                this.keyField.requestFocus();
                return;
            }

            // check the key against the uid
            BaseFrame.settings.setContext(ArchiveKeys.CONTEXT);
            // Context has to be set before verifyKey; on a mismatch no part field is filled.
            if (!BaseFrame.settings.verifyKey(key, uid, false)) {
                Dialogs.showError(this, null,
                        BaseFrame.settings.getString(keyPrefix + strings[44]),
                        BaseFrame.settings.getString(strings[19]));
                this.keyField.selectAll();
                this.keyField.requestFocus();
                return;
            }

            // split the uid into its four parts and populate the fields
            tempKey = uid.substring(3);
            pos = tempKey.indexOf("");
            // Splits the uid after its three prefix characters; each part is copied into its field
            // only when it is nonblank and exactly four characters long, so a bad part leaves that
            // field unchanged.
            String part1 = tempKey, part2, part3, part4;
            if (pos != -1) {
                part1 = tempKey.substring(0, pos);
                tempKey = tempKey.substring(pos + 1);
                part1 = part1.trim();
                // With the flag at zero the remaining text is cleared after each cut, so later
                // parts stay empty and their fields are not updated.
                if (flags == 0)
                    tempKey = "";
            } else
                tempKey = "";
            if (!DateStringUtil.isBlank(part1) && part1.length() == 4)
                this.part1Field.setText(part1);

            pos = tempKey.indexOf("");
            part2 = tempKey;
            if (pos != -1) {
                part2 = tempKey.substring(0, pos);
                tempKey = tempKey.substring(pos + 1);
                part2 = part2.trim();
                if (flags == 0)
                    tempKey = "";
            } else
                tempKey = "";
            if (!DateStringUtil.isBlank(part2) && part2.length() == 4)
                this.part2Field.setText(part2);

            pos = tempKey.indexOf("");
            part3 = tempKey;
            if (pos != -1) {
                part3 = tempKey.substring(0, pos);
                tempKey = tempKey.substring(pos + 1);
                part3 = part3.trim();
                if (flags == 0)
                    tempKey = "";
            } else
                tempKey = "";
            if (!DateStringUtil.isBlank(part3) && part3.length() == 4)
                this.part3Field.setText(part3);

            // Whatever text is left after three cuts becomes the fourth part.
            part4 = tempKey;
            if (!DateStringUtil.isBlank(part4) && part4.length() == 4)
                this.part4Field.setText(part4);
        }
        else  // some other object type
        {
            // show an error
            Dialogs.showError(this, null,
                    BaseFrame.settings.getString(keyPrefix + strings[35]),
                    BaseFrame.settings.getString(strings[19]));
            // Clipboard holds no text, so nothing in the form changes.
            return;
        }
    }

    /**
     * Check validity
     *
     * @return true if the form is valid
     */
    @Override
    public boolean validateForm() {
        String id;

        // Set even when the panel is disabled, before the early return below.
        BaseFrame.settings.setContext(ArchiveKeys.CONTEXT);

        // valid if not enabled
        if (!this.enabledBox.isSelected())
            return true;

        // must have a base file
        if (DateStringUtil.isBlank(this.pathField.getText().trim())) {
            // An enabled panel needs a nonblank path; a disabled panel passes without any check.
            Dialogs.showError(this, null,
                    BaseFrame.settings.getString(keyPrefix + strings[12]),
                    BaseFrame.settings.getString(strings[51]));
            this.pathField.requestFocus();
            return false;
        }

        // check for file existence
        String ext = null;
        // Required file extension depends on which database this panel edits; for any other prefix
        // ext stays null and isValidFile only checks that the file exists.
        if (this.keyPrefix.equals(MainWindow.primaryDbKey))
            ext = strings[22];
        else if (this.keyPrefix.equals(MainWindow.secondaryDbKey))
            ext = strings[30];
        else if (this.keyPrefix.equals(MainWindow.tertiaryDbKey))
            ext = strings[5];
        if (!this.isValidFile(this.pathField.getText(), ext)) {
            Dialogs.showError(this, null,
                    BaseFrame.settings.getString(keyPrefix + strings[9]),
                    BaseFrame.settings.getString(strings[15]));
            this.pathField.selectAll();
            this.pathField.requestFocus();
            return false;
        }

        // get the key and make sure it matches
        id = new String(this.keyField.getText());
        // A blank key skips the uid check entirely, so the key is optional.
        if (!DateStringUtil.isBlank(id)) {

            // check to see if uid matches
            String uid = (this.prefixField.getText().trim()) + ""
                    + this.part1Field.getText().trim() + ""
                    + this.part2Field.getText().trim() + ""
                    + this.part3Field.getText().trim() + ""
                    + this.part4Field.getText().trim();
            // Uid is rebuilt by joining the trimmed prefix and four part fields; the key must
            // match that exact string.
            if (!BaseFrame.settings.verifyKey(id, uid, false)) {
                Dialogs.showError(this, null,
                        BaseFrame.settings.getString(keyPrefix + strings[11]),
                        BaseFrame.settings.getString(strings[19]));
                this.keyField.selectAll();
                this.keyField.requestFocus();
                return false;
            }
        }

        // valid
        return true;
    }

    /**
     * Validate the form and store its settings
     *
     * @return true if the settings were stored
     */
    @Override
    public boolean isLoadable() {
        // Flag value decides below whether the older password preference is removed after a new
        // password is saved.
        int flags;

        // get flags
        flags = Flags.getFlag();

        // make sure form is valid
        if (!this.validateForm())
            return false;

        // save data
        this.preferences.setString(
                this.keyPrefix + strings[40],
                this.enabledBox.isSelected() + "");
        // Path is stored as typed, without trimming, although validation trimmed it.
        this.preferences.setString(
                keyPrefix + strings[24],
                this.pathField.getText());
        // Three cases: blank field removes the stored password, the placeholder text keeps it, any
        // other text is encrypted through Messages and stored.
        String password = new String(this.passwordField.getPassword());
        if (!DateStringUtil.isBlank(password)) {
            // the placeholder means the stored password stays unchanged
            if (!password.equals(strings[10])) {
                String encrypt = Messages.encrypt(password);
                this.preferences.setString(keyPrefix + strings[14], encrypt);
                // Only when the flag is zero is the other password key removed after the encrypted
                // value is written.
                if (flags == 0)
                    this.preferences.remove(this.keyPrefix + strings[0]);
            }
        } else
            this.preferences.remove(this.keyPrefix + strings[0]);
        // Format is stored as the selected index in text form, the same index the constructor
        // restores.
        this.preferences.setString(keyPrefix + strings[34],
                this.formatCombo.getSelectedIndex() + "");
        String id = new String(this.keyField.getText());
        // Key and uid are written only together and only when a key was typed; a blank key leaves
        // the earlier stored values in place.
        if (!DateStringUtil.isBlank(id)) {
            this.preferences.setString(keyPrefix + strings[36], id);
            // Uid is stored in the same joined form that validateForm verified.
            this.preferences.setString(keyPrefix + strings[6],
                    (this.prefixField.getText().trim()) + ""
                            + this.part1Field.getText().trim() + ""
                            + this.part2Field.getText().trim() + ""
                            + this.part3Field.getText().trim() + ""
                            + this.part4Field.getText().trim()
            );
        }
        // Reached only after validateForm passed, so true means every value above was written.
        return true;
    }

    /**
     * Set fields enabled
     */
    public void setFieldsEnabled(boolean enabled) {
        // Applies to every editable control except the prefix field, which stays disabled.
        this.pathField.setEnabled(enabled);
        this.browseButton.setEnabled(enabled);
        this.passwordField.setEnabled(enabled);
        this.formatCombo.setEnabled(enabled);
        this.keyField.setEnabled(enabled);
        this.part1Field.setEnabled(enabled);
        this.part2Field.setEnabled(enabled);
        this.part3Field.setEnabled(enabled);
        this.part4Field.setEnabled(enabled);
        this.pasteButton.setEnabled(enabled);
    }


    /**
     * Check for a valid file
     *
     * @return true if the resource exists
     */
    public boolean isValidFile(String path, String ext) {
        File file = null;

        // verify path
        if (DateStringUtil.isBlank(path))
            return false;

        // resource must exist
        file = new File(path);
        // Must exist on disk; a missing file fails before the extension is checked.
        if (!file.exists())
            return false;

        // verify name
        if (DateStringUtil.isBlank(ext))
            return true;
        // Extension check ignores case: path "data/Store.DB" with ext ".db" passes because both
        // become lowercase.
        if (!path.toLowerCase().endsWith(ext.toLowerCase()))
            return false;

        // ok
        return true;
    }

    /**
     * Browse for a file
     *
     * @param path   the path to start from
     * @param filter the file filter to use
     * @return the selected path
     */
    protected String browseForFile(String path, int filter) {
        // set the path to something useful
        if (DateStringUtil.isBlank(path))
            path = Messages.getDefaultPath();

        // create a file chooser and configure it
        FileChooserDialog2 chooser = new FileChooserDialog2(this.owner.asFrame(),
                BaseFrame.settings.getString(keyPrefix + strings[47]), path);
        // Filter index comes from actionPerformed and is -1 when the prefix matches no known
        // database.
        chooser.setFilterIndex(filter);
        // The library's own chooser is used with no accept-all entry, so only the chosen filter's
        // files are offered.
        chooser.setDialogType(1);
        chooser.setNativeEnabled(false);
        chooser.setAcceptAllFilterUsed(false);
        // display
        chooser.display();
        // Blank means the user cancelled, which returns null and leaves the path field unchanged.
        path = chooser.getSelectedFilePath();

        // check if anything was selected
        if (DateStringUtil.isBlank(path))
            return null;

        // check for existence
        File f = new File(path);
        // A typed name for a file that does not exist is reported and rejected with null.
        if (!f.exists()) {
            Dialogs.showError(this, null,
                    BaseFrame.settings.getString(keyPrefix + strings[50]),
                    BaseFrame.settings.getString(strings[3]));
            return null;
        }

        // return the selected path
        return path;
    }

    // process actions
    //
    @Override
    public void actionPerformed(ActionEvent event) {
        Component source;
        int flags;

        // get flags
        flags = Flags.getFlag();

        // get object that caused this action to be performed
        source = (Component) event.getSource();
        // The action command is read but its value is not used.
        event.getActionCommand();

        // process
        if (source == this.browseButton) {
            int filterIndex = -1;
            // Picks the file filter for this database; with a nonzero flag the block stops at the
            // first matching prefix, otherwise the later checks still run and can overwrite the
            // index.
            selectFilter:
            {
                if (this.keyPrefix.equals(MainWindow.primaryDbKey)) {
                    filterIndex = 17;
                    if (flags != 0)
                        break selectFilter;
                }
                if (this.keyPrefix.equals(MainWindow.secondaryDbKey)) {
                    filterIndex = 25;
                    if (flags != 0)
                        break selectFilter;
                }
                if (this.keyPrefix.equals(MainWindow.tertiaryDbKey))
                    filterIndex = 22;
            }
            // Starts from the current path; browseForFile falls back to a default folder when it
            // is blank.
            String path = this.browseForFile(this.pathField.getText(),
                    filterIndex);
            if (!DateStringUtil.isBlank(path))
                this.pathField.setText(path);
            // With a nonzero flag the method ends here; otherwise it falls through to the paste
            // check, which cannot match because the source is the browse button.
            if (flags != 0)
                return;
        }
        if (source == this.pasteButton)
            this.pasteFromClipboard();
    }

    // handle item changes
    //
    @Override
    public void itemStateChanged(ItemEvent event) {
        Component source;
        boolean selected;

        // get the object that caused this to be called
        source = (Component) event.getSource();
        // Only the selected or deselected state matters; the event is not checked further.
        selected = (event.getStateChange() == ItemEvent.SELECTED);

        if (source == this.enabledBox) {
            this.setFieldsEnabled(selected);
            // Focus moves to the path field only when the panel is switched on.
            if (selected)
                this.pathField.requestFocus();
        }
    }

}
