/*
 * Waits half a second on a background task, then asks for keyboard focus on the input field of the
 * given source list panel once the task has finished.
 */
package com.cynedor.ui;

import com.cynedor.ui3.SourceListPanel;
import com.cynedor.util.Task;

public class FocusDelayTask extends Task {
    final SourceListPanel host;

    public FocusDelayTask( SourceListPanel host ) {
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
        SourceListPanel.getInputField( host ).requestFocus();
    }
}
