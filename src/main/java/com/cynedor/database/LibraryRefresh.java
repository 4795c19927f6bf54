/*
 * Runnable that refreshes the panel returned by MainFrame.getAddPanel for the frame.
 */
package com.cynedor.database;

class LibraryRefresh
	implements Runnable {
	final MainFrame frame;

	LibraryRefresh(MainFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void run() {
		MainFrame.getAddPanel(frame).refresh();
	}
}
