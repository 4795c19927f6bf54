package com.cynedor.ui.chapters;

/**
 * Runs on the event thread for the startup task, before the first search: lays out and
 * repaints the panel the window shows.
 */
class UiRunnable implements Runnable {

    final StartupTask task;

    UiRunnable(StartupTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.refreshView();
    }
}
