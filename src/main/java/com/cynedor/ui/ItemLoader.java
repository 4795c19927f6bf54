package com.cynedor.ui;

import com.cynedor.util.Task;

/**
 * Loads items in background.
 *
 */
class ItemLoader extends Task {

    final Document2 parent;

    ItemLoader(Document2 viewer) {
        this.parent = viewer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object doInBackground() {
        return parent.session.load(parent.getItems(), parent.session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void done() {
        BatchScriptTask bean = (BatchScriptTask) getResult();
        if (bean != null) {
            bean.startDownload(parent.session, parent.options.getValue(), 1);
        }
    }
}
