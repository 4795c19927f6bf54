package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener which turns off the busy state of the owning frame.
 */
class DisableActionListener implements ActionListener {
//-------------------------------------------------------------------------
// Attributes
//-------------------------------------------------------------------------

    final BaseFrame owner;         // owning frame

//-------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------

    /**
     * Create a new action listener
     *
     * @param frame frame
     */
    DisableActionListener(BaseFrame frame) {
        this.owner = frame;
    }

    /**
     * Turn off the busy state of the frame.
     */
    public void actionPerformed(ActionEvent e) {
        owner.setBusy(false);
    }
}
