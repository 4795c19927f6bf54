package com.cynedor.ui3;

import com.cynedor.http.HTTPConnection;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

/**
 * Asks the update server of an UpdatePage (its url) for its reply and shows it in the page's
 * status line.
 */
class UpdateTask3 extends Task {

    final UpdatePage owner;

    UpdateTask3(UpdatePage owner) {
        this.owner = owner;
    }

    @Override
    public Object runInBackground() {
        owner.running = true;
        try {
            owner.connection = new HTTPConnection();
            // the reply alone, as the program's other update check (UpdateCheckTask) asks for it
            owner.connection.setOmitSourceUrl(true);
            return owner.connection.fetchPage(owner.url);
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
            return null;
        }
    }

    @Override
    public void done() {
        owner.running = false;
        owner.progressLabel.setText(null);
        String reply = (String) getResult();
        if (reply != null)
            owner.statusLabel.setText(reply.trim());
    }
}
