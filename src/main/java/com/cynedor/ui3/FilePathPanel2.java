/*
 * Provides a wizard page where the user enters a path, browses for one with a file chooser, or
 * builds a URL through a database connection dialog. The constructor lays out a label and text
 * field on one row, a browse button under the field, and a vertical filler, and registers the page
 * as listener on both the field's document and the button. onShow fills the field from the owner's
 * controller: a derived file path in mode 1, the URL in mode 2. Edits to the field toggle
 * nextEnabled, and canMove checks the text before copying it into the owner's title and url
 * fields.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseConnectionDialog;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.ModeDialog;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilePathPanel2 extends WizardPage implements ActionListener, DocumentListener {
	/**
	 * Holds the chosen path or URL; the page listens to its document, so every edit re-evaluates
	 * nextEnabled.
	 */
	protected TextField pathField;
	protected ActionButton browseButton;
	/**
	 * Supplies the controller (mode, path, dialect, URL) and receives the title, url and
	 * connection fields this page writes.
	 */
	final OptionsDialog owner;
	/**
	 * Filled once by the static initializer; entries serve as resource keys, layout constraints
	 * and property names throughout the class.
	 */
	private static final String[] strings;

	// Decodes the string table: two blocks of length-prefixed chunks, each XORed with its own key.
	static {
		// Capacity 27 covers the highest index read later, strings[26].
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int length = "".length();
		// Each block has a fixed first chunk length; later lengths come from the character that
		// follows each chunk.
		int chunkLength = 11;
		int key = 116;
		int offset = -1;
		boolean secondBlock = false;
		for (;;) {
			offset++;
			if (data.isEmpty()) break;
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 2;
						break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by its position modulo 7, so the mask cycle repeats every seven
				// characters while the key differs per block.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < length) {
				// The character after a chunk gives the next chunk's length; the offset++ at the
				// top of the loop then skips that length character.
				chunkLength = data.charAt(offset);
				continue;
			}
			// Once the second block is exhausted the loop ends; after the first block, the state
			// is reset with the second block's key and first length.
			if (secondBlock) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = 20;
			offset = -1;
			key = 11;
			secondBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Constructs the panel used to choose or edit a file.
	 *
	 * @param owner the dialog that owns this page
	 */
	public FilePathPanel2(OptionsDialog owner) {
	    // Title and description are looked up in settings by keys from the string table.
	    super(Settings.getInstance().getString(strings[11]), Settings.getInstance().getString(strings[1]));
	    this.owner = owner;
	    GridBagLayout gbl = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
	    JPanel pathPanel = new JPanel(gbl);
	    pathPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
	    int gridx = 0;
	    int gridy = 0;
	    LocalizedLabel label = new LocalizedLabel(strings[14]);
	    gbc.anchor = GridBagConstraints.WEST;
	    // The post-increment puts the label in column 0 and leaves gridx at 1 for the text field.
	    gbc.gridx = gridx++;
	    gbc.gridy = gridy;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 10, 0, 0);
	    gbc.weightx = 0;
	    gbc.weighty = 0;
	    gbl.setConstraints(label, gbc);
	    pathPanel.add(label);
	    pathField = new TextField(20);
	    pathField.getDocument().addDocumentListener(this);
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.gridx = gridx++;
	    gbc.gridy = gridy;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    // REMAINDER makes the field span the rest of the row, and weightx .1 lets it take the
	    // extra width.
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 10, 0, 0);
	    gbc.weightx = .1;
	    gbc.weighty = 0;
	    gbl.setConstraints(pathField, gbc);
	    pathPanel.add(pathField);
	    gridx = 0;
	    ++gridy;
	    browseButton = new ActionButton(OptionsDialog.getMessages().getString(strings[15]));
	    browseButton.addActionListener(this);
	    gbc.anchor = GridBagConstraints.WEST;
	    // Pre-incrementing after the reset to 0 puts the button in column 1, under the text field
	    // rather than the label.
	    gbc.gridx = ++gridx;
	    gbc.gridy = gridy;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 10, 0, 0);
	    gbc.weightx = 0;
	    gbc.weighty = 0;
	    gbl.setConstraints(browseButton, gbc);
	    pathPanel.add(browseButton);
	    gridx = 0;
	    ++gridy;
	    LocalizedLabel filler = new LocalizedLabel();
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridx = gridx;
	    gbc.gridy = gridy;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.fill = GridBagConstraints.VERTICAL;
	    gbc.insets = new Insets(0, 0, 0, 0);
	    gbc.weightx = 0;
	    // The filler's vertical weight absorbs spare height, keeping the rows pinned to the top.
	    gbc.weighty = .1;
	    gbl.setConstraints(filler, gbc);
	    pathPanel.add(filler);
	    JPanel pathWrapPanel = new JPanel(new BorderLayout());
	    pathWrapPanel.add(pathPanel, strings[22]);
	    add(pathWrapPanel, strings[4]);
	    backEnabled = true;

	    OptionsDialog.getTabHost(owner).getProvider().bind(strings[13], strings[8]);
	}

	@Override
	public void onShow() {
	    MainFrame[] frames = AppContext.getFrames();
		// Finish stays disabled while this page is showing.
		OptionsDialog.getPaneHolder(owner).getNavigationBar().setFinishEnabled(false);
		if (owner.controller.getMode() == 1) {
	        // In mode 1 a field that already holds text is left alone, so an earlier entry
	        // survives returning to the page.
	        if (TextUtils.isBlank(pathField.getText()) == false) return;
	        String filePath = owner.controller.getPath();
	        File file = new File(filePath);

	        String folder = file.getParent();
	        String fileName = file.getName();

	        String defaultExt = "" + FileChooser.getTypeLabel(owner.controller.getDialect());
	        // mainExt is the type label minus its last six characters; a ten-character label
	        // yields a four-character mainExt.
	        String mainExt = defaultExt.substring(0, defaultExt.length() - 6) + "";

	        // Walks up from the parent folder while its path still contains mainExt, ignoring
	        // case.
	        while (StringUtils2.indexOfIgnoreCase(folder, mainExt) != -1) {
	            file = new File(folder);
	            folder = file.getParent();
	            if (frames != null) break;
	        }

			// Depending on two setting modes, a folder containing the matching key is replaced by
			// the default folder.
			if (OptionsDialog.getFolder().getMode() == 1) {
			    if (StringUtils2.indexOfIgnoreCase(folder, strings[16]) != -1) {
			        folder = Settings.getDefaultFolder();
			    }
	        }

			if (OptionsDialog.getTexts().getMode() == 3) {
				if (StringUtils2.indexOfIgnoreCase(folder, strings[21]) != -1) {
					folder = Settings.getDefaultFolder();
				}
			}

	        // Replaces the last mainExt.length() characters of the name with defaultExt; a name
	        // shorter than mainExt throws StringIndexOutOfBoundsException.
	        String newFileName = fileName.substring(0, fileName.length() - mainExt.length()) + defaultExt;
	        // Joins folder and new name with the system property named by strings[9]; the next
	        // step drops the last five characters before derivedPathOf builds the shown path.
	        folder += System.getProperty(strings[9]) + newFileName;
	        newFileName = folder.substring(0, folder.length() - 5);
	        folder = OptionsDialog.derivedPathOf(owner, newFileName);
	        pathField.setText(folder);
	        if (frames == null) return;
		}
	    // Mode 2 overwrites the field with the controller's URL.
	    if (owner.controller.getMode() == 2)
	        pathField.setText(owner.controller.getUrl());
	}

	/**
	 * True to allow cancelling the wizard.
	 *
	 * @return always true
	 */
	@Override
	public boolean canCancel() {
		// Clears the controller's flag as a side effect before allowing the cancel.
		owner.controller.setFlag(false);
	    return true;
	}

	/**
	 * Returns the topic for help.
	 *
	 * @return the help topic
	 */
	@Override
	public String getHelpTopic() {
	    return strings[23];
	}

	/**
	 * Checks whether the wizard may move in the given direction; moving
	 * forward stores the entered path in the owner.
	 *
	 * @param forward true when moving forward
	 * @return true if the move is allowed
	 */
	@Override
	public boolean canMove(boolean forward) {
		MainFrame[] frames = AppContext.getFrames();
		// Moving back needs no validation.
		if (forward == false) return true;

	    String filePath = pathField.getText();
	    // A blank field blocks moving forward, even though changedUpdate enables Next for
	    // whitespace-only text.
	    if (TextUtils.isBlank(filePath)) return false;
		// Tab 0 is what actionPerformed records after a browse, so the text is treated as a local
		// file path.
		if (owner.selectedTab == 0) {
	        // The normalized path is written back so the user sees the path actually checked.
	        filePath = OptionsDialog.derivedPathOf(owner, filePath);
	        pathField.setText(filePath);
	        // An existing file (or numbered variant) shows an error and keeps the wizard on this
	        // page.
	        boolean exists = DatabaseSession.fileExistsOrNumbered(filePath, owner.controller.getDialect());
			if (exists) {
				Dialogs.showError(OptionsDialog.getTabContainer(owner), null, OptionsDialog.getIcons().getString(strings[20]),
	                OptionsDialog.getDefaults().getString(strings[19]));
				return false;
	        }
			// For an unsafe name the user hears a beep and is asked; declining keeps the wizard
			// here.
			boolean safeName = FileUtil.isSafeName(filePath);
			if (!safeName) {
				Toolkit.getDefaultToolkit().beep();
				if (!Dialogs.askDiscard(this, OptionsDialog.getSettings().getString(strings[5]),
	                        OptionsDialog.getColors().getString(strings[6]))) {
					return false;
				}
	        }
			owner.title = pathField.getText();
			if (frames == null) return true;
	    }
		// url and title both take the field's final text.
		owner.url = pathField.getText();
	    owner.title = owner.url;

	    return true;
	}

	/**
	 * Respond to action event.
	 *
	 * @param evt the action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		MainFrame[] frames = AppContext.getFrames();
	    if (evt.getSource() == browseButton) {
			// Mode 0 browses directly, mode 1 lets the user pick how to proceed.
			switch (OptionsDialog.getFonts().getInt(strings[0], 0)) {
				case 0:
					browse();
					owner.selectedTab = 0;
					if (frames != null) break;
					return;
				// Mode 1 falls through to the ModeDialog below; any other setting value does
				// nothing.
				case 1:
					break;
				default:
					return;
			}
			ModeDialog modeDialog = new ModeDialog(OptionsDialog.getDialog(owner));
			modeDialog.setVisible(true);
			// Cancelling leaves selectedTab unchanged; otherwise the chosen mode is recorded, 0
			// browses, 1 opens the connection dialog, and other values are only recorded.
			if (modeDialog.isCancelled()) return;
			owner.selectedTab = modeDialog.getMode();
			switch (owner.selectedTab) {
				case 0:
					browse();
					return;
				case 1:
					chooseOptions();
					return;
				default:
					break;
			}
	    }
	}

	/**
	 * Sets appropriate states for path.
	 *
	 * @param e the document event
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		MainFrame[] frames = AppContext.getFrames();
	    if (e.getDocument() == pathField.getDocument()) {
			// Only an empty string disables Next; any other text, whitespace included, enables it.
			if (pathField.getText().equals("")) {
	            nextEnabled = false;
				if (frames == null) return;
	        }
	        nextEnabled = true;
	    }
	}

	/**
	 * Sets appropriate states for path.
	 *
	 * @param e the document event
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Insertions and removals run the same check as attribute changes.
		changedUpdate(e);
	}

	/**
	 * Sets appropriate states for path.
	 *
	 * @param e the document event
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/* ==========================================================================
	 *                 U s e r   I n t e r a c t i o n
	 * ========================================================================*/

	/**
	 * Browses for a path, then stores it.
	 *
	 * @return the chosen path, or null if none was chosen
	 */
	public String browse() {
		FileChooser dlg = new FileChooser(OptionsDialog.getDialog(owner), OptionsDialog.getStrings().getString(strings[25]), null);
		dlg.setCheckSelection(false);
		dlg.setTitle(OptionsDialog.getPaths().getString(strings[12]));
	    dlg.resetFilters();
		MainFrame[] frames = AppContext.getFrames();
	    // Only the dialect's filters are offered, with no accept-all filter.
	    dlg.setAcceptAllFileFilterUsed(false);
	    dlg.applyPlatformMode(owner.controller.getDialect());
	    dlg.setDialogType(2);
	    String previousPath = pathField.getText();
	    // A blank path, or one starting with the strings[3] prefix, starts the chooser in the
	    // default folder.
	    if (TextUtils.isBlank(previousPath) || StringUtils2.startsWithIgnoreCase(previousPath, strings[3])) {
	        previousPath = Settings.getDefaultFolder();
	        dlg.setDirectory(previousPath);
			if (frames != null) dlg.setSelectedFile(FileUtil.parentDirectory(new File(previousPath)));
		} else {
			// Otherwise the chooser starts at the parent directory of the current path.
			dlg.setSelectedFile(FileUtil.parentDirectory(new File(previousPath)));
		}

	    dlg.showDialog();
	    String pathName = dlg.getSelectedPath();
	    // A cancelled or empty selection returns null and leaves the field untouched.
	    if (TextUtils.isBlank(pathName)) return null;
	    pathName = OptionsDialog.derivedPathOf(owner, pathName);
	    // Setting the field fires the document listener, which enables Next.
	    pathField.setText(pathName);
	    return pathName;
	}

	/**
	 * Allows the user to choose options from a dialog.
	 *
	 * @return the resulting path, or null if the dialog was cancelled
	 */
	public String chooseOptions() {
		// The dialog edits the shared controller; nothing is read back unless it was accepted.
		DatabaseConnectionDialog dlg = new DatabaseConnectionDialog(OptionsDialog.getDialog(owner), strings[7], owner.controller);
		dlg.setVisible(true);
	    // the connection dialog sets its accepted flag on OK, once it has saved the settings read below
	    if (!dlg.isAccepted()) return null;
		// Copies six stored settings into the owner's connection fields; only the URL is shown in
		// the field and returned.
		owner.folderPath = OptionsDialog.getNames().getString(strings[18]);
		owner.password = OptionsDialog.getFormats().getValue(strings[26]);
		owner.url = OptionsDialog.getValues().getString(strings[2]);
		owner.driverClass = OptionsDialog.getOptions().getString(strings[17]);
		owner.driverJar = OptionsDialog.getKeys().getString(strings[10]);
		owner.directory = OptionsDialog.getTitles().getString(strings[24]);
	    pathField.setText(owner.url);
	    return owner.url;
	}
}
