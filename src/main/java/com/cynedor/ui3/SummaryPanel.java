/*
 * Shows a read-only summary page of the settings wizard. The constructor lays out four caption and
 * value label rows in a GridBag grid. Each time the page appears, onShow fills the value labels
 * from the wizard's value store. The status text follows the stored mode 1, 2 or 3, and the detail
 * text depends on the stored type, a stored flag and whether any libraries are open. Each return
 * from onShow is preceded by binding the same pair of navigation keys on the main wizard's
 * provider. Captions, store keys and help topics all come from the STRINGS table, which the static
 * initializer fills once.
 */
package com.cynedor.ui3;

import com.cynedor.layout.NavigationState;
import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This wizard panel displays a summary of the values chosen in the wizard.
 */
class SummaryPanel extends WizardPage {

    /** the texts of this page, kept encoded in the class */
    private static final String[] STRINGS;

    static {
        // Room for 27 texts, matching the highest index read in this class (26); decoding more
        // parts than that would throw ArrayIndexOutOfBoundsException at the store below.
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first part only; each later part's length is read from the char stored
        // just before it.
        int partLength = 3;
        // Starts at -1 because each pass first increments it, which lands on index 0 the first
        // time and later steps past the length char.
        int position = -1;
        // Combined with the per-index mask below, so the effective XOR value depends on both the
        // packed string and the char's position.
        int key = 57;
        boolean lastPacked = false;
        while (true) {
            // each part is preceded by a char holding its length
            position++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the index inside the current part, restarting
                // at 0 for every part.
                switch (index % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 95;
                    break;
                }
                // Example: at index 0 with key 57 and mask 118 the char is XORed with 57 ^ 118 =
                // 79; XOR is its own inverse, so the same step both encodes and decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern returns the pooled instance, so equal texts decoded here share one String
            // object.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // More chars remain, so the char at position is the next part's length; the continue
            // then increments position past it.
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // Both packed strings are consumed, so decoding ends here.
            if (lastPacked) {
                break;
            }
            // go on with the second packed string
            packed = "";
            packedLength = "".length();
            // The second packed string restarts with its own first-part length and key but reuses
            // the same mask cycle.
            partLength = 19;
            position = -1;
            key = 12;
            lastPacked = true;
        }
        // Assigned once after decoding, as the final field requires.
        STRINGS = decoded;
    }

    /**
     * Create the summary panel.
     *
     * @param owner the settings dialog
     */
    public SummaryPanel(SettingsDialog owner) {
        // Page title and description are looked up through Settings using two decoded keys.
        super(Settings.getInstance().getString(STRINGS[26]),
                Settings.getInstance().getString(STRINGS[3]));
        this.owner = owner;

        // create the panel using GridBag
        panel = new JPanel(layout);
        // Empty border insets are top 25, left 10, bottom 10, right 5 pixels.
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        // add name label
        int row = 0;
        // row and col track the grid cell; every row puts a caption in column 0 and its value from
        // column 1 to the row end.
        int col = 0;
        LocalizedLabel label = new LocalizedLabel(STRINGS[8]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // The 20-pixel right inset is the gap between a caption and its value.
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;   // no grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(label, constraints);
        panel.add(label);
        col++;

        // add name value
        nameValue = new LocalizedLabel();
        // Value labels are bold so they stand apart from the plain captions.
        nameValue.setFont(SwingUtil.toBold(nameValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // REMAINDER makes the value the last cell of its row, so the next component starts a new
        // row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        // Only the value column has horizontal weight, so extra width goes to the values and the
        // captions keep their preferred width.
        constraints.weightx = 0.1;   // grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(nameValue, constraints);
        panel.add(nameValue);
        row++;
        col = 0;

        // add path label
        label = new LocalizedLabel(STRINGS[22]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;   // no grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(label, constraints);
        panel.add(label);
        col++;

        // add path value
        pathValue = new LocalizedLabel();
        pathValue.setFont(SwingUtil.toBold(pathValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;   // grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(pathValue, constraints);
        panel.add(pathValue);
        row++;
        col = 0;

        // add status label
        label = new LocalizedLabel(STRINGS[1]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;   // no grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(label, constraints);
        panel.add(label);
        col++;

        // add status value
        statusValue = new LocalizedLabel();
        statusValue.setFont(SwingUtil.toBold(statusValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;   // grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(statusValue, constraints);
        panel.add(statusValue);
        row++;
        col = 0;

        // add detail label
        label = new LocalizedLabel(STRINGS[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;   // no grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(label, constraints);
        panel.add(label);
        col++;

        // add detail value
        detailValue = new LocalizedLabel();
        detailValue.setFont(SwingUtil.toBold(detailValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;   // grow
        constraints.weighty = 0.0;   // no grow
        layout.setConstraints(detailValue, constraints);
        panel.add(detailValue);
        row++;
        col = 0;

        // add blank label to absorb extra
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // This filler is the only component with vertical weight, so extra height collects below
        // the four rows and keeps them at the top.
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.0;   // no grow
        constraints.weighty = 0.1;   // grow
        layout.setConstraints(label, constraints);
        panel.add(label);

        // add the panel
        add(panel, STRINGS[24]);

        // listen for hierarchy changes to lay out the path value
        pathValue.addHierarchyBoundsListener(new ToolbarTitleListener(this, owner));

        // enable next button
        nextEnabled = true;
    }

    /**
     *
     * @see com.cynedor.layout.WizardPage#onShow()
     */
    @Override
    public void onShow()
    {
        // initialize fields from the wizard values
        SettingsDialog.dialogWizard(owner).getNavigationBar().setFinishEnabled(false);
        // All displayed values are read from the wizard's value store with get2.
        final ValueStore store = SettingsDialog.parentWizard(owner).getHandler();
        // A null from getOpenLibraries counts as no libraries being open.
        final boolean anyOpen = AppContext.getOpenLibraries() != null;
        // The type entry must be an Integer; a missing entry fails with NullPointerException at
        // intValue, and another type fails the cast.
        final int type = ((Integer)store.get2(STRINGS[18])).intValue();

        // set the name string
        nameValue.setText((String)owner.generalPage.modeSelector.getSelectedItem());

        // set the shortened path string
        final String path = SwingUtil.truncateText(pathValue, (String)store.get2(STRINGS[13]));
        pathValue.setText(path);

        // Only modes 1, 2 and 3 set the status; any other value leaves the text from the previous
        // showing.
        final int mode = ((Integer)store.get2(STRINGS[0])).intValue();
        if (mode == 1) {
            statusValue.setLocalizedText(STRINGS[16]);
        }
        else if (mode == 2) {
            statusValue.setLocalizedText(STRINGS[17]);
        }
        else if (mode == 3) {
            statusValue.setLocalizedText(STRINGS[12]);
        }

        // These six types get a fixed detail text; with no libraries open the page binds and
        // returns, otherwise the flag branch below overwrites that text.
        if (type == 3 ||
                type == 5 ||
                type == 9 ||
                type == 8 ||
                type == 10 ||
                type == 11) {
            detailValue.setLocalizedText(STRINGS[14]);

            if (!anyOpen) {
                NavigationState nav = SettingsDialog.mainWizard(owner).getProvider();
                nav.bind(STRINGS[21], STRINGS[20]);
                return;
            }
        }

        if (type == 6) {
            // Type 6 fills the STRINGS[9] pattern with three stored values, in the order listed.
            String format = SettingsDialog.messageSettings().format(STRINGS[9],
                    new Object[] {
                    store.get2(STRINGS[11]),
                    store.get2(STRINGS[5]),
                    store.get2(STRINGS[7])
            });
            detailValue.setText(format);

            // With libraries open, the flag branch below replaces this formatted detail text.
            if (!anyOpen) {
                NavigationState nav = SettingsDialog.mainWizard(owner).getProvider();
                nav.bind(STRINGS[21], STRINGS[20]);
                return;
            }
        }

        // The flag must be stored as a Boolean. Traced cases: true with no libraries open gives
        // STRINGS[4]; true with libraries open gives STRINGS[2]; false gives STRINGS[2].
        boolean enabled = ((Boolean)store.get2(STRINGS[25])).booleanValue();
        if (enabled) {
            detailValue.setLocalizedText(STRINGS[4]);

            if (anyOpen) {
                detailValue.setLocalizedText(STRINGS[2]);
            }
        }
        else {
            detailValue.setLocalizedText(STRINGS[2]);
        }

        // Reached by every type that was not returned from early.
        NavigationState nav = SettingsDialog.mainWizard(owner).getProvider();
        nav.bind(STRINGS[21], STRINGS[20]);
    }


    /**
     *
     * @see com.cynedor.layout.WizardPage#getHelpTopic()
     */
    @Override
    public String getHelpTopic() {
        // Any application mode other than 1, 2 or 3 falls to the default topic.
        switch (AppContext.getMode()) {
        case 1:
            return STRINGS[10];
        case 2:
            return STRINGS[19];
        case 3:
            return STRINGS[15];
        default:
            return STRINGS[23];
        }
    }

    /** gives the hierarchy listener access to the path value label */
    static LocalizedLabel pathValueOf(SummaryPanel panel) {
        // Static accessor because pathValue is private to this class.
        return panel.pathValue;
    }

    /** the wizard page panel */
    protected JPanel panel;

    /** the layout of the wizard page panel */
    protected GridBagLayout layout = new GridBagLayout();
    /**
     * setConstraints stores a copy, so one constraints object can be reused for each component as
     * long as every block sets all the fields it relies on.
     */
    protected GridBagConstraints constraints = new GridBagConstraints();

    /** the settings dialog */
    final SettingsDialog owner;

    /** the name value label */
    private LocalizedLabel nameValue;

    /** the path value label */
    private LocalizedLabel pathValue;

    /** the status value label */
    private LocalizedLabel statusValue;

    /** the detail value label */
    private LocalizedLabel detailValue;

}
