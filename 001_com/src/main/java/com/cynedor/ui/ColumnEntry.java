package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.layout.WizardPage;

/**
 * Fourth page of the upgrade wizard PreferencesDialog2 (its source is in neither folder): copies the
 * open catalogue into a new one at the path derived from the second page (a backup archive of the
 * open catalogue imported into the new one), shows the progress in the dialog's progress panel and
 * leaves the counts for the last page (minWidth -1 when it failed). When it worked, the new catalogue
 * is the open one and the dialog is marked modified. Its title and texts are hidden.
 */
class ColumnEntry extends WizardPage implements ViewListener {
    private Task task;
    private boolean finished;
    final PreferencesDialog2 host;

    public ColumnEntry( PreferencesDialog2 host ) {
        super( null, null );
        this.host = host;
        host.menuBar = new ProgressPanel2();
        add( host.menuBar );
        backEnabled = false;
        nextEnabled = false;
        PreferencesDialog2.getDesktopView( host ).getProvider().bind( PreferencesDialog2.getPageKey( 3 ),
                PreferencesDialog2.getPageKey( 1 ) );
    }

    @Override
    public void onShow() {
        if ( task != null ) {
            return;
        }
        task = new Task() {
            @Override
            public Object construct() {
                return upgrade();
            }

            @Override
            public void finished() {
                finished = true;
                nextEnabled = true;
                PreferencesDialog2.getDesktopPane( host ).getContentPanel().updateButtons(
                        PreferencesDialog2.getPageKey( 3 ) );
            }
        };
        task.start();
    }

    private LibraryDatabase upgrade() {
        LibraryDatabase source = AppContext.getDatabase();
        String target = PreferencesDialog2.buildOutputPathFor( host, host.secondPanel.getPath() );
        LibraryDatabase result = null;
        try {
            File archive = File.createTempFile( getClass().getSimpleName(), null );
            if ( source.backup( archive.getAbsolutePath(), this ) ) {
                result = source.importArchive( archive.getAbsolutePath(), target, false, this );
            }
            archive.delete();
        } catch ( IOException e ) {
            LoggingConfig.rootLogger.debug( e, e );
        }
        if ( result == null ) {
            host.minWidth = -1;
            return null;
        }
        host.minHeight = source.getEntryCount();
        host.maxWidth = source.getCurrentIndex();
        AppContext.setDatabase( source.open( target ) );
        host.modified = true;
        return result;
    }

    @Override
    public boolean canCancel() {
        return finished;
    }

    @Override
    public Component getComponent() {
        return host;
    }

    @Override
    public void addListener( final StatusEvent event ) {
        if ( event.getError() != null ) {
            ErrorDialog.showErrorIn( host, event.getMessage(), event.getError() );
        } else {
            Dialogs.showError( host, null, event.getMessage(), null );
        }
    }

    @Override
    public void removeListener( final StatusEvent event ) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                host.menuBar.setMaximum( event.getColumn() );
                host.menuBar.setValue( event.getRow() );
            }
        } );
    }
}
