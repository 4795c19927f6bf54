package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

/**
 * Panel showing two formatted counts and a button that shows the log location.
 */
class PageInfoPanel extends FormPanel implements ActionListener {
    private LocalizedLabel pageCountLabel;
    private LocalizedLabel indexLabel;
    private LocalizedButton sizeButton;
    final PreferencesDialog2 host;

    public PageInfoPanel( PreferencesDialog2 host ) {
        super( Messages.getInstance().getString( strings[6] ),
                Messages.getInstance().getString( strings[4] ) );
        this.host = host;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel( layout );
        int row = 0;

        LocalizedLabel pageCountTextLabel = new LocalizedLabel( strings[3] );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 50, 0, 0, 10 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( pageCountTextLabel, constraints );
        panel.add( pageCountTextLabel );
        this.pageCountLabel = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 50, 50, 0, 10 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( pageCountLabel, constraints );
        panel.add( pageCountLabel );
        row++;
        LocalizedLabel indexTextLabel = new LocalizedLabel( strings[8] );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 10, 0, 0, 10 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( indexTextLabel, constraints );
        panel.add( indexTextLabel );
        this.indexLabel = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 10, 50, 0, 10 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( indexLabel, constraints );
        panel.add( indexLabel );
        row++;
        // sizeButton
        this.sizeButton = new LocalizedButton( PreferencesDialog2.getSettingsDefault().getString(
                strings[5] ) );
        sizeButton.addActionListener( this );
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets( 50, 0, 0, 0 );
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints( sizeButton, constraints );
        panel.add( sizeButton );
        row++;

        // fill the rest
        LocalizedLabel fill = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets( 0, 0, 0, 0 );
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        layout.setConstraints( fill, constraints );
        panel.add( fill );

        add( strings[9], panel );

        PreferencesDialog2.getDesktopBase( host ).getModel().putValue( strings[10],
                "" );
    }

    @Override
    public void onActivated() {
        String sel = AppContext3.getSelection();
        if ( this.host.minWidth == -1 ) {
            pageCountLabel.setText( strings[7] );
            indexLabel.setText( strings[1] );
            if ( sel == null ) {
                return;
            }
        }
        pageCountLabel.setText( NumberFormat.getInstance().format( this.host.minHeight ) );
        indexLabel.setText( NumberFormat.getInstance().format( this.host.maxWidth ) );
    }

    @Override
    public String getHelpText() {
        return strings[0];
    }

    @Override
    public boolean isSavable() {
        // save the size.
        PreferencesDialog2.getSettingsCurrent().putSize( strings[2],
                PreferencesDialog2.getSelf( this.host ).getSize() );
        return true;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        Component source = (Component)ae.getSource();
        if ( source == this.sizeButton ) {
            LogConfig.showLogLocation();
            return;
        }
    }

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-masked string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        final String[] chunks = { "", "" };
        for ( int chunk = 0; chunk < chunks.length; chunk++ ) {
            String data = chunks[chunk];
            int key = chunk == 0 ? 110 : 60;
            int segmentLength = chunk == 0 ? '\n' : '\u0006';
            int pos = 0;
            while ( true ) {
                if (data.isEmpty()) break;
                char[] chars = data.substring( pos, pos + segmentLength ).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch ( index % 7 ) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 102;
                        break;
                    }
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
