package com.cynedor.database;

/**
 *  Refreshes the main frame's add panel for lending
 */
class BackgroundRefresh
	implements Runnable {

	// Main frame
	final MainFrame frame;

	/**
	 *  Constructor
	 */
	BackgroundRefresh(MainFrame frame) {
		super();
		this.frame = frame;
	}

	/**
	 *  Refreshes the panel
	 */
	@Override
	public void run() {
		MainFrame.getAddPanelForLend(frame).refresh();
	}
}
