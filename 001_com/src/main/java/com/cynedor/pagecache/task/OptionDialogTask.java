package com.cynedor.pagecache.task;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.AppContext;
import com.cynedor.ui.SetupDialog;

// builds the dialog on the background thread and shows it when done
class OptionDialogTask extends BackgroundTask {

    final MainFrame owner;

    OptionDialogTask( MainFrame owner ) {

        this.owner = owner;
    }

    private SetupDialog dialog;

    @Override
    public Object construct() {

        //construct the dialog on the background thread
        dialog = new SetupDialog( MainFrame.loadMainTableOwner( owner ), MainFrame.fetchDialogContext( owner ));
        return null; //no results
    }

    @Override
    public void finished() {

        //the main frame is no longer dirty
        owner.setDirty( false );

        //set a modal notice
        AppContext.setModal( true );

        //show the dialog
        dialog.setVisible( true );

        //announce that it is no longer visible
        AppContext.setModal( false );

        //notify the session
        AppContext.getCurrentSession().refresh();

        //check for acceptance
        if( dialog.isAccepted()) {

            //the main frame is now dirty
            owner.setDirty( true );

            //notify subscribers
            MainFrame.getEventBus( owner ).publish();
            //now run the search
            new PostDialogRefreshTask( this ).execute();
        }

        //reset it
        dialog.dispose();
    }
}
