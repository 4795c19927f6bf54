/*
 * Wizard page that shows a progress panel while a background load runs. Each time it is shown, it
 * copies the user's choices from the settings panel's value store into the application's settings
 * objects and records the export type and folder. It then starts a LoadTask3 and binds the
 * navigation state, unless the store already holds a value under a given key. Status events are
 * applied on the Swing event thread through RowUpdateTask, and errors appear in a dialog. The
 * progress panel's cancel button ends the task, and setModified is the hook that re-enables Next.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.SettingsDialog;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.util.Settings;
import com.cynedor.layout.WizardPage;
import com.cynedor.layout.NavigationState;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ProgressPanel;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;

public class FileOpenPanel extends WizardPage implements ActionListener, ViewListener {
	final SettingsDialog controller;
	/**
	 * Stays null until onShow starts a task, so actionPerformed checks for null before cancelling.
	 */
	protected Task task;
	// the export type and folder chosen on the wizard's pages, for LoadTask3
	int exportType;
	String exportFolder;

	public FileOpenPanel(SettingsDialog controller) {
		super(Settings.getInstance().getString(strings[28]), Settings.getInstance().getString(strings[30]));
		this.controller = controller;

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		controller.contentPane = new ProgressPanel();
		// The cancel button must be registered on the controller first, because the next line
		// fetches it back from there to attach this listener.
		SettingsDialog.setPendingResult(controller, controller.contentPane.getCancelButton());
		SettingsDialog.getPendingResult(controller).addActionListener(this);
		panel.add(controller.contentPane, strings[48]);

		add(panel, strings[7]);
		// Back and Next start disabled while the page works; setModified is the only code here
		// that turns Next back on.
		this.backEnabled = false;
		this.nextEnabled = false;
	}

	@Override
	@SuppressWarnings("boxing")
	public void onShow() {
		// Runs before the early return, so the settings are written on every show, even when no
		// new task is started.
		populate(SettingsDialog.getSettingsPanel(controller).getHandler());
		if (getStore().get2(strings[10]) != null)
			return;

		// The task is started before the navigation binding is made.
		task = new LoadTask3(this);
		task.start();
		NavigationState model = SettingsDialog.getPanel48(controller).getProvider();
		model.bind(strings[37], strings[26]);
	}

	@SuppressWarnings("boxing")
	private void populate(ValueStore settings) {
		// The cast unboxes into an int, so a missing value here throws NullPointerException.
		final int type = (Integer) settings.getValue(strings[23]);
		SettingsDialog.getSettings65().putInt(strings[45], type);

		SettingsDialog.getSettings66().putBoolean(strings[14], (Boolean) settings.getValue(strings[15]));
		SettingsDialog.getSettings67().putBoolean(strings[40], (Boolean) settings.getValue(strings[39]));
		SettingsDialog.getSettings68().putBoolean(strings[9], (Boolean) settings.getValue(strings[24]));
		SettingsDialog.getSettings69().putInteger(strings[44], (Integer) settings.getValue(strings[0]));

		// new File throws NullPointerException if the stored path is null.
		final File file = new File((String) settings.getValue(strings[34]));
		String parentName = file.getParent();
		final String currentDirectory = AppContext.getCurrentDirectory();
		// A bare name such as "out.txt" has no parent, so the folder falls back to the settings
		// directory.
		if (parentName == null)
			parentName = SettingsDialog.getSettings70().getDirectory();
		exportType = type;
		exportFolder = parentName;
		// Trace: type 3 with no current directory stores only the absolute path and leaves the
		// block. With a current directory, it falls through to also store parent and name below.
		// Types 1, 7 and others always reach the final two puts.
		store: {
			if (type == 5) {
				SettingsDialog.getSettings71().putString(strings[35], parentName);
				if (currentDirectory == null)
					break store;
			}
			if (type == 3) {
				SettingsDialog.getSettings72().putString(strings[2], file.getAbsolutePath());
				if (currentDirectory == null)
					break store;
			}
			if (type == 4) {
				SettingsDialog.getSettings73().putString(strings[12], file.getAbsolutePath());
				if (currentDirectory == null)
					break store;
			}
			if (type == 6) {
				SettingsDialog.getSettings74().putString(strings[20], file.getAbsolutePath());
				if (currentDirectory == null)
					break store;
			}
			if (type == 2) {
				SettingsDialog.getSettings75().putString(strings[5], parentName);
				SettingsDialog.getSettings76().putString(strings[36], file.getName());
				if (currentDirectory == null)
					break store;
			}
			SettingsDialog.getSettings77().putString(strings[38], parentName);
			SettingsDialog.getSettings78().putString(strings[29], file.getName());
		}
		SettingsDialog.getSettings79().putBoolean(strings[1], (Boolean) settings.getValue(strings[25]));
		SettingsDialog.getSettings80().putBoolean(strings[4], (Boolean) settings.getValue(strings[22]));

		final Boolean orderIsAscending = (Boolean) settings.getValue(strings[46]);
		// Each optional value below overwrites its setting only when it passes the TextUtils
		// check; otherwise the earlier setting is kept.
		if (!TextUtils.isEmpty(orderIsAscending))
			SettingsDialog.getSettings81().putBoolean(strings[31], orderIsAscending);

		final String nodeOrdering = (String) settings.getValue(strings[47]);
		if (!TextUtils.isBlank(nodeOrdering))
			SettingsDialog.getSettings82().putString(strings[11], nodeOrdering);

		final Boolean useContentBasedSorting = (Boolean) settings.getValue(strings[51]);
		if (!TextUtils.isEmpty(useContentBasedSorting))
			SettingsDialog.getSettings83().putBoolean(strings[6], useContentBasedSorting);

		final Integer caseSensitiveSorting = (Integer) settings.getValue(strings[13]);
		if (!TextUtils.isEmpty(caseSensitiveSorting))
			SettingsDialog.getSettings84().putInteger(strings[27], caseSensitiveSorting);

		final Integer numericSorting = (Integer) settings.getValue(strings[21]);
		if (!TextUtils.isEmpty(numericSorting))
			SettingsDialog.getSettings85().putInteger(strings[18], numericSorting);

		final Integer sortOrderBehavior = (Integer) settings.getValue(strings[16]);
		if (!TextUtils.isEmpty(sortOrderBehavior))
			SettingsDialog.getSettings86().putInteger(strings[41], sortOrderBehavior);

		final Boolean useWordSort = (Boolean) settings.getValue(strings[19]);
		if (!TextUtils.isEmpty(useWordSort))
			SettingsDialog.getSettings87().putBoolean(strings[32], useWordSort);

		final String ignoredPrefixes = (String) settings.getValue(strings[50]);
		if (!TextUtils.isBlank(ignoredPrefixes))
			SettingsDialog.getSettings88().putString(strings[33], ignoredPrefixes);

		// Finish stays off while this page is active.
		SettingsDialog.getPanel45(controller).getNavigationBar().setFinishEnabled(false);
	}

	@Override
	public String getHelpTopic() {
		// Modes 1 to 3 each pick their own help topic, and any other mode gets the default.
		switch (AppContext.getMode()) {
			case 1:
				return strings[3];
			case 2:
				return strings[42];
			case 3:
				return strings[8];
			default:
				return strings[43];
		}
	}

	@Override
	public void statusChanged(final StatusEvent starter) {
		RowUpdateTask tasker = new RowUpdateTask(this, starter);
		try {
			// Blocks the calling thread until the row update has run on the event thread; calling
			// it from the event thread itself throws an Error, which this catch does not trap.
			SwingUtilities.invokeAndWait(tasker);
		} catch (Exception e) {
		}
	}

	@Override
	public void errorOccurred(StatusEvent terminator) {
		Dialogs.showError(SettingsDialog.getParentComponent(controller), null, terminator.getMessage(), SettingsDialog.getSettings93().getString(strings[17]));
	}

	@Override
	public Component getComponent() {
		return SettingsDialog.getParentComponent(controller);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Reference comparison: only the registered cancel button triggers cancellation.
		if ((Component) event.getSource() == SettingsDialog.getPendingResult(controller)) {
			controller.contentPane.setMessage(strings[49]);
			// Filling the bar to its maximum before cancelling shows the page as finished at once.
			controller.contentPane.setValue(controller.contentPane.getMaximum());
			if (task != null)
				task.cancel();
		}
	}

	/**
	 * Returns its argument so callers can set and test the flag in one expression.
	 */
	static boolean setModified(FileOpenPanel panel, boolean modified) {
		panel.nextEnabled = modified;
		return modified;
	}

	private static final String[] strings;
	static {
		// Builds the string table by XOR-decoding length-prefixed segments of up to two packed
		// strings, each with its own key and first-segment length.
		String[] decoded = new String[52];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 16;
		int pos = -1;
		int key = 58;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			// Reads one segment starting just past its length character.
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 67;
					break;
				}
				// Each character is XORed with the key combined with a mask chosen by the
				// character's position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each segment is followed by the length of the next one
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = 17;
			pos = -1;
			key = 72;
			lastBlock = true;
		}
		strings = decoded;
	}
}
