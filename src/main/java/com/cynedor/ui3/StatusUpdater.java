package com.cynedor.ui3;

/**
 * Shows the import page's status text in its progress bar; the page runs it on the
 * event thread between the steps of an import.
 */
class StatusUpdater implements Runnable {
    final ImportPanel owner;

    StatusUpdater(ImportPanel panel) {
        owner = panel;
    }

    @Override
    public void run() {
        owner.owner.progressBar.setMessage(ImportPanel.getStatusText(owner));
    }
}
