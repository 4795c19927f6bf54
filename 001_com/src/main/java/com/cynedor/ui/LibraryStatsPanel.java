/*
 * Builds a form page that lays out four caption and value rows plus a button in a two-column grid,
 * and shows counters held on the owning MainFrame in the value labels each time the page is
 * activated. When the page is saved it copies several settings, the current library path and the
 * window size into MainFrame's stores. Captions, message keys and setting keys all come from the
 * lang table, which the static block fills by decode when the class loads. A click on the button
 * comes back through actionPerformed, which shows the log location.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;

/** Form page that shows the owner's counts and stores its settings when saved. */
class LibraryStatsPanel extends FormPanel implements ActionListener {
    /**
     * Value labels that onActivated rewrites; the caption labels stay local to the constructor
     * because their text is set once.
     */
    private LocalizedLabel countLabel, sizeLabel, totalLabel, extraLabel;
    private LocalizedButton actionButton;
    /**
     * Frame whose counters, item list, current library and window are read by onActivated and
     * isSavable.
     */
    final MainFrame owner;
    /**
     * Holds the captions, message keys and setting keys by fixed index; it is written once in the
     * static block and only read afterwards.
     */
    private static final String[] lang;

    static {
        // The two decode calls fill consecutive slots, and the second call starts at the count
        // returned by the first.
        String[] strings = new String[16];
        int count = decode("", 17, 46, strings, 0);
        decode("", 16, 112, strings, count);
        lang = strings;
    }

    /**
     * Unmasks a block of length-prefixed strings into {@code out} from
     * {@code count} on; the first length is given, the others precede their string.
     * Returns the new count.
     */
    private static int decode(String data, int length, int key, String[] out, int count) {
        // Reads one string of length chars from pos, unmasks it, stores it, then takes the next
        // length from the char right after it. For example, with a first length of 17, chars 0 to
        // 16 form the first string, char 17 gives the next length, and pos moves on to 18.
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // Index restarts at 0 for each string, so the mask cycle is aligned to each
                // string's start; XOR with the same value undoes itself, so masking and unmasking
                // are the same step.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            // Interning makes equal strings share one instance.
            out[count++] = new String(chars).intern();
            pos += length;
            // Reaching the end of the data exactly after a string ends the block; a length char
            // that points past the end makes substring throw StringIndexOutOfBoundsException.
            if (pos >= data.length()) {
                return count;
            }
            // The char's numeric value is used directly as the next string's length.
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns one of seven values chosen by index % 7; index is never negative here, so default
     * covers remainder 6.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 90;
            case 1: return 124;
            case 2: return 116;
            case 3: return 26;
            case 4: return 4;
            case 5: return 122;
            default: return 37;
        }
    }

    /**
     * Passes two localized strings to FormPanel, builds the grid, adds it to this page, and then
     * writes an empty value into the owner's section model.
     */
    public LibraryStatsPanel(MainFrame owner) {
        super(Messages.getInstance().getString(lang[5]),Messages.getInstance().getString(lang[2]));
          this.owner = owner;        
        { // panel
            // One constraints object is reused for every cell, so each block resets the fields it
            // relies on before setConstraints; GridBagLayout keeps its own copy of each set.
            java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
            java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
            JPanel panel = new JPanel(gridbag);
            // Only the first caption uses this inset; later rows add a 5-pixel top gap, and value
            // cells add a 50-pixel left gap to separate the columns.
            java.awt.Insets top = new java.awt.Insets(0,0,0,10);
            { // count caption
                LocalizedLabel l = new LocalizedLabel(lang[6]);
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 0;
                c.gridy = 0;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = top;
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(l, c);
                panel.add(l);
            } // count caption
            { // count value
                countLabel = new LocalizedLabel();
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 1;
                c.gridy = 0;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(0,50,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(countLabel, c);
                panel.add(countLabel);
            } // count value
            { // size caption
                LocalizedLabel l = new LocalizedLabel(lang[15]);
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 0;
                c.gridy = 1;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,0,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(l, c);
                panel.add(l);
            } // size caption
            { // size value
                sizeLabel = new LocalizedLabel();
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 1;
                c.gridy = 1;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,50,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(sizeLabel, c);
                panel.add(sizeLabel);
            } // size value
            { // total caption
                LocalizedLabel l = new LocalizedLabel(lang[9]);
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 0;
                c.gridy = 2;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,0,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(l, c);
                panel.add(l);
            } // total caption
            { // total value
                totalLabel = new LocalizedLabel();
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 1;
                c.gridy = 2;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,50,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(totalLabel, c);
                panel.add(totalLabel);
            } // total value
            { // extra caption
                LocalizedLabel l = new LocalizedLabel(lang[0]);
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 0;
                c.gridy = 3;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,0,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(l, c);
                panel.add(l);
            } // extra caption
            { // extra value
                extraLabel = new LocalizedLabel();
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 1;
                c.gridy = 3;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(5,50,0,10);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(extraLabel, c);
                panel.add(extraLabel);
            } // extra value
            { // spacer
                // This block does not reset insets, so the empty row-4 label keeps the (5,50,0,10)
                // insets left by the extra value block.
                LocalizedLabel l = new LocalizedLabel();
                c.anchor = java.awt.GridBagConstraints.NORTHWEST;
                c.gridx = 0;
                c.gridy = 4;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(l, c);
                panel.add(l);
            } // spacer
            { // actionButton
                // The button text is resolved through MainFrame.getMessages(), whereas the
                // captions pass their lang entry straight to LocalizedLabel.
                actionButton = new LocalizedButton(MainFrame.getMessages().getString(lang[12]));
                actionButton.addActionListener(this);
                c.anchor = java.awt.GridBagConstraints.CENTER;
                c.gridx = 0;
                c.gridy = 5;
                // Spans both columns so that CENTER places the button midway under the rows, 20
                // pixels below them.
                c.gridwidth = 2;
                c.gridheight = 1;
                c.fill = java.awt.GridBagConstraints.NONE;
                c.insets = new java.awt.Insets(20,0,0,0);
                c.weightx = 0;
                c.weighty = 0;
                gridbag.setConstraints(actionButton, c);
                panel.add(actionButton);
            } // actionButton
            // Registers the grid with this page under the lang[1] name.
            add(lang[1], panel);
        } // panel
        MainFrame.getSection(owner).getModel().putValue(lang[8],"");
    }
    @Override
    public void onActivated() {
        // Recomputes itemCount from the list model's current size before display; the other three
        // counters are shown as stored on the owner.
        owner.itemCount = owner.itemList.getModel().getSize();
        // String concatenation turns each counter into label text.
        countLabel.setText(""+owner.itemCount);
        sizeLabel.setText(""+owner.sizeCount);
        totalLabel.setText(""+owner.totalCount);
        extraLabel.setText(""+owner.extraCount);
    }
    @Override
    public String getHelpText() {
        return lang[10];
    }
    @Override
    public boolean isSavable() {
        // The cast throws ClassCastException if the setting under lang[13] holds anything but an
        // Integer.
        MainFrame.getPreferences().put(lang[11],(Integer)getSettings().getValue(lang[13]));
        // The library path is stored only while a library is open, so saving with none open leaves
        // the previous location entry untouched.
        if (owner.currentLibrary != null) {
            MainFrame.getLocations().putString(lang[14],owner.currentLibrary.getFile().getPath());
        }
        SettingsStore settings = getSettings();
        Boolean showImageStorage = (Boolean)settings.getValue(lang[4]);
        // The display option is written only when the settings hold a value for this key.
        if (showImageStorage != null) {
            MainFrame.getDisplayOptions().put(lang[3],showImageStorage);
        }
        // Stores the window's current size so the layout can be restored later.
        MainFrame.getLayoutStore().put(lang[7],owner.getWindow().getSize());
        // Always reports success, so these saves never block the page from being saved.
        return true;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        // Matches the source by identity against the button; events from any other source are
        // ignored.
        if (((Component)e.getSource()) == actionButton) {
            LogConfig.showLogLocation();
        }
    }
}
