/*
 * Runnable that refreshes the owning context's result view each time it runs.
 */
package com.cynedor.ui3;

class ReloadTask implements Runnable {
		final AppContext owner;
		ReloadTask( AppContext owner ){
			this.owner = owner;
		} // constructor
		public void run(){
			owner.getResultView().refresh();
		} // run
	}
