package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui.dialog.SettingsStore;

/**
 * Panel offering four mutually exclusive radio options; the chosen option is
 * stored in the panel settings.
 */
class SelectionPanel2 extends FormPanel implements ActionListener {
    protected LocalizedRadioButton pagesOption;
    protected LocalizedRadioButton bookmarksOption;
    protected LocalizedRadioButton notesOption;
    protected LocalizedRadioButton highlightsOption;
    final MainFrame host;

    public SelectionPanel2( MainFrame host ) {
        super( Messages.getInstance().getString( strings[12] ),
                Messages.getInstance().getString( strings[11] ) );
        this.host = host;
        // build the radio buttons.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel( layout );
        // Note: they need to be grouped.
        int row = 0;
        ButtonGroup radioGroup = new ButtonGroup();

        // pages option.
        this.pagesOption = new LocalizedRadioButton( MainFrame.pagesOptionMessages().getString(
                strings[9] ),
                MainFrame.pagesOptionSettings().getInt(
                        strings[10],
                        1 ) == 1 );
        pagesOption.addActionListener( this );
        radioGroup.add( pagesOption );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 10, 20, 0, 10 );
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints( pagesOption, constraints );
        panel.add( pagesOption );
        row++;
        // bookmarks option.
        this.bookmarksOption = new LocalizedRadioButton( MainFrame.bookmarksOptionMessages().getString(
                strings[8] ),
                MainFrame.bookmarksOptionSettings().readInt(
                        strings[5] ) == 2 );
        bookmarksOption.addActionListener( this );
        radioGroup.add( bookmarksOption );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 0, 20, 0, 10 ); // no top inset
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints( bookmarksOption, constraints );
        panel.add( bookmarksOption );
        row++;
        // notes option.
        this.notesOption = new LocalizedRadioButton( MainFrame.notesOptionMessages().getString( strings[17] ),
                MainFrame.notesOptionSettings().readInt(
                        strings[5] ) == 3 );
        notesOption.addActionListener( this );
        radioGroup.add( notesOption );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 0, 20, 0, 10 );
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints( notesOption, constraints );
        panel.add( notesOption );
        row++;
        // highlights option.
        this.highlightsOption = new LocalizedRadioButton( MainFrame.highlightsOptionMessages().getString( strings[3] ),
                MainFrame.highlightsOptionSettings().readInt( strings[5] ) == 4 );
        highlightsOption.addActionListener( this );
        radioGroup.add( highlightsOption );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 0, 20, 0, 10 );
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints( highlightsOption, constraints );
        panel.add( highlightsOption );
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
        add( strings[4], panel );
        valid = false;
        modified = true;
        MainFrame.getDesktop( host ).getModel().putValue( strings[13], strings[15] );
    }

    @Override
    public void onActivated() {
        MainFrame.getDesktopPane( host ).getControls().setDefaultEnabled( false );
        this.pagesOption.setEnabled( false );
        this.bookmarksOption.setEnabled( false );
        this.notesOption.setEnabled( false );
        this.highlightsOption.setEnabled( false );
        this.modified = false;

        Object params[] = new Object[1];
        this.host.pagesCount = AppContext3.getInstance().getItemCount();
        params[0] = new Integer( this.host.pagesCount );
        this.pagesOption.setText( MainFrame.pagesCountMessages().formatString(
                strings[6], params ) );
        if ( this.host.pagesCount > 0 ) {
            this.pagesOption.setEnabled( true );
            this.highlightsOption.setEnabled( true );
            this.modified = true;
        }
        ResultsView desktop = ((AppContext3)MainFrame.getContext( host )).getResultsView();
        if ( desktop != null ) {
            this.host.bookmarksCount = desktop.getColumnCount();
            params[0] = new Integer( this.host.bookmarksCount );
            this.bookmarksOption.setText( MainFrame.bookmarksCountMessages().formatString(
                    strings[1], params ) );
            if ( this.host.bookmarksCount > 0 ) {
                this.bookmarksOption.setEnabled( true );
            }
            // notes ..
            this.host.notesCount = desktop.getSelectedIndex();
            params[0] = new Integer( this.host.notesCount );
            this.notesOption.setText( MainFrame.notesCountMessages().formatString(
                    strings[0], params ) );
            if ( this.host.notesCount > 0 ) {
                this.notesOption.setEnabled( true );
            }
        }
    }

    @Override
    public boolean confirmClose( final boolean confirmed ) {
        String sel = AppContext3.getSelection();
        final SettingsStore settings = getSettings();
        int mode = (Integer)settings.getValue( strings[7] );
        if ( mode == 4 ) {
            MainFrame.getDesktopFrame( host ).getModel().putValue( 
                    strings[18], 
                    strings[19] );
            if ( sel == null ) {
                return true;
            }
        }
        SectionModel sm = MainFrame.getDesktopWindow( host ).getModel();
        sm.putValue( strings[13], strings[14] );
        return true; // continue
    }

    @Override
    public String getHelpText() {
        return strings[16];
    }

    /**
     * Marks the settings as modified and stores the chosen option.
     */
    @Override
    public void actionPerformed( final ActionEvent ae ) {
        String sel = AppContext3.getSelection();
        this.modified = true;
        Object source = ae.getSource();
        if ( source == pagesOption ) {
            getSettings().setValue( strings[2], new Integer( 1 ) );
            if ( sel == null ) {
                return;
            }
        }
        if ( source == bookmarksOption ) {
            getSettings().setValue( strings[7], new Integer( 2 ) );
            if ( sel == null ) {
                return;
            }
        }
        if ( source == notesOption ) {
            getSettings().setValue( strings[7], new Integer( 3 ) );
            if ( sel == null ) {
                return;
            }
        }
        if ( source == highlightsOption ) {
            getSettings().setValue( strings[7], new Integer( 4 ) );
        }
    } // actionPerformed

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-masked string table.
    static {
        String[] decoded = new String[20];
        int count = 0;
        final String[] chunks = { "", "" };
        for ( int chunk = 0; chunk < chunks.length; chunk++ ) {
            String data = chunks[chunk];
            int key = chunk == 0 ? 67 : 48;
            int segmentLength = chunk == 0 ? '\u0011' : '\u0003';
            int pos = 0;
            while ( true ) {
                if (data.isEmpty()) break;
                char[] chars = data.substring( pos, pos + segmentLength ).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch ( index % 7 ) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 69;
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
