/*
 * Reads a string from the host's settings store under a fixed key and sets the PreferencesDialog2
 * second value field to the ComponentUtils width-abbreviated form. This happens on each ancestor
 * resize while that field is showing. The store comes from the host of the dialog's summaryPage,
 * and a null store leaves the text unchanged. Ancestor moves do nothing.
 */
package com.cynedor.ui;

import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui.dialog.SettingsStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Re-abbreviates the dialog's value label to the available width whenever an
 * ancestor is resized.
 */

class LocalizedLabelListener implements HierarchyBoundsListener{
	final SummaryPage label;
	final PreferencesDialog2 panel;
	private static final String propertyKey;

	// Decodes the XOR-encoded settings key
	static {
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch( j % 7 ){
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 19;
					break;
			}
			// Each char is XORed with 67 ^ mask, the mask cycling with the index mod 7.
			chars[j] = (char) (chars[j] ^ (67 ^ mask));
			j++;
		} while( j < chars.length );
		propertyKey = new String( chars ).intern();
	}

	LocalizedLabelListener(PreferencesDialog2 panel,SummaryPage label) {
		this.panel = panel;
		this.label = label;
	}
	public void ancestorMoved(HierarchyEvent e) { }
	public void ancestorResized(HierarchyEvent e) { 
		// Work is skipped while the field is hidden, so no abbreviation is computed for an
		// invisible component.
		if( PreferencesDialog2.getSecondValue( panel ).isShowing() ){
			SettingsStore settings = SummaryPage.getHost( panel.summaryPage ).getSettingsStore();
			if( settings != null ){
				PreferencesDialog2.getSecondValue( panel ).setText( ComponentUtils.abbreviateToWidth( PreferencesDialog2.getSecondValue( panel ), (String)settings.getValue( propertyKey )));
			}
		}
	}
}
