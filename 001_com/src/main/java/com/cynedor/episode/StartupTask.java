/*
 * Drives application startup in two phases. The background phase loads either the startup file or
 * a default LoadTask. Depending on several enabled flags and settings, it then initializes the
 * frame, queues StartupRunnable, runs the search-results task and rebuilds the menu bar. The done
 * phase sets up the UI: progress bars, the default button, record reopening, making the frame
 * visible, and the trial, tip and browser steps in that order. The trial step can end startup by
 * exiting.
 */
package com.cynedor.episode;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TrialDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.Episode;
import com.cynedor.ui2.TipDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupTask extends BackgroundTask {

	final MainFrame frame;
	/**
	 * Created once per task and queued on the event thread from doInBackground.
	 */
	final Runnable invokeLaterTask = new StartupRunnable(this);
	
	/**
	 * Holds 17 entries filled by the static block. The methods below read them by index as log
	 * prefixes, settings keys and messages.
	 */
	private final static String[] strings;

	static {
		// the texts are stored XOR-encoded in two packed strings of length-prefixed parts
		String[] table = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Each part is preceded by its length. The first part's length is given here: 20
		// characters, at positions 0 to 19.
		char partLength = '\u0014';
		int position = -1;
		int keyBase = 118;
		boolean lastPart = false;
		while(true) {
			// This skips the length character. After a 20-character part, position reaches 20,
			// where the next length sits, so the next part starts at 21.
			position++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int key;
				switch(index % 7) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 86;
					break;
				case 4:
					key = 11;
					break;
				case 5:
					key = 37;
					break;
				default:
					key = 114;
					break;
				}
				// The seven-step key cycle restarts at index 0 for every part and is combined with
				// the current keyBase.
				chars[index] = (char)(chars[index] ^ (keyBase ^ key));
				index++;
			} while(index < length);
			// count runs across both packed strings, so more than 17 parts in total would overrun
			// the table.
			table[count++] = new String(chars).intern();
			position += partLength;
			// While inside the string, the character at position gives the next part's length.
			if(position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			// The second packed string uses a first length of 12 and keyBase 17, and it ends the
			// parse.
			packed = "";
			packedLength = packed.length();
			partLength = '\f';
			position = -1;
			keyBase = 17;
			lastPart = true;
		}
		strings = table;
	}

	StartupTask(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public Object doInBackground() {
		try {
			if(MainFrame.getStartupFile(frame) != null) {
				LogConfig.rootLogger.debug(strings[16] + MainFrame.getStartupPath(frame));
				// When both checks pass, the first and last characters are stripped, with the end
				// index taken from the startup dir's length.
				if(MainFrame.getStartupName(frame).startsWith("")) {
					if(MainFrame.getStartupArg(frame).endsWith(""))
						MainFrame.setStartupFile(frame, MainFrame.getStartupItem(frame).substring(1, MainFrame.getStartupDir(frame).length() - 1));
				}
				File file = new File(MainFrame.getStartupTarget(frame));
				LogConfig.rootLogger.debug(strings[3] + file.getAbsolutePath());
				LogConfig.rootLogger.debug(strings[12] + file.exists());
				// A missing file only shows an error that names the startup label, and no load
				// task is set.
				if(!file.exists())
					Dialogs.showError(null, null, Episode.settings.getString(strings[8], new Object[] {
					MainFrame.getStartupLabel(frame) }), Episode.settings.getString(strings[14]));
				else {
					MainFrame.setLoadTask(new LoadTask(MainFrame.getStartupHint(frame), false));
					LogConfig.rootLogger.debug(strings[7] + MainFrame.getCatalog().getDescription());
				}
			} else {
				MainFrame.startLoad(new LoadTask());
			}
			// This requires the library to be enabled and the profile version to equal exactly
			// 2.0.
			if(MainFrame.getLibrary().isEnabled())
				if(MainFrame.getProfile().getVersion() == 2.0D) {
					MainFrame.getStatusBar(frame).setActive(false);
					MainFrame.setSettings(MainFrame.getSettings().getValue());
					MainFrame.getAppBar(frame).setActive(Episode.settings.getBoolean(strings[2], true));
				}
			// With the database disabled, initialize, the queued runnable, the search and the menu
			// rebuild are all skipped.
			if(!MainFrame.getDatabase().isEnabled())
				return null;
			frame.initialize();
			frame.openRecord(52, true);
			// This setting defaults to true. When it is false, work stops before the runnable is
			// queued.
			if(!Episode.settings.getBoolean(strings[13], true))
				return null;
			// This only queues the runnable for the event thread, so this thread continues with
			// the search without waiting.
			SwingUtilities.invokeLater(invokeLaterTask);
			BackgroundTask task = null;
			task = frame.getSearchResults();
			if(task != null)
				task.run();
			MainFrame.getMenuBar(frame).rebuild();
		} catch(Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void done() {
		// Busy stays set through the UI setup and is cleared before any dialog appears.
		frame.setBusy(true);
		if(MainFrame.getIndex().isEnabled()) {
			frame.setSettings(MainFrame.getHistory().getCount());
			frame.showList(MainFrame.getCollection().getItems());
		}
		MainFrame.getTitleBar(frame).setProgress(90, strings[5]);
		MainFrame.setDefaultButton2(frame, new JButton());
		MainFrame.getDefaultButton(frame).setDefaultCapable(true);
		if(MainFrame.getArchive().isEnabled()) {
			// This setting defaults to true. When it is set, the document's record is reopened and
			// the display refreshed.
			if(Episode.settings.getBoolean(strings[0], true)) {
				frame.openRecord(MainFrame.getDocument(frame).getRecordIndex(), false);
				frame.updateDisplay();
			}
		} else {
			frame.getStatusDisplay().showMessage(strings[9]);
		}
		frame.setVisible(true);
		MainFrame.getTabBar(frame).setProgress(100, strings[10]);
		MainFrame.getFooterBar(frame).finish();
		frame.setBusy(false);
		// Confirming the trial dialog exits the application and returns, skipping every later
		// step.
		if(!Episode.settings.isLicensed()) {
			TrialDialog dialog = new TrialDialog(MainFrame.getContentHost(frame));
			dialog.setVisible(true);
			if(dialog.isConfirmed()) {
				frame.exit(true);
				return;
			}
		}
		if(!MainFrame.getWorkspace().isEnabled())
			frame.openDefaultView();
		else
			frame.restoreView();
		if(Episode.settings.getBoolean(strings[4], true)) {
			TipDialog dialog = new TipDialog(MainFrame.getContentRoot(frame));
			dialog.setVisible(true);
		}
		// This setting defaults to false. When it is false, the browser opens the URL stored in
		// settings, and the flag at index 1 is then set to true.
		if(!Episode.settings.getBoolean(strings[15], false)) {
			try {
				BrowserLauncher.open(Episode.settings.getString(strings[11]));
			} catch(IOException exc) {
				// not fatal, startup goes on
			}
			Episode.settings.setBoolean(strings[1], true);
		}
		// A new item is created only when storage is empty and the setting, which defaults to
		// false, is on.
		if(MainFrame.getStorage().getCount() == 0 && Episode.settings.getBoolean(strings[6], false))
			frame.createNew(true);
		// The results panel is checked for null before its view is refreshed.
		if(MainFrame.getResultsPanel(frame) != null)
			MainFrame.getResultsView(frame).refresh();
	}
}
