package com.cynedor.ui3;

import com.cynedor.util.Task;

class OpenTask extends Task {
	OpenTask(LookupWindow owner) {
		this.owner = owner;
	}
	@Override
	public Object construct() {
		return owner.lookupSource.createLookup(owner.getSelection(), owner.lookupSource);
	}
	@Override
	public void finished() {
		MetadataLookup controller = (MetadataLookup) getValue();
		if (controller != null)
			controller.open(owner.lookupSource, null, owner.list.getSelectedItem(), 2);
	}
	final LookupWindow owner;
}
