package com.cynedor.ui3;

import com.cynedor.util.Task;

/**
 * Looks up a code with the site chosen in the lookup's site list, for a lookup started by
 * MetadataLookup.lookupPlainText.
 *
 * The lookup itself belongs to the online-lookup client, which is not written yet: the task
 * runs no lookup and only closes the progress window its caller opened.
 */
class PlainTextLookupTask extends Task {
    final MetadataLookup lookup;
    final String key;
    final AppContext owner;

    PlainTextLookupTask(MetadataLookup lookup, String key, AppContext owner) {
        this.lookup = lookup;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public void finished() {
        lookup.progressDialog.setVisible(false);
    }
}
