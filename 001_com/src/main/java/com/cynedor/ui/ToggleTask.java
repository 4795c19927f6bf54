package com.cynedor.ui;

import com.cynedor.util.Task;

/** Runs the dialog's saveEntries step in the background */
class ToggleTask extends Task {
	final NameEditorDialog owner;

	ToggleTask(NameEditorDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		owner.saveEntries(true);
		return null;
	}

	@Override
	public void done() {
		owner.setBusy(false);
	}
}
