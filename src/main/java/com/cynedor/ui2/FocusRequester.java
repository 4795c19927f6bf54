/*
 * Runnable that requests focus on the owner's list, then sets the owner's keep-open flag.
 */
package com.cynedor.ui2;

class FocusRequester implements Runnable {
	final ComboListBox owner;

	FocusRequester(ComboListBox cbox) {
		super();
		this.owner = cbox;
	}

	public void run() {
		ComboListBox.getList(owner).requestFocus();
		ComboListBox.setKeepOpen(owner, true);
	}
}
