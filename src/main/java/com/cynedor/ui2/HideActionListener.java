/*
 * Clears the frame's busy state by calling setBusy(false) each time the action fires.
 */
package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideActionListener implements ActionListener {
    final MainFrame frame;

    HideActionListener( MainFrame frame ) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        frame.setBusy( false );
    }
}
