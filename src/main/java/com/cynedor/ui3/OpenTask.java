/*
 * Asks the application context to build a panel for the owning frame and, when that yields a
 * controller, starts a lookup for the combo box's selected item with mode 2.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class OpenTask extends Task {
	OpenTask(MediaListFrame owner) {
		this.owner = owner;
	}
	@Override
	public Object construct() {
		return owner.appContext.createPanelFor(owner.getSelf(), owner.appContext);
	}
	@Override
	public void finished() {
		MetadataLookup controller = (MetadataLookup) getValue();
		if (controller != null)
			controller.dispatchLookup(owner.appContext, null, (String) owner.comboBox.getSelectedItem(), 2);
	}
	final MediaListFrame owner;
}
