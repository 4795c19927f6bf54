package com.cynedor.b.tasks;

import com.cynedor.util.Task;

/**
 * The task of the books notes window that fills the chosen template with the books of the
 * results and writes the page. The markers of the book fields and the name of the page written
 * are not in the code, so no page is written; the task gives the window back to the user.
 */
class ScraperTask extends Task {

    final ScraperMenuItem owner;

    ScraperTask(ScraperMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public void finished() {
        owner.setBusy(false);
    }
}
