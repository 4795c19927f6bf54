/*
 * Runnable that, when run, refreshes the given controller's info dialog.
 */
package com.cynedor.pagecache.task;

class DeferredRefresh implements Runnable {
	final MainFrame 	controller;
	DeferredRefresh(MainFrame controller) {
		this.controller=controller;
	}
	public void run() {
		MainFrame.getInfoDialog(controller).refresh();
	}
}
