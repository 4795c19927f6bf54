/*
 * Keeps the path field of a DocumentInfoPanel fitted to its room. Whenever an ancestor is resized
 * and the field is showing, it reads the path from the value store of the dialog's tab pane and
 * sets the field to that path as truncated by SwingUtil.
 */
package com.cynedor.ui3;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui2.SwingUtil;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Truncates the path shown by a DocumentInfoPanel to the room it has whenever the dialog is resized.
 */
class PathFieldBoundsListener implements HierarchyBoundsListener {
	final DocumentInfoPanel page;
	final SettingsDialog2 dialog;

	PathFieldBoundsListener(DocumentInfoPanel page, SettingsDialog2 dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void ancestorMoved(HierarchyEvent event) {
	}

	@Override
	public void ancestorResized(HierarchyEvent event) {
		if (DocumentInfoPanel.getPathField(page).isShowing()) {
			ValueStore store = SettingsDialog2.getTabPane15(dialog).getHandler();
			// With no store yet, the field keeps whatever text it had.
			if (store != null)
				DocumentInfoPanel.getPathField(page).setText(SwingUtil.truncateText(DocumentInfoPanel.getPathField(page),
						(String) store.get2(DocumentInfoPanel.getPathKey())));
		}
	}
}
