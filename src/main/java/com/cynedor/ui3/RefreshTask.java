package com.cynedor.ui3;

/**
 * {@link Runnable} that refreshes the owner's view.
 *
 */
class RefreshTask implements Runnable
{
    final CommandAction scheduler;
    RefreshTask(final CommandAction scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.frame.getActiveView().refresh();
    }
}
