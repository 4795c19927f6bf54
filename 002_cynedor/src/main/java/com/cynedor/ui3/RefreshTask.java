package com.cynedor.ui3;

/**
 * {@link Runnable} that refreshes the owner's view.
 *
 */
class RefreshTask implements Runnable
{
    final RefreshScheduler scheduler;
    RefreshTask(final RefreshScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.owner.view.refresh();
    }
}
