/*
 * Handles one button press: when the dialog's content pane contains the key panel, it clicks the
 * back button, and otherwise it clicks the enter-key button.
 */
package com.cynedor.ui;

import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.ui3.AppContext;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DialogButtonListener implements ActionListener {
	final RegistrationDialog dialog;

	public DialogButtonListener(final RegistrationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean launching = AppContext.getModeString() != null;
		if (dialog.getContentPane().isAncestorOf(RegistrationDialog.getKeyPanel(dialog))) {
			dialog.backButton.doClick();
			if (!launching) {
				return;
			}
		}
		dialog.enterKeyButton.doClick();
	}
}
