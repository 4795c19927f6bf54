package com.cynedor.ui3;

/**
 * A task that flushes the cache of the application.
 *
 */
class CacheFlushTask implements Runnable {

	final AppContext app;

	CacheFlushTask(AppContext app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.database.checkpoint();
	}
}
