/*
 * Refits the author field's text when one of its ancestors is resized: it reads a stored value
 * under a fixed key from the settings store reached through the host page's owner, shortens it to
 * the field's current width and writes it back. Ancestor moves are ignored.
 */
package com.cynedor.ui;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui.dialog.SettingsStore;

class LabelTextUpdater implements HierarchyBoundsListener {
	final FileSelectDialog owner;
	final BookDetailsPage host;
	private final static String lookupKey;
	static {
		// XOR-encoded key
		char chars[] = "".toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 87;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 78;
				break;
			default:
				mask = 64;
				break;
			}
			// Each char is XORed with 40 combined with a mask that repeats every seven positions;
			// for example, index 8 uses 8 % 7 = 1, mask 22.
			chars[index] = (char) (chars[index] ^ (40 ^ mask));
			index++;
		} while (index < chars.length);
		lookupKey = new String(chars).intern();
	}
	LabelTextUpdater(BookDetailsPage host, FileSelectDialog owner) {
		this.host = host;
		this.owner = owner;
	}
	@Override
	public void ancestorResized(HierarchyEvent e) {
		// Work is skipped while the field is off screen, since the shortening depends on its
		// laid-out width; a null store leaves the text as it was.
		if (BookDetailsPage.getAuthorField(host).isShowing()) {
			SettingsStore store = FileSelectDialog.getTabPane11(host.owner).getStore();
			if (store!=null) {
				BookDetailsPage.getAuthorField(host).setText(ComponentUtils.abbreviateToWidth(BookDetailsPage.getAuthorField(host),(String)store.getValue(lookupKey)));
			}
		}
	}
	@Override
	public void ancestorMoved(HierarchyEvent e) {}
}
