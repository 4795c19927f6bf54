package com.cynedor.ui2;

import java.util.EventObject;

/**
 * A command sent from a button or menu item to the views: the command, the key of the record
 * it is about, whether it starts a new history entry, and whether it is carried out at once.
 */
public class ActionSource extends EventObject {

	private String command;
	private long recordId = -1;
	private boolean newEntry;
	private boolean synchronous;

	public ActionSource(Object source) {
		super(source);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public long getRowKey() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	/** @return true if the command starts a new history entry */
	public boolean isNewEntry() {
		return newEntry;
	}

	public void setEnabled(boolean newEntry) {
		this.newEntry = newEntry;
	}

	/** @return true if the command is carried out at once, before the caller goes on */
	public boolean isLocked() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}
}
