/*
 * Fetches the items to print in the task's construct step, then drives the print setup dialog and
 * the print thread in finished. construct returns the item list from MainWindow's item source, or
 * null when it is missing or empty, and finished reads that value back through getValue. A null
 * value shows an error. Otherwise the user confirms a printer in a setup dialog, a ReportPrinter
 * is set on the owner and the owner's print thread is started. Outside settings mode 3, a progress
 * window with a cancel button is shown and the owner listens to both the button and the print
 * thread.
 */
package com.cynedor.i.summary;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.print.ReportPrinter;

import java.awt.print.PrinterJob;
import java.util.Vector;

class PrintTask extends Task {
	PrintTask(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public Object construct() {
		LoggingConfig.rootLogger.debug(strings[0]);
		Vector results = null;
		try {
			results = MainWindow.getItemSource().getItems();
			// A null list and an empty list both return null, which finished treats as nothing to
			// print.
			if (results == null || results.size() == 0) {
				LoggingConfig.rootLogger.debug(strings[8]);
				return null;
			}
			LoggingConfig.rootLogger.debug(strings[5]);
			return results;
		} catch (Exception e) {
			// On an exception the stack trace is printed and whatever was fetched before it,
			// possibly null, is returned.
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public void finished() {
		Vector results = (Vector) getValue();
		if (results == null) {
			LoggingConfig.rootLogger.debug(strings[1]);
			Dialogs.showError(owner.getFrame(), null, MainFrame.settings
							.getString(strings[10]), MainFrame.settings
							.getString(strings[12]));
			return;
		}
		try {
			LoggingConfig.rootLogger.debug(strings[9]);
			PrinterJob printJob = PrinterJob.getPrinterJob();
			owner.getStatusPanel().setMessage(strings[4]);
			LoggingConfig.rootLogger.debug(strings[7]);
			PrintSetupDialog2 dialog = new PrintSetupDialog2(owner
					.getFrame(), printJob, strings[11]);
			owner.getStatusPanel().setMessage(strings[6]);
			LoggingConfig.rootLogger.debug(strings[2]);
			dialog.setVisible(true);
			// A declined dialog returns before setBusy(true), so nothing has to be undone.
			if (!dialog.isAccepted())
				return;
			// Mode 3 skips the progress window and the listener registration, so the print runs
			// with no cancel button.
			if (MainFrame.settings.getMode() != 3) {
				owner.setBusy(true);
				owner.progressDialog = new FormWindow(owner.getFrame());
				owner.progressDialog.recenter();
				owner.progressDialog.setMessage(strings[3]);
				owner.progressDialog.setCloseOnAction(false);
				// The progress window's cancel button becomes the owner's print button, and the
				// owner receives its clicks as the action listener.
				owner.setPrintButton(owner.progressDialog.getCancelButton());
				owner.getPrintButton().addActionListener(
						owner);
				owner.progressDialog.setVisible(true);
			}
			// The ReportPrinter gets the chosen job and the fetched results before the print
			// thread is started.
			owner.setReportPrinter(new ReportPrinter(printJob, results));
			if (MainFrame.settings.getMode() != 3)
				owner.getPrintThread().addListener(owner);
			owner.getPrintThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String strings[];

	final MainWindow owner;

	// Decodes the obfuscated string table.
	static {
		String decoded[] = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 31;
		int pos = -1;
		int key = 77;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char chars[] = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 77;
					break;

				case 1:
					mask = 28;
					break;

				case 2:
					mask = 57;
					break;

				case 3:
					mask = 107;
					break;

				case 4:
					mask = 29;
					break;

				case 5:
					mask = 73;
					break;

				default:
					mask = 97;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = data.length();
			partLength = 14;
			pos = -1;
			key = 66;
			secondPart = true;
		}
		strings = decoded;
	}
}
