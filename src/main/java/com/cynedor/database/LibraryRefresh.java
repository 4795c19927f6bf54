package com.cynedor.database;

class LibraryRefresh
	implements Runnable {
	final MainFrame player;

	LibraryRefresh(MainFrame player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		MainFrame.getAddPanel(player).refresh();
	}
}
