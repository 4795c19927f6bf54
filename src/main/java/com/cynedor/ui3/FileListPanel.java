/*
 * Builds a wizard page on which codes typed or scanned into a text field are checked as ISBNs and
 * appended to a list owned by ImportListDialog. The page creates owner's codeField, entryModel,
 * itemList and listPane itself, so owner can use them only after construction. Sidebar buttons
 * open or reload the file at owner.filePath, browse for another file, or export the list to a
 * chosen path. Showing the page reloads the list through FileListLoader; moving forward saves it
 * back to filePath, and selection changes keep the next and export controls in step with whether
 * the list holds items.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.OptionDialog;
import com.cynedor.audio.AudioPlayer;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileListPanel extends WizardPage implements ActionListener, ListSelectionListener {

	private ActionButton openButton;

	private ActionButton refreshButton;

	private ActionButton browseButton;

	private ActionButton exportButton;

	/**
	 * When unchecked, actionPerformed refuses an item equal to one already in entryModel; canMove
	 * stores its state under labels[31] on every page move.
	 */
	protected TrackedCheckBox allowDuplicates;

	/**
	 * Stays null when the AudioPlayer class cannot be loaded; each play site checks for null
	 * before starting a sound.
	 */
	private AudioPlayer soundPlayer;

	/**
	 * Once the user ticks the option dialog's check box, later doubtful codes skip the dialog and
	 * reuse dialogResult; the auto-detect and manual paths share it.
	 */
	private boolean rememberChoice;

	private int dialogResult;

	final ImportListDialog owner;

	/**
	 * Thirty-two strings built once at class load; the rest of the class passes entries by fixed
	 * index as settings keys and other arguments.
	 */
	private static final String[] labels;
	static {
		String[] values = new String[32];
		int i = 0;
		String fullKey = "";
		int n = "".length();
		char highX = '\016';
		int k = -1;
		int regKey = -1;
		int decodeValue = 1;
		// Each blob holds length-prefixed chunks, every chunk decodes to one string
		while (true) {
			k++;
			if (fullKey.isEmpty()) break;
			String midBlob = fullKey.substring(k, k + highX);
			char[] letters = midBlob.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 115;
					break;
				}
				letters[j] = (char) (letters[j] ^ (decodeValue ^ mask));
				j++;
			} while (j < letters.length);
			values[i++] = new String(letters).intern();
			if ((k += highX) < n) {
				highX = fullKey.charAt(k);
				continue;
			}
			if (regKey == 0) {
				break;
			}
			// First blob finished, continue with the second one
			fullKey = "";
			n = "".length();
			highX = '\020';
			k = -1;
			regKey = 0;
			decodeValue = 57;
		}
		labels = values;
	}

	public FileListPanel(ImportListDialog owner) {
		super(Settings.getInstance().getString(labels[0]), Settings.getInstance().getString(labels[17]));
		this.owner = owner;
		// Build the ui
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel outerPane = new JPanel(gbLayout); // Holds all of the page's components
		// Created here and stored on owner, where other code reads it; its action events come to
		// actionPerformed.
		owner.codeField = new TextField(25);
		owner.codeField.setSelectOnFocus(true);
		owner.codeField.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		gbLayout.setConstraints(owner.codeField, constraints);
		outerPane.add(owner.codeField);

		JPanel sidebar = new JPanel(new GridLayout(4, 0));

		openButton = new ActionButton(ImportListDialog.createSettings().getString(labels[6]));
		openButton.addActionListener(this);
		sidebar.add(openButton);

		refreshButton = new ActionButton(ImportListDialog.refreshSettings().getString(labels[26]));
		refreshButton.addActionListener(this);
		sidebar.add(refreshButton);

		browseButton = new ActionButton(ImportListDialog.browseSettings().getString(labels[14]));
		browseButton.addActionListener(this);
		sidebar.add(browseButton);

		exportButton = new ActionButton(ImportListDialog.exportSettings().getString(labels[4]));
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		sidebar.add(exportButton);

		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 5, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		gbLayout.setConstraints(sidebar, constraints);

		outerPane.add(sidebar, constraints);

		// The model, list and scroll pane are stored on owner too; the list starts with
		// owner.initialItems and allows one selected row at a time.
		owner.entryModel = new DefaultListModel<ListItem>();
		owner.itemList = new ItemList(owner.entryModel);
		owner.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.itemList.setDeleteEnabled(true);
		owner.itemList.addListSelectionListener(this);
		owner.itemList.setItems(owner.initialItems);
		owner.listPane = new JScrollPane(owner.itemList);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		gbLayout.setConstraints(owner.listPane, constraints);
		outerPane.add(owner.listPane);

		allowDuplicates = new TrackedCheckBox(labels[5], labels[16]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		gbLayout.setConstraints(allowDuplicates, constraints);
		outerPane.add(allowDuplicates);

		add(outerPane, labels[12]);
		ImportListDialog.wizardOf(owner).getProvider().bind(labels[7], labels[22]);
		// Hook up the sound system
		try {
			soundPlayer = new AudioPlayer();
		} catch (NoClassDefFoundError err) {
			soundPlayer = null;
		}
	}

	@Override
	public void onShow() {
		// Finish stays off on this page, and a FileListLoader refills the list from owner.filePath
		// each time the page is shown.
		ImportListDialog.navigatorOf(owner).getNavigationBar().setFinishEnabled(false);

		new FileListLoader(this).launch();
	}

	@Override
	public String getHelpTopic() {
		return labels[19];
	}

	@Override
	public boolean canMove(boolean forward) {
		// Only a forward move writes the list to filePath; the duplicate flag is stored in either
		// direction, and returning true means this page never blocks navigation.
		if (forward) {
			owner.saveList(owner.itemList, owner.filePath);
		}
		getStore().put2(labels[31], Boolean.valueOf(allowDuplicates.isSelected()));
		return true;
	}

	// Event Handlers --------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {
		File file;
		MainFrame[] frames = AppContext.getFrames();

		Object source = e.getSource();
		// Open loads owner.filePath when the file exists and otherwise shows an error built from
		// two settings keys.
		if (source == openButton) {
			file = new File(owner.filePath);
			if (file.exists()) {
				// The list file exists, load it
				owner.openFile(owner.filePath);
			} else {
				// The list file is missing
				ImportListDialog dialog;
				dialog = owner.getDialog();
				Dialogs.showError(dialog, null, ImportListDialog.missingFileTitleSettings().getString(labels[23]),
						ImportListDialog.missingFileTextSettings().getString(labels[28]));
				if (frames != null) {
					owner.openFile(owner.filePath);
				}
			}
			if (frames == null) {
				return;
			}
		}
		if (source == refreshButton) {
			owner.openFile(owner.filePath);
			if (frames == null) {
				return;
			}
		}
		// The chooser is kept on owner; a null selected path means the user cancelled, and the
		// handler ends with the list untouched.
		if (source == browseButton) {
			ImportListDialog thisDialog;
			thisDialog = owner.getDialog();
			owner.fileChooser = new FileChooser(thisDialog, ImportListDialog.openTitleSettings()
					.getString(labels[8]), ImportListDialog.openDirectorySettings().getString(labels[29]));
			owner.fileChooser.applyPlatformMode(2);
			owner.fileChooser.setDialogType(1);
			owner.fileChooser.showDialog();
			if (owner.fileChooser.getSelectedPath() == null) {
				return;
			}
			owner.openFile(owner.fileChooser.getSelectedPath());
			if (frames == null) {
				return;
			}
		}
		// Export uses its own chooser with dialog type 2, against type 1 for browse, and remembers
		// the directory the user ended in under labels[25], the key its start directory was read
		// from.
		if (source == exportButton) {
			ImportListDialog myDialog = owner.getDialog();
			FileChooser fileChooser;
			fileChooser = new FileChooser(myDialog, ImportListDialog.saveTitleSettings().getString(labels[3]),
					ImportListDialog.saveDirectorySettings().getString(labels[25]));
			fileChooser.applyPlatformMode(2);
			fileChooser.setDialogType(2);
			fileChooser.showDialog();
			if (fileChooser.getSelectedPath() == null) {
				return;
			}
			String path = fileChooser.getSelectedPath();
			ImportListDialog.savedDirectorySettings().putString(labels[25], fileChooser.getCurrentDirectory().getPath());
			if (frames != null) {
				return;
			}
			owner.saveList(owner.itemList, path);
			if (frames == null) {
				return;
			}
		}
		// Enter in the code field runs the add flow: blank text is refused, the text is resolved
		// and checked, then the item is added unless it duplicates one already listed.
		if (source == owner.codeField) {
			ListItem item = null;
			String completeIsbn = null, code = null;
			// An empty entry only plays a sound and puts the focus back
			if (TextUtils.isBlank(owner.codeField.getText())) {
				if (soundPlayer != null) {
					if (ImportListDialog.blankEntrySettings().getBoolean(labels[11])) {
						soundPlayer.start(labels[15]);
					}
				}
				owner.codeField.requestFocus();
				owner.codeField.selectAll();
				return;
			}
			// Labelled so the two-form item can leave with break resolve and skip the line that
			// would replace it with a single-form item.
			resolve: {
				// In auto-detect mode resolveIsbn turns the raw text into a code; null ends in the
				// rejection path below, and item starts as a kind-1 entry of the resolved code.
				if (owner.autoDetect) {
					code = IsbnUtils.resolveIsbn(owner.getDialog(), owner.codeField.getText());
					item = new ListItem(code, 1);
					if (code != null) {
						owner.codeField.setText(code);
						String normalCode = IsbnUtils.normalizeIsbn(code);
						// A code that normalizeIsbn cannot handle goes to the user unless an
						// earlier answer was remembered; NO clears code, any other answer keeps
						// the unnormalised text.
						if (normalCode == null) {
							if (!rememberChoice) {
								Object[] args = {code};
								ImportListDialog d = owner.getDialog();
								OptionDialog dialog = new OptionDialog(d, labels[13], ImportListDialog
										.checkDigitSettings().format(labels[2], args),
										OptionDialog.DEFAULT_MODE);
								dialog.setVisible(true); // Modal
								dialogResult = dialog.getResult();
								rememberChoice = dialog.isChecked();
							}
							if (dialogResult == OptionDialog.NO_OPTION) {
								code = null;
							}
						} else {
							code = normalCode;
						}
					}
					// Separators are stripped and hyphens applied; if that changes the text and
					// toFormattedIsbn10 also differs, both forms are joined by labels[21] into one
					// kind-2 item. If formatting leaves the text unchanged, item stays the kind-1
					// entry from the resolved code.
					if (code != null) {
						code = IsbnUtils.removeSeparators(code);
						completeIsbn = IsbnUtils.formatIsbnHyphens(code);
						if (!completeIsbn.equals(code)) {
							String otherCode = IsbnUtils.toFormattedIsbn10(code);
							if (!otherCode.equals(code)) {
								// One list item showing both forms of the number
								item = new ListItem(
										completeIsbn + labels[21] + otherCode + "", 2);
								if (frames == null) {
									break resolve;
								}
							}
							item = new ListItem(completeIsbn, 2);
						}
					}
				} else {
					// Manual mode: completeIsbn fills out the typed text and writes it back to the
					// field; a valid check digit yields a kind-2 item, otherwise the user decides,
					// and an accepted code goes in as kind 1.
					code = IsbnUtils.completeIsbn(owner.codeField.getText());
					owner.codeField.setText(code);
					if (IsbnUtils.isValidCheckDigit(code)) {
						item = new ListItem(completeIsbn = code, 2);
					} else {
						if (!rememberChoice) {
							Object[] args = {code};
							ImportListDialog d;
							d = owner.getDialog();
							OptionDialog dialog = new OptionDialog(d, labels[13], ImportListDialog
									.invalidEntrySettings().format(labels[18], args), OptionDialog.DEFAULT_MODE);
							dialog.setVisible(true); // Modal
							dialogResult = dialog.getResult();
							rememberChoice = dialog.isChecked();
						}
						if (dialogResult == OptionDialog.NO_OPTION) {
							code = null;
						} else {
							completeIsbn = code;
						}
						item = new ListItem(completeIsbn, 1);
					}
				}
			}
			// Rejected or unresolved input plays the reject sound when enabled and leaves the text
			// selected for retyping; nothing is added.
			if (code == null) {
				if (soundPlayer != null) {
					if (ImportListDialog.rejectedEntrySettings().getBoolean(labels[30])) {
						soundPlayer.start(labels[27]);
					}
				}
				owner.codeField.requestFocus();
				owner.codeField.selectAll();
				return;
			}
			// Unless duplicates are allowed, an entry already in the list is not added again
			if (!allowDuplicates.isSelected()) {
				// DefaultListModel.contains compares with equals, so the match depends on how
				// ListItem defines equality; a duplicate resets the field to the formatted code
				// instead of being added.
				if (owner.entryModel.contains(item)) {
					if (soundPlayer != null) {
						if (ImportListDialog.duplicateEntrySettings().getBoolean(labels[9])) {
							soundPlayer.start(labels[1]);
						}
					}
					owner.codeField.setText(completeIsbn);
					owner.codeField.requestFocus();
					owner.codeField.selectAll();
					return;
				}
			}
			// The new item goes at the end and is selected and scrolled into view, and the field
			// keeps the formatted code selected so the next entry replaces it.
			owner.entryModel.addElement(item);
			owner.itemList.setSelectedIndex(owner.entryModel.size() - 1);
			owner.itemList.ensureIndexIsVisible(owner.entryModel.size() - 1);
			owner.codeField.setText(completeIsbn);
			owner.codeField.requestFocus();
			owner.codeField.selectAll();
			if (soundPlayer != null) {
				if (ImportListDialog.addedEntrySettings().getBoolean(labels[24])) {
					soundPlayer.start(labels[10]);
				}
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		MainFrame[] prefsFrames = AppContext.getFrames();
		// Next and export follow whether the list has items, and the list size is stored as text
		// under labels[20] on every selection change.
		if (owner.itemList.getModel().getSize() == 0) {
			nextEnabled = false;
			exportButton.setEnabled(false);
			if (prefsFrames != null) {
				nextEnabled = true;
				exportButton.setEnabled(true);
			}
		} else {
			nextEnabled = true;
			exportButton.setEnabled(true);
		}
		// Store the current size of the list
		getStore().put2(labels[20], "" + owner.itemList.getModel().getSize());
	}

	public boolean isListEmpty() {
		return owner.itemList.getModel().getSize() == 0;
	}

	@Override
	public boolean canCancel() {
		return owner.confirmCancel();
	}
}
