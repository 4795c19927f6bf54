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
        if (owner.owner.buttons == null)
            return;
        owner.owner.buttons.setMessage(progress.getMessage());
        owner.owner.buttons.setValue(progress.getRow() - 1);
        owner.owner.buttons.setMaximum(progress.getColumn());
        if (progress.getRow() == progress.getColumn())
            owner.owner.buttons.increment();
    }
}
