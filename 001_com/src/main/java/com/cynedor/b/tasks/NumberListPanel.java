/*
 * Builds a settings form with one check box and a sortable two-column table, then checks and
 * stores what the user entered. The constructor stacks the check box group above the table in a
 * grid bag layout and sorts the table on its first column. validateEntries walks the model rows:
 * the first column must parse as a six-digit number, and the second column is split into names
 * that must be numbers of three to eight digits. When a row fails, it shows an error and selects
 * that row. isLoadable runs that validation first, then removes keys under a prefix and writes the
 * check box state and the rows to resources. All resource keys and messages come from the keys
 * array filled in the static block.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.DisplayMetrics;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.SortableTable;
import com.cynedor.ui2.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Settings panel with a table that maps six-digit numbers to lists of numbers.
 */
public class NumberListPanel extends FormPanel {

    private SortableTable table;
    /**
     * Holds the row data, which validation and saving read by model index, so they see rows in
     * stored order rather than in the sorted view order.
     */
    private NumberTableModel tableModel;
    private CheckBox checkBox;

    public NumberListPanel() {
        super(keys[10],keys[16]);
        JPanel jPanel = new JPanel();
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        jPanel.setLayout(layout);
        TitledPanel buttons = new TitledPanel(new FlowLayout(FlowLayout.LEFT), keys[6]);
        checkBox = new CheckBox(keys[0], keys[13]);
        buttons.add(checkBox);
        // Row 0 fills horizontally, but weighty 0 gives it no extra height, so the table row below
        // takes the spare vertical space.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(buttons, constraints);
        jPanel.add(buttons);
        TitledPanel tPanel = new TitledPanel(new BorderLayout(), keys[1]);
        tableModel = new NumberTableModel(this);
        table = new SortableTable(tableModel);
        table.setSelectionBackground(DisplayMetrics.accentColor);
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // A tiny preferred viewport lets the grid bag layout, not the table's row count, decide
        // the scroll pane size.
        table.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Clears any earlier sort state before adding column 0 as the only sort key, which
        // applySort then uses.
        table.clearSortKeys();
        table.addSortKey(new IntPair(0));
        table.setColumnFlags(0, 64L);
        table.applySort();
        JScrollPane scrollPane = new JScrollPane(table);
        tPanel.add(scrollPane, keys[12]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        // Filling both ways with weighty 0.1 makes the table group grow with the panel.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        layout.setConstraints(tPanel, constraints);
        jPanel.add(tPanel);
        add(jPanel, keys[8]);
    }

    @Override
    public String getTitle() {
        return keys[4];
    }

    @Override
    public boolean validateEntries() {
        // When this flag is set, the loops below stop after their first pass instead of going on
        // to later rows or names.
        boolean stopOnFirst = Flags.isStopOnFirst();
            // An open cell edit is committed first so the model holds the typed value; if the
            // editor refuses, validation fails without showing a dialog.
            if (table.isEditing()) {
                if (!table.getCellEditor().stopCellEditing()) return false;
            }
            int numberOfRows = tableModel.getRowCount();
            for (int i = 0; i < numberOfRows; i++) {
                String number = (String) tableModel.getValueAt(i,0);
                String nameList = (String)tableModel.getValueAt(i,1);
                // A row with a blank number is skipped, or ends the scan when stopping on first.
                if (DateStringUtil.isBlank(number)) {
                    if (stopOnFirst) break;
                    continue;
                }
                // A blank name list is skipped only when not stopping on first; otherwise it goes
                // through the checks below.
                if (DateStringUtil.isBlank(nameList) && !stopOnFirst) continue;
                try {
                    // Only whether parsing succeeds matters; the value is thrown away. For
                    // example, "12a456" fails here, while "123456" goes on to the length check.
                    Long.parseLong(number);
                } catch( NumberFormatException x) {
                    LogConfig.rootLogger.debug(x, x);
                    Dialogs.showError(null, null, this.resources.getMessage(keys[7]), resources.getMessage(keys[3]));
                    int theRow = table.modelToViewColumn(i);
                    table.setRowSelectionInterval(theRow,theRow);
                    return false;
                }
                 // The length must be exactly six, so "12345" fails and "123456" passes.
                 if (number.length() != 6) {
                    Dialogs.showError(null, null, this.resources.getMessage(keys[5]), resources.getMessage(keys[9]));
                    int theRow = table.modelToViewColumn(i);
                    table.setRowSelectionInterval(theRow,theRow);
                    return false;
                }
                Vector names = new Vector();
                int index = 0;
                // Splits the list on the separator: each piece before a separator is kept when not
                // blank, and the text after the last separator becomes the final name.
                if (nameList.indexOf("") != -1) {
                    while ((index = nameList.indexOf("")) != -1) {
                        String name = nameList.substring(0,index);
                        nameList = nameList.substring(index + 1);
                        if (!DateStringUtil.isBlank(name)) names.addElement(name);
                        if (stopOnFirst) break;
                    }
                    if (!DateStringUtil.isBlank(nameList)) names.addElement(nameList);
                    if (stopOnFirst) names.addElement(nameList);
                } else {
                    names.addElement(nameList);
                }
                index = 0;
                // Each name must parse as a long and have 3 to 8 characters, so "12" fails and
                // "1234" passes.
                while (index < names.size()) {
                    String name = (String)names.elementAt(index);
                    try {
                        Long.parseLong(name);
                    } catch( NumberFormatException x) {
                        Dialogs.showError(null, null, this.resources.getMessage(keys[2]), resources.getMessage(keys[9]));
                        int theRow = table.modelToViewColumn(i);
                        table.setRowSelectionInterval(theRow,theRow);
                        return false;
                    }
                    if (name.length() < 3 || name.length() > 8) {
                        Dialogs.showError(null, null, this.resources.getMessage(keys[14]), resources.getMessage(keys[9]));
                        int theRow = table.modelToViewColumn(i);
                        table.setRowSelectionInterval(theRow,theRow);
                        return false;
                    }
                    index++;
                    if (stopOnFirst) break;
                }
                if (stopOnFirst) break;
        }
        return true;
    }

    @Override
    public boolean isLoadable() {
       // With this flag off, the removal loop and the copy loop each handle only their first
       // element.
       boolean collectMany = Flags.isCollectAll();
       // Nothing is written to resources when validation fails.
       if (!this.validateEntries()) return false;
       this.resources.putBoolean( keys[17], this.checkBox.isSelected());
       // Old entries under the prefix are removed before the current rows are written. When
       // collecting all, this keeps rows deleted from the table out of resources.
       Enumeration keysUnderPrefix = resources.keysUnder(keys[15]);
       while (keysUnderPrefix.hasMoreElements()) {
        String theKey = (String)keysUnderPrefix.nextElement();
        resources.remove(theKey);
        if (!collectMany) break;
       }
       int numberOfRows = tableModel.getRowCount();
       for (int i = 0; i < numberOfRows; i++) {
           String number = (String) tableModel.getValueAt(i,0);
           String nameList = (String)tableModel.getValueAt(i,1);
           if (DateStringUtil.isBlank(number)) {
               if (!collectMany) break;
               continue;
           }
           if (DateStringUtil.isBlank(nameList) && collectMany) continue;
            // Each row is stored under the prefix key followed by its number. For example, number
            // 123456 gives keys[11] + "123456", with the raw name list as the value.
            resources.put(keys[11] + number, nameList);
            if (!collectMany) break;
       }
       return true;
    }
    private static final String[] keys;

    // Decodes the resource keys from two packed blocks, the second with another seed.
    static {
    // Eighteen slots, one for each key index from 0 to 17 used above.
    String[] strings = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first part; each later part length is read from the char that sits just before
    // that part.
    char partLength = '\u0015';
    int position = -1;
    int seed = 57;
    boolean lastBlock = false;
    while (true) {
        // Steps past the length char, or to 0 for the very first part, before the part is cut out.
        position++;
        if (packed.isEmpty()) break;
        char[] chars = packed.substring(position, position + partLength).toCharArray();
        int index = 0;
        do {
            int mask;
            // Each char is XORed with the seed and with a mask chosen by the char's position
            // modulo 7.
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        // Interned so that equal keys share one instance.
        strings[count++] = new String(chars).intern();
        if ((position += partLength) < packedLength) {
            partLength = packed.charAt(position);
            continue;
        }
        // After the first block, the loop starts once more on the second block with its own first
        // length and seed; lastBlock ends the loop after that block.
        if (lastBlock) break;
        packed = "";
        packedLength = packed.length();
        partLength = '\u0010';
        position = -1;
        seed = 58;
        lastBlock = true;
    }
    keys = strings;
    }
}
