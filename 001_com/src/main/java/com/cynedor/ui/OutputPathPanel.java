/*
 * Builds the output-path page of a preferences dialog: a row holding a label, a path text field
 * and a browse button, with shared state kept on the PreferencesDialog owner. On activation a
 * blank field gets a default path, taken either from stored defaults or from the owner's last used
 * path. Browsing opens a file chooser or, through a choice dialog, a template settings dialog that
 * loads the owner's template fields. Every edit of the field updates the modified flag and the
 * status bar through the document listener. confirmClose appends the file type's name, refuses a
 * blank or existing path and stores the accepted one as the owner's current path.
 */
package com.cynedor.ui;

import com.cynedor.db.ChoiceDialog;
import com.cynedor.db.DatabaseSettingsDialog;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui.dialog.SettingsPanel;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

// Panel for entering or browsing the output file path //

class OutputPathPanel extends FormPanel implements
        ActionListener, DocumentListener {
    // Controls //

    protected TextField filePathField;
    /**
     * Every click on this button reaches actionPerformed, because the constructor registers this
     * panel as its listener.
     */
    protected LocalizedButton browseButton;

    /**
     * Shared dialog whose fields (locale, title, keyName, message, label, text, pageIndex,
     * lastPath, currentPath) this panel reads and overwrites, so changes here are seen by the rest
     * of the dialog.
     */
    final PreferencesDialog owner;

    // Decoded strings used by this panel //

    private static final String[] STRINGS;

    static {
        // The table has 38 slots, filled in decoding order, and count is the next free slot; any
        // slot that no chunk reaches stays null.
        String[] strings = new String[38];
        int count = 0;
        String packed = "";
        int length = "".length();
        // Each chunk after the first is preceded by one character whose code is that chunk's
        // length, while the first chunk's length is given here.
        char chunkLength = '\f';
        // pos starts at -1 so the increment at the top of the loop lands on 0 for the first chunk.
        int pos = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            // Besides reaching the next chunk, this increment skips the length character: with
            // length 12, the first chunk covers positions 0–11, position 12 holds the next length
            // and the next chunk starts at 13.
            pos++;
            // A block with no characters ends the loop before any substring is taken.
            if (packed.isEmpty()) break;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(chunk, key);
            // Reads the next chunk's length only while characters remain in the current block;
            // otherwise control falls through to the block switch.
            if ((pos += chunkLength) < length) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // lastPart makes the second exhausted block end the loop, so the switch below happens
            // exactly once.
            if (lastPart) {
                break;
            }

            // Continue with the second packed block //

            packed = "";
            length = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 62;
            lastPart = true;
        }
        // The array is assigned only once it is complete, so the final field is never seen half
        // filled.
        STRINGS = strings;
    }

    /**
     * Decodes one chunk of the packed strings.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            // The mask repeats every seven characters, so indexes 0 and 7 share mask 66, indexes 1
            // and 8 share mask 6, and so on.
            switch (index % 7) {
            case 0:
                mask = 66;
                break;
            case 1:
                mask = 6;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 65;
                break;
            case 4:
                mask = 19;
                break;
            case 5:
                mask = 52;
                break;
            default:
                mask = 125;
                break;
            }
            // Each character is XORed with key ^ mask. For key 105 at index 1 that is 105 ^ 6 =
            // 111, and applying the same step again restores the character.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Lays out one grid row: the label in column 0, the path field in column 1 and the browse
     * button in column 2, then places the row inside a BorderLayout panel.
     */
    public OutputPathPanel(PreferencesDialog owner) {
        super(Messages.getInstance().getString(STRINGS[0]),
                Messages.getInstance().getString(STRINGS[6]));
        this.owner = owner;
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbConstraints = new GridBagConstraints();

        JPanel fieldPanel = new JPanel(gbLayout);

        // Label and Field for file path //

        LocalizedLabel pathLabel = new LocalizedLabel(STRINGS[16]);
        // The same constraints object is reused for all three components, so every field is set
        // again before each setConstraints call; GridBagLayout keeps its own copy, so later
        // changes do not alter components already placed.
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        gbConstraints.insets = new Insets(0, 10, 0, 10);
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        gbLayout.setConstraints(pathLabel, gbConstraints);
        fieldPanel.add(pathLabel);

        filePathField = new TextField(20);
        // Listening to the field's document means typing, setText from this class and browsing all
        // reach changedUpdate.
        filePathField.getDocument().addDocumentListener(this);
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 0;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        gbConstraints.insets = new Insets(0, 10, 0, 0);
        // Only the field has a non-zero weightx, so it takes all extra width when the panel is
        // resized, while the label and button keep their preferred size.
        gbConstraints.weightx = 0.1;
        gbConstraints.weighty = 0.0;
        gbLayout.setConstraints(filePathField, gbConstraints);
        fieldPanel.add(filePathField);

        // Button for browsing file path //

        browseButton = new LocalizedButton(
                PreferencesDialog.getBrowseButtonMessages().getString(
                        STRINGS[27]));
        browseButton.addActionListener(this);
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.gridx = 2;
        gbConstraints.gridy = 0;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        gbConstraints.insets = new Insets(0, 5, 0, 10);
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        gbLayout.setConstraints(browseButton, gbConstraints);
        fieldPanel.add(browseButton);

        // Panel for Output Path

        JPanel upperPanel = new JPanel(new BorderLayout());
        upperPanel.add(fieldPanel, STRINGS[29]);

        add(upperPanel, STRINGS[14]);
    }

    /**
     * Clears the dirty flag and fills in a default path if none is set.
     */
    @Override
    public void onActivated() {
        // Entering the page clears the dirty marker before the field is filled, because
        // resetDefaultPath's setText raises document events.
        PreferencesDialog.getTabbedPane(this.owner).getStatusBar()
                .setDirty(false);
        // A path the user has already entered is kept when the page is activated again; only a
        // blank field gets a default.
        if (DateStringUtil.isBlank(filePathField.getText())) {
            resetDefaultPath();
        }
        SectionModel sectionModel = PreferencesDialog.getModelTabbedPane(
                this.owner).getModel();
        sectionModel.putValue(STRINGS[31], STRINGS[1]);
    }

    /**
     * Get the Help Text for this panel.
     */
    @Override
    public String getHelpText() {
        return STRINGS[26];
    }

    /**
     * Resets the path to its default location and name
     */
    public void resetDefaultPath() {
        // In mode 2 the defaults come from stored settings. Each putString copies one source
        // setting to its target, using "" when the source has no entry, and the six owner fields
        // are then loaded from their default settings.
        if (AppContext3.current().getMode() == 2) {
            PreferencesDialog.getFirstResetTarget().putString(
                    STRINGS[28],
                    PreferencesDialog.getFirstResetSource().getString(
                            STRINGS[13], ""));
            PreferencesDialog.getSecondResetTarget().putString(
                    STRINGS[18],
                    PreferencesDialog.getSecondResetSource().getString(
                            STRINGS[20], ""));
            PreferencesDialog.getThirdResetTarget().putString(
                    STRINGS[7],
                    PreferencesDialog.getThirdResetSource().getString(
                            STRINGS[30], ""));
            PreferencesDialog.getFourthResetTarget().putString(
                    STRINGS[33],
                    PreferencesDialog.getFourthResetSource().getString(
                            STRINGS[17], ""));
            PreferencesDialog.getFifthResetTarget().putString(
                    STRINGS[23],
                    PreferencesDialog.getFifthResetSource().getString(
                            STRINGS[5], ""));
            PreferencesDialog.getSixthResetTarget().putString(
                    STRINGS[19],
                    PreferencesDialog.getSixthResetSource().getString(
                            STRINGS[3], ""));
            this.owner.locale = PreferencesDialog.getDefaultLocaleSettings()
                    .getString(STRINGS[11]);
            this.owner.title = PreferencesDialog.getDefaultTitleSettings()
                    .getValue(STRINGS[24]);
            this.owner.keyName = PreferencesDialog.getDefaultKeyNameSettings()
                    .getString(STRINGS[15]);
            this.owner.message = PreferencesDialog.getDefaultMessageSettings()
                    .getString(STRINGS[4]);
            this.owner.label = PreferencesDialog.getDefaultLabelSettings()
                    .getString(STRINGS[25]);
            this.owner.text = PreferencesDialog.getDefaultTextSettings()
                    .getString(STRINGS[10]);

            filePathField.setText(AppContext3.current().getDefaultPath());
            // pageIndex 1 here and 0 in the other branch records which kind of target this path
            // stands for; actionPerformed and chooseTemplate use the same values.
            this.owner.pageIndex = 1;

        } else // derive the path from the last used file
        {
            // lastPath must be non-null, since File's constructor rejects null; only the name part
            // is reused, and the directory comes from the directory setting below.
            String dbPath = this.owner.lastPath; // grab LAST path //
            File file = new File(dbPath);
            String fileName = file.getName(); // grab name part only //

            // Remove the extension //

            if (TextUtils.endsWithIgnoreCase(fileName, STRINGS[34])) {
                // Cuts a fixed four characters once the name ends with the STRINGS[34] suffix,
                // compared ignoring case.
                fileName = fileName.substring(0, fileName.length() - 4);
            }

            // Remove the part after the last space //

            int iPos = fileName.lastIndexOf(" ");
            // The text after the last space is dropped only when countOccurrences reports exactly
            // 2 for that tail; with no space, the name is left as is.
            if (iPos != -1) {
                String tail = fileName.substring(iPos);
                int count = TextUtils.countOccurrences(tail, "");
                if (count == 2) {
                    fileName = fileName.substring(0, iPos);
                }
            }

            // Remove the suffix from the name //

            if (fileName.toUpperCase().endsWith(STRINGS[2])) {
                // The suffix check works on an upper-cased copy, but the cut of seven characters
                // and the trim apply to the original name.
                fileName = fileName.substring(0, fileName.length() - 7)
                        .trim();
            }

            // Add the extension for the file type //

            fileName += "" + FileChooserDialog2.typeName(AppContext3.current()
                    .getFileType());

            int extPos = fileName.lastIndexOf("");
            if (extPos != -1) {
                fileName = fileName.substring(0, extPos);
            }

            String filePath = FileUtils.joinPath(PreferencesDialog
                    .getDirectorySettings().getString(STRINGS[35]),
                    fileName);
            // Making the path absolute resolves a relative directory setting against the current
            // working directory, so the field always shows a full path.
            filePath = new File(filePath).getAbsolutePath();
            filePathField.setText(filePath);
            this.owner.pageIndex = 0;
        }
    }

    /**
     * Checks the entered path before closing; returns false if it is empty
     * or already exists.
     */
    @Override
    public boolean confirmClose(boolean forClosing) {
        // Calls that are not for closing the page pass without any checks.
        if (!forClosing) {
            return true;
        }

        // Confirm file path //

        String filePath = filePathField.getText();
        if (DateStringUtil.isBlank(filePath)) {
            return false;
        }

        // Add extension name for set file type //

        int iFileType = AppContext3.current().getFileType();
        File file = new File(filePath);
        String dirName = file.getParent();
        String fileName = file.getName();
        int extPos = fileName.indexOf("");
        if (extPos != -1) {
            fileName = fileName.substring(0, extPos);
        }
        fileName += "" + FileChooserDialog2.typeName(AppContext3.current()
                .getFileType());
        extPos = fileName.lastIndexOf("");
        if (extPos != -1) {
            fileName = fileName.substring(0, extPos);
        }
        // Writing the rebuilt path back to the field fires document events, so the modified flag
        // and status are refreshed before the existence check.
        filePath = new File(dirName, fileName).getAbsolutePath();
        filePathField.setText(filePath);

        // Refuse a path that already exists //

        if (LibraryDatabase.pathExists(filePath, iFileType)) {
            SettingsPanel objSettings = PreferencesDialog.getSettingsPanel(
                    this.owner);
            Dialogs.showError(objSettings,
                    null,
                    PreferencesDialog.getPathExistsMessages().getString(
                            STRINGS[32]),
                    PreferencesDialog.getPathExistsTitleMessages().getString(
                            STRINGS[37]));
            return false;
        }
        // currentPath is set only after every check passes, from the field text that now holds the
        // rebuilt absolute path.
        this.owner.currentPath = filePathField.getText();
        return true;
    }

    /**
     * Handles the browse button.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object origin = evt.getSource();
        if (origin == this.browseButton) {
            // The browse mode comes from settings and defaults to 0; any value other than 0 or 1
            // makes the button do nothing.
            int dbType = PreferencesDialog.getBrowseTypeSettings().getInt(
                    STRINGS[9], 0); // File by default
            switch (dbType) {
            case 0:
                browseForFile();
                // pageIndex becomes 0 even when the chooser is cancelled and the field is left
                // unchanged.
                this.owner.pageIndex = 0;
                break;
            case 1:
            {
                ChoiceDialog dialog = new ChoiceDialog(PreferencesDialog
                        .getSelf(this.owner));
                dialog.setVisible(true);
                // A cancelled choice returns before pageIndex is touched.
                if (dialog.isCancelled()) {
                    return;
                }
                // The choice is stored first and then picks the action, so a choice other than 0
                // or 1 only changes pageIndex.
                this.owner.pageIndex = dialog.getChoice();
                switch (this.owner.pageIndex) {
                case 0:
                    browseForFile();
                    break;
                case 1:
                    chooseTemplate();
                    break;
                }
            }
                break;
            }
        }
    }

    /**
     * Updates the modified flag and the status when the path text changes.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        Document doc = e.getDocument();
        // Only this field's document drives the modified flag: blank text counts as unmodified,
        // and any other text counts as modified.
        if (doc == filePathField.getDocument()) {
            if (DateStringUtil.isBlank(filePathField.getText())) {
                this.modified = false;
            } else {
                this.modified = true;
            }
        }
        // The status line is set on every event, whichever document sent it.
        PreferencesDialog.getStatusTabbedPane(this.owner).getStatusBar()
                .setStatus(STRINGS[36]);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insertions and removals reuse changedUpdate, so every kind of edit follows the same
        // rule.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public String browseForFile() {
        FileChooserDialog2 dialog = new FileChooserDialog2(
                PreferencesDialog.getSelf(this.owner),
                PreferencesDialog.getChooserMessages().getString(
                        STRINGS[21]), null);
        dialog.setNativeEnabled(false);
        dialog.setTitle(PreferencesDialog.getChooserTitleMessages().getString(
                STRINGS[22]));
        dialog.resetFilters();
        // The chooser's filter is preset to the current file type, so the type name appended later
        // matches what the user was shown.
        dialog.setFilterIndex(AppContext3.current().getFileType());
        dialog.setDialogType(2);
        String strDirectory = filePathField.getText();
        // A blank field, or one starting with STRINGS[12] (compared ignoring case), opens the
        // chooser in the default directory; otherwise it opens at the parent directory of the
        // current entry.
        if (DateStringUtil.isBlank(strDirectory)
                || TextUtils.startsWithIgnoreCase(strDirectory,
                        STRINGS[12])) {
            strDirectory = Messages.getDefaultDirectory();
            dialog.setDirectory(strDirectory);
        } else {
            dialog.selectFile(FileUtils.parentDirectory(new File(strDirectory)));
        }

        dialog.display();
        String filePath = dialog.getSelectedFilePath();
        // A blank result counts as cancelled: null is returned and the field is left untouched.
        if (DateStringUtil.isBlank(filePath)) {
            return null; // cancelled //
        }

        // Add extension name for set file type //

        File file = new File(filePath);
        String dirName = file.getParent();
        String fileName = file.getName();
        int extPos = fileName.indexOf("");
        if (extPos != -1) {
            fileName = fileName.substring(0, extPos);
        }
        fileName += "" + FileChooserDialog2.typeName(AppContext3.current()
                .getFileType());
        extPos = fileName.lastIndexOf("");
        if (extPos != -1) {
            fileName = fileName.substring(0, extPos);
        }
        // The name is rebuilt the same way as in confirmClose, so a browsed path and a typed path
        // end up in the same form.
        filePath = new File(dirName, fileName).getAbsolutePath();
        filePathField.setText(filePath);
        return filePath;
    }

    public String chooseTemplate() {
        DatabaseSettingsDialog dialog = new DatabaseSettingsDialog(
                PreferencesDialog.getSelf(this.owner),
                STRINGS[8]);
        dialog.setVisible(true);
        // On cancel the owner's template fields keep their values and null is returned.
        if (dialog.isCancelled()) {
            return null;
        }
        this.owner.locale = PreferencesDialog.getTemplateLocaleSettings()
                .getString(STRINGS[11]);
        this.owner.title = PreferencesDialog.getTemplateTitleSettings()
                .getValue(STRINGS[24]);
        this.owner.keyName = PreferencesDialog.getTemplateKeyNameSettings()
                .getString(STRINGS[15]);
        this.owner.message = PreferencesDialog.getTemplateMessageSettings()
                .getString(STRINGS[4]);
        this.owner.label = PreferencesDialog.getTemplateLabelSettings()
                .getString(STRINGS[25]);
        this.owner.text = PreferencesDialog.getTemplateTextSettings()
                .getString(STRINGS[10]);
        // In template mode the field shows the template's key name rather than a file path, and
        // that same value is returned.
        filePathField.setText(this.owner.keyName);
        return this.owner.keyName;
    }
}
