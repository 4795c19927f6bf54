package com.cynedor.i.summary;

import com.cynedor.ui2.FormWindow;

/**
 * Runs on the event thread while the window waits for the database server: shows the
 * progress of the wait in the window's progress dialog.
 */
class AppLocation implements Runnable {

	final SyncProgressTask task;

	AppLocation(SyncProgressTask task) {
		this.task = task;
	}

	public void run() {
		FormWindow progress = task.controller.progressDialog;
		if (progress != null) {
			progress.setValue(MainWindow.getProgress(task.controller));
		}
	}
}
