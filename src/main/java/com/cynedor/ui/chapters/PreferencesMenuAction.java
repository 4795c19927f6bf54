package com.cynedor.ui.chapters;

/**
 * Runs after the notes window was opened from the menu or by a command of a panel: lists its
 * files again and shows the one selected.
 */
class PreferencesMenuAction implements Runnable {

    final MainFrame frame;

    PreferencesMenuAction(MainFrame frame) {
        this.frame = frame;
    }

    public void run() {
        MainFrame.getNotesWindow(frame).refresh();
    }
}
