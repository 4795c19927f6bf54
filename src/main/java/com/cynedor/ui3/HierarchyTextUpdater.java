package com.cynedor.ui3;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

// Refits the panel's text to the field's width whenever an ancestor is resized
class HierarchyTextUpdater implements HierarchyBoundsListener {
	final OptionsDialog callback;
	HierarchyTextUpdater(DisplayInfoPanel owner, OptionsDialog callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}
	final DisplayInfoPanel owner;
	@Override
	public void ancestorResized(HierarchyEvent e) {
		// only refit while the field is on screen
		if( DisplayInfoPanel.getSeventhField( owner).isShowing()) {
			String truncatedText = com.cynedor.ui2.SwingUtil.truncateText( DisplayInfoPanel.getSeventhField( owner), owner.host.subtitle);
			DisplayInfoPanel.getSeventhField( owner).setText( truncatedText);
		}
	}

	@Override
	public void ancestorMoved(HierarchyEvent e) {
		// ignore
	}
}
