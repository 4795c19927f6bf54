package com.cynedor.ui3;

/**
 * Runs the refresh of the owner's view.
 */
class RefreshTask4 implements Runnable {
    final AppContext owner;

    RefreshTask4(AppContext parent) {
        owner = parent;
    }

    @Override
    public void run() {
        owner.getActiveView().refresh();
    }
}
