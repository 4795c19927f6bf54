/*
 * Wizard page that shows a read-only summary taken from its OptionsDialog owner: five rows, each a
 * caption beside a bold value label. The constructor lays out the rows with one reused
 * GridBagConstraints and attaches bounds listeners to the name and path labels. onShow refills the
 * values each time the page appears. All keys, captions and option values come from a string table
 * that a static block fills at class load, and its fifteen slots bound every index used here.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.util.Settings;
import com.cynedor.ui3.OptionsDialog;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.layout.WizardPage;

public class DetailsPanel extends WizardPage {

    public DetailsPanel(OptionsDialog preferencesdialog) {
        // The title and description are Settings lookups keyed by string-table entries, which are
        // already filled because the static initializer runs before any constructor.
        super(Settings.getInstance().getString(strings[14]), Settings.getInstance().getString(strings[6]));
        owner = preferencesdialog;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        jpanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        // i is the grid row; it goes up after each caption and value pair, giving rows 0 to 4 and
        // a filler row at 5.
        int i = 0;
        LocalizedLabel localizedlabel = new LocalizedLabel(strings[10]);
        // Every constraint field is set again for each cell because the same GridBagConstraints
        // object is reused, and setConstraints copies its values.
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        // The 20-pixel right inset puts the gap between the caption column and the value column.
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        nameField = new LocalizedLabel();
        nameField.setFont(SwingUtil.toBold(nameField.getFont()));
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        // REMAINDER makes each value the last cell of its row, so the next caption starts a new
        // row.
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.1;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(nameField, gridbagconstraints);
        jpanel.add(nameField);
        i++;
        localizedlabel = new LocalizedLabel(strings[2]);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        typeField = new LocalizedLabel();
        typeField.setFont(SwingUtil.toBold(typeField.getFont()));
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.1;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(typeField, gridbagconstraints);
        jpanel.add(typeField);
        i++;
        localizedlabel = new LocalizedLabel(strings[5]);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        sizeField = new LocalizedLabel();
        sizeField.setFont(SwingUtil.toBold(sizeField.getFont()));
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.1;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(sizeField, gridbagconstraints);
        jpanel.add(sizeField);
        i++;
        localizedlabel = new LocalizedLabel(strings[12]);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        dateField = new LocalizedLabel();
        dateField.setFont(SwingUtil.toBold(dateField.getFont()));
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.1;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(dateField, gridbagconstraints);
        jpanel.add(dateField);
        i++;
        localizedlabel = new LocalizedLabel(strings[1]);
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        pathField = new LocalizedLabel();
        pathField.setFont(SwingUtil.toBold(pathField.getFont()));
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        // GridBagLayout gives a column the largest weightx among its cells, so this 1.0 sets
        // column 1's weight; column 0 stays at 0.0, and all extra width goes to the values.
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.weighty = 0.0;
        gridbaglayout.setConstraints(pathField, gridbagconstraints);
        jpanel.add(pathField);
        i++;
        localizedlabel = new LocalizedLabel();
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbagconstraints.weightx = 0.0;
        // This empty label is the only cell with vertical weight, so it takes all extra height and
        // keeps the five rows at the top.
        gridbagconstraints.weighty = 0.1;
        gridbaglayout.setConstraints(localizedlabel, gridbagconstraints);
        jpanel.add(localizedlabel);
        add(jpanel, strings[7]);
        // A HierarchyBoundsListener is notified when an ancestor is moved or resized; both
        // listeners receive this page and the dialog, and the static getters below give access to
        // the labels.
        nameField.addHierarchyBoundsListener(new com.cynedor.ui3.BoundsLabelUpdater(this, preferencesdialog));
        pathField.addHierarchyBoundsListener(new com.cynedor.ui3.PathLabelListener(this, preferencesdialog));
        // Next is enabled at once because the page only shows values and has nothing to check.
        nextEnabled = true;
    }

    @Override
    public void onShow() {
        // Values are set on every show, not in the constructor, so changes to the owner since the
        // last visit are picked up.
        nameField.setText(SwingUtil.truncateText(nameField, owner.title));
        // The guard is read once; below only its being null or not matters.
        String flow = com.cynedor.ui3.AppContext.getGuard();
        // Each owner flag chooses one of two entries: saved chooses entry 9 or 3, and ready and
        // visible each choose entry 4 or 0.
        typeField.setText(owner.saved ? strings[9] : strings[3]);
        sizeField.setText(owner.ready ? strings[4] : strings[0]);
        dateField.setText(owner.visible ? strings[4] : strings[0]);
        // The path stays only when the owner is saved and the guard is null. With a guard it is
        // set and then cleared straight away, and an unsaved owner always gets a cleared path.
        if(owner.saved) {
            pathField.setText(SwingUtil.truncateText(pathField, owner.subtitle));
            if(flow != null)
                pathField.setText(null);
        } else {
            pathField.setText(null);
        }
        // Runs after all labels are filled, binding two string-table entries on the provider of
        // the dialog's container.
        OptionsDialog.getContainer(owner).getProvider().bind(strings[8], strings[13]);
    }

    @Override
    public String getHelpTopic() {
        return strings[11];
    }

    @Override
    public boolean canCancel() {
        // Cancel is allowed at any time, whatever the labels show.
        return true;
    }

    /**
     * The labels are private and have no instance getters, so these static methods are the only
     * way to reach them from outside the class.
     */
    public static LocalizedLabel getNameField(DetailsPanel d) {
        return d.nameField;
    }

    public static LocalizedLabel getPathField(DetailsPanel d) {
        return d.pathField;
    }

    /**
     * It supplies title, subtitle and the saved, ready and visible flags read by onShow, and is
     * passed to both bounds listeners.
     */
    final OptionsDialog owner;
    private LocalizedLabel nameField;
    private LocalizedLabel typeField;
    private LocalizedLabel sizeField;
    private LocalizedLabel dateField;
    private LocalizedLabel pathField;

    /**
     * Filled once by the static block; indices 0 to 14.
     */
    private static String strings[];

    // Decodes the string table used by this class.
    static {
        // count goes up by one for each part read, so the two blocks together must hold at most
        // fifteen parts, or the store throws ArrayIndexOutOfBoundsException.
        String decoded[] = new String[15];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first part only; each later length is the single char stored just before
        // that part.
        char partLength = '\002';
        // pos starts at -1 because each part is read after a pre-increment. With a first length of
        // 2 the part is chars 0 and 1, and pos becomes 2. The char at 2 gives the next length n,
        // and the next part is chars 3 to 2 + n.
        int pos = -1;
        // Salt for the first block; the second uses 97.
        int salt = 51;
        boolean lastTable = false;
        while (true) {
            // A block of zero length has nothing to read, so decoding stops before substring is
            // called.
            if (encoded.isEmpty()) break;
            char chars[] = encoded.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                // Each char is XOR-ed with the salt and the key char at index % 7, so the key
                // repeats every seven characters and a part of length 9 reuses key chars 0 and 1.
                chars[index] = (char) (chars[index] ^ (salt ^ "\016%;\t|w\007".charAt(index % 7)));
                index++;
            } while (index < chars.length);
            // intern() returns the canonical instance, so equal entries share one String.
            decoded[count++] = (new String(chars)).intern();
            pos += partLength;
            // While text remains, the char at pos is the next part's length.
            if (pos < length) {
                partLength = encoded.charAt(pos);
            } else if (!lastTable) {
                encoded = "";
                length = "".length();
                partLength = '\003';
                pos = -1;
                salt = 97;
                lastTable = true;
            } else {
                // The second block has ended, so decoding stops; any slots not reached stay null.
                break;
            }
        }
        // The table is assigned only after both blocks are read.
        strings = decoded;
    }
}
