/*
 * Sets the SettingsDialog title field to a ComponentUtils width-abbreviated string read from the
 * host's settings store under a fixed key. This happens on each ancestor resize while the field is
 * showing. The store comes from the host of the dialog's detailsPanel, and a null store leaves the
 * text unchanged. Ancestor moves are ignored, and the key is computed once at class load.
 */
package com.cynedor.ui;

import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui.dialog.SettingsStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Re-abbreviates the dialog's title field to the available width whenever an
 * ancestor is resized.
 */

class ToolbarLabelListener implements HierarchyBoundsListener {
	final DetailsPanel2 label;
	final SettingsDialog panel;
	private static final String propertyKey;

	// Decodes the XOR-encoded settings key
	static {
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (j % 7) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 82;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 77;
				break;
			}
			// Each char is XORed with 52 ^ mask, the mask cycling with the index mod 7.
			chars[j] = (char) (chars[j] ^ (52 ^ mask));
			j++;
		} while (j < chars.length);
		propertyKey = new String(chars).intern();
	}

	ToolbarLabelListener(SettingsDialog panel, DetailsPanel2 label) {
		this.panel = panel;
		this.label = label;
	}

	public void ancestorMoved(HierarchyEvent e) {
	}

	public void ancestorResized(HierarchyEvent e) {
		// Nothing is recomputed while the title field is not on screen.
		if (SettingsDialog.getTitleField(panel).isShowing()) {
			SettingsStore settings = DetailsPanel2.getHost(panel.detailsPanel).getSettingsStore();
			if (settings != null) {
				SettingsDialog.getTitleField(panel)
						.setText(
								ComponentUtils.abbreviateToWidth(SettingsDialog
										.getTitleField(panel), (String) settings
										.getValue(propertyKey)));
			}
		}
	}
}
