package com.cynedor.i.summary;

/**
 * Runs on the event thread for the startup task: lays out and repaints the panel the
 * window shows.
 */
class StartupRunnable implements Runnable {

	final StartupTask task;

	StartupRunnable(StartupTask task) {
		this.task = task;
	}

	public void run() {
		task.window.refreshView();
	}
}
