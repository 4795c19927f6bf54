package com.cynedor.event;

/**
 * Told how a background task that a dialog or panel started has ended.
 */
public interface SerialListener {

	/** The task could not do its job. */
	public void failed();

	/** The task has done its job. */
	public void completed();
}
