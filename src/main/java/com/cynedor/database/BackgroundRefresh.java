package com.cynedor.database;

/**
 *  Refreshes the main frame's add panel for lending
 */
class BackgroundRefresh
	implements Runnable {

	// Main frame
	final MainFrame player;

	/**
	 *  Constructor
	 */
	BackgroundRefresh(MainFrame player) {
		super();
		this.player = player;
	}

	/**
	 *  Refreshes the panel
	 */
	@Override
	public void run() {
		MainFrame.getAddPanelForLend(player).refresh();
	}
}
