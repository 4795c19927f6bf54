package com.cynedor.pagecache.task;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.OptionsDialog;

// builds the dialog on the background thread and shows it when done
class BackgroundDialogTask extends BackgroundTask {

    final MainFrame owner;

    BackgroundDialogTask( MainFrame owner ) {

        this.owner = owner;
    }

    private OptionsDialog dialog;

    @Override
    public Object construct() {

        //construct the dialog on the background thread
        dialog = new OptionsDialog( MainFrame.readMainTableOwner( owner ), MainFrame.getDialogContext( owner ));
        return null; //no results
    }

    @Override
    public void finished() {

        //the main frame is no longer dirty
        owner.setDirty( false );

        //show the dialog
        dialog.setVisible( true );
        dialog.dispose();
    }
}
