package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorBoundsListener implements HierarchyBoundsListener {
	// make the popup get unposted if frame resizes or moves.
	final ComboListBox comboListBox;

	/**
	 * Instantiates a new ancestor bounds listener.
	 * 
	 * @param box the box
	 */
	AncestorBoundsListener(final ComboListBox box) {
		comboListBox = box;
	}

	/**
	 * Ancestor resized.
	 * 
	 * @param e the e
	 */
	@Override
	public void ancestorResized(final HierarchyEvent e) {
		if (comboListBox.isPopupVisible()) {
			comboListBox.setPopupShown(false);
		}
	}

	/**
	 * Ancestor moved.
	 * 
	 * @param e the e
	 */
	@Override
	public void ancestorMoved(final HierarchyEvent e) {
		if (comboListBox.isPopupVisible()) {
			comboListBox.setPopupShown(false);
		}
	}
}
