/*
 * Builds a settings page of five titled groups of controls, starting each control from values read
 * from the messages store and writing the selections back under other keys when isLoadable passes
 * checkInput. A files group lists the plain, non-hidden files of a profile directory, with the
 * class itself as the FilenameFilter. Its buttons copy a chosen file into that directory or delete
 * the selected file, and each action ends with a list refresh. Every label, key and title is an
 * index into a 47-entry string table that the static initializer fills before any constructor
 * runs.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.db.EntityComboBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ProfilePanel extends EntryStoreBase implements ActionListener, FilenameFilter {

    // Common
    private ExtendedDialog owner;

    // Profile Panel
    private ChoiceComboBox fileBox;
    private ChoiceComboBox fontBox;
    private CheckBox autoSaveCheck;

    // View Panel
    private ChoiceComboBox zoomBox;

    // Files Panel
    protected ChoiceComboBox fileList;
    protected LocalizedButton saveButton;
    protected LocalizedButton deleteButton;

    // Startup Panel
    private EntityComboBox sizeSlider;
    private CheckBox checkOne;
    private CheckBox checkTwo;

    /**
     * Builds each group in turn, then stacks them in one column of a GridBagLayout, with y
     * counting rows up from 0; strings[44] and strings[10] go to the EntryStoreBase constructor.
     */
    public ProfilePanel(ExtendedDialog go) {
        super(strings[44], strings[10]);
        owner = go;
        JPanel scrollP = new JPanel();
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        scrollP.setLayout(g);

        String titleString = strings[1];

        // Profile panel
        TitledPanel profilePanel = new TitledPanel(new BorderLayout(), titleString);
        {
            JPanel container = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            container.add(new LocalizedLabel(strings[36]));
            fileBox = new ChoiceComboBox(messages.getStringArray(strings[22]));
            fileBox.setSelectedIndex(messages.getInt(strings[8], 0));
            container.add(fileBox);

            container.add(new LocalizedLabel(strings[33]));
            fontBox = new ChoiceComboBox(messages.getStringArray(strings[32]));
            fontBox.setSelectedIndex(messages.getInt(strings[7], 0));
            container.add(fontBox);
            // The flow row of labels and boxes and the checkbox below it go into different
            // BorderLayout regions, named by strings[15] and strings[35].
            profilePanel.add(container, strings[15]);
        }

        autoSaveCheck = new CheckBox(strings[30], strings[34]);
        profilePanel.add(autoSaveCheck, strings[35]);

        // view panel

        TitledPanel viewPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[5]);
        {
                        zoomBox = new ChoiceComboBox(messages.getStringArray(strings[29]));
            zoomBox.setSelectedIndex(messages.getInt(strings[43], 0));
            viewPanel.add(zoomBox);
        }

        // Files Panel

        TitledPanel filesPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[23]);
        {
                        fileList = new ChoiceComboBox();
            saveButton = new LocalizedButton(strings[28]);
            saveButton.addActionListener(this);
            deleteButton = new LocalizedButton(strings[40]);
            deleteButton.addActionListener(this);
            // Must run after deleteButton is created, because refreshFileList calls setEnabled on
            // it.
            refreshFileList();
            filesPanel.add(fileList);
            filesPanel.add(saveButton);
            filesPanel.add(deleteButton);
        }

        // Startup Panel

        TitledPanel startPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[12]);
        {
            String listName = strings[24];
            LookupTable table = new LookupTable(listName, 32, messages.getString(strings[2]));
            table.setAllowNew(false);
            table.setAutoLoad(false);
            table.setDatabase(Session.getDatabase());
// The model is taken from the table before loading; its element 0 is removed before loadList runs.
DefaultComboBoxModel model = table.getComboModel();
            model.removeElementAt(0);
            table.loadList();
            sizeSlider = new EntityComboBox(table, model);
            // Passes 3 as the second argument, next to the stored id's key.
            sizeSlider.setSelectedId(messages.getInt(strings[6], 3));
            startPanel.add(sizeSlider);
        }

        TitledPanel finderPanel = new TitledPanel(new GridLayout(2, 1), strings[46]);
        {
            checkOne = new CheckBox(strings[21], strings[4]);
            finderPanel.add(checkOne);
            checkTwo = new CheckBox(strings[27], strings[18]);
            finderPanel.add(checkTwo);
        }

        // Layout

        int y = 0;
        // Profile Panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER; // end row
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        // Only this first row spans with REMAINDER; the other groups take gridwidth 1, which in a
        // one-column grid also fills the row.
        g.setConstraints(profilePanel, c);
        scrollP.add(profilePanel);

        // View Panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        g.setConstraints(viewPanel, c);
        scrollP.add(viewPanel);

        // File Panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        g.setConstraints(filesPanel, c);
        scrollP.add(filesPanel);

        // Startup Panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        g.setConstraints(startPanel, c);
        scrollP.add(startPanel);

        // Finder Panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        g.setConstraints(finderPanel, c);
        scrollP.add(finderPanel);

        // fill glue
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        LocalizedLabel filler = new LocalizedLabel();
        g.setConstraints(filler, c);
        scrollP.add(filler);
        add(scrollP, strings[11]);
    }

    /**
     * Rebuilds the file box from the profile directory, keeping only entries that accept passes,
     * and reselects the stored name when the list is not empty. Delete stays enabled only if there
     * are at least two files and the session state is null; for example, two files with a non-null
     * state fall through to setEnabled(false).
     */
    public void refreshFileList() {
        String currentProfile = Session.getState();
        File prefDir = new File(messages.getBaseDirectory() + messages.getString(strings[31]));
        fileList.setModel(new DefaultComboBoxModel(prefDir.list(this)));
        if(fileList.getItemCount() != 0) {
            fileList.setSelectedItem(messages.getString(strings[26]));
        }

        if(fileList.getItemCount() > 1) {
            deleteButton.setEnabled(true);
            if(currentProfile == null) {
                return;
            }
        }
        deleteButton.setEnabled(false);
    }

    /**
     * Shows a save-type chooser and copies the picked file into the profile directory under its
     * own name. It then refreshes the list and selects the copy. Cancelling, which leaves a null
     * path, changes nothing.
     */
    public void exportProfile() {
        FileChooserDialog2 dialog = new FileChooserDialog2(owner, messages.getString(strings[13]), messages.getString(strings[14]));
        dialog.setFilterIndex(6);
        dialog.setDialogType(JFileChooser.SAVE_DIALOG);
        dialog.setNativeEnabled(false);
        dialog.display();
        if(dialog.getSelectedFilePath() == null) {
            return;
        }
        String prefPath = FileUtils.joinPath(messages.getBaseDirectory(), messages.getString(strings[31]));
        try {
            // copy the selected file into the profile directory
            FileUtils.copyFile(dialog.getSelectedFilePath(), FileUtils.joinPath(prefPath, dialog.getSelectedFileName()));
            refreshFileList();
            fileList.setSelectedItem(dialog.getSelectedFileName());
        } catch(IOException ioe) {
            // A null exception message becomes an empty string, so the formatted error shows no
            // "null" text.
            Object[] args = new Object[]{dialog.getSelectedFilePath(), ioe.getMessage()};
            if(args[1] == null) {
                args[1] = "";
            }
            Dialogs.showError(owner, null, messages.format(strings[41], args), messages.getString(strings[37]));
        }
    }

    /**
     * Deletes the selected file after the user confirms. The file is built from the directory
     * named by strings[17], not the strings[31] directory that the list and export use. A blank
     * selection or a declined confirm returns before anything is touched.
     */
    public void deleteProfile() {
        String selectedProfile = (String) fileList.getSelectedItem();
        if(DateStringUtil.isBlank(selectedProfile)) {
            return;
        }
        Object[] args = new Object[]{selectedProfile};
        if(!Dialogs.confirm(this, messages.format(strings[19], args), messages.getString(strings[39]))) {
            return;
        }
        String prefBase = FileUtils.joinPath(messages.getBaseDirectory(), messages.getString(strings[17]));
        File deleteFile = new File(prefBase, selectedProfile);
        // The exists check skips a name that has already gone from disk; the result of delete is
        // not checked, and the list refresh runs either way.
        if(deleteFile.exists()) {
            deleteFile.delete();
        }
        refreshFileList();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String currentProfile = Session.getState();
        Component source = (Component) e.getSource();
        if(source == saveButton) {
            exportProfile();
            if(currentProfile == null) {
                return;
            }
        }
        if(source == deleteButton) {
            deleteProfile();
        }
    }

    @Override
    public boolean accept(File dir, String name) {
        File checkFile = new File(dir, name);
        if(checkFile.isDirectory()) {
            return false;
        }
        if(checkFile.isHidden()) {
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return strings[9];
    }

    @Override
    public boolean isLoadable() {
        if(!checkInput()) {
            return false;
        }

        messages.setInt(strings[3],fileBox.getSelectedIndex());
        messages.setInt(strings[25], fontBox.getSelectedIndex());

        messages.setBoolean(strings[0], autoSaveCheck.isSelected());
        messages.setInt(strings[38], zoomBox.getSelectedIndex());
        messages.setString(strings[20], fileList.getSelectedItem().toString());
        messages.setInt(strings[45], (int) sizeSlider.getSelectedId());
        messages.setBoolean(strings[16], checkOne.isSelected());
        messages.setBoolean(strings[42], checkTwo.isSelected());

        return true;
    }

/**
 * Holds every key, label and title used above; the static block below sets it once, so its indices
 * must stay in step with that block's order.
 */
private static final String[] strings;

static {
    String[] result = new String[47];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0010';
    int offset = -1;
    int seed = 125;
    boolean lastPart = false;
    // each segment is preceded by its length and xor-encoded with the seed and a seven-step key
    while (true) {
        offset++;
        if (packed.isEmpty()) break;
        // Each segment is decoded in place: character i is xored with seed ^ key[i % 7], the key
        // being the seven switch values below. For example, with seed 125 the first character is
        // xored with 125 ^ 126 = 3.
        char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
        int pos = 0;
        do {
            int step;
            switch (pos % 7) {
                case 0:
                    step = 126;
                    break;
                case 1:
                    step = 113;
                    break;
                case 2:
                    step = 69;
                    break;
                case 3:
                    step = 27;
                    break;
                case 4:
                    step = 60;
                    break;
                case 5:
                    step = 89;
                    break;
                default:
                    step = 5;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ step));
            pos++;
        } while (pos < chars.length);
        // Decoded strings are interned and stored in order of appearance, so the position of a
        // segment fixes its index in the table.
        result[index++] = new String(chars).intern();
        offset += segmentLength;
        // After a segment, the character at the new offset gives the next segment's length, and
        // the offset++ at the loop top skips past it.
        if (offset < packedLength) {
            segmentLength = packed.charAt(offset);
            continue;
        }
        if (lastPart) {
            break;
        }
        // When the first packed run is used up, a second run is decoded with seed 65; lastPart
        // makes the loop stop after this second run, so there are at most two passes.
        packed = "";
        packedLength = "".length();
        segmentLength = '\u0010';
        offset = -1;
        seed = 65;
        lastPart = true;
    }
    strings = result;
}
}
