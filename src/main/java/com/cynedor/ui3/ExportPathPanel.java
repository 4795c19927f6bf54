/*
 * Builds a wizard page where the user types or browses for an export file path, chooses whether to
 * overwrite, and for some formats picks a format option from a combo. The constructor lays out a
 * GridBagLayout panel of rows, and onShow adds or removes the format row depending on the format
 * integer read from the wizard store. updatePath composes a default path from resource bundles,
 * adjusts the file name by format and writes it into pathField. The document listener copies every
 * edit of that field into the store and sets nextEnabled. canMove validates the path when moving
 * forward and, only on success, saves the overwrite flag and format index and binds settings on
 * other editors.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.Marker;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page for choosing the output file.
 */
class ExportPathPanel extends WizardPage implements ActionListener, DocumentListener {

	/**
	 * Grid panel holding every row; onShow adds the format row to this same instance and removes
	 * it again, checking with isAncestorOf.
	 */
	JPanel panel;
	protected TextField pathField;
	protected TrackedCheckBox overwriteCheck;
	protected ActionButton browseButton;
	/**
	 * Created on the first Browse click and then reused, so later clicks get the same chooser.
	 */
	protected FileChooser browseDialog;
	protected LocalizedLabel formatLabel;
	protected ChangeTrackingComboBox formatCombo;
	/**
	 * Grid row where onShow places the format label and combo; set to 2 because rows 0 and 1 hold
	 * the path and overwrite controls.
	 */
	protected int row;
	/**
	 * Parent for the error and confirm dialogs, and the route to the editors that canMove
	 * configures.
	 */
	final SettingsDialog owner;
	/**
	 * Filled by the static initializer with 48 entries; every bundle key, store key, layout region
	 * and help topic in this class is an index into it.
	 */
	private static final String[] strings37;

	/**
	 * Builds row 0 (path label, field, Browse button and a filler label) and row 1 (overwrite
	 * checkbox); the format label and combo are only created here and are not placed until onShow.
	 */
	public ExportPathPanel(final SettingsDialog owner) {
		super(Settings.getInstance().getString(strings37[34]), Settings.getInstance().getString(strings37[36]));
		this.owner = owner;
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		panel = new JPanel(layout);
		// row
		LocalizedLabel label = new LocalizedLabel(strings37[22]);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 10, 0, 10);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		layout.setConstraints(label, gbc);
		panel.add(label);
		pathField = new TextField(20);
		// Routes every edit of the field, whether typed or set by setText, through changedUpdate.
		pathField.getDocument().addDocumentListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 10, 0, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		layout.setConstraints(pathField, gbc);
		panel.add(pathField);
		browseButton = new ActionButton(strings37[4]);
		browseButton.addActionListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 5, 0, 10);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		layout.setConstraints(browseButton, gbc);
		panel.add(browseButton);
		// This empty label spans the remaining columns and shares horizontal slack with pathField,
		// since both use weightx 0.1.
		label = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, gbc);
		panel.add(label);
		// row
		overwriteCheck = new TrackedCheckBox(strings37[11], SettingsDialog.getBundle06().getFlag(strings37[30]));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 10, 0, 10);
		layout.setConstraints(overwriteCheck, gbc);
		panel.add(overwriteCheck);
		// row
		row = 2;
		formatLabel = new LocalizedLabel(strings37[8]);
		formatCombo = new ChangeTrackingComboBox(SettingsDialog.getBundle07().getStringArray(strings37[25]));
		// Starts the combo at the index saved under strings37[39], passing 0 as the fallback;
		// updatePath writes the store under the same index.
		formatCombo.setSelectedIndex(SettingsDialog.getBundle08().getInt(strings37[39], 0));
		final JPanel segPane = new JPanel(new BorderLayout());
		segPane.add(panel, strings37[10]);
		add(segPane, strings37[26]);
	}

	/* (non-Javadoc)
	 * @see com.cynedor.layout.WizardPage#onShow()
	 */
	@Override
	public void onShow() {
		SettingsDialog.getEditor04(owner).getNavigationBar().setFinishEnabled(false);
		final Marker[] markers = AppContext.getMarkers();
		final int format = (Integer) getStore().get2(strings37[41]);
		// Formats 0, 1 and 11 need the format row. If the combo is already in the panel, the
		// method returns, so repeat visits don't add the components twice.
		if (format == 0 || format == 1 || format == 11) {
			if (panel.isAncestorOf(formatCombo)) {
				return;
			}
			final GridBagLayout layout = (GridBagLayout) panel.getLayout();
			final GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = row;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(20, 10, 0, 10);
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			layout.setConstraints(formatLabel, gbc);
			panel.add(formatLabel);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = row;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(20, 10, 0, 10);
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			layout.setConstraints(formatCombo, gbc);
			panel.add(formatCombo);
			if (markers == null) {
				return;
			}
		}
		// For any other format, the label and combo are taken out if an earlier visit added them.
		if (panel.isAncestorOf(formatCombo)) {
			panel.remove(formatLabel);
			panel.remove(formatCombo);
		}
	}

	/* (non-Javadoc)
	 * @see com.cynedor.layout.WizardPage#getHelpTopic()
	 */
	@Override
	public String getHelpTopic() {
		// Modes 1, 2 and 3 each have their own topic; any other mode gets strings37[42].
		switch (AppContext.getMode()) {
		case 1:
			return strings37[24];
		case 2:
			return strings37[35];
		case 3:
			return strings37[33];
		}
		return strings37[42];
	}

	/**
	 * Sets pathField to a default path for the current format and saves the combo's index to the
	 * store. Setting the field also fires changedUpdate, so the path key in the store is updated
	 * too.
	 */
	public void updatePath() {
		final Marker[] markers = AppContext.getMarkers();
		final int format = (Integer) getStore().get2(strings37[41]);
		String dirPath;
		// When markers is null, formats 5 and 2 use their own directory and name bundle pairs and
		// leave the block early. Format 11 joins the tertiary directory with the fixed name
		// strings37[3]. Any other format uses the default bundles.
		pathSelection: {
			if (format == 5) {
				dirPath = FileUtil.joinPath(SettingsDialog.getDirectoryBundle().getString(strings37[14]),
						SettingsDialog.getFileNameBundle().getString(strings37[5]));
				if (markers == null) {
					break pathSelection;
				}
			}
			if (format == 2) {
				dirPath = FileUtil.joinPath(SettingsDialog.getSecondaryDirectoryBundle().getString(strings37[1]),
						SettingsDialog.getSecondaryFileNameBundle().getString(strings37[31]));
				if (markers == null) {
					break pathSelection;
				}
			}
			if (format == 11) {
				dirPath = FileUtil.joinPath(SettingsDialog.getTertiaryDirectoryBundle().getString(strings37[28]),
						strings37[3]);
				if (markers != null) {
					dirPath = FileUtil.joinPath(SettingsDialog.getDefaultDirectoryBundle().getString(strings37[28]),
							SettingsDialog.getDefaultFileNameBundle().getString(strings37[12]));
				}
			} else {
				// all other formats
				dirPath = FileUtil.joinPath(SettingsDialog.getDefaultDirectoryBundle().getString(strings37[28]),
						SettingsDialog.getDefaultFileNameBundle().getString(strings37[12]));
			}
		}
		// The path is split so the file name can be adjusted while the directory is kept. A bare
		// name gives a null parent, and File(null, name) later resolves it against the working
		// directory through getAbsolutePath.
		final File f = new File(dirPath);
		final File dirFile = f.getParentFile();
		String filename = f.getName();
		if (filename.lastIndexOf("") == -1) {
			// append default extension based on format
			switch (format) {
			case 0:
				filename += "" + strings37[7];
				if (markers == null) {
					break;
				}
			case 1:
				filename += "" + strings37[9];
				if (markers == null) {
					break;
				}
			case 7:
			case 8:
				filename += "" + strings37[47];
				if (markers == null) {
					break;
				}
			case 2:
				filename += "" + strings37[15];
				if (markers == null) {
					break;
				}
			case 5:
				filename += "" + strings37[21];
				if (markers == null) {
					break;
				}
			case 9:
			case 10:
			case 11:
				filename += "" + strings37[6];
			}
		}
		final int dotIndex = filename.lastIndexOf("");
		if (!TextUtils.isBlank(filename) && dotIndex != -1) {
			// Only formats 2 and 5 rewrite the name: the text up to and including dotIndex is kept
			// and a fixed suffix is appended. Format 2 skips this when the kept part already
			// matches, ignoring case; format 5 compares exactly.
			switch (format) {
			case 2:
				if (filename.substring(0, dotIndex + 1).equalsIgnoreCase(strings37[43])) {
					break;
				}
				filename = filename.substring(0, dotIndex + 1) + strings37[43];
				if (markers == null) {
					break;
				}
			case 5:
				if (!filename.substring(0, dotIndex + 1).equals(strings37[38])) {
					filename = filename.substring(0, dotIndex + 1) + strings37[38];
				}
			}
		}
		// recreate fullpath
		final File f2 = new File(dirFile, filename);
		final String fullpath = f2.getAbsolutePath();
		pathField.setText(fullpath);
		final int formatIndex = formatCombo.getSelectedIndex();
		getStore().put2(strings37[39], Integer.valueOf(formatIndex));
	}

	/* (non-Javadoc)
	 * @see com.cynedor.layout.WizardPage#canMove(boolean)
	 */
	@Override
	public boolean canMove(final boolean forward) {
		final Marker[] markers = AppContext.getMarkers();
		// Going back is never blocked, so the user can leave this page with an invalid path.
		if (!forward) {
			return true;
		}
		final File exportFile = new File(pathField.getText());
		final File dirFile = exportFile.getParentFile();
		final String filename = exportFile.getName();
		// A path that names an existing directory, or has a blank name, is refused with an error
		// dialog, and focus goes back to the field.
		if (exportFile.isDirectory() || TextUtils.isBlank(filename)) {
			Dialogs.showError(SettingsDialog.getOwnerSelf(owner), null,
					SettingsDialog.getInvalidFileBundle().getString(strings37[18]),
					SettingsDialog.getInvalidFileTitleBundle().getString(strings37[13]));
			pathField.requestFocus();
			return false;
		}
		// A bare file name has no parent and skips this check. Otherwise the parent must already
		// exist, because nothing here creates it.
		if (dirFile != null && !dirFile.exists()) {
			// check if directory exists
			final Object[] objs = { dirFile.getAbsolutePath() };
			Dialogs.showError(SettingsDialog.getOwnerSelf(owner), null,
					SettingsDialog.getErrorBundle().format(strings37[40], objs),
					SettingsDialog.getErrorTitleBundle().getString(strings37[45]));
			pathField.requestFocus();
			return false;
		}
		// Rewriting the field with the absolute form fires changedUpdate, so the store holds the
		// absolute path before the existence check.
		pathField.setText(exportFile.getAbsolutePath());
		// When the file exists and overwrite is unchecked, only YES lets the move go ahead; NO,
		// CANCEL or any other return keeps the user on the page.
		if (!overwriteCheck.isSelected() && new File(pathField.getText()).exists()) {
			// overwriting existing file
			switch (Dialogs.askYesNoCancel(SettingsDialog.getWizardFrame(owner),
					SettingsDialog.getConfirmBundle().getString(strings37[44]),
					SettingsDialog.getConfirmTitleBundle().getString(strings37[20]))) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.NO_OPTION:
			default:
				return false;
			}
		}
		// These values are stored only after every check has passed, so a refused move leaves the
		// previous flag and index in the store.
		getStore().put2(strings37[27], Boolean.valueOf(overwriteCheck.isSelected()));
		final int formatIndex = formatCombo.getSelectedIndex();
		getStore().put2(strings37[37], Integer.valueOf(formatIndex));
		final int format = (Integer) getStore().get2(strings37[32]);
		// With markers null, format 11 makes a single binding on editor05 and returns before the
		// later bindings.
		if (format == 11) {
			SettingsDialog.getEditor05(owner).getProvider().bind(strings37[16], strings37[23]);
			if (markers == null) {
				return true;
			}
		}
		// With markers null, the owner's flag set leads to two handler writes and a binding on
		// editor08, then a return that skips the default binding below.
		if (SettingsDialog.getFlagI(owner)) {
			SettingsDialog.getEditor06(owner).getHandler().put2(strings37[29], Integer.valueOf(1));
			SettingsDialog.getEditor07(owner).getHandler().put2(strings37[0], Boolean.valueOf(false));
			SettingsDialog.getEditor08(owner).getProvider().bind(strings37[17], strings37[2]);
			if (markers == null) {
				return true;
			}
		}
		SettingsDialog.getEditor09(owner).getProvider().bind(strings37[17], strings37[19]);
		return true;
	}

	@Override
	public void actionPerformed(final ActionEvent ev) {
		final Marker[] markers = AppContext.getMarkers();
		final Object source = ev.getSource();
		// Only the Browse button is handled. The chooser is built once with dialog type 2 and
		// selection checking turned off.
		if (source == browseButton) {
			if (browseDialog == null) {
				browseDialog = new FileChooser(SettingsDialog.getOwnerSelf(owner),
						SettingsDialog.getBundle22().getString(strings37[46]), null);
				browseDialog.setDialogType(2);
				browseDialog.setCheckSelection(false);
			}
			// Filters are cleared on every click before the current format's platform mode is
			// applied, so the mode set for an earlier format is not kept.
			browseDialog.resetFilters();
			final int format = (Integer) getStore().get2(strings37[41]);
			switch (format) {
			case 0:
				browseDialog.applyPlatformMode(4);
				if (markers == null) {
					break;
				}
			case 1:
				browseDialog.applyPlatformMode(12);
				if (markers == null) {
					break;
				}
			case 7:
			case 8:
				browseDialog.applyPlatformMode(13);
				if (markers == null) {
					break;
				}
			case 2:
				browseDialog.applyPlatformMode(6);
				if (markers == null) {
					break;
				}
			case 5:
				browseDialog.applyPlatformMode(14);
				if (markers == null) {
					break;
				}
			case 9:
			case 10:
			case 11:
				browseDialog.applyPlatformMode(15);
			}
			String dirPath = pathField.getText();
			// If the field is blank, updatePath fills it first so the chooser opens at the default
			// location.
			if (TextUtils.isBlank(dirPath)) {
				updatePath();
				dirPath = pathField.getText();
			}
			browseDialog.setSelectedFile(new File(dirPath));
			browseDialog.show();
			final String filepath = browseDialog.getSelectedPath();
			// A null path means the chooser was dismissed, and the field keeps its text.
			if (filepath == null) {
				return;
			}
			// Setting the text fires changedUpdate, which stores the chosen path.
			pathField.setText(filepath);
		}
	}

	@Override
	public void changedUpdate(final DocumentEvent ev) {
		final Marker[] markers = AppContext.getMarkers();
		final Document source = ev.getDocument();
		// Only pathField's document writes the store, even though the same handler serves all
		// three listener callbacks.
		if (source == pathField.getDocument()) {
			final String path = pathField.getText();
			// With markers null, an empty field disables Next. Any other text, even just spaces,
			// enables it; canMove's isBlank check then refuses the names it rejects.
			if (path.equals("")) {
				nextEnabled = false;
				if (markers != null) {
					nextEnabled = true;
				}
			} else {
				nextEnabled = true;
			}
			// The raw field text is stored on every edit; it becomes absolute only when canMove
			// rewrites the field.
			getStore().put2(strings37[17], path);
		}
	}

	@Override
	public void insertUpdate(final DocumentEvent ev) {
		// Inserts are handled the same way as changes, so every keystroke refreshes the store and
		// nextEnabled.
		changedUpdate(ev);
	}

	@Override
	public void removeUpdate(final DocumentEvent ev) {
		// Removals also go through changedUpdate, so clearing the field updates the store and can
		// disable Next.
		changedUpdate(ev);
	}

	static {
		// Decodes the string table.
		final String[] decoded = new String[48];
		// Runs once, when the class is initialized, before any constructor or method reads
		// strings37.
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char segmentLength = '\u0013';
		int position = -1;
		outer:
		while (true) {
			int key = 86;
			position++;
			if (encoded.isEmpty()) { strings37 = decoded; break; }
			String segment = encoded.substring(position, position + segmentLength);
			int mode = -1;
			while (true) {
				final char[] chars = segment.toCharArray();
				int index = 0;
				do {
					final int mask;
					// Each character is XORed with key combined with a mask that repeats every
					// seven positions; key is 86 for the first segment of a pass and 4 for the
					// next.
					switch (index % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 109;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				final String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					// The character just after each segment gives the next segment's length; when
					// the input runs out, the filled table is assigned to strings37.
					if ((position += segmentLength) < length) {
						segmentLength = encoded.charAt(position);
						break;
					}
					strings37 = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((position += segmentLength) < length) {
						segmentLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = encoded.length();
					segmentLength = '\u0013';
					position = -1;
					break;
				}
				key = 4;
				position++;
				segment = encoded.substring(position, position + segmentLength);
				mode = 0;
			}
		}
	}
}
