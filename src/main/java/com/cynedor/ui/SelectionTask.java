/*
 * Points each chosen item at a target id. doInBackground saves pending dialog edits, reads the
 * target id from the task argument, and calls setCount(itemId, targetId) for each chosen item
 * other than the target, then reloads the session. done rebuilds the list model, finds the target
 * again by its label, reloads the items, marks the dialog clean and disables Apply.
 */
package com.cynedor.ui;

import com.cynedor.ui3.CollectionEditDialog;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.ui3.SortableName;

/** Remaps the chosen entries onto the selected id in the background */
public class SelectionTask extends Task {
	final CollectionEditDialog owner;
	final Object[] items;
	private long currentId = -1;
	private long selectedId = -1;

	public SelectionTask(CollectionEditDialog owner, Object[] items) {
		super();
		this.owner = owner;
		this.items = items;
	}

	@Override
	public Object doInBackground() {
		String flag = AppContext.flag();
		if (owner.dirty) {
			owner.save();
		}
		// The argument must be a Long, or the cast throws ClassCastException.
		selectedId = ((Long) getArgument()).longValue();

		for (int i = 0; i < items.length; i++) {
			currentId = ((SortableName) items[i]).getItemId();
			// Skipping the target itself keeps it from being pointed at itself, unless the flag is
			// set.
			if (currentId != selectedId || flag != null) owner.session.setCount(currentId, selectedId);
			if (flag != null) break;
		}
		owner.session.reload();
		return null;
	}

	@Override
	public void done() {
		owner.listModel = owner.session.createModel();
		owner.selectedKey = null;
		SortableName item = (SortableName) owner.session.getItem(selectedId);
		if (item != null) owner.selectedKey = item.getLabel();
		owner.reloadItems();
		DatabaseSession.setBusy(true);
		owner.dirty = false;
		CollectionEditDialog.getApplyButton(owner).setEnabled(false);
		owner.setWaitCursor(false);
	}

}
