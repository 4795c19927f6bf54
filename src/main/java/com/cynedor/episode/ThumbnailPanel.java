package com.cynedor.episode;

/**
 * Runs on the event thread before the search of the startup: it would set the search form of
 * the frame back to the search stored in the settings. The settings keys of that search are
 * not in the code, so nothing is set back.
 */
class ThumbnailPanel implements Runnable {

    final MainFrame frame;

    ThumbnailPanel(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
    }
}
