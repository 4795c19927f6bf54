/*
 * Copies a SerialDownloadDialog's current status message and progress value onto its progress bar
 * when run, and does nothing if the dialog has no bar.
 */
package com.cynedor.util;

class ListenerNotifier implements Runnable {
	final SerialDownloadDialog owner;

	ListenerNotifier(final SerialDownloadDialog dialog) {
		this.owner = dialog;
	}

	public void run() {
		if (owner.progressBar != null) {
			owner.progressBar.setMessage(owner.statusMessage);
			owner.progressBar.setValue(owner.progressValue);
		}
	}
}
