package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener implements ActionListener {
	final TrialDialog dialog;

	DialogButtonListener(final TrialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean launching = AppContext.getModeString() != null;
		if (dialog.getContentPane().isAncestorOf(TrialDialog.getKeyPanel(dialog))) {
			dialog.purchaseButton.doClick();
			if (!launching) {
				return;
			}
		}
		dialog.closeButton.doClick();
	}
}
