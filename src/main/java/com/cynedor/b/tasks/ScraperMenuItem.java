/*
 * A text-file editor window that runs its save step as a background ScraperTask, stays busy until
 * that task finishes, opens a help page when its new button is pressed, and builds its help key
 * once in a static initializer.
 */
package com.cynedor.b.tasks;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.TextFileEditor;
import com.cynedor.util.Task;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.chapters.BookDatabase;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ScraperMenuItem extends TextFileEditor {
	public ScraperMenuItem(final AppContext owner) {
		super(owner);
	}
	
	// the name the books window calls this by
	public void focusDefault() {
		focusFileList();
	}

	/** run the task in the background */
	@Override
	public void saveContents(final boolean saved) {
		// Busy is set before the task starts and is cleared in ScraperTask.finished, so the window
		// stays busy if execute is never reached.
		setBusy(true);
		final Task task = new ScraperTask(this);
		// The save flag reaches the task boxed, as its parameter.
		task.setParameter(new Boolean(saved));
		task.execute();
	}
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		final boolean enabled = BookDatabase.isProduction();
		final Component source = (Component) event.getSource();
		final String name = event.getActionCommand();
		// Pressing the new button opens the help page; in production the event stops there,
		// otherwise the inherited handling also runs.
		if (source == newButton) {
			HelpManager.showPage(this, helpKey);
			if (enabled) return;
		}
		super.actionPerformed(event);
	}
	
	
	/** help key */
	private static final String helpKey;
	
	// decodes the encoded help key
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int index = 0;
		int limit = charCount;
		char[] buffer = chars;
		int key = 101;
		int state;
		// State 0 transforms one character and state 1 checks whether all are done;
		// single-character input starts by transforming.
		if (charCount <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (chars.length == 0) { helpKey = null; break; }
			if (state == 0) {
				int step = key;
				char[] target = buffer;
				int position = index;
				while (true) {
					char[] targetChars = target;
					int targetIndex = position;
					int stepKey = step;
					char value = target[position];
					int mask;
					switch (index % 7) {
						case 0:
							mask = 26;
							break;
						case 1:
							mask = 87;
							break;
						case 2:
							mask = 71;
							break;
						case 3:
							mask = 103;
							break;
						case 4:
							mask = 122;
							break;
						case 5:
							mask = 127;
							break;
						default:
							mask = 99;
							break;
					}
					// Each character is XORed with key ^ mask, the mask picked by index % 7; index
					// 8 gives 8 % 7 = 1, so mask 87.
					targetChars[targetIndex] = (char) (value ^ (stepKey ^ mask));
					index++;
					// key stays 101, so each pass transforms exactly one character.
					if (key != 0) {
						break;
					}
					step = key;
					target = buffer;
					position = key;
				}
				state = 1;
				continue;
			}
			int savedLimit = limit;
			char[] savedBuffer = buffer;
			int savedKey = key;
			limit = savedLimit;
			// Once index reaches limit, the whole buffer becomes the interned help key.
			if (savedLimit <= index) {
				String text = new String(buffer).intern();
				int limitCopy = limit;
				helpKey = text;
				break;
			}
			state = 0;
		}
	}
}
