/*
 * Lets the user choose a font for each of seven display areas with one shared FontChooser, keeping
 * a working font per area in instance fields that start from each area's saved font. The combo box
 * selects which area the chooser is editing, and item events move fonts between the chooser and
 * those fields. The refresh button replaces every working font with the font each area's class
 * returns as its reference. validate2 writes the working fonts that differ from their reference
 * into settings and removes other keys. Labels and setting keys come from the strings table built
 * by the static initializer.
 */
package com.cynedor.ui3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FontChooser;
import com.cynedor.ui2.FontDefaults;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.TitledPanel;

/**
 * The panel listens to its own controls: ItemListener for the area combo box and ActionListener
 * for the refresh button.
 */
public class FontSettingsPanel extends FormPanel implements ActionListener, ItemListener {
    /**
     * Its entries are the seven choices in order, so a selected index of 0 to 6 names an area and
     * picks which font field the switches below use.
     */
    protected ChangeTrackingComboBox choiceBox;

    /**
     * Looked up from settings once in the constructor; itemStateChanged maps an event's item back
     * to an index by comparing against these strings with equals.
     */
    protected String[] choices;

    protected ActionButton refreshButton;

    protected FontChooser fontChooser;

    /**
     * The seven font fields are edited copies, read when the panel is built. Only validate2 copies
     * them into settings.
     */
    protected Font tableFont = ItemTablePanel.loadTableFont();

    protected Font treeFont = TreeListSplitPane.getSavedFont();

    protected Font viewFont = TreeViewPanel.getDisplayFont();

    protected Font mediaFont = MediaListPanel.loadFont();

    protected Font editorFont = RecordEditPanel.loadEditorFont();

    protected Font toolbarFont = ReaderToolBar.getToolbarFont();

    /**
     * Static and shared by all instances, assigned only by initDefaultFont; applyFonts copies it
     * into uiFont, and validate2 compares uiFont with it.
     */
    protected static Font defaultFont;

    protected Font uiFont = FontDefaults.getUiFont();

    public FontSettingsPanel() {
        super(strings[16], strings[19]);

        JPanel inputPanel = new JPanel();
        int row = 0;
        int col = 0;

        GridBagLayout gridBag = new GridBagLayout();
        // One constraints object is reused for every component, so each block sets every field
        // again rather than relying on values left by the block before.
        // GridBagLayout.setConstraints stores a copy, so later changes do not affect components
        // already added.
        GridBagConstraints c = new GridBagConstraints();

        inputPanel.setLayout(gridBag);

        LocalizedLabel label = new LocalizedLabel(strings[20]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        // Row 0 holds the label, the area combo box and the refresh button in columns 0, 1 and 2.
        c.insets = new Insets(10, 10, 5, 10);

        gridBag.setConstraints(label, c);

        inputPanel.add(label);

        choices = new String[] {
                settings.getString(strings[3]),
                settings.getString(strings[22]),
                settings.getString(strings[23]),
                settings.getString(strings[24]),
                settings.getString(strings[4]),
                settings.getString(strings[27]),
                settings.getString(strings[32]) };

        col++;

        choiceBox = new ChangeTrackingComboBox(choices);

        // Attached before the final setSelectedIndex call so any selection event that call raises
        // reaches itemStateChanged.
        choiceBox.addItemListener(this);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 0, 5, 10);

        gridBag.setConstraints(choiceBox, c);

        inputPanel.add(choiceBox);

        col++;

        refreshButton = new ActionButton(strings[28]);

        // Keeps the button from becoming the root pane's default button, so pressing Enter in the
        // dialog does not reset the fonts.
        refreshButton.setDefaultCapable(false);

        refreshButton.addActionListener(this);

        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 0, 5, 10);

        gridBag.setConstraints(refreshButton, c);

        inputPanel.add(refreshButton);

        row++;
        col = 0;

        // The chooser starts showing tableFont, matching the area at index 0.
        fontChooser = new FontChooser(strings[17]);

        fontChooser.setSelectedFont(tableFont);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        // Spans the rest of row 1, with a 30 pixel left inset that places it under the combo box
        // row.
        c.insets = new Insets(10, 30, 5, 10);

        gridBag.setConstraints(fontChooser, c);

        inputPanel.add(fontChooser);

        row++;
        col = 0;

        TitledPanel titledPanel = new TitledPanel(strings[37]);

        titledPanel.setLayout(new BorderLayout());

        label = new LocalizedLabel(strings[8]);

        label.setBorder(new EmptyBorder(10, 10, 10, 10));

        titledPanel.add(label, strings[31]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);

        gridBag.setConstraints(titledPanel, c);

        inputPanel.add(titledPanel);

        row++;
        col = 0;

        // An empty label in the last row with fill BOTH and nonzero weights takes all spare space,
        // which keeps the rows above packed at the top left.
        label = new LocalizedLabel();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = row;
        c.gridx = col;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(10, 10, 5, 10);

        gridBag.setConstraints(label, c);

        inputPanel.add(label);

        add(inputPanel, strings[29]);

        // Makes the first area current once the whole form is built.
        choiceBox.setSelectedIndex(0);
    }

    /**
     * Sets the reference the UI area is compared with and reset to; until this runs, defaultFont
     * stays null.
     */
    public static void initDefaultFont() {
        defaultFont = FontDefaults.defaultFont();
    }

    @Override
    public String getTitle() {
        return strings[33];
    }

    /**
     * Triggered by the refresh button. Replaces every working font with its area's reference font
     * and shows the currently selected area's font in the chooser. Settings are not written here;
     * that happens in validate2.
     */
    public void applyFonts() {
        tableFont = ItemTablePanel.createDefaultFont();
        treeFont = TreeListSplitPane.getDefaultFont();
        MainFrame[] frames = AppContext.getFrames();
        viewFont = TreeViewPanel.getBaseFont();
        mediaFont = MediaListPanel.defaultFont();
        editorFont = RecordEditPanel.defaultFont();
        toolbarFont = ReaderToolBar.getDefaultFont();
        uiFont = defaultFont;

        int i = choiceBox.getSelectedIndex();

        // An index of -1 means no selection, and the chooser is left unchanged.
        if (i != -1)
            switch (i) {
            case 0:
                fontChooser.setSelectedFont(tableFont);
                if (frames == null)
                    return;
            case 1:
                fontChooser.setSelectedFont(treeFont);
                if (frames == null)
                    return;
            case 2:
                fontChooser.setSelectedFont(viewFont);
                if (frames == null)
                    return;
            case 3:
                fontChooser.setSelectedFont(mediaFont);
                if (frames == null)
                    return;
            case 4:
                fontChooser.setSelectedFont(editorFont);
                if (frames == null)
                    return;
            case 5:
                fontChooser.setSelectedFont(toolbarFont);
                if (frames == null)
                    return;
            case 6:
                fontChooser.setSelectedFont(uiFont);
            }
    }

    @Override
    public boolean validate2() {
        MainFrame[] frames = AppContext.getFrames();

        if (!checkInput())
            return false;

        int i = choiceBox.getSelectedIndex();
        if (i != -1)
            switch (i) {
            case 0:
                tableFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 1:
                treeFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 2:
                viewFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 3:
                mediaFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 4:
                editorFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 5:
                toolbarFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 6:
                uiFont = fontChooser.getSelectedFont();
            }

        // For each area, a font that differs from its reference is stored with setFont under one
        // key, while the second key is removed. When the font equals the reference, only the
        // removal happens and nothing is stored for that area.
        if (!tableFont.equals(ItemTablePanel.createDefaultFont())) {
            settings.setFont(strings[7], tableFont);

            if (frames != null)
                settings.remove(strings[6]);
        } else
            settings.remove(strings[6]);

        if (!treeFont.equals(TreeListSplitPane.getDefaultFont())) {
            settings.setFont(strings[1], treeFont);

            if (frames != null)
                settings.remove(strings[0]);

        } else
            settings.remove(strings[0]);

        if (!viewFont.equals(TreeViewPanel.getBaseFont())) {
            settings.setFont(strings[14], viewFont);

            if (frames != null)
                settings.remove(strings[2]);
        } else
            settings.remove(strings[2]);

        if (!mediaFont.equals(MediaListPanel.defaultFont())) {
            settings.setFont(strings[34], mediaFont);

            if (frames != null)
                settings.remove(strings[21]);
        } else
            settings.remove(strings[21]);

        if (!editorFont.equals(RecordEditPanel.defaultFont())) {
            settings.setFont(strings[35], editorFont);

            if (frames != null)
                settings.remove(strings[11]);
        } else
            settings.remove(strings[11]);

        if (!toolbarFont.equals(ReaderToolBar.getDefaultFont())) {
            settings.setFont(strings[25], toolbarFont);

            if (frames != null)
                settings.remove(strings[15]);
        } else
            settings.remove(strings[15]);

        // For the UI area, the font is stored when it differs from defaultFont; with frames null
        // that path returns before the removal below.
        if (!uiFont.equals(defaultFont)) {
            settings.setFont(strings[10], uiFont);

            if (frames == null)
                return true;
        }

        settings.remove(strings[13]);

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source is compared with the button by identity.
        if ((Component) event.getSource() == refreshButton) {
            applyFonts();
        }
    }

    /**
     * Swing sends DESELECTED for the old item and SELECTED for the new one when the choice
     * changes. DESELECTED saves the chooser's font into the old area's field, and SELECTED loads
     * the new area's font and border title into the chooser.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        int stateChange = event.getStateChange();
        MainFrame[] frames = AppContext.getFrames();

        String item = (String) event.getItem();
        int i = -1;

        for (int j = 0; j < choices.length; j++) {
            if (choices[j].equals(item)) {
                i = j;

                if (frames == null)
                    break;
            }

            if (frames != null)
                break;
        }

        // An item that matches no entry in choices leaves both the chooser and the fields
        // unchanged.
        if (i == -1)
            return;

        if (stateChange == ItemEvent.SELECTED) {
            switch (i) {
            case 0:
                fontChooser.setBorderTitle(strings[36]);
                fontChooser.setSelectedFont(tableFont);
                if (frames == null)
                    break;
            case 1:
                fontChooser.setBorderTitle(strings[9]);
                fontChooser.setSelectedFont(treeFont);
                if (frames == null)
                    break;
            case 2:
                fontChooser.setBorderTitle(strings[30]);
                fontChooser.setSelectedFont(viewFont);
                if (frames == null)
                    break;
            case 3:
                fontChooser.setBorderTitle(strings[5]);
                fontChooser.setSelectedFont(mediaFont);
                if (frames == null)
                    break;
            case 4:
                fontChooser.setBorderTitle(strings[18]);
                fontChooser.setSelectedFont(editorFont);
                if (frames == null)
                    break;
            case 5:
                fontChooser.setBorderTitle(strings[12]);
                fontChooser.setSelectedFont(toolbarFont);
                if (frames == null)
                    break;
            case 6:
                fontChooser.setBorderTitle(strings[26]);
                fontChooser.setSelectedFont(uiFont);
            }

            if (frames == null)
                return;
        }

        if (stateChange == ItemEvent.DESELECTED)
            switch (i) {
            case 0:
                tableFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 1:
                treeFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 2:
                viewFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 3:
                mediaFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 4:
                editorFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 5:
                toolbarFont = fontChooser.getSelectedFont();
                if (frames == null)
                    break;
            case 6:
                uiFont = fontChooser.getSelectedFont();
            }
    }

    private static final String[] strings;
    static {
        // Holds 38 entries filled in order by count. Every index the class reads, strings[0] to
        // strings[37], falls in this range.
        String[] decoded = new String[38];
        int count = 0;

        // Two blocks of length-prefixed chunks; each block is XOR-encoded with its own key.
        String[] blocks = { "", "" };
        // Gives the length of each block's first chunk. The length of every later chunk is read
        // from the data itself.
        char[] firstLengths = { 19, 16 };
        int[] keys = { 63, 31 };

        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            int pos = -1;
            // Within a block, each chunk is followed by one character holding the next chunk's
            // length, and pos++ steps over that character. With a first length of 19, the chunk
            // occupies positions 0 to 18, the length sits at 19, and the next chunk starts at 20.
            while (true) {
                pos++;
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with the block key combined with a mask that repeats
                    // every seven characters, counted from the start of the chunk.
                    switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 115;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask));
                    index++;
                } while (index < chars.length);

                // Interning makes equal entries share one String instance.
                decoded[count++] = new String(chars).intern();

                pos += chunkLength;
                // Reaching the end of the block's data right after a chunk ends the block.
                if (pos >= length)
                    break;

                chunkLength = data.charAt(pos);
            }
        }

        // Assigned only after both blocks are processed, so the static final field is set exactly
        // once.
        strings = decoded;
    }
}
