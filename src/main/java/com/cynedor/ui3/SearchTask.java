package com.cynedor.ui3;

import com.cynedor.util.Task;

/**
 * Runs the search of a lookup frame again.
 *
 * The search belongs to the online-lookup client, which is not written yet: the task runs
 * no search.
 */
class SearchTask extends Task {
    final MediaListFrame owner;

    SearchTask(MediaListFrame frame) {
        owner = frame;
    }
}
