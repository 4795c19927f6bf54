/*
 * Builds a wizard page with four mutually exclusive radio buttons and records which one the user
 * picks. A static initializer fills the TEXT table, whose strings serve as titles, lookup keys,
 * message keys and navigation entries throughout the class. The constructor lays out the buttons,
 * preselects one from stored settings and seeds the wizard handler with that number. Each time the
 * page is shown, onShow disables every option and re-enables only those whose counts from the
 * application context and item list are positive. actionPerformed stores the chosen number from 1
 * to 4, and canMove binds navigation entries when the wizard moves.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Entry;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.layout.NavigationState;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/** Wizard page offering four selection options. */
class OptionsPanel3 extends WizardPage implements ActionListener {

    /**
     * Kept as fields because onShow relabels and enables them, and actionPerformed compares the
     * event source against them.
     */
    protected LocalizedRadioButton option1Button, option2Button, option3Button, option4Button;

    /**
     * The owning dialog, which also receives the item, marked and list counts that onShow
     * computes.
     */
    final ImportListDialog owner;
    /**
     * Filled exactly once by the static initializer before any constructor runs; every text and
     * key in this class is taken from it by index.
     */
    private static final String[] TEXT;

    static {
        String[] table = new String[19];
        // The first call returns the next free index, so the second segment is written into the
        // slots directly after the first.
        int count = unpack( table, 0, "", '\u0011', 29);
        unpack( table, count, "", '\r', 19);
        TEXT = table;
    }

    /** Unpacks length-prefixed, masked entries from the packed text into the table and returns the next free index. */
    private static int unpack( String[] table, int index, String packed, int firstLength, int key) {
        // Each entry is stored as a run of characters followed by a one-character length for the
        // next entry; only the first entry's length is passed in.
        int pos = 0;
        int length = firstLength;
        while( true) {
            if (packed.isEmpty()) return index;
            char[] chars = packed.substring( pos, pos + length).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the key combined with a position mask, so at
                // position 8 the mask for 8 % 7 = 1 is used.
                chars[k] = (char) (chars[k] ^ (key ^ mask( k)));
                k++;
            } while( k < chars.length);
            // Interned so that entries used as lookup keys are shared with equal string constants
            // elsewhere.
            table[index++] = new String( chars).intern();
            pos += length;
            if( pos >= packed.length()) {
                return index;
            }
            // The length character is consumed here and pos then advances past it to the start of
            // the next entry's characters.
            length = packed.charAt( pos);
            pos++;
        }
    }

    /** Returns the mask value for a character position. */
    private static int mask( int position) {
        // The mask repeats every seven positions, selected by position modulo 7.
        switch( position % 7) {
        case 0:
            return 101;
        case 1:
            return 106;
        case 2:
            return 63;
        case 3:
            return 109;
        case 4:
            return 80;
        case 5:
            return 41;
        default:
            return 125;
        }
    }

    /** Create the panel. */
    public OptionsPanel3( ImportListDialog owner) {
        // Both page texts are resolved through the shared Settings instance, using keys from the
        // unpacked table.
        super( Settings.getInstance().getText( TEXT[17]), Settings.getInstance().getText( TEXT[3]));
        this.owner = owner;

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel toppanel = new JPanel( gridbag);
        int row = 0;

        // create the four option buttons
        ButtonGroup group = new ButtonGroup();
        // Falls back to 1 when no value is stored, so option 1 starts selected by default; options
        // 2 to 4 are preselected only when the stored value is 2, 3 or 4.
        option1Button = new LocalizedRadioButton( ImportListDialog.getButtonTexts().getText( TEXT[7]),
				ImportListDialog.getStoredSettings().getInt( TEXT[8], 1) == 1);
        option1Button.addActionListener( this);
        group.add( option1Button);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the first row gets a top inset of 10; the later rows use 3, so the buttons sit
        // close together below a larger top margin.
        c.insets = new Insets( 10, 10, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridbag.setConstraints( option1Button, c);
        toppanel.add( option1Button);
        row++;

        option2Button = new LocalizedRadioButton( ImportListDialog.getLabelTexts().getText( TEXT[0]),
                ImportListDialog.getSettingsStore().getInt( TEXT[18]) == 2);
        option2Button.addActionListener( this);
        group.add( option2Button);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 3, 10, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridbag.setConstraints( option2Button, c);
        toppanel.add( option2Button);
        row++;

        option3Button = new LocalizedRadioButton( ImportListDialog.getCaptionTexts().getText( TEXT[10]),
                ImportListDialog.getSavedSettings().getInt( TEXT[18]) == 3);
        option3Button.addActionListener( this);
        group.add( option3Button);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 3, 10, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridbag.setConstraints( option3Button, c);
        toppanel.add( option3Button);
        row++;

        option4Button = new LocalizedRadioButton( ImportListDialog.getOptionTexts().getText( TEXT[9]),
                ImportListDialog.getUserSettings().getInt( TEXT[18]) == 4);
        option4Button.addActionListener( this);
        group.add( option4Button);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 3, 10, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridbag.setConstraints( option4Button, c);
        toppanel.add( option4Button);
        row++;

        // filler at bottom
        LocalizedLabel temp2 = new LocalizedLabel();
        // Because the buttons all have zero vertical weight, this empty label takes every
        // remaining row and absorbs the extra height, keeping the buttons at the top.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets( 0, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = 0.1;
        gridbag.setConstraints( temp2, c);
        toppanel.add( temp2);

        // add the panel
        add( toppanel, TEXT[5]);
        // Forward navigation is allowed as soon as the page is built; onShow recomputes this flag.
        nextEnabled = true;
        // Seeds the handler with the stored choice, or 1 when nothing is stored, so a value exists
        // even if the user never clicks a button.
        ImportListDialog.getWizard( owner).getHandler().put2( TEXT[11], Integer.valueOf( ImportListDialog.getDefaultSettings().getInt( TEXT[18], 1)));
    }

    /** Update the state. */
    @Override
    public void onShow() {
        // Finish is turned off on every show, and all four options and Next are reset before the
        // counts decide what to re-enable.
        ImportListDialog.getWizardView( owner).getNavigationBar().setFinishEnabled( false);
        option1Button.setEnabled( false);
        option2Button.setEnabled( false);
        option3Button.setEnabled( false);
        option4Button.setEnabled( false);
        nextEnabled = false;
        Object[] args = new Object[1];
        owner.itemCount = AppContext.getCurrent().countRows();
        args[0] = Integer.valueOf( owner.itemCount);
        option1Button.setText( ImportListDialog.getCountMessages().format( TEXT[12], args));
        // With a row count of 0, options 1 and 4 stay disabled and Next stays off, even if options
        // 2 or 3 are enabled below.
        if( owner.itemCount > 0) {
            option1Button.setEnabled( true);
            option4Button.setEnabled( true);
            nextEnabled = true;
        }
        ItemList pblb = ((AppContext) ImportListDialog.getApplication( owner)).getItemList();
        // When the application has no item list, options 2 and 3 keep their previous text and stay
        // disabled.
        if( pblb != null) {
            owner.markedCount = pblb.getSelectedCount();
            args[0] = Integer.valueOf( owner.markedCount);
            option2Button.setText( ImportListDialog.getMessageTexts().format( TEXT[16], args));
            if( owner.markedCount > 0) {
                option2Button.setEnabled( true);
            }
            // The row count is checked independently of the selected count, so option 3 can be
            // enabled while option 2 is not.
            owner.listCount = pblb.getRowCount();
            args[0] = Integer.valueOf( owner.listCount);
            option3Button.setText( ImportListDialog.getFormatter().format( TEXT[6], args));
            if( owner.listCount > 0) {
                option3Button.setEnabled( true);
            }
		}
    }

    /** Called to get the help topic ID. */
    @Override
	public String getHelpTopic() {
		return TEXT[13];
	}

    /** Called to check whether the wizard can be canceled. */
    @Override
    public boolean canCancel() {
        // The owner dialog decides whether cancelling is allowed.
        return owner.confirmCancel();
    }

    /** Return whether the wizard can move in the specified direction (forward if next). Sets the
     * navigation entry that depends on the selected option. */
    @Override
    public boolean canMove( boolean next) {
        Entry[] entries = AppContext.getEntries();
        // When the stored choice is 4, an extra navigation entry is bound; with null entries the
        // method returns early and skips the second binding.
        if( ((Integer) getStore().get2( TEXT[2])).intValue() == 4) {
            ImportListDialog.getWizardHost( owner).getProvider().bind( TEXT[4], TEXT[15]);
            if( entries == null) {
                return true;
            }
        }
        NavigationState wi = ImportListDialog.getWizardControl( owner).getProvider();
        // Every path through this method returns true, so moving in either direction is never
        // blocked here.
        wi.bind( TEXT[14], TEXT[1]);
        return true;
    }

    /** From the ActionListener interface: a user option has been selected. */
    @Override
    public void actionPerformed( ActionEvent e) {
        Entry[] entries = AppContext.getEntries();
        // Any button action enables Next, which covers the case where onShow had turned it off.
        nextEnabled = true; // if this is called, the user made a selection
        Object source = e.getSource();
        // Each branch stores its own number from 1 to 4; when entries are non-null, execution
        // continues into the later checks, which cannot match the same source.
        if( source == option1Button) {
            getStore().put2( TEXT[11], Integer.valueOf(1));
            if( entries == null) {
                return;
            }
        }
        if( source == option2Button) {
            getStore().put2( TEXT[11], Integer.valueOf(2));
            if( entries == null) {
                return;
            }
        }
        if( source == option3Button) {
            getStore().put2( TEXT[11], Integer.valueOf(3));
            if( entries == null) {
                return;
            }
        }
        if( source == option4Button) {
            getStore().put2( TEXT[11], Integer.valueOf(4));
        }
    }

}
