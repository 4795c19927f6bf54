/*
 * Disposes the registration dialog when its window is being closed, then marks the dialog as
 * confirmed.
 */
package com.cynedor.ui3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
	DialogCloseListener(RegistrationDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event)
	{
		dialog.dispose();
		dialog.confirmed = true;
	}

	final RegistrationDialog dialog;
}
