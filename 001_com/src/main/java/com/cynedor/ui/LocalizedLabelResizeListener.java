package com.cynedor.ui;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Re-abbreviates the page's first value label to the available width whenever an
 * ancestor is resized.
 */
class LocalizedLabelResizeListener implements HierarchyBoundsListener {
	final SummaryPage page;
	final PreferencesDialog2 owner;

	LocalizedLabelResizeListener(SummaryPage page, PreferencesDialog2 owner) {
		this.page = page;
		this.owner = owner;
	}

	public void ancestorMoved(HierarchyEvent e) { }

	public void ancestorResized(HierarchyEvent e) {
		if (SummaryPage.getFirstValue(page).isShowing()) {
			page.onShow();
		}
	}
}
