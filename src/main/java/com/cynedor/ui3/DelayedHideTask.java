package com.cynedor.ui3;

import com.cynedor.util.Task;

// A Task subclass that pauses a bit, then lets its owner continue.
class DelayedHideTask extends Task {
	
	/** The dialog that owns this Task. */
	final DateEntryDialog owner;
	
	DelayedHideTask(DateEntryDialog owner) {
		this.owner = owner;
		}
	
	@Override
	public Object runInBackground() {
		// wait for quarter second...
		try {
			Thread.sleep(250l);
			}
		catch(InterruptedException x) {
			}
		return null;
		}
	
	@Override
	public void done() {
		owner.focusOkButton();
		}
	} // DelayedHideTask
