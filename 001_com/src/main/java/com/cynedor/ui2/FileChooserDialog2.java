/*
 * Wraps two file pickers, an AWT FileDialog and a FileChooserDialog, behind one API; most setters
 * forward each setting to both so either one is ready to show. usesNativeDialog is asked on each
 * call to decide which picker display and the getters use; it chooses the native dialog when
 * Messages reports look-and-feel type 3 and the native dialog is not disabled. The object
 * registers itself as the FileDialog's filename filter, so accept screens native listings using
 * filterIndex, which setFilterIndex sets and resetFilters clears to -1. The constructor must
 * create both pickers before calling the setters, since each setter touches them.
 */
package com.cynedor.ui2;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;

/**
 * Chooses files with a native FileDialog when the look and feel type is 3 and the native dialog is not disabled,
 * otherwise with a FileChooserDialog.
 */
public class FileChooserDialog2 extends JComponent implements FilenameFilter {
	/**
	 * Shared Messages instance, reassigned by every constructor; it supplies the look-and-feel
	 * type, the native-dialog switch and localized strings.
	 */
	protected static Messages preferences;

	/**
	 * Swing-side picker; settings are forwarded here even when the native path is active, so it
	 * stays consistent if the preference changes.
	 */
	protected FileChooserDialog chooser;

	/**
	 * Native picker owned by frame; every name it lists is passed through accept.
	 */
	protected FileDialog fileDialog;

	/**
	 * Owner frame for fileDialog, created in the constructor only if still null.
	 */
	protected JFrame frame;

	/**
	 * Active file-type filter index; -1 means no filtering, which accept treats as accept all.
	 */
	protected int filterIndex;
	/**
	 * Constant strings used below as system property keys and values, filename suffixes and log
	 * text; filled once by the static block.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[46];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 3;
		int position = -1;
		int key = 88;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 119;
						break;
				}
				// Each character is XORed with key ^ mask, where mask cycles through seven values
				// by position, so index 8 uses the same mask as index 1 (8 % 7 = 1).
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '"';
			position = -1;
			key = 120;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Starts in load mode with no filter and files-only selection; a blank default directory
	 * leaves both pickers at their own start locations.
	 */
	public FileChooserDialog2(Window containingDialog, String dialogTitle, String defaultImportDirectory) {
		preferences = Messages.getInstance();
		chooser = new FileChooserDialog(containingDialog, dialogTitle, defaultImportDirectory);
		if (frame == null) frame = new JFrame();
		fileDialog = new FileDialog(frame, dialogTitle);
		fileDialog.setFilenameFilter(this);
		setDialogType(1);
		setTitle(dialogTitle);
		resetFilters();
		if (DateStringUtil.isBlank(defaultImportDirectory) == false) setDirectory(defaultImportDirectory);
		// When the native dialog will be used, two system properties are set before the selection
		// mode is applied.
		if (usesNativeDialog()) {
			System.setProperty(strings[6], strings[43]);
			System.setProperty(strings[11], strings[43]);
		}
		setSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void setTitle(String title) {
		fileDialog.setTitle(title);
		chooser.setDialogTitle(title);
	}

	/**
	 * Reads from whichever picker is active; on the native path the directory string from
	 * FileDialog is wrapped in a File.
	 */
	public File getDirectory() {
		if (usesNativeDialog()) {
			return new File(fileDialog.getDirectory());
		}
		return chooser.getCurrentDirectory();
	}

	/**
	 * Both pickers get the same start location so switching between them keeps it.
	 */
	public void setDirectory(String path) {
		fileDialog.setDirectory(path);
		chooser.setCurrentDirectory(new File(path));
	}

	/**
	 * FileDialog takes a string, so the absolute path is passed; the chooser takes the File
	 * itself.
	 */
	public void setDirectoryFromFile(File f) {
		fileDialog.setDirectory(f.getAbsolutePath());
		chooser.setCurrentDirectory(f);
	}

	/**
	 * Maps the chooser's dialog type onto FileDialog.LOAD or SAVE; type 3 always sets SAVE in
	 * both, and values other than 1, 2 and 3 return without touching either picker.
	 */
	public void setDialogType(int dialogType) {
		String[] arrstring = BaseFrame.getStrings();
		switch (dialogType) {
			case 1: {
				chooser.setDialogType(1);
				fileDialog.setMode(FileDialog.LOAD);
				if (arrstring == null) break;
				return;
			}
			case 2:
				break;
			case 3: {
				chooser.setDialogType(3);
				fileDialog.setMode(FileDialog.SAVE);
				return;
			}
			default:
				return;
		}
		chooser.setDialogType(2);
		fileDialog.setMode(FileDialog.SAVE);
		if (arrstring != null) return;
		chooser.setDialogType(3);
		fileDialog.setMode(FileDialog.SAVE);
	}

	/**
	 * Selects the file filter by index.
	 */
	public void setFilterIndex(int index) {
		// The index is stored for accept and applied to the chooser; under look-and-feel type 3,
		// index 5 sets a different pair of system properties.
		filterIndex = index;
		String[] arrstring = BaseFrame.getStrings();
		chooser.applyFilters(filterIndex);
		if (preferences.getLookAndFeelType() == 3) {
			if (filterIndex == 5) {
				System.setProperty(strings[33], strings[16]);
				System.setProperty(strings[37], strings[40]);
				if (arrstring != null) return;
			}
			System.setProperty(strings[6], strings[19]);
			System.setProperty(strings[11], strings[43]);
		}
	}

	public void setAcceptAllFilterUsed(boolean accept) {
		chooser.setAcceptAllFileFilterUsed(accept);
	}

	public void setApproveButtonText(String text) {
		chooser.setApproveButtonText(preferences.getString(text, text));
	}

	public void setApproveButtonToolTip(String text) {
		chooser.setApproveButtonToolTipText(preferences.getString(text, text));
	}

	/**
	 * Setting -1 makes accept let every non-hidden file through on the native path.
	 */
	public void resetFilters() {
		filterIndex = -1;
		chooser.resetChoosableFileFilters();
	}

	/**
	 * On the native path, DIRECTORIES_ONLY switches to load mode and sets a system property; the
	 * chooser's own selection mode is set only when the code reaches the last line.
	 */
	public void setSelectionMode(int selectionMode) {
		String[] arrstring = BaseFrame.getStrings();
		if (usesNativeDialog()) {
			if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
				setDialogType(1);
				System.setProperty(strings[44], strings[40]);
				if (arrstring != null) return;
			}
			System.setProperty(strings[22], strings[43]);
			if (arrstring != null) return;
		}
		chooser.setFileSelectionMode(selectionMode);
	}

	/**
	 * Only forwards the flag to the chooser's setCheckExisting; usesNativeDialog does not read it.
	 */
	public void setNativeEnabled(boolean enabled) {
		chooser.setCheckExisting(enabled);
	}

	public static String typeName(int index) {
		return FileChooserDialog.descriptionFor(index);
	}

	public String getSelectedPath() {
		return chooser.currentDescription();
	}

	/**
	 * FileDialog is modal by default, so setVisible(true) blocks until the user closes it, and the
	 * getters can be read right after.
	 */
	public void display() {
		String[] arrstring = BaseFrame.getStrings();
		if (usesNativeDialog()) {
			fileDialog.setVisible(true);
			if (arrstring != null) return;
		}
		chooser.showChooser();
	}

	/**
	 * On the native path, a null getFile means nothing was selected; the path is then rebuilt as
	 * parent plus separator text from preferences plus name, so the parent always ends with that
	 * separator.
	 */
	public String getSelectedFilePath() {
		String[] arrstring = BaseFrame.getStrings();
		if (usesNativeDialog()) {
			if (fileDialog.getFile() != null) {
				// FileDialog.getDirectory normally ends with a separator, so plain concatenation
				// gives a full path.
				File targetFile = new File(fileDialog.getDirectory() + fileDialog.getFile());
				String path = targetFile.getParent();
				if (path.endsWith(preferences.getString(strings[41])) == false) {
					path = path + preferences.getString(strings[26]);
				}
				String fullPathString = path + targetFile.getName();
				if (getSelectedPath() != null) {
					int markerIndex = fullPathString.lastIndexOf("");
					if (markerIndex != -1 && fullPathString.substring(markerIndex).indexOf(preferences.getString(strings[26])) != -1) {
						markerIndex = -1;
					}
					if (markerIndex == -1) {
						fullPathString += "" + this.getSelectedPath();
					}
				}
				return fullPathString;
			}
			if (arrstring != null) return null;
		}
		return chooser.getChosenPath();
	}

	/**
	 * Only the name part of the native selection is returned, with no directory.
	 */
	public String getSelectedFileName() {
		String[] arrstring = BaseFrame.getStrings();
		if (usesNativeDialog()) {
			String selectedFileName = fileDialog.getFile();
			if (selectedFileName != null) return (new File(selectedFileName)).getName();
			if (arrstring != null) return null;
		}
		return chooser.getSelectedFileName();
	}

	/**
	 * A directory only moves the start location of both pickers; a file presets the native
	 * dialog's name field and the chooser's selection.
	 */
	public void selectFile(File f) {
		if (f.isDirectory()) {
			setDirectoryFromFile(f);
			return;
		}
		fileDialog.setFile(f.getName());
		chooser.setSelectedFile(f);
	}

	/**
	 * Checked again on every call, so a preference change takes effect on the next call.
	 */
	private boolean usesNativeDialog() {
		if (preferences.getLookAndFeelType() == 3) {
			if (preferences.isNativeDialogDisabled()) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean accept(File dir, String name) {
		String[] arrstring = BaseFrame.getStrings();
		File targetFile = new File(dir, name);
		if (targetFile.isDirectory()) {
			return true;
		}
		if (targetFile.isHidden()) {
			return false;
		}
		if (this.filterIndex == -1) {
			return true;
		}
		String[] arrstring2 = null;
		switch (this.filterIndex) {
			case 1: {
				arrstring2 = new String[] { strings[36], strings[4] };
				break;
			}
			case 19: {
				arrstring2 = new String[] { strings[12] };
				break;
			}
			case 2: {
				arrstring2 = new String[] { strings[27], strings[5] };
				break;
			}
			case 20: {
				arrstring2 = new String[] { strings[7], strings[23] };
				break;
			}
			case 18: {
				arrstring2 = new String[] { strings[25] };
				break;
			}
			case 4: {
				arrstring2 = new String[] { strings[8], strings[28] };
				break;
			}
			case 23: {
				arrstring2 = new String[] { strings[20], strings[2] };
				break;
			}
			case 17: {
				arrstring2 = new String[] { strings[45] };
				break;
			}
			case 11: {
				arrstring2 = new String[] { strings[8], strings[35] };
				break;
			}
			case 12: {
				arrstring2 = new String[] { strings[8], strings[42] };
				break;
			}
			case 10: {
				arrstring2 = new String[] { strings[1] };
				break;
			}
			case 25: {
				arrstring2 = new String[] { strings[31] };
				break;
			}
			case 8: {
				arrstring2 = new String[] { strings[24] };
				break;
			}
			case 24: {
				arrstring2 = new String[] { strings[15] };
				break;
			}
			case 13: {
				arrstring2 = new String[] { strings[14] };
				break;
			}
			case 5: {
				arrstring2 = new String[] { strings[13] };
				break;
			}
			case 14: {
				arrstring2 = new String[] { strings[8] };
				break;
			}
			case 3: {
				arrstring2 = new String[] { strings[21] };
				break;
			}
			case 15: {
				arrstring2 = new String[] { strings[8], strings[0],
						strings[18] };
				break;
			}
			case 26: {
				arrstring2 = new String[] { strings[32] };
				break;
			}
			case 16: {
				arrstring2 = new String[] { strings[3] };

				break;
			}
			case 21: {
				arrstring2 = new String[] { strings[9] };

				break;
			}
			case 22: {
				arrstring2 = new String[] { strings[39] };

				break;
			}
			case 6: {
				arrstring2 = new String[] { strings[30], strings[34] };
				break;
			}
			case 7: {
				arrstring2 = new String[] { strings[17], strings[10],
						strings[38] };
				break;
			}
			default: {
				LogConfig.rootLogger.debug(strings[29] + this.filterIndex);

			}
		}
		// target file should end with one of the filter names
		String targetFileName = targetFile.getName().toLowerCase();
		if (targetFileName.indexOf("") == -1) {
			return true;
		}
		// Returns true at the first suffix the name ends with.
		for (int index = 0; index < arrstring2.length; ++index) {
			if (targetFileName.endsWith("" + arrstring2[index])) return true;
			if (arrstring == null) break;
		}
		return false;
	}
}
