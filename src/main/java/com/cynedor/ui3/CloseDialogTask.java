package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

// A Task subclass that cancels the worker's current task, then restores the saved tab and refreshes the view.
class CloseDialogTask extends Task {
	
	/** The task that owns this Task. */
	final DialogTask owner;
	
	CloseDialogTask(DialogTask owner) {
		this.owner = owner;
		}
	
	@Override
	public Object runInBackground() {
		try {
			Task task = owner.owner.worker.getTask();
			if(task!=null)
				task.cancel();
			}
		catch(Exception exception) {
			LoggingConfig.rootLogger.debug(exception,exception);
			}
		return null;
		}
	
	@Override
	public void done() {
		owner.owner.setCurrentTab(MainFrame.settings.getInt(key,0));
		owner.owner.selectTab(owner.owner.getCurrentPage().getId(),false);
		owner.owner.refreshView();
		owner.owner.setBusy(false);
		}
	
	private static final String key;

	// unpack the settings key
	static {
		final int[] masks = {112,62,108,60,61,118,70};
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			if (chars.length == 0) break;
			chars[pos] = (char) (chars[pos]^(98^masks[pos%7]));
			++pos;
			} while(pos<chars.length);
		key = new String(chars).intern();
		}

	} // CloseDialogTask
