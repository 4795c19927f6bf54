package com.cynedor.ui;

import java.io.File;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.FileUtils;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

/** Background task that copies the files of one directory into a new directory. */
class MoveCacheTask extends BackgroundTask {
	final ProgressPage owner;
	private static final String[] strings;

	static {
		final String[] values = new String[16];
		final int count = unpack("", '\u0003', 92, values, 0);
		unpack("", '\u000e', 76, values, count);
		strings = values;
	}

	MoveCacheTask(final ProgressPage outerInstance) {
		owner = outerInstance;
	}

	@Override
	public Object doInBackground() {
		boolean hadErrors = false;
		final String apiKey = AppContext3.getMode();
		owner.getSettings().getValue(strings[4]);
		final String newSetting = (String) owner.getSettings().getValue(strings[2]);
		final String oldCache = (String) owner.getSettings().getValue(strings[5]);
		System.getProperty(strings[7]);
		final TaskListener listener = (TaskListener) getTaskListener();
		final TaskEvent progress = new TaskEvent(this);
		progress.setStartIndex(5);
		progress.setEndIndex(100);
		progress.setMessage(FileSelectDialog.startMessages().getString(strings[8]));
		listener.onTaskStarted(progress);
		try {
			final File source = new File(DatabaseSession.getParentDir(oldCache));
			if (!source.exists()) {
				progress.setMessage(FileSelectDialog.sourceMessages().getString(strings[3]));
				listener.onTaskFinished(progress);
				return new Boolean(hadErrors);
			}
			final DataService dataService = AppContext3.getDataService();
			dataService.reset();
			final File target = new File(DatabaseSession.getParentDir(newSetting));
			// an existing target directory is first moved aside
			if (target.exists()) {
				if (target.isDirectory()) {
					ProgressPage.setPath(owner, target.getAbsolutePath() + strings[12]);
					if (target.renameTo(new File(ProgressPage.getPath(owner)))) {
						ProgressPage.setRenamePending(owner, true);
					} else {
						progress.setMessage(
								FileSelectDialog.renameMessages().getString(strings[10]));
						listener.onTaskFinished(progress);
						return new Boolean(hadErrors);
					}
				}
			}
			if (!target.mkdirs()) {
				progress.setMessage(FileSelectDialog.createMessages().getString(strings[6]));
				listener.onTaskFinished(progress);
				owner.removeExtensionAndRename();
				return new Boolean(hadErrors);
			}
			// copy the files into the new directory
			progress.setStartIndex(20);
			progress.setEndIndex(100);
			progress.setMessage(FileSelectDialog.copyMessages().getString(strings[1]));
			listener.onTaskStarted(progress);
			final File[] files = source.listFiles();
			final String sourceString = source.getName();
			final String targetString = target.getName();
			for (int i = 0; i < files.length; ++i) {
				final File file = files[i];
				String path = file.getName();
				path = path.replace(sourceString, targetString);
				FileUtils.copyFile(file.getAbsolutePath(), new File(target, path).getAbsolutePath());
				if (apiKey != null) {
					break;
				}
			}
			AppContext3.setConnection(dataService.createConnection(null));
			final File[] choices = new File(newSetting).listFiles(FileSelectDialog.dialogOf(owner.owner));
			if (choices.length == 0) {
				progress.setMessage(FileSelectDialog.listMessages().getString(strings[15]));
				listener.onTaskFinished(progress);
				owner.removeExtensionAndRename();
				return new Boolean(hadErrors);
			}
			owner.owner.selectedPath = choices[0].getAbsolutePath();
			progress.setStartIndex(100);
			progress.setEndIndex(100);
			listener.onTaskStarted(progress);
			hadErrors = true;
		} catch (final Exception xx) {
			LogConfig.rootLogger.debug(xx, xx);
			owner.removeExtensionAndRename();
		}

		// remove the directory that was moved aside
		if (!DateStringUtil.isBlank(ProgressPage.getPath(owner))) {
			FileUtils.deleteRecursively(new File(ProgressPage.getPath(owner)));
		}

		return new Boolean(hadErrors);
	}

	@Override
	public void done() {

		final boolean checkErrors = ((Boolean) getResult()).booleanValue();
		final boolean isPrime = AppContext3.getMode() != null;
		owner.getSettings().setValue(strings[9], new Boolean(checkErrors));
		try {
			owner.owner.moveStatus.clear();
			if (checkErrors) {
				owner.owner.moveStatus.setStatus(strings[11]);
				if (!isPrime) {
					return;
				}
			}
			owner.owner.moveStatus.setStatus(strings[14]);
		} catch (final Exception xx) {
			LogConfig.rootLogger.debug(xx, xx);
		} finally {
			ProgressPage.setCompleted(owner, true);
			owner.getSettings().setValue(strings[0], strings[13]);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	/** Splits a packed text into length-prefixed parts and decodes each part. */
	private static int unpack(final String packed, int length, final int key, final String[] target, int count) {
		int position = 0;
		while (true) {
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(position, position + length), key);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decode(final String text, final int key) {
		final char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 82;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
