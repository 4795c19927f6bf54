package com.cynedor.ui3;

import javax.swing.SwingUtilities;

/**
 * Gives the focus to the input field that a QueryPanel shows, once the events that are
 * waiting have been handled.
 */
class OptionDialog implements Runnable {

    final QueryPanel owner;

    OptionDialog(QueryPanel owner) {
        this.owner = owner;
    }

    void display() {
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void run() {
        if (owner.activeComponent != null)
            owner.activeComponent.requestFocus();
    }
}
