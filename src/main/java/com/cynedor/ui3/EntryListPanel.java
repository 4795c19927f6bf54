package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.CheckableListPanel;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.StringLoader;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the fields with their stored state in a checkable list and saves the states back.
 */
public class EntryListPanel extends FormPanel implements ItemListener, ListSelectionListener {
    private boolean editable;
    private static final java.lang.String[] strings;
    private CheckableListPanel entryList;
    private TextField noteField;
    private int selectedRow;
    private ChangeTrackingComboBox sourceCombo;
    private TrackedCheckBox enableCheck;
    private ChangeTrackingComboBox encodingCombo;
    private TextField valueField;

    public EntryListPanel() {
        super(EntryListPanel.strings[19], EntryListPanel.strings[30]);
        final MainFrame[] frames = AppContext.getOpenFrames();
        this.editable = this.settings.isWritable();
        if (!this.editable) {
            this.setMessage(EntryListPanel.strings[16]);
        }
        if (this.editable && Settings.getState() != 0) {
            this.editable = false;
        }
        final JPanel panel = new JPanel();
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        int row = 0;
        int column = 0;
        final java.lang.String[] table = EntryListPanel.strings;
        final LocalizedLabel entryLabel = new LocalizedLabel(table[20]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(entryLabel, constraints);
        panel.add(entryLabel);
        ++column;
        final Vector items = new Vector();
        final String[] keys = AppContext.getInstance().getColumns3(false, false);
        this.settings.putString(table[28], table[0]);
        if (!this.settings.getString(table[15], table[13]).equals(table[22])) {
            this.settings.putString(table[29], table[31]);
        }
        if (!this.settings.getString(table[3], table[22]).equals(table[22])) {
            this.settings.putString(table[35], table[31]);
        }
        this.settings.putString(table[18], table[31]);
        // each entry is stored as display name, key, note and trailer joined by a separator
        for (int index = 0; index < keys.length; ++index) {
            final java.lang.String key = keys[index];
            final java.lang.String displayName = this.settings.getString(key);
            if (TextUtils.isBlank(displayName)) {
                LoggingConfig.rootLogger.debug(table[7] + key);
            }
            java.lang.String note = this.settings.getString(table[2] + key, "");
            if (note.equals(table[17])) {
                note = "";
            }
            java.lang.String trailer = this.settings.getString(table[4] + key, table[32]);
            keys[index] = displayName + "" + key + "" + note + "" + trailer;
            if (frames != null) {
                break;
            }
        }
        Arrays.sort(keys, new TrimmedStringComparator(this));
        for (int i = 0; i < keys.length; ++i) {
            items.addElement(keys[i]);
            if (frames != null) {
                break;
            }
        }
        this.entryList = new CheckableListPanel(null, items, false);
        this.entryList.setVisibleRows(5);
        this.entryList.addSelectionListener(this);
        this.entryList.setEnabled(this.editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(this.entryList, constraints);
        panel.add(this.entryList);
        ++column;
        final LocalizedLabel spacer = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacer, constraints);
        panel.add(spacer);
        ++row;
        int noteColumn = 0;
        final LocalizedLabel label2 = new LocalizedLabel(table[34]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = noteColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(label2, constraints);
        panel.add(label2);
        ++noteColumn;
        this.noteField = new TextField(5, 5);
        this.noteField.setEditable(this.editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = noteColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(this.noteField, constraints);
        panel.add(this.noteField);
        ++row;
        int sourceColumn = 0;
        final LocalizedLabel sourceLabel = new LocalizedLabel(table[33]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = sourceColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(sourceLabel, constraints);
        panel.add(sourceLabel);
        ++sourceColumn;
        final Vector sourceItems = this.settings.getList(table[23]);
        (this.sourceCombo = new ChangeTrackingComboBox(sourceItems)).setSelectedIndex(this.settings.getInt(table[9]));
        this.sourceCombo.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = sourceColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(this.sourceCombo, constraints);
        panel.add(this.sourceCombo);
        ++row;
        int checkColumn = 0;
        (this.enableCheck = new TrackedCheckBox(table[8], table[21])).addItemListener(this);
        this.enableCheck.setEnabled(this.editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = checkColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(15, 0, 0, 10);
        layout.setConstraints(this.enableCheck, constraints);
        panel.add(this.enableCheck);
        ++row;
        int encodingColumn = 0;
        final LocalizedLabel encodingLabel = new LocalizedLabel(table[24]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = encodingColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(encodingLabel, constraints);
        panel.add(encodingLabel);
        ++encodingColumn;
        this.encodingCombo = new ChangeTrackingComboBox();
        this.encodingCombo.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = encodingColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(this.encodingCombo, constraints);
        panel.add(this.encodingCombo);
        ++row;
        int valueColumn = 0;
        final LocalizedLabel valueLabel = new LocalizedLabel(table[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = valueColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(valueLabel, constraints);
        panel.add(valueLabel);
        ++valueColumn;
        (this.valueField = new TextField(5, 5)).setText(this.settings.getString(table[26], ""));
        this.valueField.setEditable(this.editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = valueColumn;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(this.valueField, constraints);
        panel.add(this.valueField);
        ++row;
        int fillerColumn = 0;
        final LocalizedLabel bottomFiller = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = fillerColumn;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(bottomFiller, constraints);
        panel.add(bottomFiller);
        this.add(panel, table[1]);
        this.selectedRow = -1;
        this.entryList.selectIndex(0);
        if (!this.enableCheck.isSelected()) {
            this.valueField.setEnabled(false);
        }
        final java.lang.String[] encodings = StringLoader.getValues();
        if (!TextUtils.isEmpty(encodings)) {
            this.encodingCombo.setModel(new DefaultComboBoxModel<Object>(encodings));
            this.encodingCombo.setSelectedIndex(0);
        }
    }

    @Override
    public java.lang.String getTitle() {
        return EntryListPanel.strings[25];
    }

    @Override
    public boolean validate2() {
        final MainFrame[] frames = AppContext.getOpenFrames();
        if (!this.checkInput()) {
            return false;
        }
        this.commitEntry();
        final Vector items = this.entryList.getItems();
        for (int index = 0; index < items.size(); ++index) {
            final java.lang.String entry = (java.lang.String) items.elementAt(index);
            final int first = entry.indexOf("");
            final java.lang.String displayName = entry.substring(0, first);
            final java.lang.String rest = entry.substring(first + 1);
            final int second = rest.indexOf("");
            final java.lang.String key = rest.substring(0, second);
            final java.lang.String remainder = rest.substring(second + 1);
            final int third = remainder.indexOf("");
            final java.lang.String note = remainder.substring(0, third);
            final java.lang.String trailer = remainder.substring(third + 1);
            this.settings.putString(EntryListPanel.strings[10] + key, trailer);
            if (!TextUtils.isBlank(note)) {
                this.settings.putString(EntryListPanel.strings[6] + key, note);
                if (frames == null) {
                    continue;
                }
            }
            this.settings.putInt(EntryListPanel.strings[2] + key, -1);
            if (frames != null) {
                break;
            }
        }
        this.settings.putInt(EntryListPanel.strings[14], this.sourceCombo.getSelectedIndex());
        this.settings.putBoolean(EntryListPanel.strings[27], this.enableCheck.isSelected());
        if (!TextUtils.isBlank(this.valueField.getText())) {
            this.settings.putString(EntryListPanel.strings[12], this.valueField.getText());
        }
        return true;
    }

    @Override
    public void valueChanged(final ListSelectionEvent event) {
        if ((JComponent) event.getSource() != this.entryList) {
            return;
        }
        if (event.getValueIsAdjusting()) {
            return;
        }
        this.commitEntry();
        this.selectedRow = this.entryList.getSelectedIndex();
        final java.lang.String entry = (java.lang.String) this.entryList.getItems().elementAt(this.selectedRow);
        final int first = entry.indexOf("");
        final java.lang.String displayName = entry.substring(0, first);
        final java.lang.String rest = entry.substring(first + 1);
        final int second = rest.indexOf("");
        final java.lang.String key = rest.substring(0, second);
        final java.lang.String remainder = rest.substring(second + 1);
        final int third = remainder.indexOf("");
        final java.lang.String note = remainder.substring(0, third);
        final java.lang.String trailer = remainder.substring(third + 1);
        LoggingConfig.rootLogger.debug(EntryListPanel.strings[11] + key);
        if (TextUtils.isBlank(key)) {
            return;
        }
        this.noteField.setText(note);
    }

    @Override
    public void itemStateChanged(final ItemEvent event) {
        final MainFrame[] frames = AppContext.getOpenFrames();
        final Component source = (Component) event.getSource();
        if (source != this.enableCheck) {
            return;
        }
        if (this.enableCheck.isSelected()) {
            this.valueField.setEnabled(true);
            if (frames == null) {
                return;
            }
        }
        this.valueField.setEnabled(false);
    }

    // writes the note field back into the currently selected entry
    private void commitEntry() {
        if (this.selectedRow == -1) {
            return;
        }
        final Vector items = this.entryList.getItems();
        final java.lang.String entry = (java.lang.String) items.elementAt(this.selectedRow);
        final int first = entry.indexOf("");
        final java.lang.String displayName = entry.substring(0, first);
        final java.lang.String rest = entry.substring(first + 1);
        final int second = rest.indexOf("");
        final java.lang.String key = rest.substring(0, second);
        final java.lang.String remainder = rest.substring(second + 1);
        final int third = remainder.indexOf("");
        final java.lang.String oldNote = remainder.substring(0, third);
        final java.lang.String trailer = remainder.substring(third + 1);
        java.lang.String note = this.noteField.getText();
        if (TextUtils.isBlank(note)) {
            note = "";
        }
        items.setElementAt(displayName + "" + key + "" + note + "" + trailer, this.selectedRow);
    }

    // decodes the string table from two packed blocks of length-prefixed segments
    static {
        final String[] table = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0004';
        int position = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0011';
            position = -1;
            key = 82;
        }
        strings = table;
    }
}
