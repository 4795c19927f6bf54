package com.cynedor.ui;

import com.cynedor.util.Task;

class FocusDelayTask extends Task {
    final ImportPanel host;

    FocusDelayTask( ImportPanel host ) {
        this.host = host;
    }

    @Override
    public Object runInBackground() {  // short pause before the focus request
        try {
            Thread.sleep( 500 );
        }
        catch( InterruptedException ignore ) {}
        return null;
    }

    @Override
    public void finished() {
        host.owner.contentComponent.requestFocus();
    }
}
