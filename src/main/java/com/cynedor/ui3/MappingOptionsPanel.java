/*
 * Builds a settings page holding a two-column table inside a scroll pane, where the second column
 * is edited through a combo filled from a settings list. checkInput commits any edit still open in
 * the table, and validate2 runs it first, then reads row values from the same model the table
 * shows and stores the second-column value under a key made of a fixed prefix plus the
 * first-column value. Keys, titles and layout constraints come from the static string table, which
 * is filled once at class load.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The options panel with an editable two-column table.
 */
public class MappingOptionsPanel extends FormPanel {
    private ReaderTable table;
    /**
     * The model is shared by the table and validate2, so what the user edits in the table is what
     * gets stored.
     */
    private MappingTableModel model;

    /**
     * Create the panel.
     */
    public MappingOptionsPanel() {
        super(MappingOptionsPanel.strings[6], MappingOptionsPanel.strings[0]);

        // construct panel
        JPanel editorPanel = new JPanel();
        int row = 0;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        editorPanel.setLayout(layout);

        // add table
        JPanel tablePanel = new JPanel(new BorderLayout());
        // The model receives this panel as its constructor argument.
        model = new MappingTableModel(this);
        table = new ReaderTable(model);
        table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        DefaultCellEditor editor;
        // With reordering disabled, view column 0 and 1 stay model columns 0 and 1, so the width
        // and editor set below apply to the intended columns.
        table.getTableHeader().setReorderingAllowed(false);
        // AUTO_RESIZE_LAST_COLUMN gives width changes to the last column, letting the first keep
        // its preferred 75 pixels.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getColumnModel().getColumn(0).setPreferredWidth(75);
        // DefaultCellEditor around a combo makes the second-column cells offer the choices of the
        // settings list, and the edited value becomes the combo's selected item.
        editor = new DefaultCellEditor(new ChangeTrackingComboBox(Settings.getInstance().getList(MappingOptionsPanel.strings[5])));
        table.getColumnModel().getColumn(1).setCellEditor(editor);
        tablePanel.add(new JScrollPane(table), MappingOptionsPanel.strings[4]);
        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(25, 10, 10, 10);
        // BOTH fill with nonzero weightx and weighty lets the table area take all spare space in
        // both directions, below a 25-pixel top inset.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.10;
        constraints.weighty = 0.10;
        layout.setConstraints(tablePanel, constraints);
        editorPanel.add(tablePanel);

        // finally, add to main panel
        add(editorPanel, MappingOptionsPanel.strings[1]);
    }

    @Override
    public String getTitle() {
        return MappingOptionsPanel.strings[3];
    }

    @Override
    public boolean checkInput() {
        // stopCellEditing commits the open editor's value into the model; without this, a choice
        // still open in the combo would not reach validate2, and a refused stop blocks the save.
        if (table.isEditing()) {
            if (!table.getCellEditor().stopCellEditing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validate2() {
        MainFrame[] frames = AppContext.getFrames();
        if (!checkInput()) {
            return false;
        }

        // store the value of each row
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            // Both casts require String cell values; any other type throws ClassCastException.
            String currency = (String) model.getValueAt(i, 0);
            String vendor = (String) model.getValueAt(i, 1);
            // String concatenation turns a null first-column value into the suffix "null".
            settings.setString(MappingOptionsPanel.strings[2] + currency, vendor);
            if (frames != null) {
                break;
            }

        }
        return true;
    }

    /**
     * The strings.
     */
    private static final String[] strings;

    // decode the string table
    static {
        // The same chunk-and-transform scheme as the other options panel fills the seven entries
        // used by this class.
        String[] s = new String[7];
        int i = 0;
        String obfuscatedString = "";
        int length = obfuscatedString.length();
        int chunkSize = 16;
        int chunkOffset = -1;
        int key = 105;
        int mode = -1;
        decode:
        while (true) {
            chunkOffset++;
            // chunkOffset starts at -1 so the increment at the top of each pass moves it past the
            // length character that precedes every chunk after the first.
            if (obfuscatedString.isEmpty()) break;
            String sub = obfuscatedString.substring(chunkOffset, chunkOffset + chunkSize);
            char[] chars = sub.toCharArray();
            int charsLength = chars.length;
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 119;
                    break;
                }
                // Each character is XORed with key ^ mask, the mask repeating every seven
                // positions.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < charsLength);
            sub = new String(chars);
            sub = sub.intern();
            // The default branch handles the first source and then switches to the second in mode
            // 0; in mode 0 a plain break continues the loop and break decode ends it.
            switch (mode) {
            default:
                s[i++] = sub;
                if ((chunkOffset += chunkSize) < length) {
                    chunkSize = obfuscatedString.charAt(chunkOffset);
                    continue decode;
                }
                obfuscatedString = "";
                length = obfuscatedString.length();
                chunkSize = 16;
                chunkOffset = -1;
                key = 125;
                mode = 0;
                break;
            case 0:
                s[i++] = sub;
                if ((chunkOffset += chunkSize) < length) {
                    chunkSize = obfuscatedString.charAt(chunkOffset);
                    break;
                }
                break decode;
            }
        }
        // Assigned once after the loop completes, as a static final field requires.
        strings = s;
    }

}
