/*
 * Hides the popup of a DropDownList when any ancestor of the listened component is moved or
 * resized.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorMoveListener implements HierarchyBoundsListener {
	final DropDownList popup;
	AncestorMoveListener(DropDownList popup) {
		this.popup = popup;
	}
	public void ancestorResized(HierarchyEvent evt) {
		// Both callbacks act only while the popup is open.
		if(this.popup.isOpen()) this.popup.setPopupVisible(false);
	}
	public void ancestorMoved(HierarchyEvent evt) {
		if(this.popup.isOpen()) this.popup.setPopupVisible(false);
	}
}
