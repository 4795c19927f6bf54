/*
 * Runnable that copies an ImportTask2's current progress value and status message onto its
 * worker's progress dialog.
 */
package com.cynedor.ui3;

class RefreshTask2 implements Runnable {
	final ImportTask2 owner;

	RefreshTask2(ImportTask2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.worker.progressDialog.setValue(ImportTask2.getProgress(owner));
		this.owner.worker.progressDialog
				.setMessage(ImportTask2.getStatusMessage(owner));
	}
}
