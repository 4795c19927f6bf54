/*
 * Wizard page with three checkboxes whose states are copied into the owning OptionsDialog's saved,
 * ready and visible fields and, on moving on, turned into key-value bindings on the dialog
 * container's provider. The third box is enabled only while the first is checked and AppContext
 * reports no state flag. Next is enabled while the first or second box is checked; the constructor
 * ignores the flag for this, while onShow and itemStateChanged also require no flag. onShow also
 * switches Finish off. Labels, keys and the help topic come from a string table built in the
 * static initializer.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.OptionsDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.util.Settings;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.TrackedCheckBox;

/**
 * Form page with three option checkboxes.
 */
class OptionsPanel2 extends WizardPage implements ItemListener {
    /**
     * The dirty, changed and enabled boxes feed owner.saved, owner.ready and owner.visible, in
     * that order.
     */
    protected TrackedCheckBox dirtyOptionBox, changedOptionBox, enabledOptionBox;
    final OptionsDialog owner;
    /**
     * Twelve strings: the first block fills from index 0, and the second continues at the count
     * the first returned.
     */
    private static final String[] lang;

    static {
        String[] strings = new String[12];
        // The first block starts with a chunk of 8 characters under key 43, the second with 6
        // under key 87.
        int count = decode("", 8, 43, strings, 0);
        decode("", 6, 87, strings, count);
        lang = strings;
    }

    /**
     * Unmasks a block of length-prefixed strings into {@code out} from
     * {@code count} on; the first length is given, the others precede their string.
     * Returns the new count.
     */
    private static int decode(String data, int length, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return count;
            // Each chunk is read at pos; the length for the next round is the character right
            // after it, which pos then skips.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // The mask cycles every seven characters; with key 43, the first character of a
                // chunk is XORed with 43 ^ 89 = 114.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            // Reaching the end of the data after a chunk ends the block and returns the index
            // where the next block should start.
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Cycling mask for decode, chosen by the character's position modulo seven.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 89;
            case 1: return 26;
            case 2: return 39;
            case 3: return 8;
            case 4: return 55;
            case 5: return 105;
            default: return 122;
        }
    }

    public OptionsPanel2(OptionsDialog owner) {
        // Title and description are looked up in Settings under keys from the table.
        super(Settings.getInstance().getString(lang[5]),Settings.getInstance().getString(lang[4]));
        this.owner = owner;
        { // create the panel
            JPanel optionsPanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            // The state flag is read once for the constructor; a non-null flag keeps the third box
            // disabled.
            String lemonel = AppContext.getStateFlag();
            { // create the checkboxes
                optionsPanel.setLayout(gridbag);
                int grid = 0;
                dirtyOptionBox = new TrackedCheckBox(lang[2],lang[8]);
                dirtyOptionBox.addItemListener(this);
                {
                    // Each box sits in its own row of the grid bag, spans the remaining width, is
                    // anchored top left and shares the same insets and small horizontal weight.
                    c.anchor = GridBagConstraints.NORTHWEST;
                    c.gridx = 0;
                    c.gridy = grid;
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.gridheight = 1;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.insets = new Insets(5,10,5,15);
                    c.weightx = .1;
                    c.weighty = 0;
                    gridbag.setConstraints(dirtyOptionBox, c);
                }
                optionsPanel.add(dirtyOptionBox);
                // grid advances so that the next box goes one row lower.
                ++grid;
                changedOptionBox = new TrackedCheckBox(lang[9],false);
                changedOptionBox.addItemListener(this);
                {
                    c.anchor = GridBagConstraints.NORTHWEST;
                    c.gridx = 0;
                    c.gridy = grid;
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.gridheight = 1;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.insets = new Insets(5,10,5,15);
                    c.weightx = .1;
                    c.weighty = 0;
                    gridbag.setConstraints(changedOptionBox, c);
                }
                optionsPanel.add(changedOptionBox);
                ++grid;
                enabledOptionBox = new TrackedCheckBox(lang[3],false);
                enabledOptionBox.addItemListener(this);
                {
                    c.anchor = GridBagConstraints.NORTHWEST;
                    c.gridx = 0;
                    c.gridy = grid;
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.gridheight = 1;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.insets = new Insets(5,10,5,15);
                    c.weightx = .1;
                    c.weighty = 0;
                    gridbag.setConstraints(enabledOptionBox, c);
                }
                optionsPanel.add(enabledOptionBox);
            } // create the checkboxes
            // The panel is added under the layout constraint held in lang[10].
            add(optionsPanel,lang[10]);
             // set enabled if that box is selected
            if (dirtyOptionBox.isSelected()) {
                // The third box follows the first, but a non-null state flag turns it off again.
                enabledOptionBox.setEnabled(true);
                if (lemonel != null) {
                    enabledOptionBox.setEnabled(false);
                }
            } else {
                enabledOptionBox.setEnabled(false);
            }
        } // create the panel
        backEnabled = true;
        nextEnabled = false;
        // Here Next depends only on the first two boxes; the state flag is first applied in
        // onShow.
        if (dirtyOptionBox.isSelected() || changedOptionBox.isSelected()) {
            nextEnabled = true;
        }
    }
    @Override
    public void onShow() {
        String lemonel = AppContext.getStateFlag();
        OptionsDialog.getContainer(this.owner).getNavigationBar().setFinishEnabled(false);
        if (dirtyOptionBox.isSelected()) {
            enabledOptionBox.setEnabled(true);
            if (lemonel != null) {
                enabledOptionBox.setEnabled(false);
            }
        } else {
            enabledOptionBox.setEnabled(false);
        }
        if (dirtyOptionBox.isSelected() || changedOptionBox.isSelected()) {
            nextEnabled = true;
            // A non-null state flag keeps Next disabled even with a box checked.
            if (lemonel != null) {
                nextEnabled = false;
            }
        } else {
            nextEnabled = false;
        }
    }
    @Override
    public boolean canMove(boolean ok) {
        String lemonel = AppContext.getStateFlag();
        // The owner gets the box states as they stand at the moment of moving on.
        owner.saved = dirtyOptionBox.isSelected();
        owner.ready = changedOptionBox.isSelected();
        owner.visible = enabledOptionBox.isSelected();
        // store the chosen option values
        if (dirtyOptionBox.isSelected()) {
            // With the first box checked, the lang[11] binding is made and, if no state flag is
            // set, that is all; in every other case the lang[6] binding follows, so a checked
            // first box with a flag set gets both.
            OptionsDialog.getContainer(this.owner).getProvider().bind(lang[11],lang[1]);
            if (lemonel == null) {
                return true;
            }
        }
        OptionsDialog.getContainer(this.owner).getProvider().bind(lang[6],lang[7]);
        // The page never blocks the move.
        return true;
    }
    @Override
    public String getHelpTopic() {
        return lang[0];
    }
    @Override
    public void itemStateChanged(ItemEvent e) {
        String lemonel = AppContext.getStateFlag();
        // Next and the third box are recomputed on every change of any box, using the current
        // state flag.
        if (dirtyOptionBox.isSelected() || changedOptionBox.isSelected()) {
            nextEnabled = true;
            if (lemonel != null) {
                nextEnabled = false;
            }
        } else {
            nextEnabled = false;
        }
        if (dirtyOptionBox.isSelected()) {
            enabledOptionBox.setEnabled(true);
            if (lemonel != null) {
                enabledOptionBox.setEnabled(false);
            }
        } else {
            enabledOptionBox.setEnabled(false);
        }
        // The owner's fields follow each change at once, so they hold the current states even
        // before canMove runs.
        this.owner.saved = dirtyOptionBox.isSelected();
        this.owner.ready = changedOptionBox.isSelected();
        this.owner.visible = enabledOptionBox.isSelected();
    }
}
