/*
 * Dialog that closes on the Escape key and reports whether the user confirmed it. The constructor
 * registers the Escape binding once, and isConfirmed reads the finished state from the
 * controller's action bar.
 */
package com.cynedor.ui2;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.cynedor.ui.dialog.SettingsPanel;

public class ConfirmDialog extends BaseDialog {
    protected SettingsPanel dialogController;

    public ConfirmDialog(BaseFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        registerEscapeKey();
    }


    /**
     * Initialises the Escape key.
     */
    private void registerEscapeKey() {
        EscapeKeyAction escAction = new EscapeKeyAction(this);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires the action whenever focus is anywhere inside
        // this dialog, not only on the root pane.
        getRootPane().registerKeyboardAction(escAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * dialogController is never assigned in this class, so it must be set before this is called.
     */
    public boolean isConfirmed() {
        return dialogController.getActionBar().isFinished();
    }
}
