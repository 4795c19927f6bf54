/*
 * Holds a MainFrame but overrides no handlers, so every mouse callback does nothing.
 */
package com.cynedor.ui2;

import java.awt.event.MouseAdapter;

class OwnerMouseAdapter extends MouseAdapter {
	final MainFrame owner;

	OwnerMouseAdapter(MainFrame owner) {
		this.owner = owner;
	}
}
