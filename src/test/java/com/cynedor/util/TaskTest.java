/*
 * Drives Task through its life cycle: a background hook whose return value becomes the task's
 * value, then a UI hook on the event thread. Each test overrides a differently named pair of hooks
 * and expects that pair to run. The tests cover normal completion, cancel(), which interrupts the
 * background hook, and a background hook that throws. Latches and atomic references pass results
 * from the worker and event threads back to the test thread.
 */
package com.cynedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskTest {

	/** The background hook runs off the event thread, then the UI hook on it, with the value. */
	@Test
	public void backgroundHookThenUiHookWithTheValue() throws Exception {
		// Two threads write this list, the worker and the event thread, and the test thread reads
		// it.
		final List<String> calls = new CopyOnWriteArrayList<>();
		// The UI hook runs later on the event thread, so the test waits here for up to five
		// seconds.
		final CountDownLatch finished = new CountDownLatch(1);
		final AtomicReference<Object> valueSeen = new AtomicReference<>();
		Task task = new Task() {
			@Override
			public Object doInBackground() {
				calls.add("background, edt=" + SwingUtilities.isEventDispatchThread());
				return "result";
			}
			@Override
			public void done() {
				calls.add("ui, edt=" + SwingUtilities.isEventDispatchThread());
				valueSeen.set(getValue());
				finished.countDown();
			}
		};
		task.start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals("[background, edt=false, ui, edt=true]", calls.toString());
		assertEquals("result", valueSeen.get());
	}

	/** cancel() interrupts the background hook; the UI hook still runs and sees the task cancelled. */
	@Test
	public void cancelInterruptsTheBackgroundHook() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		final AtomicReference<Boolean> cancelledSeen = new AtomicReference<>();
		Task task = new Task() {
			@Override
			public Object construct() {
				started.countDown();
				try {
					// A sixty-second sleep cannot finish within the test, so only an interrupt
					// from cancel() ends it.
					Thread.sleep(60000);
					return "slept";
				} catch (InterruptedException e) {
					return "interrupted";
				}
			}
			@Override
			public void finished() {
				cancelledSeen.set(isCancelled());
				finished.countDown();
			}
		};
		task.start();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertTrue(task.isRunning());
		task.cancel();
		// join() waits for the background hook to end, so the value read below is already set.
		task.join();
		assertFalse(task.isRunning());
		assertTrue(task.isCancelled());
		// The value "interrupted" shows that the sleep was cut short rather than run to its end.
		assertEquals("interrupted", task.getValue());
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, cancelledSeen.get());
	}

	/** A background hook that throws ends the task: no value, no UI hook, the error goes to the thread's handler. */
	@Test
	public void failingBackgroundHookSkipsTheUiHook() throws Exception {
		final RuntimeException failure = new IllegalStateException("failed");
		final AtomicReference<Throwable> uncaught = new AtomicReference<>();
		final AtomicReference<Boolean> uiRan = new AtomicReference<>(Boolean.FALSE);
		// The previous handler is restored in the finally block, so later tests do not inherit
		// this one.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				uncaught.set(e);
			}
		});
		try {
			Task task = new Task() {
				@Override
				public Object compute() {
					throw failure;
				}
				@Override
				public void onComplete() {
					uiRan.set(Boolean.TRUE);
				}
			};
			task.start();
			task.join();
			// Running an empty job on the event thread and waiting for it flushes the event queue,
			// so a UI hook queued earlier would already have run.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			assertFalse(task.isRunning());
			assertNull(task.getValue());
			assertSame(failure, uncaught.get());
			assertEquals(Boolean.FALSE, uiRan.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
