/*
 * Builds a preference page with four check boxes, a two-way radio choice and a list of entries
 * with add, edit and remove buttons. The constructor loads entries through the base class before
 * building the UI, because the list and its per-item states are built from those entries. List
 * selection changes decide which buttons are enabled. Button clicks change the list through input
 * dialogs. isLoadable checks input and then writes the check box and radio states back to
 * Preferences.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.PanelFiller;
import com.cynedor.ui2.SortableListPanel;
import com.cynedor.ui2.TitledPanel;

public class PreferencesPanel3 extends EntryStoreBase implements ActionListener, ListSelectionListener {
    private static final String[] strings;

    private CheckBox optionOne;
    private CheckBox optionTwo;
    private CheckBox optionThree;
    private CheckBox optionFour;
    /**
     * Both buttons share one ButtonGroup, so selecting one clears the other. isLoadable stores
     * only radioOn, and radioOff is its complement.
     */
    private LocalizedRadioButton radioOn;
    private LocalizedRadioButton radioOff;

    /**
     * Holds this.entries from the base class. Its selection events come back to valueChanged, and
     * the buttons act on its selected index.
     */
    private SortableListPanel itemList;
    /**
     * Add starts enabled. Edit and remove start disabled and are switched by valueChanged.
     */
    protected LocalizedButton addButton;
    protected LocalizedButton editButton;
    protected LocalizedButton removeButton;

    public PreferencesPanel3() {
        super(strings[26], strings[35]);
        // Must run before createContentPanel, which reads this.entries and getEntryNumber to build
        // and fill the list.
        this.loadEntries();
        JComponent contentPanel = createContentPanel();
        this.add(contentPanel, strings[30]);
        // The panel is registered as the list's selection listener, so selecting the first item
        // here also sets the initial button states through valueChanged.
        this.itemList.select(0);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout( gridbag );
        // A 2-by-2 grid, so the four check boxes fill two rows of two.
        TitledPanel tempPanel = new TitledPanel(
            new GridLayout(2, 2), strings[2]);
        this.optionOne =
            new CheckBox(strings[11], strings[15]);
        tempPanel.add(this.optionOne);
        this.optionTwo =
            new CheckBox(strings[12], strings[27]);
        tempPanel.add(this.optionTwo);

        this.optionThree =
            new CheckBox(strings[31], strings[24]);

        tempPanel.add(this.optionThree);
        this.optionFour =
            new CheckBox(strings[1], strings[8]);
        tempPanel.add(this.optionFour);


        TitledPanel decoratePanel = new TitledPanel(
            new FlowLayout(FlowLayout.LEFT), this.strings[4]);
        ButtonGroup group = new ButtonGroup();
        // Both radio states come from the same stored boolean with default true. A missing value
        // therefore selects radioOn, and radioOff always starts as the opposite.
        this.radioOn = new LocalizedRadioButton(
            strings[5], Preferences.getBoolean(this.strings[20], true));
        group.add(this.radioOn);
        decoratePanel.add(this.radioOn);
        this.radioOff = new LocalizedRadioButton(
            this.strings[21], !Preferences.getBoolean(this.strings[20], true));
        group.add(this.radioOff);
        decoratePanel.add(this.radioOff);
        BorderLayout layout =  new BorderLayout();
        TitledPanel graphicalFilterPanel = new TitledPanel(
            layout, this.strings[14]);
        this.itemList = new SortableListPanel("",
            this.entries);
        this.itemList.setBorder( BorderFactory.createEmptyBorder() );
        this.itemList.setMouseListening(false);
        // A limit of 4, matching the four first options below and the four fixed entries that
        // valueChanged protects.
        this.itemList.setLimit(4);
        this.itemList.addSelectionListener(this);
        // The four options carry the numbers 1 to 4. These pair with the per-item state set from
        // getEntryNumber in the loop below.
        Vector firstOptions = new Vector(4);
        firstOptions.addElement(new ListItem(Preferences.getText(
            this.strings[34]), 1));
        firstOptions.addElement(new ListItem(Preferences.getText(
            this.strings[28]), 2));
        firstOptions.addElement(new ListItem(Preferences.getText(
            this.strings[36]), 3));
        firstOptions.addElement(new ListItem(Preferences.getText(
            this.strings[25]), 4));
        this.itemList.setFirstOptions(firstOptions);
        this.itemList.setSecondOptions(null);
        for(int i = 0, n = this.entries.size(); i < n; i++) {
            // Example: an entry whose stored number is 3 is shown with the third option chosen.
            this.itemList.setItemState(i, this.getEntryNumber(i));
        }
        graphicalFilterPanel.add(this.itemList, this.strings[29]);
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.addButton = new LocalizedButton(Preferences.getString(this.strings[3]));
        this.addButton.addActionListener(this);
        buttonsPanel.add(this.addButton);
        this.editButton = new LocalizedButton(Preferences.getString(this.strings[23]));
        this.editButton.setEnabled(false);
        this.editButton.addActionListener(this);
        buttonsPanel.add(this.editButton);
        this.removeButton = new LocalizedButton(Preferences.getString(this.strings[16]));
        this.removeButton.setEnabled(false);
        this.removeButton.addActionListener(this);
        buttonsPanel.add(this.removeButton);
        graphicalFilterPanel.add(buttonsPanel, this.strings[0]);
        // One constraints object is reused for every row. GridBagLayout.setConstraints keeps its
        // own copy, so changing the fields afterwards does not affect rows already placed.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1D;
        constraints.weighty = 0D;
        constraints.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(tempPanel, constraints);
        panel.add(tempPanel);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1D;
        constraints.weighty = 0D;
        constraints.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(decoratePanel, constraints);
        panel.add(decoratePanel);
        // The list row has gridwidth 1 and fills in both directions, but its weighty of 0 means it
        // gets no extra vertical space.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1D;
        constraints.weighty = 0D;
        constraints.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(graphicalFilterPanel, constraints);
        panel.add(graphicalFilterPanel);
        // The filler in row 3 is the only component with a non-zero weighty. It takes all extra
        // height, which keeps the rows above pinned to the top.
        PanelFiller filler = new PanelFiller();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0D;
        constraints.weighty = 0.1D;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(filler, constraints);
        panel.add(filler);
        return panel;
    }

    @Override
    public String getTitle() {
        return strings[13];
    }

    @Override
    public boolean isLoadable() {
        // Invalid input stops here, before anything is saved, and false is returned.
        if (!this.isInputValid()) {
            return false;
        }
        // The four check box states and the radioOn state are each saved under their own table
        // key.
        this.Preferences.setBoolean(strings[17],
            this.optionOne.isSelected());
        this.Preferences.setBoolean(strings[7],
            this.optionTwo.isSelected());
        this.Preferences.setBoolean(strings[10],
            this.optionThree.isSelected());
        this.Preferences.setBoolean(strings[18],
            this.optionFour.isSelected());
        this.Preferences.setBoolean(strings[19],
            this.radioOn.isSelected());

        // The base class result is ignored. The method still returns true as long as the input
        // check passed.
        super.isLoadable();
        // The integer under this key is reset to 0 every time the page is saved.
        this.Preferences.setInt(strings[9], 0);

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component source = (Component) event.getSource();
        // These are separate ifs, not else-ifs, but an event has only one source, so at most one
        // branch runs per click.
        if (source == this.addButton) {
            String value = Dialogs.showInput(this,
                this.Preferences.getString(this.strings[32]), this.Preferences.getString(this.strings[33]));
            // A null result from the input dialog leaves the list unchanged. Otherwise the
            // selected item is duplicated under the entered name.
            if (value != null) {
                this.itemList.duplicateItem(this.itemList.getSelectedIndex(), value );
            }
        }

        if (source == this.editButton) {
            String value = Dialogs.showInput(this,
                this.Preferences.getString(this.strings[6]), this.Preferences.getString(this.strings[22]));
            if (value != null) {
                // Renames the selected item in place. Edit is only enabled for indices 4 and up,
                // so the fixed entries are never renamed through this button.
                this.itemList.renameItem( this.itemList.getSelectedIndex(), value );
            }
        }

        if (source == this.removeButton) {
            // Removes the selected item with no prompt. The button is disabled for indices below 4
            // and when nothing is selected.
            this.itemList.removeItem( this.itemList.getSelectedIndex() );
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        JComponent source = (JComponent) event.getSource();
        if (source == this.itemList) {
            // Ignores intermediate events while the selection is still changing, so buttons update
            // once per final selection.
            if (event.getValueIsAdjusting()) {
                return;
            }

            if (this.itemList.getItemCount() < 0) {
                this.editButton.setEnabled(false);
                this.addButton.setEnabled(false);
                this.removeButton.setEnabled(false);
                return;
            }

            // With no selection, even add is disabled, because duplicating needs a selected item
            // to copy.
            if (this.itemList.getSelectedIndex() == -1) {
                this.editButton.setEnabled(false);
                this.addButton.setEnabled(false);
                this.removeButton.setEnabled(false);
                return;
            }

            // the first four entries are fixed and can only be duplicated
            if (this.itemList.getSelectedIndex() < 4) {
                this.addButton.setEnabled(true);
                this.editButton.setEnabled(false);
                this.removeButton.setEnabled(false);
                return;
            }

            // Example: selecting index 5 reaches this point and enables all three buttons.
            // Selecting index 2 stops earlier and enables only add.
            this.addButton.setEnabled(true);
            this.editButton.setEnabled(true);
            this.removeButton.setEnabled(true);
        }
    }


    // Decodes the string table: every chunk is XOR-masked with a seven-entry key
    // combined with a per-part seed; the char after a chunk gives the next chunk's length.
    static {
        // Thirty-seven slots, one per chunk. Parsing starts with chunk length 5 and seed 79, and
        // index starts at -1 because each pass increments it first.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int index = -1;
        int seed = 79;
        boolean lastPart = false;

        while (true) {
            index++;
            if (packed.isEmpty()) break;
            // Worked example: with length 5 the first chunk is chars 0 to 4. Index then becomes 5,
            // the char at 5 gives the next length, and the loop-top increment moves to 6 for the
            // next chunk.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 57;
                        break;
                }
                // Each char is XORed with seed ^ key. The key repeats every seven positions, so
                // positions 0 and 7 use the same mask within a part.
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part starts with chunk length 16 and seed 125. lastPart makes the loop
            // exit once that part is used up too.
            packed = "";
            packedLength = packed.length();
            chunkLength = 16;
            index = -1;
            seed = 125;
            lastPart = true;
        }
        strings = decoded;
    }


}
