package com.cynedor.ui.chapters;

/**
 * Runs after the notes window was opened by a command of a panel: lists its files again.
 */
class PreferencesCommandAction implements Runnable {

    final MainFrame frame;

    PreferencesCommandAction(MainFrame frame) {
        this.frame = frame;
    }

    public void run() {
        MainFrame.getNotesWindow(frame).refreshFileList();
    }
}
