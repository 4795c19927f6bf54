/*
 * Copies a download task's current progress value and status message onto its controller's
 * progress dialog each time it runs.
 */
package com.cynedor.ui3;

class RefreshTask3 implements Runnable {
	final DownloadTask task;
	
	/**
	 * Construct the runnable.
	 */
	RefreshTask3(final DownloadTask task) {
		this.task=task;
	}
	
	/**
	 * Run the task.
	 */
	@Override
	public void run() {
		task.controller.progressDialog.setValue(DownloadTask.getProgress(task));
		task.controller.progressDialog.setMessage(DownloadTask.getStatusMessage(task));
	}
}
