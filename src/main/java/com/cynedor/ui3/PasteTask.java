/*
 * Imports the transferable through the data manager while the busy flag and status indicator are
 * on. finished clears busy, shows the imported items and summary in a CheckList while the owner is
 * inactive, then stops the indicator and starts the owner's task and a PostPasteTask.
 */
package com.cynedor.ui3;

import com.cynedor.data.Document2;
import com.cynedor.util.Task;

import java.awt.datatransfer.Transferable;

class PasteTask extends Task {
	PasteTask(AppContext owner, Transferable transferable) {
		super();
		this.owner = owner;
		this.transferable = transferable;
	}
	@Override
	public Object construct() {
		AppContext.setBusy(true);
		AppContext.getStatusIndicator().start();
		return owner.dataManager.importData(transferable);
	}
	@Override
	public void finished() {
		Document2 document = (Document2) getValue();
		AppContext.setBusy(false);
		owner.setActive(false);
		new CheckList(owner.getFrame(), document.getItems(), document.getSummary()).setVisible(true);
		owner.setActive(true);
		AppContext.getStatusIndicator().stop();
		AppContext.getTask(owner).start();
		final PostPasteTask post = new PostPasteTask(this);
		post.start();
	}
	final Transferable transferable;
	final AppContext owner;
}
