/*
 * Builds a wizard page with a label and a read-only text field prefilled with the application
 * title plus a suffix from the string table. The constructor lays out the page and binds a
 * provider value, and onShow turns off the finish button. On a confirmed move, canMove writes the
 * field text to the page store and to the host dialog's description. Every text key comes from the
 * static table, which is filled when the class is initialized, before the constructor first runs.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.OptionsDialog;
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.util.Settings;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;

/**
 * Panel showing a read-only text field whose value is stored in the settings on confirmation.
 */
public class TitleEditPanel extends WizardPage {
    protected TextField valueField2;
    final OptionsDialog host;

    /**
     * The label sits in grid column 0 with no weight and the field in column 1 with weightx 0.1,
     * so extra width goes only to the field. The new page starts with back disabled and next
     * enabled.
     */
    public TitleEditPanel( OptionsDialog host ) {
        super( Settings.getInstance().getString( strings[5] ),
                Settings.getInstance().getString( strings[8] ) );
        this.host = host;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel( layout );

        LocalizedLabel label = new LocalizedLabel( strings[0] );
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 0, 10, 0, 10 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( label, constraints );
        panel.add( label );
        // Read-only field.
        valueField2 = new TextField( 20 );
        valueField2.setEditable( false );
        // The title is read once, here; the field cannot be edited, so canMove stores this text
        // unless something later calls setText on valueField2.
        valueField2.setText( AppContext.instance.getTitle() + strings[6] );
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL; // stretches across
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets( 0, 10, 0, 0 );
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints( valueField2, constraints );
        panel.add( valueField2 );
        JPanel p2 = new JPanel( new BorderLayout() );
        p2.add( panel, strings[7] );
        add( p2, strings[9] );
        backEnabled = false;
        nextEnabled = true;
        OptionsDialog.getContainer( host ).getProvider().bind( strings[4],
                strings[3] );
    }

    @Override
    public void onShow() {
        // Runs each time the page is shown, so finish is turned off again even if another page had
        // turned it on.
        OptionsDialog.getContainer( this.host ).getNavigationBar().setFinishEnabled( false );
    }

    @Override
    public String getHelpTopic() {
        return strings[2];
    }

    @Override
    public boolean canMove( final boolean confirmed ) {
        // An unconfirmed move returns before anything is stored, and every path returns true, so
        // this page never blocks navigation.
        if ( !confirmed ) {
            return true;
        }
        getStore().put2( strings[1], valueField2.getText() );
        OptionsDialog.setDescription( host, valueField2.getText() );
        return true;
    }

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-masked string table.
    static {
        // The array is sized for the highest index used (strings[9]); count is not bounds-checked,
        // so an eleventh segment would throw during class initialization.
        String[] decoded = new String[10];
        int count = 0;
        final String[] chunks = { "", "" };
        for ( int chunk = 0; chunk < chunks.length; chunk++ ) {
            String data = chunks[chunk];
            int key = chunk == 0 ? 34 : 35;
            // The first segment's length is fixed per chunk (13 for chunk 0, 17 for chunk 1). Each
            // later length is the character right after the previous segment, which pos then
            // skips.
            int segmentLength = chunk == 0 ? '\r' : '\u0011';
            int pos = 0;
            while ( true ) {
                if (data.isEmpty()) break;
                char[] chars = data.substring( pos, pos + segmentLength ).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch ( index % 7 ) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 47;
                        break;
                    }
                    // The mask cycles with period 7 over positions within a segment and restarts
                    // at each new segment; for example, chunk 0 position 0 XORs with 34 ^ 97 = 67.
                    chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                    index++;
                } while ( index < chars.length );
                decoded[count++] = new String( chars ).intern();
                pos += segmentLength;
                if ( pos >= data.length() ) {
                    break;
                }
                segmentLength = data.charAt( pos );
                pos++;
            }
        }
        strings = decoded;
    }
}
