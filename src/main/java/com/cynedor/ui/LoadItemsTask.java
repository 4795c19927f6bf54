/*
 * Rebuilds a CollectionEditDialog's item list from its listModel. doInBackground copies model
 * entries whose item id is not -1 into owner.items as new SortableName objects carrying counts
 * from the session, sorts them and remembers the entry whose label matches owner.selectedKey. done
 * then clears the session counts, hands the list to the itemList widget and selects either the
 * remembered entry or the first row before dropping the wait cursor. The counts loaded at the
 * start are only used before done clears them.
 */
package com.cynedor.ui;

import com.cynedor.util.Settings;
import com.cynedor.ui3.CollectionEditDialog;
import com.cynedor.ui3.AppContext;
import java.util.Collections;
import java.util.Vector;

import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.ui3.SortableName;

/** Builds the dialog's item list in the background */
public class LoadItemsTask extends Task {
	SortableName selected = null;
	final CollectionEditDialog owner;

	/**
	 * Text fragments and settings keys, read by index; built once by the static block.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 2;
		int key = 107;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			// each character is xored with the part's key and a seven-step table
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 57;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				// the next chunk's length is stored right before it
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 2;
			key = 15;
			secondPart = true;
			pos = -1;
		}
		strings = decoded;
	}

	public LoadItemsTask(CollectionEditDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		// load all items
		int size = owner.listModel.getSize();
		owner.items = new Vector(size);
		// Counts must be loaded before the getCount calls in the loop; done clears them
		// afterwards.
		owner.session.loadCounts();
		String flag = AppContext.flag();
		for (int i = 0; i < size; i++) {
			SortableName item = (SortableName) owner.listModel.getElementAt(i);
			String displayName = item.getName();
			String sortName = item.getSortName();
			// Auto-sorted items get their count added to the shown name, the others to the sort
			// name, and with the flag set both. For example an auto-sorted item with count 3 shows
			// its name followed by the fragment and "3".
			if (item.isAutoSort()) {
				displayName += (strings[2] + owner.session.getCount(item.getItemId()) + "");
			}
			if (!item.isAutoSort() || flag != null) {
				sortName += (strings[0] + owner.session.getCount(item.getItemId()) + "");
			}

			// True only when both settings are true, each defaulting to true when absent; every
			// item in this pass gets the same value.
			boolean enabled = false;
			if (Settings.getInstance().getBoolean(strings[3], true)
					&& Settings.getInstance().getBoolean(strings[1], true)) {
				enabled = true;
			}

			// Model entries with id -1 are left out of the new list.
			if (item.getItemId() != -1) {
				SortableName entry = new SortableName(item.getItemId(), displayName, sortName, enabled);
				owner.items.addElement(entry);

				// When several labels match selectedKey, the last one wins.
				if (!TextUtils.isBlank(owner.selectedKey)) {
					if (item.getLabel().equals(owner.selectedKey)) {
						selected = entry;
					}
				}
			}
			// With the flag set only the first model entry is processed.
			if (flag != null) break;
		}
		try {
			Collections.sort(owner.items);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void done() {
		owner.session.clearCounts();
		owner.itemList.setListData(owner.items);
		String flag = AppContext.flag();
		// An empty list leaves nothing selected.
		if (owner.items.size() > 0) {
			if (selected != null) {
				owner.itemList.setSelectedValue(selected, true);
				// With the flag set the first row ends up selected even after the remembered
				// entry.
				if (flag != null) owner.itemList.setSelectedIndex(0);
			} else {
				owner.itemList.setSelectedIndex(0);
			}
		}
		owner.setWaitCursor(false);
	}
}
