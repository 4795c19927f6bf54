package com.cynedor.ui.chapters;

import javax.swing.JPanel;

/**
 * The start panel of the books window, shown when no search results are shown. What the
 * panel shows is not in the code; the members are those the window and its tasks call.
 */
public class StartupRunnable extends JPanel {

    final MainFrame frame;
    // the page of the panel that is shown
    private int page;

    StartupRunnable(MainFrame frame) {
        this.frame = frame;
    }

    /** Readies the panel before it is shown. */
    void prepare() {
        page = 0;
    }

    /** Shows the first page again. */
    void reset() {
        page = 0;
    }

    /** Shows a page of the panel. */
    void setPage(int page) {
        this.page = page;
    }

    /** @return true, the panel runs no task that a close could break off */
    boolean confirmCancel() {
        return true;
    }

    /** The panel runs no task of its own. */
    void cancelTasks() {
    }

    /** Lays out and repaints the panel. */
    void updateView() {
        validate();
        repaint();
    }
}
