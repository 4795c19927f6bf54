/*
 * Copies one status event into the progress bar of the import page's owner, taking the message,
 * value and maximum from the event's row and column, and does nothing when that bar is null.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.StatusEvent;

/**
 * Shows the progress of the import page's task in the page's progress bar.
 */
class ReportDisplayer implements Runnable {
    final ImportPanel owner;
    final StatusEvent progress;

    ReportDisplayer(ImportPanel panel, StatusEvent event) {
        owner = panel;
        progress = event;
    }

    @Override
    public void run() {
        if (owner.owner.progressBar == null)
            return;
        owner.owner.progressBar.setMessage(progress.getMessage());
        // The value lags the row by one, so row 3 of 10 shows 3 minus 1, which is 2, with maximum
        // 10. Only when the row equals the column does increment run after these settings.
        owner.owner.progressBar.setValue(progress.getRow() - 1);
        owner.owner.progressBar.setMaximum(progress.getColumn());
        if (progress.getRow() == progress.getColumn())
            owner.owner.progressBar.increment();
    }
}
