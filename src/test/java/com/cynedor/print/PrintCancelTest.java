package com.cynedor.print;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.util.Settings;

/**
 * The print progress window's cancel button calls the printer's cancel(): once the print
 * thread has been started, that cancels the printer job.
 */
public class PrintCancelTest {

	/** A printer job that prints nothing and records its cancellation. */
	static class CancelJob extends LabelPageSetupTest.RecordingJob {
		boolean cancelled;

		@Override public void cancel() { cancelled = true; }
		@Override public boolean isCancelled() { return cancelled; }
	}

	@BeforeClass
	public static void openSettings() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null);
	}

	@Test
	public void aStartedPrintJobIsCancelled() throws InterruptedException {
		CancelJob job = new CancelJob();
		LabelPrinter printer = new LabelPrinter(job, null);
		printer.start();
		printer.join(5000);
		assertTrue(printer.cancel());
		assertTrue(job.cancelled);
	}
}
