package com.cynedor.util;

import com.cynedor.ui2.BaseDialog;

/**
 * Places a dialog, at its current size, over the middle of the window that owns it;
 * the dialogs of this package apply it each time they are shown.
 */
public class CenterOnParent {
	final BaseDialog dialog;

	public CenterOnParent(BaseDialog dialog) {
		this.dialog = dialog;
	}

	public void apply() {
		dialog.recenter();
	}
}
