package com.cynedor.util;

import com.cynedor.ui2.BaseDialog;

/**
 * Places a dialog, at its current size, over the middle of the window that owns it;
 * the dialogs of this package apply it each time they are shown.
 */
class CenterOnParent {
	final BaseDialog dialog;

	CenterOnParent(BaseDialog dialog) {
		this.dialog = dialog;
	}

	void apply() {
		dialog.recenter();
	}
}
