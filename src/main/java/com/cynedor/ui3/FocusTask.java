/*
 * Pauses 250 ms in construct, then finished places focus on the ImageExportPanel. When the panel
 * has items and the settings flag keyed by text reads true, with true as its default, the session
 * component gets focus; otherwise baseField, when present, updates its editable state.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Task;

class FocusTask extends Task {
	FocusTask(ImageExportPanel owner) {
		super();
		this.owner = owner;
	}
	@Override
	public Object construct() {
		try {
			Thread.sleep(250);
		} catch (InterruptedException ex) {
		}
		return null;
	}
	@Override
	public void finished() {
		MainFrame[] __check_frames = AppContext.getFrames();
		// A null session ends the call here too, so baseField is only touched when this flag
		// branch is not taken.
		if (owner.itemCount != 0 && ImageExportPanel.settings.getBoolean(text, true)) {
			if (owner.session == null) {
				return;
			}
			owner.session.requestFocus();
			return;
		}
		if (owner.baseField != null) {
			owner.baseField.updateEditable();
		}
	}
	final ImageExportPanel owner;
	private final static String text;
	static {
		char text_chars[] = "".toCharArray();
		for (int i = 0; i < text_chars.length; i++) {
			switch (i % 7) {
			case 0:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 61);
				break;
			case 1:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 15);
				break;
			case 2:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 86);
				break;
			case 3:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 85);
				break;
			case 4:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 68);
				break;
			case 5:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 8);
				break;
			default:
				text_chars[i] = (char) (text_chars[i] ^ 88 ^ 31);
			}
		}
		text = new String(text_chars).intern();
	}
}
