package com.cynedor.ui3;

import com.cynedor.util.Task;

/**
 * Looks up the text the user typed with a site script, for a lookup started by
 * MetadataLookup.startTaskLookup.
 *
 * The lookup itself belongs to the online-lookup client, which is not written yet: the task
 * runs no lookup and only closes the progress window its caller opened.
 */
class TextLookupTask extends Task {
    final MetadataLookup lookup;
    final String scriptName;
    final int mode;
    final MediaListFrame listener;
    final AppContext owner;

    TextLookupTask(MetadataLookup lookup, String scriptName, int mode, MediaListFrame listener, AppContext owner) {
        this.lookup = lookup;
        this.scriptName = scriptName;
        this.mode = mode;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void finished() {
        lookup.progressDialog.setVisible(false);
    }
}
