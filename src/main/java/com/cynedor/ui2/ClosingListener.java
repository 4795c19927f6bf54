/*
 * Action listener that, when fired, restores the owning dialog's normal cursor and then cancels
 * its store's navigation bar.
 */
package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosingListener implements ActionListener {
	final ValidatedDialog owner;
    ClosingListener(ValidatedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.setWaitCursor(false);
        owner.store.getNavigationBar().cancel();
    }
}
