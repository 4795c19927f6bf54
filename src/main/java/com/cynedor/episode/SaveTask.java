package com.cynedor.episode;

import com.cynedor.util.Task;

/**
 * The task of the notes window that fills the chosen template with the videos of the results
 * and writes the page. The markers of the video fields and the name of the page written are
 * not in the code, so no page is written; the task gives the window back to the user.
 */
class SaveTask extends Task {

    final ScraperMenuItem owner;

    SaveTask(ScraperMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public void finished() {
        owner.setBusy(false);
    }
}
