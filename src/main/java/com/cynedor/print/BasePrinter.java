/*
 * Runs a print job on its own thread and reports status and errors to registered ViewListeners.
 * The constructor sets the PrinterJob's name and refreshes the shared settings. start marks the
 * printer started before the thread begins. cancel acts only after that: it first sends listeners
 * a finished event with row -1 and column 100, then cancels the job. The margin, size and page
 * range fields are held for subclasses.
 */
package com.cynedor.print;

import com.cynedor.util.Settings;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;

import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

public class BasePrinter extends Thread {

	/**
	 * Static, so each constructor call replaces it for every printer.
	 */
	protected static Settings settings;
	protected PrinterJob job;
	protected Paper paper;
	protected double leftMargin;
	protected double topMargin;
	protected double printableWidth;
	protected double printableHeight;
	protected int firstPage;
	protected int lastPage;
	protected int pageIndex;
	protected boolean started;
	/**
	 * Listeners are kept in registration order, and addListener refuses one that is already
	 * present (by equals).
	 */
	protected Vector listeners;
	private static Settings[] settingsPool;

	private static final String jobName;

	public BasePrinter(PrinterJob job) {
		settings = Settings.getInstance();
		this.job = job;
		this.job.setJobName(jobName);
		started = false;
		listeners = new Vector();
	}

	public void addListener(ViewListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/**
	 * Listeners are called in order on the caller's thread. If the static settings pool is null,
	 * the loop stops after the first listener.
	 */
	public void fireUpdate(StatusEvent event) {
		Settings[] tps = getSettingsPool();
		for (int i = 0; i < listeners.size(); i++) {
			ViewListener listener = (ViewListener) listeners.elementAt(i);
			listener.statusChanged(event);
			if (tps == null) {
				break;
			}
		}
	}

	/**
	 * Same delivery as fireUpdate, but through errorOccurred.
	 */
	public void fireStarted(StatusEvent event) {
		Settings[] tps = getSettingsPool();
		for (int i = 0; i < listeners.size(); i++) {
			ViewListener listener = (ViewListener) listeners.elementAt(i);
			listener.errorOccurred(event);
			if (tps == null) {
				break;
			}
		}
	}

	public void markStarted() {
		started = true;
	}

	/** Starts the print job; from then on cancel() (the progress window's button) cancels it. */
	@Override
	public synchronized void start() {
		// started is set before the thread begins, so a cancel right after start() is not refused.
		markStarted();
		super.start();
	}

	/**
	 * @return true once the print job was cancelled; the printers then stop
	 */
	public boolean isStopped() {
		return job.isCancelled();
	}

	/**
	 * Returns false and does nothing before start(). Otherwise it returns true after cancelling
	 * the job.
	 */
	public boolean cancel() {
		Settings[] tps = getSettingsPool();
		if (!started)
			return false;
		// Listeners get the finished event before job.cancel() is called.
		if (listeners.size() > 0) {
			StatusEvent e = new StatusEvent(this);
			e.setFinished(true);
			e.setRow(-1);
			e.setColumn(100);
			for (int n = 0; n < listeners.size(); n++) {
				ViewListener listener = (ViewListener) listeners.elementAt(n);
				listener.statusChanged(e);
				if (tps == null) {
					break;
				}
			}
		}
		job.cancel();
		return true;
	}

	public static Settings[] getSettingsPool() {
		return settingsPool;
	}

	public static void setSettingsPool(Settings[] settingsPool) {
		BasePrinter.settingsPool = settingsPool;
	}

	// never null: the printers break out of each page layout only when it is set
	private static MainFrame[] mainFrames = new MainFrame[0];

	public static MainFrame[] getMainFrames() {
		return mainFrames;
	}

	static {
		// The pool is non-null from class load (four empty slots), so the listener loops reach
		// every listener until setSettingsPool(null) is called.
		setSettingsPool(new Settings[4]);
		// Decodes the print job name.
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 38;
					break;
			}
			// Each char is XORed with 18 XOR a mask picked by its position mod 7.
			chars[i] = (char) (chars[i] ^ (18 ^ mask));
			i++;
		} while (i < chars.length);
		jobName = new String(chars).intern();
	}
}
