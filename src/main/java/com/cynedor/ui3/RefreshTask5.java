/*
 * Builds a MetadataLookup from owner.lookupService in runInBackground; done runs it only when
 * non-null, passing the lookup service, no second argument, the query field's current query and
 * mode 3.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class RefreshTask5 extends Task {
    final MainFrame owner;

    RefreshTask5(MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    @Override
    public Object runInBackground() {
        return this.owner.lookupService.createLookup(this.owner.getComponent(), this.owner.lookupService);
    }

    @Override
    public void done() {
        MetadataLookup metadataLookup = (MetadataLookup)this.getResult();
        if (metadataLookup != null) {
            metadataLookup.runLookup(this.owner.lookupService, null, this.owner.queryField.getQuery(), 3);
        }
    }
}
