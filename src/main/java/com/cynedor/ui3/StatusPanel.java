package com.cynedor.ui3;

import com.cynedor.ui2.Entry;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Status panel. */
class StatusPanel extends WizardPage {

    private LocalizedLabel statusLabel;
    final PreferencesDialog owner;
    private static final String[] TEXT;

    static {
        String[] table = new String[14];
        int count = unpack( table, 0, "", '\u0006', 107);
        unpack( table, count, "", '\t', 9);
        TEXT = table;
    }

    /** Unpacks length-prefixed, masked entries from the packed text into the table and returns the next free index. */
    private static int unpack( String[] table, int index, String packed, int firstLength, int key) {
        int pos = 0;
        int length = firstLength;
        while( true) {
            if (packed.isEmpty()) return index;
            char[] chars = packed.substring( pos, pos + length).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask( k)));
                k++;
            } while( k < chars.length);
            table[index++] = new String( chars).intern();
            pos += length;
            if( pos >= packed.length()) {
                return index;
            }
            length = packed.charAt( pos);
            pos++;
        }
    }

    /** Returns the mask value for a character position. */
    private static int mask( int position) {
        switch( position % 7) {
        case 0:
            return 122;
        case 1:
            return 19;
        case 2:
            return 64;
        case 3:
            return 90;
        case 4:
            return 54;
        case 5:
            return 64;
        default:
            return 88;
        }
    }

    /** Create the panel. */
    public StatusPanel( PreferencesDialog owner) {
        super( Settings.getInstance().getText( TEXT[5]), Settings.getInstance().getText( TEXT[11]));
        this.owner = owner;

        // create the content panel
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel( gridbag);
        panel.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5));
        int row = 0;

        // the status icon and message
        statusLabel = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 10, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridbag.setConstraints( statusLabel, c);
        panel.add( statusLabel);
        statusLabel.setHorizontalAlignment( SwingConstants.CENTER);
        statusLabel.setVerticalTextPosition( SwingConstants.BOTTOM);
        statusLabel.setHorizontalTextPosition( SwingConstants.CENTER);
        row++;

        // filler at bottom
        LocalizedLabel temp = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets( 0, 0, 0, 0);
        c.weightx = 0.0;
        c.weighty = 0.1;
        gridbag.setConstraints( temp, c);
        panel.add( temp);

        // add panel
        add( panel, TEXT[0]);
        PreferencesDialog.getWizard( owner).getProvider().bind( TEXT[7], "");
    }

    /** Called when the panel is shown. */
    @Override
    public void onShow() {
        Entry[] entries = AppContext.getEntries();
        AppContext.getCurrent();
        // display the applicable status
        if( !((Boolean) getStore().get2( TEXT[13])).booleanValue()) {
            setBody( TEXT[10]);
            if( entries == null) {
                return;
            }
        }
        switch( ((Integer) getStore().get2( TEXT[9])).intValue()) {
        case 0:
            statusLabel.setIcon( PreferencesDialog.getStatusIcons().getIcon( TEXT[4]));
            if( entries == null) {
                break;
            }
            // falls through
        case 1:
            statusLabel.setIcon( PreferencesDialog.getIconLoader().getIcon( TEXT[8]));
            if( entries == null) {
                break;
            }
            // falls through
        case 2:
            statusLabel.setIcon( PreferencesDialog.getImageSource().getIcon( TEXT[1]));
            break;
        }
        Object[] args = new Object[1];
        args[0] = getStore().get2( TEXT[6]);
        statusLabel.setText( SwingUtil.truncateText( statusLabel, PreferencesDialog.getMessages().format( TEXT[2], args)));
    }

    /** Called to get the help topic ID. */
    @Override
    public String getHelpTopic() {
        return TEXT[12];
    }

    /** Return whether Finish is supported. Stores the current dialog size. */
    @Override
    public boolean canFinish() {
        PreferencesDialog.getPreferences().setSize( TEXT[3], PreferencesDialog.getSelfView( owner).getSize());
        return true;
    }

}
