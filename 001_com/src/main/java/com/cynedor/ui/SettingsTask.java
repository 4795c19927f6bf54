/*
 * Runs a three-phase settings job in the background and reports progress at 5, 33, 66 and 100
 * percent through the listener's onTaskStarted. The first phase copies program, launcher and
 * catalog files into the chosen folder, the second copies the library database there, and the
 * third writes a settings properties file that can point at the exported archive. Each phase runs
 * only if its Boolean setting is on. Any exception ends the run, is logged, and makes the result
 * false. onPostExecute then records that result and updates the owner panel's status label.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.dialog.SettingsStore;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class SettingsTask extends BackgroundTask {

	/**
	 * Panel that supplies the settings read here and whose status label and ready state are
	 * updated after the run.
	 */
	final TaskPanel owner;

	SettingsTask(TaskPanel panel) {
		super();
		this.owner = panel;
	}
	@Override
	public Object doInBackground() {
		boolean result = false;
		SettingsStore s = owner.getSettings();
		// All option values are read once at the start, so changes to the settings during the run
		// do not affect it.
		String folder = (String) s.getValue(strings[28]);
		boolean cleanMaster = ((Boolean) owner.getSettings().getValue(strings[25])).booleanValue();
		String basename = AppContext.getBaseName();
		boolean restore = ((Boolean) owner.getSettings().getValue(strings[34])).booleanValue();
		boolean export = ((Boolean) owner.getSettings().getValue(strings[58])).booleanValue();
		String archiveName = basename;
		int format = ((Integer) owner.getSettings().getValue(strings[45])).intValue();
		String archivePath = null;
		TaskListener listener = (TaskListener) getListener();
		TaskEvent event = new TaskEvent(this);
		event.setStartIndex(5);
		event.setEndIndex(100);
		event.setMessage(SettingsDialog.startMessages().getString(strings[3]));
		listener.onTaskStarted(event);
		try {
			// The labelled block lets the code skip the remaining copy steps with break copyFiles.
			copyFiles: if (cleanMaster) {
				int catNbrType = AppContext.getCatalogType();
				if (SettingsDialog.installInfo().getType() == 1) {
					FileUtils.copyDirectory(SettingsDialog.programFolder().getPath(),
							FileUtils.joinPath(folder, strings[2]));
					String sourceFolder = FileUtils.joinPath(SettingsDialog.resourceFolder().getPath(),
							strings[41]);
					sourceFolder = FileUtils.joinPath(sourceFolder, strings[4]);

					// The cases fall through while archiveName is non-null, so type 1 copies three
					// files, type 2 copies two and type 3 copies one. With no base name, only the
					// file for the matching type is copied.
					switch (catNbrType) {
						case 1:
							FileUtils.copyFile(FileUtils.joinPath(sourceFolder, strings[19]),
									FileUtils.joinPath(folder, strings[20]));
							if (archiveName == null) {
								break;
							}
						case 2:
							FileUtils.copyFile(FileUtils.joinPath(sourceFolder, strings[44]),
									FileUtils.joinPath(folder, strings[11]));
							if (archiveName == null) {
								break;
							}
						case 3:
							FileUtils.copyFile(FileUtils.joinPath(sourceFolder, strings[46]),
									FileUtils.joinPath(folder, strings[9]));
							break;
					}
					// With no base name, the later launcher and host copies are skipped.
					if (archiveName == null) {
						break copyFiles;
					}
				}

				if (SettingsDialog.systemInfo().getType() == 3) {
					File f = new File(SettingsDialog.launcherPath().getPath());
					String name = null;
					// Climbs from the launcher path toward the root and stops at the first
					// ancestor whose name ends with strings[35], or when there is no parent left.
					do {
						f = f.getParentFile();
						if (f == null) {
							break;
						}
						name = f.getName();
					} while (!name.endsWith(strings[35]));
					FileUtils.copyDirectory(f.getAbsolutePath(), FileUtils
							.joinPath(folder, name));
					if (archiveName == null) {
						break copyFiles;
					}
				}
				if (SettingsDialog.hostInfo().getType() == 2) {
					FileUtils.copyDirectory(SettingsDialog.sharedFolder().getPath(),
							FileUtils.joinPath(FileUtils.joinPath(folder,
									strings[0]), strings[48]));
					String catalogFolder = SettingsDialog.catalogFolder().getPath();
					// Uses the same fall-through rule as the earlier catalog switch.
					switch (catNbrType) {
						case 1:
							FileUtils.copyFile(FileUtils.joinPath(catalogFolder,
									strings[22]), FileUtils.joinPath(folder,
									strings[5]));
							if (archiveName == null) {
								break;
							}
						case 2:
							FileUtils.copyFile(FileUtils.joinPath(catalogFolder,
									strings[55]), FileUtils.joinPath(folder,
									strings[36]));
							if (archiveName == null) {
								break;
							}
						case 3:
							FileUtils.copyFile(FileUtils.joinPath(catalogFolder,
									strings[8]), FileUtils.joinPath(folder,
									strings[50]));
							break;
					}
				}
			}
			event.setStartIndex(33);
			event.setEndIndex(100);
			event.setMessage(SettingsDialog.exportMessages().getString(strings[32]));
			listener.onTaskStarted(event);
			if (export) {
				String s2 = System.getProperty(strings[27]);
				LibraryDatabase database = AppContext.getDatabase();
				String rootPath = database.getRootPath();
				// The last character is removed if it matches the separator, and the path is then
				// cut at the last separator, which stays as its first character. The trailing
				// removal assumes the separator is one character long.
				String shortName = rootPath;
				if (shortName.endsWith(s2))
					shortName = shortName.substring(0, shortName.length() - 1);
				int lastSep = shortName.lastIndexOf(s2);
				if (lastSep != -1)
					shortName = shortName.substring(lastSep);
				// The database is closed before its directory is copied, and the archive is
				// reopened afterwards and stored in AppContext.
				database.close();
				FileUtils.copyDirectory(rootPath, FileUtils.joinPath(FileUtils.joinPath(folder,
						strings[16]),
						shortName));
				archivePath = FileUtils.joinPath(FileUtils.joinPath(FileUtils.joinPath(
						folder, strings[17]),
						shortName), database.getFileName());
				// Removes the part after the last occurrence of strings[38], so the two suffixes
				// below can be added to the base path.
				lastSep = archivePath.lastIndexOf(strings[38]);
				if (lastSep != -1)
					archivePath = archivePath.substring(0, lastSep);
				AppContext.setArchive(database.openArchive(null));
				File file = new File(archivePath + strings[10]);
				try {
					if (file.exists())
						file.delete();
				} catch (Exception e1) {
					throw unwrap(e1);
				}
				file = new File(archivePath + strings[42]);
				try {
					if (file.exists())
						file.delete();
				} catch (Exception e1) {
					throw unwrap(e1);
				}
				// Format 1 loads the properties file next to the archive, sets one property,
				// deletes the file and writes it again.
				if (format == 1) {
					Properties props = new Properties();
					file = new File(archivePath + strings[1]);
					FileInputStream fis = new FileInputStream(file);
					props.load(fis);
					fis.close();
					props.setProperty(strings[49], strings[6]);
					file.delete();
					FileOutputStream fos = new FileOutputStream(file);
					props.store(fos, strings[56]);
					fos.close();
				}
			}
			event.setStartIndex(66);
			event.setEndIndex(100);
			event.setMessage(SettingsDialog.settingsMessages().getString(strings[51]));
			listener.onTaskStarted(event);
			// archivePath is set only when the export phase ran, which is why the blank checks
			// below guard the properties that point at it.
			if (restore) {
				int startup = AppContext.getCatalogType();
				String xmlPath = AppContext.getDatabase().getRootPath();
				File d = new File(FileUtils.joinPath(FileUtils.joinPath(folder, strings[17]), strings[37]));
				try {
					// The template folder is copied only into a newly created folder, so an
					// existing folder keeps its files.
					if (!d.exists()) {
						d.mkdirs();
						FileUtils.copyDirectory(SettingsDialog.templateFolder()
								.getDirectory(), d.getAbsolutePath());
					}
				}
				catch (Exception e1){
					throw unwrap(e1);
				}
				SettingsDialog.configPath().setPath(d.getAbsolutePath() + System.getProperty(strings[26]));
				String settingsFile = null;
				// The properties file to edit depends on the catalog type.
				switch (startup) {
					case 1:
						settingsFile = strings[39];
						break;
					case 2:
						settingsFile = strings[13];
						break;
					case 3:
						settingsFile = strings[29];
						break;
				}
				Properties props = new Properties();
				File file = new File(d, settingsFile);

				FileInputStream fis = new FileInputStream(file);
				try {
					props.load(fis);
					fis.close();
					// As in the copy phase, a non-null archiveName lets the cases fall through.
					// Format 0 then applies the settings of formats 0, 1 and 2 in turn, while a
					// blank archivePath stops format 0 after its first property.
					switch (format) {
						case 0:
							props.setProperty(strings[57], strings[40]);
							if (DateStringUtil.isBlank(archivePath)) {
								break;
							}
							props.setProperty(strings[12], archivePath);
							props.setProperty(strings[52], xmlPath);
							if (archiveName == null) {
								break;
							}
						case 1:
							props.setProperty(strings[14], strings[40]);
							if (!DateStringUtil.isBlank(archivePath)) {
								props.setProperty(strings[7], archivePath);
								props.setProperty(strings[18], xmlPath);
								props.setProperty(strings[24], "");
							}
							props.setProperty(strings[15], strings[53]);
							props.setProperty(strings[33], strings[31]);
							props.setProperty(strings[59], strings[31]);
							if (archiveName == null) {
								break;
							}
						case 2:
							props.setProperty(strings[23], strings[40]);
							if (!DateStringUtil.isBlank(archivePath)) {
								props.setProperty(strings[7], archivePath);
								props.setProperty(strings[18], xmlPath);
							}
							break;
					}
				} catch (Exception e1) {
					throw unwrap(e1);
				}
				// The file is deleted and written again with store, so only the properties held in
				// props remain.
				file.delete();
				FileOutputStream fos = new FileOutputStream(file);
				props.store(fos, strings[60]);
				fos.close();
			}
			event.setStartIndex(100);
			event.setEndIndex(100);
			listener.onTaskStarted(event);
			result = true;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// A false result means some step threw. Files already copied are not removed.
		return new Boolean(result);
	}

	@Override
	public void onPostExecute() {
		boolean success = ((Boolean) getResult()).booleanValue();
		String o = AppContext.getBaseName();
		SettingsStore s = owner.getSettings();
		// Saves the outcome in the settings before the label is updated.
		s.setValue(strings[54], new Boolean(success));
		String basename = o;
		try {
			owner.statusPanel.statusLabel.clear();
			if (success) {
				owner.statusPanel.statusLabel.setText(strings[47]);
			}
			// When a base name exists, this text replaces the success text set just above.
			if (!success || basename != null) {
				owner.statusPanel.statusLabel.setText(strings[21]);
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// Marks the panel as ready whether or not the run succeeded.
		TaskPanel.setReady(owner, true);
		s = owner.getSettings();
		s.setValue(strings[43], strings[30]);
	}

	@Override
	public void onCleanup() {
		super.onCleanup();
	}

	/**
	 * Returns the same exception unchanged.
	 */
	private static Exception unwrap(Exception e) {
		return e;
	}


	private static final String[] strings;

	// Decodes the string table: length-prefixed chunks, each XOR-ed with a block key and a 7-step mask
	static {
		// Holds 61 entries, matching the highest index used, strings[60].
		String[] cache = new String[61];
		int cacheIndex = 0;
		String encryptedData = "";
		int decryptionKey = 54;
		int chunkLength = 8;
		boolean lastBlock = false;
		int cipherIndex = -1;
		while (true) {
			cipherIndex++;
			if (encryptedData.isEmpty()) break;
			char[] chars = encryptedData.substring(cipherIndex, cipherIndex + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int decryptionIndex;
				switch (charIndex % 7) {
					case 0:
						decryptionIndex = '}';
						break;
					case 1:
						decryptionIndex = ',';
						break;
					case 2:
						decryptionIndex = '\u001a';
						break;
					case 3:
						decryptionIndex = '/';
						break;
					case 4:
						decryptionIndex = 'k';
						break;
					case 5:
						decryptionIndex = 'V';
						break;
					default:
						decryptionIndex = '@';
						break;
				}
				chars[charIndex] = (char) (chars[charIndex]
						^ (decryptionKey ^ decryptionIndex));
				charIndex++;
			} while (charIndex < chars.length);
			cache[cacheIndex++] = new String(chars).intern();
			cipherIndex += chunkLength;
			if (cipherIndex < encryptedData.length()) {
				// After each chunk, the next character gives the length of the following chunk.
				chunkLength = encryptedData.charAt(cipherIndex);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Switches to a second block with its own key and starting chunk length; the loop
			// stops once this block is finished.
			lastBlock = true;
			encryptedData = "";
			decryptionKey = 38;
			chunkLength = 12;
			cipherIndex = -1;
		}
		strings = cache;
	}
}
