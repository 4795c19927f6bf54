/*
 * Runnable that shows the database's current progress message in the given status panel each time
 * it runs, reading the message through LibraryDatabase.getProgressMessage.
 */
package com.cynedor.ui;

import com.cynedor.ui2.StatusPanel;

class CopyProgressUpdater implements Runnable {

    final StatusPanel statusPanel;
    final LibraryDatabase database;

    CopyProgressUpdater(LibraryDatabase database, StatusPanel statusPanel) {
        this.database = database;
        this.statusPanel = statusPanel;
    }

    @Override
    public void run() {
        statusPanel.showMessage(LibraryDatabase.getProgressMessage(database));
    }
}
