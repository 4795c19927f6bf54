/*
 * Each label printer's run() goes to a stub printer job, and the test checks the page format the
 * printer passes to the job's two-argument setPrintable. A Settings object is created once before
 * any test, after the logger names are installed. Both printers must give the same first-sheet
 * page, and each also exposes the matching margin as a field.
 */
package com.cynedor.print;

import static org.junit.Assert.assertEquals;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.util.Settings;

/**
 * The label printers' page set-up: with the stored layout at its default (the first label
 * sheet), the page sent to the printer is the default paper in portrait with the sheet's
 * margins (1/2 inch top and bottom, 3/16 inch left and right).
 */
public class LabelPageSetupTest {

	/** Records the page format the printer hands over; prints nothing. */
	static class RecordingJob extends PrinterJob {
		PageFormat printed;

		@Override public void setPrintable(Printable painter) { }
		/**
		 * Only this overload records the format, so job.printed stays null if a printer hands over
		 * its painter through the one-argument setPrintable.
		 */
		@Override public void setPrintable(Printable painter, PageFormat format) { printed = format; }
		@Override public void setPageable(Pageable document) { }
		@Override public boolean printDialog() { return false; }
		@Override public PageFormat pageDialog(PageFormat page) { return page; }
		/**
		 * Gives back a copy of the page passed in, so whatever the printer changes on its default
		 * is a separate object from the one it started from.
		 */
		@Override public PageFormat defaultPage(PageFormat page) { return (PageFormat) page.clone(); }
		@Override public PageFormat validatePage(PageFormat page) { return page; }
		@Override public void print() { }
		@Override public void setCopies(int copies) { }
		@Override public int getCopies() { return 1; }
		@Override public String getUserName() { return null; }
		@Override public void setJobName(String jobName) { }
		@Override public String getJobName() { return null; }
		@Override public void cancel() { }
		@Override public boolean isCancelled() { return false; }
	}

	@BeforeClass
	public static void openSettings() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null);
	}

	/**
	 * Sizes are checked against the paper's own width and height, so the assertions hold for
	 * whatever default paper the platform reports.
	 */
	private static void assertFirstSheet(PageFormat page) {
		double width = page.getPaper().getWidth();
		double height = page.getPaper().getHeight();
		assertEquals(PageFormat.PORTRAIT, page.getOrientation());
		// Margins are in points at 72 per inch: 3/16 inch gives 13.5, 1/2 inch gives 36, both
		// sides together take 2 × 13.5 = 27, and top plus bottom take 36 + 36 = 72.
		assertEquals(13.5, page.getImageableX(), 0.001);
		assertEquals(36.0, page.getImageableY(), 0.001);
		assertEquals(width - 27.0, page.getImageableWidth(), 0.001);
		assertEquals(height - 72.0, page.getImageableHeight(), 0.001);
	}

	@Test
	public void barcodeLabelsUseTheFirstSheetByDefault() {
		RecordingJob job = new RecordingJob();
		LabelPrinter printer = new LabelPrinter(job, null);
		// Calling run() directly prints on the test thread, so job.printed is set before the
		// assertions read it.
		printer.run();
		assertFirstSheet(job.printed);
		assertEquals(13.5, printer.leftMargin, 0.001);
	}

	@Test
	public void spineLabelsUseTheFirstSheetByDefault() {
		RecordingJob job = new RecordingJob();
		SpineLabelPrinter printer = new SpineLabelPrinter(job, null);
		printer.run();
		assertFirstSheet(job.printed);
		// The printer's top margin equals the sheet's 1/2 inch, that is 36 points, the same value
		// as the page's imageable Y.
		assertEquals(36.0, printer.topMargin, 0.001);
	}
}
