package com.cynedor.print;

import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;

import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.ChangeTrackingComboBox;

/**
 * The print set-up dialogs' printer combo: a printer picked while the job has no print
 * service yet (no default printer) is handed to the job.
 */
public class PrinterChoiceTest {

	/** A printer job without a service that records the service it is given. */
	static class ServiceJob extends LabelPageSetupTest.RecordingJob {
		PrintService service;

		@Override public PrintService getPrintService() { return service; }
		@Override public void setPrintService(PrintService chosen) { service = chosen; }
	}

	@Test
	public void aPrinterPickedWithoutADefaultIsSet() throws Exception {
		PrintService printer = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
				.getPrintService(new ByteArrayOutputStream());
		ServiceJob job = new ServiceJob();
		PrintSetupDialog2 dialog = Unconstructed.instance(PrintSetupDialog2.class);
		ChangeTrackingComboBox combo = new ChangeTrackingComboBox(new Object[] { printer });
		Unconstructed.set(dialog, PrintSetupDialog2.class, "printJob", job);
		Unconstructed.set(dialog, PrintSetupDialog2.class, "printerSelector", combo);
		dialog.actionPerformed(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, "comboBoxChanged"));
		assertSame(printer, job.service);

		job = new ServiceJob();
		PrintSetupDialog setup = Unconstructed.instance(PrintSetupDialog.class);
		Unconstructed.set(setup, PrintSetupDialog.class, "printerJob", job);
		Unconstructed.set(setup, PrintSetupDialog.class, "printerCombo", combo);
		setup.actionPerformed(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, "comboBoxChanged"));
		assertSame(printer, job.service);
	}
}
