/*
 * Starts up the main window in two phases. doInBackground resolves the library file named on the
 * frame, opens it or reports that it is missing, and swaps a version 2.0 library for the default
 * one. When a library is open, it also shows the first results, queues finishTask on the event
 * thread, and runs the first search and the preloader. done fills in item count and selection,
 * moves progress to 90 and then 100, and shows the window. It then runs the trial, welcome or
 * layout, tips, browser and empty-mode steps, and a debug flag changes several of these branches.
 */
package com.cynedor.b.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TrialDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.TipDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupTask2 extends BackgroundTask {
	final MainFrame window;

	/**
	 * doInBackground hands this to SwingUtilities.invokeLater, so it runs on the event dispatch
	 * thread.
	 */
	final Runnable finishTask = new StartupFinisher(this);

	/**
	 * Instantiates a new startup task2.
	 * 
	 * @param window
	 *            the window
	 */
	StartupTask2(MainFrame window) {
		this.window = window;
	}

	/**
	 * Opens the libraries and prepares the first results in the background.
	 */
	@Override
	public Object doInBackground() {
		boolean debug = Flags.isEnabled();
		try {
			BackgroundTask task;
			if (MainFrame.getFilePath(window) != null) {
				LogConfig.rootLogger.debug(StartupTask2.strings[2]
						+ MainFrame.getFileName(window));
				if (MainFrame.getFileLabel(window).startsWith("")
						&& MainFrame.getFileTitle(window).endsWith("")) {
					// The new path is getFileKey's text from index 1 up to one short of
					// getFileText's length. If both return the same 8-character value, characters
					// 1 to 6 are kept.
					MainFrame.setFilePath(window, MainFrame.getFileKey(window)
							.substring(1, MainFrame.getFileText(window).length() - 1));
				}
				File file = new File(MainFrame.getFileHandle(window));
				LogConfig.rootLogger.debug(StartupTask2.strings[0]
						+ file.getAbsolutePath());
				LogConfig.rootLogger.debug(StartupTask2.strings[11]
						+ file.exists());
				boolean openLibrary = true;
				if (!file.exists()) {
					Object args[] = { MainFrame.getFileSource(window) };
					Dialogs
							.showError(
									null,
									null,
									BaseFrame.settings
											.format(StartupTask2.strings[12], args),
									BaseFrame.settings
											.getString(StartupTask2.strings[8]));
					// After the error dialog for a missing file, the library is still opened
					// unless debug is set.
					openLibrary = !debug;
				}
				if (openLibrary) {
					MainFrame.setLibrary(new Flags(MainFrame.getFileUrl(window),
							false));
					LogConfig.rootLogger.debug(StartupTask2.strings[3]
							+ MainFrame.getLibrary().getDescription());
				}
				// Outside debug mode the active library is replaced by a new Flags even after a
				// file was opened, the same as when no file path is given.
				if (!debug) {
					MainFrame.setActiveLibrary(new Flags());
				}
			} else {
				MainFrame.setActiveLibrary(new Flags());
			}
			if (MainFrame.getActiveLibrary().isOpen()) {
				// This is an exact double comparison: only a library reporting version 2.0 is
				// swapped for the application default. The status bar is then turned off and the
				// status panel follows a setting that defaults to true.
				if (MainFrame.getCurrentLibrary().getVersion() == 2.0) {
					MainFrame.getStatusBar(window).setActive(false);
					MainFrame
							.setCurrentLibrary(MainFrame.getAppLibrary().getDefault());
					MainFrame
							.getStatusPanel(window)
							.setActive(
									BaseFrame.settings.getBoolean(strings[1], true));
				}
			}

			if (MainFrame.getLibraryCore().isOpen()) {
				window.resetView();
				window.showResults(51, true);
				// The finisher, the first search and the preloader start only when this setting is
				// on, which is true when the setting is absent.
				if (BaseFrame.settings.getBoolean(StartupTask2.strings[4], true)) {
					SwingUtilities.invokeLater(finishTask);

					task = window.search();

					if (task != null) {
						task.execute();
					}

					MainFrame.getPreloader(window).start();
				}
			}
		} catch (Exception e) {
			// A startup failure is logged at debug level and swallowed, so the remaining steps of
			// this method are skipped.
			LogConfig.rootLogger.debug(e, e);
		}

		return null;
	}

	@Override
	public void done() {
		// The window stays busy while done fills it in and is released only after the status info
		// is closed below.
		this.window.setBusy(true);
		boolean debug = Flags.isSet();
		if (MainFrame.getLibraryHandle().isOpen())
		{
			window.setItemCount(MainFrame.getLibraryRef().getItemCount());
			window.setSelectedItem(MainFrame.getLibraryState().getSelectedItem());
		}
		MainFrame.getStatusArea(window).setProgress(90, StartupTask2.strings[16]);
		MainFrame.setDefaultButton4(this.window, new JButton());
		MainFrame.getDefaultButton(this.window).setDefaultCapable(true);
		if (MainFrame.getLibraryModel().isOpen()) {
			if (BaseFrame.settings.getBoolean(StartupTask2.strings[9], true)) {
				window.showResults(MainFrame.getQuery(window).getViewMode(), false);
				window.applyDefaults();
				if (debug) {
					window.getStatusView().setStatusText(StartupTask2.strings[5]);
				}
			}
		} else {
			// Without an open library, the status text is set whether or not debug is on.
			window.getStatusView().setStatusText(StartupTask2.strings[5]);
		}
		window.setVisible(true);
		MainFrame.getStatusModel(window).setProgress(100, StartupTask2.strings[7]);

		MainFrame.getStatusInfo(window).close();
		window.setBusy(false);
		if (!BaseFrame.settings.isRegistered()) {
			TrialDialog trialDialog = new TrialDialog(MainFrame
					.getBaseWindow(this.window));
			trialDialog.setVisible(true);
			// Cancelling the trial dialog sets the trial flag and returns, skipping the welcome
			// screen, tips, browser page, empty mode and results refresh.
			if (trialDialog.isCancelled()) {
				this.window.setTrialAccepted(true);
				return;
			}
		}
		// Without an open store the welcome screen is shown, with the layout also restored in
		// debug mode; otherwise only the layout is restored.
		if (!MainFrame.getLibraryStore().isOpen()) {
			window.showWelcome();
			if (debug) {
				window.restoreLayout();
			}
		} else {
			window.restoreLayout();
		}
		if (BaseFrame.settings.getBoolean(StartupTask2.strings[13], true)) {
			(new TipDialog(MainFrame.getAboutDialog(this.window))).setVisible(true);
		}
		// When this setting is false or absent, the page named by another setting opens in the
		// browser, a failed launch is ignored, and a further setting is set to true.
		if (!BaseFrame.settings.getBoolean(StartupTask2.strings[10], false)) {
			try {
				BrowserLauncher.open(BaseFrame.settings
						.getString(StartupTask2.strings[15]));
			} catch (IOException _ex) {
			}
			BaseFrame.settings.setBoolean(StartupTask2.strings[6], true);
		}
		// Empty mode turns on only when the index holds no items and the setting, false when
		// absent, allows it.
		if (MainFrame.getLibraryIndex().getItemCount() == 0
				&& BaseFrame.settings.getBoolean(StartupTask2.strings[14], false))
		{
			window.setEmptyMode(true);
		}
		if (MainFrame.getResults(this.window) != null) {
			MainFrame.getResultsView(this.window).refresh();
		}
	}

	private static final String strings[];

	// Decodes the string table: each segment holds chunks, each prefixed by its length.
	static {
		String[] decoded = new String[17];
		int count = 0;
		String text = "";
		int chunkLength = 27;
		int key = 86;
		boolean lastSegment = false;
		int pos = -1;
		while (true) {
			pos++;
			if (text.isEmpty()) break;
			char[] chars = text.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 24;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < text.length()) {
				chunkLength = text.charAt(pos);
				continue;
			}
			if (lastSegment) {
				break;
			}
			text = "";
			chunkLength = 10;
			key = 92;
			pos = -1;
			lastSegment = true;
		}
		strings = decoded;
	}
}
