package com.cynedor.ui3;

import com.cynedor.util.Task;

// A Task subclass that waits until its dialog is showing, then puts the focus on the dialog's record panel.
class SelectionLoadTask extends Task {

	/** The dialog that owns this Task. */
	final SelectionDialog owner;

	SelectionLoadTask(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object runInBackground() {
		// the dialog is modal: give it a quarter second to show up
		try {
			Thread.sleep(250l);
		}
		catch (InterruptedException x) {
		}
		return null;
	}

	@Override
	public void done() {
		SelectionDialog.getPanel(owner).requestFocus();
	}
}
