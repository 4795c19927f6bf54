/*
 * Builds a form page that lists each key-store entry in a ToggleListPanel, and from isLoadable
 * writes one boolean per entry back into resources. The constructor turns every key name into a
 * display string that joins a resource message, the name and a type string. It sorts these strings
 * with SuffixStrippingComparator and shows them ten rows high with the first entry selected.
 * isLoadable takes the same strings apart again, so the joining in the constructor and the parsing
 * there must stay in step.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.ToggleListPanel;

/**
 * Form panel with a toggle list built from the entries of the key store.
 */
public class ReaderList extends FormPanel {

    /**
     * Holds the joined display strings. Between construction and isLoadable, its items are the
     * only record of the entries.
     */
    private ToggleListPanel list;
    private int selectedIndex;

    public ReaderList() {
        super(strings[7], strings[6]);

        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        String value = Session.getCurrentKey();

        int row = 0;
        int col = 0;

        LocalizedLabel label = new LocalizedLabel(strings[9]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        col++;

        Vector items = new Vector();
        // The array from listKeys(false) is overwritten in place with display strings, so after
        // the loop names no longer holds bare key names.
        String[] names = Session.getKeyStore().listKeys(false);
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String s = resources.getMessage(strings[5] + name);
            // A blank message is only logged at debug level, and the entry is still listed with
            // that blank text.
            if (DateStringUtil.isBlank(s)) {
                LogConfig.rootLogger.debug(strings[0] + name);
            }
            String encryptionTypeString =
                resources.getMessage(strings[1] + name, strings[3]);
            names[i] = s + "" + name + "" + encryptionTypeString;
            if (value != null) {
                break;
            }
        }
        // Sorting runs after the strings are joined, so the order follows the combined text as
        // SuffixStrippingComparator compares it.
        Arrays.sort(names, new SuffixStrippingComparator(this));
        for (int i = 0; i < names.length; i++) {
            items.addElement(names[i]);
            if (value != null) {
                break;
            }
        }
        list = new ToggleListPanel(null, items, false);
        list.setVisibleRows(10);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(list, constraints);
        panel.add(list);

        col++;

        // This blank third cell takes the remaining width with weightx 0.1, and the list keeps its
        // natural size because its fill is NONE.
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, constraints);
        panel.add(label);

        row++;
        col = 0;

        // 'empty' label to stretch the grid bag
        label = new LocalizedLabel();
        // weighty 0.1 is the only vertical weight in this panel, which pushes row 0 to the top.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        add(panel, strings[8]);
        selectedIndex = -1;
        // Opens with the first entry of the sorted order selected.
        list.selectIndex(0);
    }

    @Override
    public String getTitle() {
        return strings[4];
    }

    /**
     * Stores the toggle state of each list entry. Returns false if the input
     * is not valid.
     */
    @Override
    public boolean isLoadable() {
        String value = Session.getCurrentKey();

        // If validation fails, the method returns before anything is written to resources.
        if (!isInputValid())
            return false;

        Vector items = list.getItems();
        // Each item is cut at the separators joined between its three parts in the constructor.
        // The first part is skipped, the middle part is the key name, and the stored value is true
        // only when the remainder equals strings[2]. It is written under strings[10] plus the
        // name.
        for (int n = 0; n < items.size(); ++n) {
            String s = (String) items.elementAt(n);
            int i = s.indexOf("");
            s.substring(0, i);
            s = s.substring(i + 1);
            i = s.indexOf("");
            String name = s.substring(0, i);
            s = s.substring(i + 1);
            resources.setValue(strings[10] + name, s.equals(strings[2]));
            if (value != null) {
                break;
            }
        }
        return true;
    }

    /**
     * Eleven entries, filled by the static initializer below.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Uses the same chunked XOR scheme as the dialog's table, with its own starting lengths,
        // keys and seven masks.
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int pos = -1;
        int key = 42;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 103;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block uses its own key
            lastPart = true;
            encoded = "";
            length = "".length();
            chunkLength = '\u0012';
            pos = -1;
            key = 35;
        }
        strings = decoded;
    }

}
