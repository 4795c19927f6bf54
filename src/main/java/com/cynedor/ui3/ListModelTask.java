/*
 * Loads the entry list for an ImportListDialog. runInBackground passes the task's input, cast to
 * String, to readFileEntries. done installs the resulting DefaultListModel as both the list's
 * model and entryModel, selects the first row, scrolls to the top and focuses codeField with its
 * text selected.
 */
package com.cynedor.ui3;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import javax.swing.DefaultListModel;
import javax.swing.JScrollBar;

class ListModelTask extends Task {
    final ImportListDialog owner;

    ListModelTask(ImportListDialog importListDialog) {
        this.owner = importListDialog;
    }

    @Override
    public Object runInBackground() {
        return this.owner.readFileEntries((String)this.getInput());
    }

    @Override
    public void done() {
        try {
            DefaultListModel defaultListModel = (DefaultListModel)this.getValue();
            // A null result leaves the current list and model untouched.
            if (defaultListModel != null) {
                this.owner.itemList.setModel(defaultListModel);
                this.owner.entryModel = defaultListModel;
                this.owner.itemList.setSelectedIndex(0);
                JScrollBar jScrollBar = this.owner.listPane.getVerticalScrollBar();
                jScrollBar.setValue(jScrollBar.getMinimum());
                this.owner.codeField.selectAll();
                this.owner.codeField.requestFocus();
            }
        }
        catch (Exception exception) {
            LoggingConfig.rootLogger.debug(exception, exception);
        }
        // Kept outside the try so the wait cursor is cleared even when the model is null or setup
        // throws.
        this.owner.getSelf().setWaitCursor(false);
    }
}
