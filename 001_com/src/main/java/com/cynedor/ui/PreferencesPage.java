package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

import com.cynedor.util.TextUtils;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;

/**
 * Second page of the upgrade wizard PreferencesDialog2 (its source is in neither folder): the path of
 * the upgraded catalogue, first the path of the open one, changed by typing or browsing with the
 * dialog's file chooser. The work page reads it through getPath(); the file name and type of the new
 * catalogue are derived from it as on the summary page. Its title, texts and the key under which the
 * summary page reads the path are hidden, so it shows no text and does not store the path.
 */
class PreferencesPage extends WizardPage implements ActionListener {
    protected TextField pathField;
    protected ActionButton browseButton;
    final PreferencesDialog2 host;

    public PreferencesPage( PreferencesDialog2 host ) {
        super( null, null );
        this.host = host;
        JPanel panel = new JPanel( new BorderLayout() );
        pathField = new TextField( 20 );
        panel.add( pathField, BorderLayout.CENTER );
        browseButton = new ActionButton();
        browseButton.addActionListener( this );
        panel.add( browseButton, BorderLayout.EAST );
        JPanel p2 = new JPanel( new BorderLayout() );
        p2.add( panel, BorderLayout.NORTH );
        add( p2 );
        nextEnabled = true;
        PreferencesDialog2.getDesktopView( host ).getProvider().bind( PreferencesDialog2.getPageKey( 2 ),
                PreferencesDialog2.getPageKey( 4 ) );
    }

    @Override
    public void onShow() {
        if ( TextUtils.isBlank( pathField.getText() ) && AppContext.getDatabase().getPath() != null ) {
            pathField.setText( AppContext.getDatabase().getPath() );
        }
    }

    @Override
    public boolean canMove( final boolean confirmed ) {
        return !confirmed || !TextUtils.isBlank( pathField.getText() );
    }

    String getPath() {
        return pathField.getText();
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        if ( host.fileFilter == null ) {
            host.fileFilter = new FileChooser( host, null, null );
            host.fileFilter.setDialogType( 2 );
            host.fileFilter.applyPlatformMode( AppContext.getDatabase().getDialect() );
        }
        if ( !TextUtils.isBlank( pathField.getText() ) ) {
            host.fileFilter.setSelectedFile( new File( pathField.getText() ) );
        }
        host.fileFilter.showDialog();
        String path = host.fileFilter.getSelectedPath();
        if ( !TextUtils.isBlank( path ) ) {
            pathField.setText( path );
        }
    }
}
