package com.cynedor.ui3;

/**
 * Makes a row the current row of an export panel, on the event thread.
 */
class RunOnEdtTask implements Runnable {
    final ImageExportPanel owner;
    final int index;

    RunOnEdtTask(ImageExportPanel panel, int index) {
        owner = panel;
        this.index = index;
    }

    @Override
    public void run() {
        owner.currentIndex = index;
    }
}
