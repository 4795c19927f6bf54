package com.cynedor.util;

import java.util.EventListener;

import javax.swing.SwingUtilities;

/**
 * A job in the old SwingWorker style: start() runs the background hook on a new thread,
 * keeps what it returns as the value, and then runs the UI hook on the event dispatch thread.
 * If the background hook throws, the task ends there: the value stays null, the UI hook is
 * not run and the exception goes to the thread's uncaught exception handler.
 * <p>
 * Subclasses override one background hook (construct, doInBackground, compute or
 * runInBackground) and one UI hook (finished, done, onComplete, onPostExecute or finish);
 * each name hands on to the next, so the one a subclass overrides is the one that runs.
 * The cancel step stands under several names in the same way.
 */
public abstract class Task {

	private Object value;
	private Object argument;
	private EventListener listener;
	private Thread thread;
	private volatile boolean cancelled;

	/** Background hook: runs off the event dispatch thread; what it returns is the value. */
	public Object construct() { return doInBackground(); }
	public Object doInBackground() { return compute(); }
	public Object compute() { return runInBackground(); }
	public Object runInBackground() { return null; }

	/** UI hook: runs on the event dispatch thread after the background hook. */
	public void finished() { done(); }
	public void done() { onComplete(); }
	public void onComplete() { onPostExecute(); }
	public void onPostExecute() { finish(); }
	public void finish() { }

	/** Starts the background hook on a new thread. */
	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				value = construct();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
		thread.start();
	}
	public void execute() { start(); }
	public void launch() { start(); }
	public void schedule() { start(); }

	/** Marks the task cancelled and interrupts its thread; the hooks check isCancelled(). */
	public void cancel() { cleanup(); }
	public void cleanup() { onCancelled(); }
	public void onCancelled() {
		cancelled = true;
		Thread t = thread;
		if (t != null)
			t.interrupt();
	}

	public boolean isCancelled() { return cancelled; }

	/** True while the background hook runs. */
	public boolean isRunning() {
		Thread t = thread;
		return t != null && t.isAlive();
	}
	public boolean isBusy() { return isRunning(); }

	/** Waits until the background hook has ended. */
	public void join() throws InterruptedException {
		Thread t = thread;
		if (t != null)
			t.join();
	}
	public void waitFor() throws InterruptedException { join(); }
	public void run() throws InterruptedException { join(); }

	/** The value the background hook returned (null until it has returned). */
	public Object getValue() { return value; }
	public Object getResult() { return value; }

	/** The argument the caller hands to the hooks. */
	public void setArgument(Object argument) { this.argument = argument; }
	public void setInput(Object input) { setArgument(input); }
	public void setParameter(Object parameter) { setArgument(parameter); }
	public Object getArgument() { return argument; }
	public Object getInput() { return argument; }
	public Object getStatusTextValue() { return argument; }

	/** The listener the hooks report their progress to. */
	public void setListener(EventListener listener) { this.listener = listener; }
	public void addListener(EventListener listener) { setListener(listener); }
	public EventListener getListener() { return listener; }
	public EventListener getTaskListener() { return listener; }
}
