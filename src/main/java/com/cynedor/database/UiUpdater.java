package com.cynedor.database;

/**
 * Runs on the event thread while the startup task loads the first results: lays out and
 * repaints the panel that the frame shows.
 */
class UiUpdater implements Runnable {

    final StartupTask task;

    UiUpdater(StartupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.frame.refreshView();
    }
}
