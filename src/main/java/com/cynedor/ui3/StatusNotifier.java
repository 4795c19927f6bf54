package com.cynedor.ui3;

import com.cynedor.ui2.StatusEvent;

/**
 * Shows the progress of the list page's update task in the wizard's progress bar (full at the
 * last step, as ProgressUpdater does for ImportTask), and tells the task to stop once the page
 * was cancelled.
 */
class StatusNotifier implements Runnable {
    final ImportTab owner;
    final StatusEvent progress;

    StatusNotifier(ImportTab tab, StatusEvent event) {
        owner = tab;
        progress = event;
    }

    @Override
    public void run() {
        if (ImportTab.isLoading(owner)) {
            progress.setFinished(true);
        }
        if (owner.frame.progressBar == null)
            return;
        if (progress.getMessage() != null) {
            owner.frame.progressBar.setMessage(progress.getMessage());
        }
        owner.frame.progressBar.setValue(progress.getRow() - 1);
        owner.frame.progressBar.setMaximum(progress.getColumn());
        if (progress.getRow() == progress.getColumn())
            owner.frame.progressBar.increment(); // last step: the bar is full
    }
}
