package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui3.SortableName;

/** Remaps the chosen entries onto the selected id in the background */
class SelectionTask extends Task {
	final NameEditorDialog owner;
	final Object[] items;
	private long currentId = -1;
	private long selectedId = -1;

	SelectionTask(NameEditorDialog owner, Object[] items) {
		super();
		this.owner = owner;
		this.items = items;
	}

	@Override
	public Object doInBackground() {
		String flag = AppContext.flag();
		if (owner.modified) {
			owner.saveChanges();
		}
		selectedId = ((Long) getResult()).longValue();

		for (int i = 0; i < items.length; i++) {
			currentId = ((SortableName) items[i]).getItemId();
			if (currentId != selectedId || flag != null) owner.store.remapId(currentId, selectedId);
			if (flag != null) break;
		}
		owner.store.reload();
		return null;
	}

	@Override
	public void done() {
		owner.itemModel = owner.store.getComboModel();
		owner.selectedKey = null;
		SortableName item = (SortableName) owner.store.fetchEntryById(selectedId);
		if (item != null) owner.selectedKey = item.getKey();
		owner.reload();
		DatabaseSession.setInitialized(true);
		owner.modified = false;
		NameEditorDialog.getApplyButton(owner).setEnabled(false);
		owner.setBusy(false);
	}

}
