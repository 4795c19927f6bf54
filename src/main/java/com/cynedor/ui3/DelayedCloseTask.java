package com.cynedor.ui3;

import com.cynedor.util.Task;

// A Task subclass that pauses a bit, then lets its owner continue.
class DelayedCloseTask extends Task {
	
	/** The dialog that owns this Task. */
	final DueDateDialog owner;
	
	DelayedCloseTask(DueDateDialog owner) {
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
		owner.focusDueDate();
		}
	} // DelayedCloseTask
