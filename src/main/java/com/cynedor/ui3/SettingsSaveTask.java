/*
 * Restores the database from the path selected in the file chooser into the owner's content panel.
 * It then reports the Boolean outcome in dialogs whose text comes from settings, refreshes the
 * owner's view and clears its busy flag.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Task;

class SettingsSaveTask extends Task {
	
	/** The AppContext that owns this Task. */
	final AppContext owner;
	
	final FileChooser item;

	/**
	 * Indices 0 and 3 are settings keys for the info dialog, and 1 and 2 for the error dialog.
	 */
	private static final String[] strings;

	// unpack the string table
	static {
		// Same chunked XOR scheme, with first chunk sizes 16 and 17 and keys 52 and 48; at pos 0
		// the first part's factor is 52 ^ 4 = 48.
		final int[] masks = {4,48,20,14,117,115,91};
		String[] table = new String[4];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int size = 16;
		int key = 52;
		int start = -1;
		boolean lastPart = false;
		while(true) {
			++start;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(start,start+size).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos]^(key^masks[pos%7]));
				++pos;
				} while(pos<chars.length);
			table[count++] = new String(chars).intern();
			if((start += size) < length) {
				size = packed.charAt(start);
				continue;
				}
			if(lastPart)
				break;
			// switch to the second part
			lastPart = true;
			packed = "";
			length = packed.length();
			size = 17;
			key = 48;
			start = -1;
			}
		strings = table;
		}
	
	SettingsSaveTask(AppContext owner,FileChooser item) {
      this.owner = owner;
      this.item = item;
      }
	
   @Override
   public Object runInBackground() {
      // The boolean from restore is boxed so done can read it through getResult.
      return Boolean.valueOf(AppContext.getDatabase().restore(item.getSelectedPath(),owner.getContentPanel()));
      }
   
   @Override
   public void done() {
      final MainFrame[] frames = AppContext.getFrames();
      Boolean result = (Boolean) getResult();
      boolean success = result.booleanValue();
      if(success) {
      	Dialogs.showInfo(null,null,MainFrame.settings.getString(strings[0]),MainFrame.settings.getString(strings[3]));
      	if(frames!=null)
      		Dialogs.showError(null,null,MainFrame.settings.getString(strings[1]),MainFrame.settings.getString(strings[2]));
      	}
      else {
      	Dialogs.showError(null,null,MainFrame.settings.getString(strings[1]),MainFrame.settings.getString(strings[2]));
      	}
      // Refreshing and clearing busy run on both outcomes, after the dialogs.
      owner.refreshView();
      owner.setBusy(false);
      }
   
   }
