package com.cynedor.ui3;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.Task;

/**
 * The import page's task: copies the open library into the target chosen on the dialog's
 * path page, a file (first choice) or a database server, then lets the wizard go on.
 */
class LoadTask extends Task {
    final ImportPanel owner;

    LoadTask(ImportPanel panel) {
        owner = panel;
    }

    @Override
    public Object construct() {
        OptionsDialog dialog = owner.owner;
        ViewListener listener = (ViewListener) getListener();
        boolean success;
        if (dialog.selectedTab == 0) {
            success = owner.openFile(dialog.message, dialog.title, listener);
        } else {
            success = owner.openFileWithParams(dialog.message, dialog.folderPath, dialog.password,
                    dialog.url, dialog.driverClass, dialog.driverJar, dialog.directory, listener);
        }
        // what the dialog's last page and its caller (LibraryDatabase.showDialog) read: the counts,
        // that it worked, and the new library open in place of the old one
        if (success) {
            LibraryDatabase controller = dialog.controller;
            dialog.entryCount = controller.getEntryCount();
            dialog.currentIndex = controller.getCurrentIndex();
            dialog.dirty = true;
            AppContext.setDatabase(dialog.selectedTab == 0 ? controller.open(dialog.title)
                    : controller.connect(dialog.folderPath, dialog.password, dialog.url, dialog.driverClass,
                            dialog.driverJar, dialog.directory, false));
        }
        return Boolean.valueOf(success);
    }

    @Override
    public void finished() {
        ImportPanel.setFinished(owner, true);
        owner.owner.progressBar.increment();
        ImportPanel.setNextEnabled(owner, true);
        OptionsDialog.getTabStrip(owner.owner).getNavigationBar().stateChanged(null);
    }
}
