package com.cynedor.episode;

/**
 * Reloads the list of files of the notes window once it is shown, and shows the file selected.
 */
class CatalogTask implements Runnable {

    final MainFrame frame;

    CatalogTask(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        MainFrame.getNotesWindow(frame).refresh();
    }
}
