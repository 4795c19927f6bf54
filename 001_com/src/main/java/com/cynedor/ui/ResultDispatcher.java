package com.cynedor.ui;

import com.cynedor.ui2.StatusPanel;

/**
 * Runnable that passes the database's progress message to a status panel.
 */
class ResultDispatcher implements Runnable {
    final StatusPanel callback;
    final LibraryDatabase owner;
    ResultDispatcher(LibraryDatabase owner, StatusPanel callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.showMessage(LibraryDatabase.getProgressMessage(owner));
    }
}
