/*
 * Runnable that refreshes the given frame's results panel each time it runs.
 */
package com.cynedor.ui.chapters;

class RefreshTask implements Runnable {
    final MainFrame frame;

    RefreshTask(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    @Override
    public void run() {
        MainFrame.getResultsPanel(this.frame).refresh();
    }
}
