package com.cynedor.ui3;

/**
 * Refreshes the result list of the main frame after a lookup changed the library.
 */
class RecordList implements Runnable {
    final MetadataLookup lookup;

    RecordList(MetadataLookup lookup) {
        this.lookup = lookup;
    }

    @Override
    public void run() {
        AppContext.instance.refreshList();
    }
}
