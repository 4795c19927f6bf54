/*
 * Settings page with a check box, a checkable list of entries, a detail text field and a choice
 * box, all read from and written to settings under a key prefix. Each list row packs name, key,
 * detail and setting into one string joined by a separator, and valueChanged, saveCurrentEntry and
 * validate2 split rows the same way, so that field order must hold. selectedRow marks the row
 * whose detail sits in the text field; saveCurrentEntry copies the field back into that row before
 * the selection moves or the page is saved. validate2 then writes every row, the choice index and
 * the check box state back to settings.
 */
package com.cynedor.dbserver;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.CheckableListPanel;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Settings page for one key prefix; most settings keys here are that prefix joined to an entry of
 * the string table.
 */
public class EntryListPanel extends FormPanel implements ListSelectionListener {
    private CheckableListPanel entryList;
    private TextField detailText;
    private TrackedCheckBox rememberCheckBox;
    private ChangeTrackingComboBox choiceBox;
    /**
     * Index of the row whose detail is in the text field, or -1 before any row has been loaded;
     * saveCurrentEntry does nothing while it is -1.
     */
    private int selectedRow;
    private String keyPrefix;
    /**
     * False when settings are not writable or the settings state is not 0; it disables the check
     * box and list and makes the text field read-only.
     */
    private boolean editable;
    final MainFrame owner;
    private static final String[] strings;

    public EntryListPanel(MainFrame owner, String[] strArray, String keyPrefix) {
        super(keyPrefix + strings[21], keyPrefix + strings[1]);
        this.owner = owner;
        this.keyPrefix = keyPrefix;
        editable = settings.isWritable();
        if (!editable) {
            this.setMessage(this.keyPrefix + strings[31]);
        }
        // A non-zero state also makes the page read-only, but without the message shown for
        // unwritable settings.
        if (editable && Settings.getState() != 0) {
            editable = false;
        }

        JPanel panel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridBag);

        // Grid cursor: each component takes cell (x, y); x advances within a row and resets to 0
        // when y moves to the next row.
        int y = 0;
        int x = 0;

        // create the check box
        rememberCheckBox = new TrackedCheckBox(keyPrefix + strings[16], keyPrefix + strings[22]);
        rememberCheckBox.setEnabled(editable);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(15, 5, 0, 10);
        gridBag.setConstraints(rememberCheckBox, c);
        panel.add(rememberCheckBox);
        ++y;
        x = 0;

        // label beside the entry list
        LocalizedLabel l = new LocalizedLabel(keyPrefix + strings[30]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 25, 0, 10);
        gridBag.setConstraints(l, c);
        panel.add(l);
        ++x;

        // get the entry List
        Vector vectEntry = new Vector();
        // Fixed values are written under several keys before the entries are read; two of these
        // writes happen only when the stored value differs from a given one.
        settings.setString(keyPrefix + strings[2], strings[25]);
        if (!settings.getString(keyPrefix + strings[26], strings[15]).equals(strings[29])) {
            settings.setString(keyPrefix + strings[19], strings[9]);
        }
        if (!settings.getString(keyPrefix + strings[13], strings[29]).equals(strings[29])) {
            settings.setString(keyPrefix + strings[0], strings[9]);
        }
        settings.setString(keyPrefix + strings[8], strings[9]);

        // Each key in strArray is replaced in place by a packed row of name, key, detail and
        // setting, so the caller's array is changed. A missing name is only logged and the row is
        // still built.
        for (int i = 0; i < strArray.length; ++i) {
            String strKey = strArray[i];
            // read data retrieved from settings
            String strName = this.readField(strKey);
            if (TextUtils.isEmpty(strName)) {
                LoggingConfig.rootLogger.debug(strings[4] + strKey);
            }
            String strDetail = settings.getString(keyPrefix + strings[11] + strKey, "");
            // A detail equal to this stored marker is treated as empty.
            if (strDetail.equals(strings[10])) {
                strDetail = "";
            }
            String strSetting = settings.getString(keyPrefix + strings[6] + strKey, strings[33]);
            strArray[i] = strName + "" + strKey + "" + strDetail + "" + strSetting;
        }
        // sort it and add it to the vector
        Arrays.sort(strArray, new SortKeyComparator(this));

        for (int i = 0; i < strArray.length; ++i) {
            vectEntry.addElement(strArray[i]);
        }

        entryList = new CheckableListPanel(null, vectEntry, false);
        entryList.setVisibleRows(5);
        entryList.addSelectionListener(this);
        entryList.setEnabled(editable);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 0, 0, 10);
        gridBag.setConstraints(entryList, c);
        panel.add(entryList);
        ++x;

        // position holder
        l = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x ;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0, 0);
        gridBag.setConstraints(l, c);
        panel.add(l);
        ++y;
        x = 0;

        // label beside the detail text field
        l = new LocalizedLabel(keyPrefix + strings[7]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(5, 25, 0, 10);
        gridBag.setConstraints(l, c);
        panel.add(l);
        ++x;

        // create a text field for the details of the selected entry
        detailText = new TextField(5, 5);
        detailText.setEditable(editable);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(5, 0, 0, 10);
        gridBag.setConstraints(detailText, c);
        panel.add(detailText);
        ++y;
        x = 0;

        // label beside the choice box
        l = new LocalizedLabel(keyPrefix + strings[12]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(5, 25, 0, 10);
        gridBag.setConstraints(l, c);
        panel.add(l);
        ++x;

        // create the choice box
        Vector choiceItems = settings.getList(keyPrefix + strings[14]);
        // The choice box starts on the index stored in settings, or on the first item when none is
        // stored.
        choiceBox = new ChangeTrackingComboBox(choiceItems);
        choiceBox.setSelectedIndex(settings.getInt(keyPrefix + strings[28], 0));
        choiceBox.setEditable(false);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(5, 0, 0, 10);
        gridBag.setConstraints(choiceBox, c);
        panel.add(choiceBox);
        ++y;
        x = 0;

        // position holder
        l = new LocalizedLabel();
        // The bottom filler takes the spare height (weighty 0.1), so the rows above stay at the
        // top.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0.1;
        c.insets = new Insets(10, 0, 0, 10);
        gridBag.setConstraints(l, c);
        panel.add(l);

        add(panel, strings[35]);

        // selectedRow is -1 before the first selection so that, if selecting fires valueChanged,
        // saveCurrentEntry finds no earlier row and the empty text field is not written into row
        // 0.
        selectedRow = -1;
        entryList.selectIndex(0);
    }

    /**
     * Returns true only when none of the check box, list and choice box reports a change.
     */
    public boolean isUnchanged() {
        return !rememberCheckBox.isChanged() &&
                !entryList.isModified() &&
                !choiceBox.isChanged();
    }

    /**
     * Clears the list's modified flag so isUnchanged reports no list change until the next edit.
     */
    public void refresh() {
        rememberCheckBox.applyToggle(false);
        entryList.setModified(false);

        choiceBox.storeSelection(false);
    }

    /**
     * Reverts the check box, list and choice box through their own restore calls.
     */
    public void discardChanges() {
        rememberCheckBox.restoreSelection();
        entryList.refresh();

        choiceBox.restoreSelection();
    }

    @Override
    public String getTitle() {
        return strings[24];
    }

    // reads the stored value for the given field, up to the separator
    public String readField(String strField) {
        String property = settings.getProperty(keyPrefix + strings[17] + strField);
        if (TextUtils.isEmpty(property)) {
            LoggingConfig.rootLogger.debug(strings[20] + strField);
            property = null;
        } else {
            int nIndex = property.indexOf("");
            if (nIndex != -1) {
                property = property.substring(0, nIndex).trim();
            }
        }
        return property;
    }

    @Override
    public boolean checkInput() {
        boolean result = true;
        if ((result)) {
            result = true;
        } else {
            Dialogs.showError(this, null, MainFrame.settings.getProperty(strings[5]), MainFrame.settings.getProperty(strings[23]));
        }
        return result;
    }

    /**
     * Saves the selected row first so text typed since the last selection change is included, then
     * writes every row back to settings.
     */
    @Override
    public boolean validate2() {
        if (!checkInput()) {
            return false;
        }

        // save the currently-selected entry's data
        saveCurrentEntry();

        Vector v = entryList.getItems();
        for (int i = 0; i < v.size(); ++i) {
            // Each row is cut at the separator three times: name, key and detail come off the
            // front and what remains is the setting.
            String strRow = (String) v.elementAt(i);
            int nIndex = strRow.indexOf("");
            String strName = strRow.substring(0, nIndex);
            strRow = strRow.substring(nIndex + 1);
            nIndex = strRow.indexOf("");
            String strKey = strRow.substring(0, nIndex);
            strRow = strRow.substring(nIndex + 1);
            nIndex = strRow.indexOf("");
            String strDetail = strRow.substring(0, nIndex);
            strRow = strRow.substring(nIndex + 1);

            settings.setString(keyPrefix + strings[34]  + strKey, strRow);

            // An empty detail is written as the int -1 under the same key instead of as a string.
            if (!TextUtils.isEmpty(strDetail)) {
                settings.setString(keyPrefix + strings[32] + strKey, strDetail);
            }
            else {
                settings.setInt(keyPrefix + strings[32] + strKey, -1);
            }
        }

        // The choice index and check box state are saved last, after all rows.
        settings.setInt(keyPrefix + strings[18], choiceBox.getSelectedIndex());
        settings.setBoolean(keyPrefix + strings[27], rememberCheckBox.isSelected());

        return true;
    }

    // invoked when user selects a different item in the list
    public void valueChanged(ListSelectionEvent e) {
        JComponent source = (JComponent) e.getSource();
        if (source != entryList) {
            return;
        }
        // Events while the selection is still adjusting are ignored, so each settled change saves
        // and loads once; the old row must be saved before selectedRow moves, or its text would
        // land in the new row.
        if (e.getValueIsAdjusting()) {
            return;
        }

        // save the data of the currently-selected entry
        saveCurrentEntry();

        // populate the detail text field with the data for the newly-selected entry
        selectedRow = entryList.getSelectedIndex();
        Vector v = entryList.getItems();
        String strRow = (String) v.elementAt(selectedRow);
        int nIndex = strRow.indexOf("");
        String strName = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        nIndex = strRow.indexOf("");
        String strKey = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        nIndex = strRow.indexOf("");
        String strDetail = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        LoggingConfig.rootLogger.debug(strings[3] + strKey);

        // For a row with an empty key the text field keeps its previous text.
        if (!TextUtils.isEmpty(strKey)) {
            detailText.setText(strDetail);
        }
        else {
            return;
        }
    }

    /**
     * Writes the text field back as the detail of the row at selectedRow, keeping its name, key
     * and setting; an empty field gives an empty detail.
     */
    private void saveCurrentEntry() {
        if (selectedRow == -1) {
            return;
        }
        Vector v = entryList.getItems();
        String strRow = (String) v.elementAt(selectedRow);
        int nIndex = strRow.indexOf("");
        String strName = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        nIndex = strRow.indexOf("");
        String strKey = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        nIndex = strRow.indexOf("");
        String strDetail = strRow.substring(0, nIndex);
        strRow = strRow.substring(nIndex + 1);
        String strText = detailText.getText();

        if (!TextUtils.isEmpty(strText)) {
            strDetail = strText;
        } else {
            strDetail = "";
        }

        // The rebuilt row keeps the order name, key, detail, setting that the row parsers expect.
        v.setElementAt(strName + "" + strKey + "" + strDetail +
                "" + strRow, selectedRow);
    }

    static {
        // Rebuilds the string table at class load: each chunk of a packed literal has every
        // character XORed with key ^ mask, where the mask is picked by position modulo 7 (position
        // 8 gives 8 % 7 = 1, mask 89). After a chunk, the character at the next position is the
        // following chunk's length.
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int pos = -1;
        int key = 94;
        boolean secondPart = false;

        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 10;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            // each chunk is followed by the length of the next one
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second literal starts with a chunk length of 11 and key 42; reaching its end
            // stops the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            pos = -1;
            key = 42;
            secondPart = true;
        }
        strings = decoded;
    }
}
