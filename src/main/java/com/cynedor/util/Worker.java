package com.cynedor.util;

import java.util.concurrent.Semaphore;

/**
 * A SwingWorker-like thread: start() runs result() on a new thread (SqlFormat), stores what it
 * returns, releases the lock, and then runs execute() on the event dispatch thread
 * (WorkerRunnable).
 */
public class Worker {

	private Object value;

	/** Released when result() has ended. */
	final Semaphore lock = new Semaphore(0);

	private final Thread thread = new Thread(new SqlFormat(this, new WorkerRunnable(this)));

	/** Starts the worker thread. */
	public void start() {
		thread.start();
	}

	/** Computes the value; runs on the worker thread. */
	protected Object result() {
		return null;
	}

	/** Runs on the event dispatch thread after result(). */
	protected void execute() {
	}

	/** Stores the value computed by result(). */
	static Object exchange(Worker worker, Object value) {
		worker.value = value;
		return value;
	}
}
