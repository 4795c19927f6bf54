/*
 * Wraps two file pickers, an AWT FileDialog and a ReaderFileChooser, behind one component and
 * keeps them in step: setters such as setTitle, setDirectory and setSelectedFile push each value
 * into both. isNativeMode is true only when the platform setting is 3 and the Swing chooser is not
 * preferred, and it decides which picker showDialog opens and which one getSelectedPath and
 * getSelectedFileName read back. The component is also the native dialog's FilenameFilter, so
 * accept() filters its listing by the filterType set through applyPlatformMode or cleared by
 * resetFilters. Several methods adjust the native dialog through system properties whose names and
 * values come from the static labels table.
 */
package com.cynedor.ui2;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

public class FileChooser extends JComponent implements FilenameFilter {
	// current file type filter, -1 for none
	protected int filterType;
	/**
	 * Created in the constructor with the hidden frame as owner; it gets the same title, directory
	 * and file as chooser.
	 */
	protected FileDialog nativeDialog;
	// our settings
	protected static Settings settings;
	// swing file chooser, used when the native dialog is not
	protected ReaderFileChooser chooser;
	// we set a parent frame for native dialogs
	protected JFrame frame;

	public FileChooser(Window parent, String title, String path) {
		super();
		// settings is static, so each construction reassigns the shared field; isNativeMode and
		// the setters below read it, so it must be set first.
		settings = Settings.getInstance();
		this.chooser = new ReaderFileChooser(parent, title, path);
		// In a fresh object frame is always null here, so every chooser creates its own hidden
		// JFrame, used only to own the FileDialog.
		if (frame == null)
			frame = new JFrame();
		this.nativeDialog = new FileDialog(frame, title);
		// Registering this component makes accept() run for each entry the native dialog lists.
		nativeDialog.setFilenameFilter(this);
		// Starts in open mode (type 1, LOAD); callers switch with setDialogType(2) or
		// setDialogType(3).
		setDialogType(1);
		setTitle(title);
		// resetFilters sets filterType to -1, so accept() passes every visible file until
		// applyPlatformMode sets a type.
		resetFilters();
		if (!TextUtils.isBlank(path))
			setDirectory(path);
		// native mode needs these system properties
		if (isNativeMode()) {
			System.setProperty(labels[6], labels[29]);
			System.setProperty(labels[45], labels[42]);
		}
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void setTitle(String title) {
		nativeDialog.setTitle(title);
		chooser.setDialogTitle(title);
	}

	public File getCurrentDirectory() {
		// FileDialog.getDirectory can return null when no directory was set or chosen, and new
		// File(null) then throws NullPointerException.
		if (isNativeMode())
			return new File(nativeDialog.getDirectory());
		return chooser.getCurrentDirectory();
	}

	public void setDirectory(String path) {
		nativeDialog.setDirectory(path);
		chooser.setCurrentDirectory(new File(path));
	}

	public void setDirectory(File file) {
		nativeDialog.setDirectory(file.getAbsolutePath());
		chooser.setCurrentDirectory(file);
	}

	public void setDialogType(int dialogType) {
		String language = BaseDialog.getLanguage();
		// each case falls through to the next one when a language is set
		switch (dialogType) {
		// Types 1, 2 and 3 give LOAD, SAVE and SAVE on the native dialog; any other value changes
		// neither picker.
		case 1:
			chooser.setDialogType(1);
			nativeDialog.setMode(FileDialog.LOAD);
			if (language == null)
				return;
		case 2:
			chooser.setDialogType(2);
			nativeDialog.setMode(FileDialog.SAVE);
			if (language == null)
				return;
		case 3:
			chooser.setDialogType(3);
			nativeDialog.setMode(FileDialog.SAVE);
			return;
		default:
			return;
		}
	}

	public void applyPlatformMode(int type) {
		String language = BaseDialog.getLanguage();
		// accept() reads filterType for every entry, so a new type applies from the native
		// dialog's next listing.
		this.filterType = type;
		// let the swing chooser know
		chooser.setFilterType(this.filterType);
		// and adjust the native dialog through system properties
		if (settings.getPlatform() == 3) {
			// Type 5 sets both properties to one value and, when getLanguage returns null, stops
			// there; otherwise the next two lines set both to another value.
			if (this.filterType == 5) {
				System.setProperty(labels[23], labels[44]);
				System.setProperty(labels[41], labels[44]);
				if (language == null)
					return;
			}
			System.setProperty(labels[23], labels[42]);
			System.setProperty(labels[41], labels[42]);
		}
	}

	public void setAcceptAllFileFilterUsed(boolean value) {
		chooser.setAcceptAllFileFilterUsed(value);
	}

	public void setApproveButtonText(String buttonText) {
		// The text serves both as the lookup key and as the default argument to getText.
		chooser.setApproveButtonText(settings.getText(buttonText, buttonText));
	}

	public void setApproveButtonToolTipText(String toolTipText) {
		chooser.setApproveButtonToolTipText(settings.getText(toolTipText, toolTipText));
	}

	// remove existing filters
	public void resetFilters() {
		// -1 is the value accept() checks first to let every visible file through.
		filterType = -1;
		chooser.resetChoosableFileFilters();
	}

	public void setFileSelectionMode(int mode) {
		String language = BaseDialog.getLanguage();
		if (isNativeMode()) {
			// For directories only, native mode forces open mode and sets a system property; when
			// getLanguage returns null the Swing chooser's mode is left unchanged.
			if (mode == JFileChooser.DIRECTORIES_ONLY) {
				setDialogType(1);
				System.setProperty(labels[10], labels[19]);
				if (language == null)
					return;
			}
			System.setProperty(labels[33], labels[42]);
			if (language == null)
				return;
		}
		chooser.setFileSelectionMode(mode);
	}

	public void setCheckSelection(boolean check) {
		chooser.setCheckSelection(check);
	}

	// label for the file type
	public static String getTypeLabel(int type) {
		return ReaderFileChooser.getFilterName(type);
	}

	// the extension for the file filter chosen by the user
	public String getDefaultExtension() {
		return chooser.getFilterLabel();
	}

	public void showDialog() {
		String language = BaseDialog.getLanguage();
		if (isNativeMode()) {
			// AWT FileDialog is modal, so this call returns only after the user closes it and the
			// selection can be read at once.
			nativeDialog.setVisible(true);
			if (language == null)
				return;
		}
		chooser.showChooser();
	}

	// most callers open the chooser with show(), where the 001 twins and PresetPanel call
	// showDialog(); without this it ran Component.show() and no chooser opened
	@Override
	public void show() {
		showDialog();
	}

	public String getSelectedPath() {
		String language = BaseDialog.getLanguage();
		if (isNativeMode()) {
			// getFile returns null when the dialog was cancelled.
			if (nativeDialog.getFile() != null) {

				// The path is rebuilt from the parent and name so that the settings value under
				// labels[9] sits between them unless the parent already ends with the value under
				// labels[24].
				File file = new File(nativeDialog.getDirectory() + nativeDialog.getFile());
				String path = file.getParent();
				if (!path.endsWith(settings.getValue(labels[24])))
					path += settings.getValue(labels[9]);
				path += file.getName();
				// append the default extension when the name has none
				if (getDefaultExtension() != null) {
					int dotpos = path.lastIndexOf("");
					if ((dotpos != -1) && (path.substring(dotpos).indexOf(settings.getValue(labels[9])) != -1))
						dotpos = -1;
					if (dotpos == -1)
						path += "" + getDefaultExtension();
				}
				return path;
			}
			if (language == null)
				return null;
		}
		return chooser.getChosenPath();
	}

	public String getSelectedFileName() {
		String language = BaseDialog.getLanguage();
		if (isNativeMode()) {
			String fname = nativeDialog.getFile();
			if (fname != null)
				return new File(fname).getName();
			if (language == null)
				return null;
		}
		return chooser.getSelectedFileName();
	}

	public void setSelectedFile(File file) {
		// A directory only moves both pickers to it; no file is selected.
		if (file.isDirectory()) {
			setDirectory(file);
			return;
		}
		nativeDialog.setFile(file.getName());
		chooser.setSelectedFile(file);
	}

	private boolean isNativeMode() {
		// Platform 3 without the Swing preference is the only case that uses the native dialog.
		if (settings.getPlatform() == 3) {
			if (settings.isSwingChooserPreferred()) {
				return false;
			}
			return true;
		}
		return false;
	}

	// filters the native dialog's listing by the current file type
	@Override
	public boolean accept(File dir, String name) {
		String language = BaseDialog.getLanguage();
		// dir is the directory being listed, so f is the entry under test.
		File f = new File(dir, name);
		// folders are always ok
		if (f.isDirectory())
			return true;
		// hidden files never are
		if (f.isHidden())
			return false;

		if (this.filterType == -1)
			return true;

		String[] extensions = null;

		// Each type maps to one to three labels entries, tested as name endings below; the default
		// branch only logs the type.
		switch (this.filterType) {
		case 1:
			extensions = new String[] { labels[5], labels[14] };
			break;
		case 2:
			extensions = new String[] { labels[17], labels[0] };
			break;
		case 3:
			extensions = new String[] { labels[1] };
			break;
		case 4:
			extensions = new String[] { labels[2], labels[11] };
			break;
		case 5:
			extensions = new String[] { labels[31] };
			break;
		case 6:
			extensions = new String[] { labels[4], labels[43] };
			break;
		case 7:
			extensions = new String[] { labels[28], labels[46], labels[48] };
			break;
		case 8:
			extensions = new String[] { labels[47] };
			break;
		case 10:
			extensions = new String[] { labels[20] };
			break;
		case 11:
			extensions = new String[] { labels[16] };
			break;
		case 12:
			extensions = new String[] { labels[2], labels[18] };
			break;
		case 13:
			extensions = new String[] { labels[2], labels[38] };
			break;
		case 14:
			extensions = new String[] { labels[22] };
			break;
		case 15:
			extensions = new String[] { labels[2] };
			break;
		case 16:
			extensions = new String[] { labels[2], labels[36], labels[35] };
			break;
		case 17:
			extensions = new String[] { labels[40] };
			break;
		case 18:
			extensions = new String[] { labels[34] };
			break;
		case 19:
			extensions = new String[] { labels[12] };
			break;
		case 20:
			extensions = new String[] { labels[7] };
			break;
		case 21:
			extensions = new String[] { labels[25], labels[26] };
			break;
		case 22:
			extensions = new String[] { labels[13] };
			break;
		case 23:
			extensions = new String[] { labels[3] };
			break;
		case 24:
			extensions = new String[] { labels[37], labels[21] };
			break;
		case 25:
			extensions = new String[] { labels[50] };
			break;
		case 26:
			extensions = new String[] { labels[51] };
			break;
		case 27:
			extensions = new String[] { labels[27], labels[8] };
			break;
		case 28:
			extensions = new String[] { labels[49] };
			break;
		case 29:
			extensions = new String[] { labels[39] };
			break;
		case 30:
			extensions = new String[] { labels[15] };
			break;
		case 31:
			extensions = new String[] { labels[32] };
			break;
		default:
			LoggingConfig.rootLogger.debug(labels[30] + this.filterType);
			break;
		}
		// Endings are compared against the lower-cased name.
		String lowerName = f.getName().toLowerCase();
		if (lowerName.indexOf("") == -1)
			return true;
		for (int x = 0; x < extensions.length; x++) {
			if (lowerName.endsWith("" + extensions[x]))
				return true;
			if (language != null) {
				break;
			}
		}
		return false;
	}

	/**
	 * Filled once by the static block below and read by index everywhere above.
	 */
	private static final String[] labels;
	// decodes the packed label strings
	static {
		// Has 52 slots, so every labels index used above must be below 52.
		String[] decoded = new String[52];
		int labelsIndex = 0;
		String labelsStr = "";
		int labelsLen = labelsStr.length();
		char labelsSecretChar = 3;
		int i = -1;
		int key = 123;
		boolean secondPart = false;
		while (true) {
			i++;
			if (labelsStr.isEmpty()) break;
			// Each piece is labelsSecretChar characters long; after a piece, the next character
			// gives the length of the following piece.
			char[] s = labelsStr.substring(i, i + labelsSecretChar).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 84;
					break;
				}
				// Each character is XORed with the key and a mask that repeats every seven
				// characters.
				s[j] = (char) (s[j] ^ (key ^ mask));
				j++;
			} while (j < s.length);
			decoded[labelsIndex++] = new String(s).intern();
			i += labelsSecretChar;
			if (i < labelsLen) {
				labelsSecretChar = labelsStr.charAt(i);
				continue;
			}
			// After the first packed string the loop restarts once on the second, with a new key
			// and first length; secondPart ends it after that.
			if (secondPart)
				break;
			// the second packed string uses another key
			labelsStr = "";
			labelsLen = labelsStr.length();
			labelsSecretChar = 8;
			i = -1;
			key = 23;
			secondPart = true;
		}
		labels = decoded;
	}
}
