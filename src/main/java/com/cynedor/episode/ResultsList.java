package com.cynedor.episode;

import javax.swing.JPanel;

/**
 * The start panel of the video window, shown when no search results are shown. What the panel
 * shows is not in the code; the members are those the frame calls.
 */
public class ResultsList extends JPanel {

    final MainFrame frame;
    // the page of the panel that is shown
    private int page;

    ResultsList(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Readies the panel before it is shown.
     */
    void prepare() {
        page = 0;
    }

    /**
     * Lays out and repaints the panel.
     */
    void refresh() {
        validate();
        repaint();
    }

    /**
     * Shows a page of the panel.
     */
    void setStatus(int page) {
        this.page = page;
    }

    /**
     * @return true, the panel holds nothing that a close could lose
     */
    boolean confirmClose() {
        return true;
    }

    /**
     * Stores the state of the panel before it is closed; the settings key is not in the code.
     */
    void commit() {
    }
}
