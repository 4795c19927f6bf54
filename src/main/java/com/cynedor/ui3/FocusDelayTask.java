/*
 * Sleeps 500 ms in runInBackground, returning null and ignoring an interruption; done then selects
 * all text in the ProfilePanel's name field and gives that field focus.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class FocusDelayTask extends Task {
    final ProfilePanel field;

    FocusDelayTask(ProfilePanel profilePanel) {
        this.field = profilePanel;
    }

    @Override
    public Object runInBackground() {
        try {
            Thread.sleep(500L);
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        return null;
    }

    @Override
    public void done() {
        ProfilePanel.getNameField(this.field).selectAll();
        ProfilePanel.getNameField(this.field).requestFocus();
    }
}
