package com.cynedor.ui3;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui2.CheckableListPanel;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;

/**
 * Lists the fields with their stored state in a checkable list and saves the states back.
 */
public class EntryListPanel extends FormPanel {
    private CheckableListPanel list;
    private int selectedIndex;

    public EntryListPanel() {
        super(strings[1], strings[9]);
        final MainFrame[] frames = AppContext.getFrames();

        // form
        JPanel form = new JPanel();
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        form.setLayout(layout);
        int y = 0;
        int x = 0;

        // field list
        final LocalizedLabel label = new LocalizedLabel(strings[3]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        form.add(label);
        x++;

        // data
        final Vector items = new Vector();
        final String[] columns = AppContext.getFieldList().getFieldNames(false, false);
        for (int i = 0; i < columns.length; i++) {
            final String fieldName = columns[i];
            final String section = settings.getSection(fieldName);
            if (TextUtils.isBlank(section))
                LoggingConfig.rootLogger.debug(strings[7] + fieldName);
            final String value = settings.getString(strings[2] + fieldName, strings[4]);
            columns[i] = section + "" + fieldName + "" + value;
            // only the first entry is handled while frames are present
            if (frames != null)
                break;
        }
        Arrays.sort(columns, new SortKeyComparator2(this));
        for (int i = 0; i < columns.length; i++) {
            items.addElement(columns[i]);
            if (frames != null)
                break;
        }

        // list
        list = new CheckableListPanel(null, items, false);
        list.setVisibleRows(10);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(list, constraints);
        form.add(list);
        x++;
        // spacer
        final LocalizedLabel spacer2 = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacer2, constraints);
        form.add(spacer2);

        // vertical filler
        x = 0;
        y += 1;
        final LocalizedLabel substitution = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(substitution, constraints);
        form.add(substitution);

        add(form, strings[0]);

        // default
        selectedIndex = -1;
        list.selectIndex(0);
    }

    @Override
    public String getTitle() {
        return strings[6];
    }

    @Override
    public boolean validate2() {
        final MainFrame[] frames = AppContext.getFrames();
        if (!canSave())
            return false;
        Vector items = list.getItems();
        for (int i = 0; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            int len = item.indexOf("");
            String section = item.substring(0, len);
            item = item.substring(len + 1);
            len = item.indexOf("");
            String key = item.substring(0, len);
            item = item.substring(len + 1);
            settings.setBoolean(strings[8] + key, item.equals(strings[5]));
            if (frames != null)
                break;
        }
        return true;
    }

    private static final String[] strings;

    // decodes the packed string table: length-prefixed segments, each char xor-ed with a key and a position mask
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        int offset = -1;
        int key = 110;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 18;
            offset = -1;
            key = 85;
            lastPart = true;
        }
        strings = decoded;
    }

}
