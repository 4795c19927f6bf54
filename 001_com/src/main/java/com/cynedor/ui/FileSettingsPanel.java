/*
 * Builds a settings page that shows four read-only details (source, file, size, flag) as
 * label/value rows in a two-column GridBagLayout, and refills them each time the page is
 * activated. The constructor lays out the rows with one shared constraints object, adds a filler
 * row, and attaches a ResizeListener to the file label. onActivated reads the owner frame's
 * SettingsStore, pushes several values into ReaderFrame's message sets, then writes the display
 * text into the labels. Every key and label text comes from the static string table, which the
 * static initializer fills before any instance exists.
 */
package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class FileSettingsPanel extends FormPanel {
    // standard layout objects
    protected GridBagLayout layout = new GridBagLayout();
    /**
     * Shared by every row; each field is reset before each setConstraints call, because
     * GridBagLayout keeps its own copy and any field left over would carry into the next row.
     */
    protected GridBagConstraints constraints = new GridBagConstraints();
    /**
     * Frame used by every ReaderFrame lookup, both in the constructor and in onActivated.
     */
    final ReaderFrame owner;

    // layout components
    protected JPanel panel;

    // source details
    private LocalizedLabel sourceField;
    private LocalizedLabel fileField;
    private LocalizedLabel sizeField;
    private LocalizedLabel flagField;

    /**
     * Holds 27 slots; every strings[n] index in this class must stay below 27.
     */
    private static final String[] strings;

    static {
        // decode the string table
        String[] table = new String[27];
        // The first call returns the next free slot, and the second call starts there, so both
        // segment groups land one after the other in the table.
        int count = decode("", '\r', 114, table, 0);
        decode("", '\u0013', 25, table, count);
        strings = table;
    }

    // reads length-prefixed segments from data and xor-decodes each one into out
    private static int decode(String data, int length, int key, String[] out, int count) {
        // The first segment's length comes in as a parameter; each later segment is preceded by
        // one char that holds its length.
        int pos = 0;
        while (true) {
            // Empty data returns count unchanged and writes no slots.
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles every 7 characters, and each char is XORed with key^mask; for
                // example, index 8 gives 8 % 7 = 1, mask 70, and with key 114 the char is XORed
                // with 114^70 = 52.
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            pos += length;
            // Stops at the end of data; otherwise the char at pos is read as the next segment's
            // length and skipped.
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    public FileSettingsPanel(ReaderFrame owner) {
        // Both constructor arguments are localized texts looked up by table keys.
        super(Messages.getInstance().getString(strings[15]),Messages.getInstance().getString(strings[5]));
        this.owner = owner;
        JPanel panel = new JPanel(layout);
        // Empty border insets are 25 top, 10 left, 10 bottom and 5 right.
        panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));

        //
        // Source
        //
        int y=0;
        int x=0;
        // Each row has a caption in column 0 with no fill and a 20 px right gap. Its value label
        // sits in column 1, spans REMAINDER and fills horizontally with weightx 0.1, so the value
        // column absorbs any extra width.
        LocalizedLabel label = new LocalizedLabel(strings[3]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1; // one cell wide
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,0,3,20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // source text field
        x++;
        sourceField = new LocalizedLabel();
        // Value labels use a bold version of their current font.
        sourceField.setFont(ComponentUtils.toBold(sourceField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,3,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(sourceField, constraints);
        panel.add(sourceField);

        //
        // file name
        //
        y++;
        x=0;
        label = new LocalizedLabel(strings[0]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1; // one cell wide
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,0,3,20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // file text field
        x++;
        fileField = new LocalizedLabel();
        fileField.setFont(ComponentUtils.toBold(fileField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,3,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(fileField, constraints);
        panel.add(fileField);


        //
        // size
        //
        y++;
        x=0;
        label = new LocalizedLabel(strings[9]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1; // one cell wide
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,0,3,20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // size text field
        x++;
        sizeField = new LocalizedLabel();
        sizeField.setFont(ComponentUtils.toBold(fileField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,3,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(sizeField, constraints);
        panel.add(sizeField);

        //
        // flag
        //
        y++;
        x=0;
        label = new LocalizedLabel(strings[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1; // one cell wide
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,0,3,20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // flag text field
        x++;
        flagField = new LocalizedLabel();
        flagField.setFont(ComponentUtils.toBold(fileField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // last cell in the row
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,3,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(flagField, constraints);
        panel.add(flagField);

        //
        // filler
        //
        y++;x=0;
        // This empty label has weighty 0.1 and vertical fill, so it takes up extra height and
        // keeps the four rows at the top.
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1; // one cell wide
        constraints.gridheight = 1; // spans this many cells
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0,0,0,0);
        constraints.weightx = 0;
        constraints.weighty = 0.1;
        layout.setConstraints(label, constraints);
        panel.add(label);
        // Stores the local panel, which shadows the field, once every row is added.
        this.panel = panel;

        // add component
        add(panel,strings[26]);

        // track bounds changes of the file field
        fileField.addHierarchyBoundsListener(new ResizeListener(this,owner));

        modified = true;
        // Binds two table strings through the tab items' handler during construction.
        ReaderFrame.getTabItems(owner).getHandler().bind(strings[2], strings[23]);
    }

    @Override
    public void onActivated() {
        // Turns the tab control's menu inactive while this page is shown.
        ReaderFrame.getTabControl(owner).getMenu().setActive(false);

        // populate source details
        SettingsStore store = ReaderFrame.getTabFrame(owner).getStore();

        Messages text = ReaderFrame.getDialogText();
        // The store values must be Integer, String and Boolean as cast; a null path makes the File
        // constructor throw NullPointerException.
        text.setInteger(strings[21],(Integer)store.getValue(strings[16]));
        File file = new File((String)store.getValue(strings[19]));
        // The path is split so the parent directory and the bare name go to separate message sets;
        // getParent returns null when the path has no parent part.
        ReaderFrame.getHeadings().setString(strings[13],file.getParent());
        ReaderFrame.getFooters().setString(strings[18],file.getName());
        ReaderFrame.getWarnings().setInteger(strings[20],(Integer)getSettings().getValue(strings[17]));

        ReaderFrame.getStatusText().setBoolean(strings[11],(Boolean)store.getValue(strings[25]));
        String reference = AppContext3.getReference();

        // show source details
        sourceField.setText((String)owner.preferences.sourceBox.getSelectedItem());
        fileField.setText(ComponentUtils.abbreviateToWidth(fileField,(String)store.getValue(strings[10])));
        // Unboxing to int throws NullPointerException if the setting is missing.
        int size = (Integer)getSettings().getValue(strings[17]);
        // The format key is a table prefix plus the number, so size 12 gives the key strings[1] +
        // "12".
        sizeField.setText(ReaderFrame.getFormats().getString(strings[1]+size));

        // With the owner active, the flag shows the icon-name text and the method stops only if
        // reference is null; otherwise it falls through and the line below overwrites that text.
        if (ReaderFrame.isActive(owner)) {
            flagField.setText(ReaderFrame.getIconNames().getString(strings[7]));
            if (reference == null)
                return;
        }
        // The boolean looked up in the column names picks between two table strings.
        flagField.setText(ReaderFrame.getColumnNames().getBoolean(strings[25])?strings[8]:strings[4]);
    }

    @Override
    public String getHelpText() {
        // Reference types 1, 2 and 3 each have their own help text; any other value falls through
        // to the default.
        switch (AppContext3.getReferenceType()) {
            case 1:
                return strings[14];
            case 2:
                return strings[12];
            case 3:
                return strings[22];
        }
        return strings[24];
    }

    /**
     * Static accessor that lets code in this package, such as the resize listener, read the
     * private file label.
     */
    static LocalizedLabel getFileField(FileSettingsPanel panel) {
        return panel.fileField;
    }
}
