/*
 * Calls the dialog's saveItems with true in doInBackground; done only turns the dialog's wait
 * cursor off and does not reload the list.
 */
package com.cynedor.ui;

import com.cynedor.ui3.CollectionEditDialog;
import com.cynedor.util.Task;

/** Runs the dialog's saveItems step in the background */
public class ToggleTask extends Task {
	final CollectionEditDialog owner;

	public ToggleTask(CollectionEditDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		owner.saveItems(true);
		return null;
	}

	@Override
	public void done() {
		owner.setWaitCursor(false);
	}
}
