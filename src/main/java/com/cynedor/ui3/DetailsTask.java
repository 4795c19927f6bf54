package com.cynedor.ui3;

import com.cynedor.util.Task;

/**
 * Fetches the details of the selected rows of a lookup frame.
 *
 * The fetching belongs to the online-lookup client, which is not written yet: the task
 * fetches nothing and gives the frame its idle state back, as cancelling does.
 */
class DetailsTask extends Task {
    final MediaListFrame owner;
    final int[] rows;

    DetailsTask(MediaListFrame frame, int[] rows) {
        owner = frame;
        this.rows = rows;
    }

    @Override
    public void finished() {
        owner.updateButtonStates(false);
        owner.progressBar.setRunning(false);
    }
}
