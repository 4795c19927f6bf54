package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener which turns the dialog state off and clicks the dialog's cancel button.
 */
class ResetActionListener implements ActionListener {
//-------------------------------------------------------------------------
// Attributes
//-------------------------------------------------------------------------

    final ButtonDialog owner;           // owning dialog

//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Create a new action listener
     *
     * @param owner the dialog that owns the listener
     */
    ResetActionListener(ButtonDialog owner) {
        this.owner = owner;
    }

    /**
     * Turn the dialog state off and click the cancel button.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        owner.setWaitCursor(false);
        owner.cancelButton.doClick();
    }
}
