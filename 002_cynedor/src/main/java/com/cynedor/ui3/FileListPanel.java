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

	private ActionButton createButton;

	private ActionButton refreshButton;

	private ActionButton browseButton;

	private ActionButton exportButton;

	protected TrackedCheckBox allowDuplicates;

	private AudioPlayer balloonTip;

	private boolean rememberChoice;

	private int dialogResult;

	final Preferences owner;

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

	public FileListPanel(Preferences owner) {
		super(Settings.getInstance().getString(labels[0]), Settings.getInstance().getString(labels[17]));
		this.owner = owner;
		// Build the ui
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel outerPane = new JPanel(gbLayout); // Holds all of the page's components
		owner.entryField = new TextField(25);
		owner.entryField.setAutoSelect(true);
		owner.entryField.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		gbLayout.setConstraints(owner.entryField, constraints);
		outerPane.add(owner.entryField);

		JPanel sidebar = new JPanel(new GridLayout(4, 0));

		createButton = new ActionButton(Preferences.createSettings().getString(labels[6]));
		createButton.addActionListener(this);
		sidebar.add(createButton);

		refreshButton = new ActionButton(Preferences.refreshSettings().getString(labels[26]));
		refreshButton.addActionListener(this);
		sidebar.add(refreshButton);

		browseButton = new ActionButton(Preferences.browseSettings().getString(labels[14]));
		browseButton.addActionListener(this);
		sidebar.add(browseButton);

		exportButton = new ActionButton(Preferences.exportSettings().getString(labels[4]));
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

		owner.listModel = new DefaultListModel<ListItem>();
		owner.itemList = new ItemList(owner.listModel);
		owner.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.itemList.setRowShading(true);
		owner.itemList.addListSelectionListener(this);
		owner.itemList.setRowStyle(owner.rowStyle);
		owner.listScroller = new JScrollPane(owner.itemList);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		gbLayout.setConstraints(owner.listScroller, constraints);
		outerPane.add(owner.listScroller);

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
		Preferences.wizardOf(owner).getMappings().register(labels[7], labels[22]);
		// Hook up the sound system
		try {
			balloonTip = new AudioPlayer();
		} catch (NoClassDefFoundError err) {
			balloonTip = null;
		}
	}

	@Override
	public void onShow() {
		Preferences.navigatorOf(owner).getControls().setActive(false);

		new FileListLoader(this).launch();
	}

	@Override
	public String getHelpTopic() {
		return labels[19];
	}

	@Override
	public boolean canMove(boolean dir) {
		if (dir) {
			owner.writeList(owner.itemList, owner.listFilePath);
		}
		getStore().put(labels[31], Boolean.valueOf(allowDuplicates.isSelected()));
		return true;
	}

	// Event Handlers --------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {
		File file;
		MainFrame[] frames = AppContext.getFrames();

		Object source = e.getSource();
		if (source == createButton) {
			file = new File(owner.listFilePath);
			if (file.exists()) {
				// The list file exists, load it
				owner.loadList(owner.listFilePath);
			} else {
				// The list file is missing
				ImportListDialog dialog;
				dialog = owner.getDialog();
				Dialogs.showError(dialog, null, Preferences.missingFileTitleSettings().getString(labels[23]),
						Preferences.missingFileTextSettings().getString(labels[28]));
				if (frames != null) {
					owner.loadList(owner.listFilePath);
				}
			}
			if (frames == null) {
				return;
			}
		}
		if (source == refreshButton) {
			owner.refreshList();
			if (frames == null) {
				return;
			}
		}
		if (source == browseButton) {
			ImportListDialog thisDialog;
			thisDialog = owner.getDialog();
			owner.fileChooser = new FileChooser(thisDialog, Preferences.openTitleSettings()
					.getString(labels[8]), Preferences.openDirectorySettings().getString(labels[29]));
			owner.fileChooser.applyPlatformMode(2);
			owner.fileChooser.setDialogType(1);
			owner.fileChooser.show();
			if (owner.fileChooser.getSelectedPath() == null) {
				return;
			}
			owner.loadList(owner.fileChooser.getSelectedPath());
			if (frames == null) {
				return;
			}
		}
		if (source == exportButton) {
			ImportListDialog myDialog = owner.getDialog();
			FileChooser fileChooser;
			fileChooser = new FileChooser(myDialog, Preferences.saveTitleSettings().getString(labels[3]),
					Preferences.saveDirectorySettings().getString(labels[25]));
			fileChooser.applyPlatformMode(2);
			fileChooser.setDialogType(2);
			fileChooser.show();
			if (fileChooser.getSelectedPath() == null) {
				return;
			}
			String s = fileChooser.getSelectedPath();
			Preferences.savedDirectorySettings().putString(labels[25], fileChooser.getCurrentDirectory().getPath());
			if (frames != null) {
				return;
			}
			owner.writeList(owner.itemList, s);
			if (frames == null) {
				return;
			}
		}
		if (source == owner.entryField) {
			ListItem item = null;
			String completeIsbn = null, string = null;
			// An empty entry only plays a sound and puts the focus back
			if (TextUtils.isBlank(owner.entryField.getText())) {
				if (balloonTip != null) {
					if (Preferences.blankEntrySettings().getBoolean(labels[11])) {
						balloonTip.play(labels[15]);
					}
				}
				owner.entryField.requestFocus();
				owner.entryField.selectAll();
				return;
			}
			resolve: {
				if (owner.isbnMode) {
					string = IsbnUtils.resolveIsbn(owner.getDialog(), owner.entryField.getText());
					item = new ListItem(string, 1);
					if (string != null) {
						owner.entryField.setText(string);
						String nashText = IsbnUtils.normalizeIsbn(string);
						if (nashText == null) {
							if (!rememberChoice) {
								Object[] args = {string};
								ImportListDialog d = owner.getDialog();
								OptionDialog dialog = new OptionDialog(d, labels[13], Preferences
										.checkDigitSettings().format(labels[2], args),
										OptionDialog.DEFAULT_MODE);
								dialog.setVisible(true); // Modal
								dialogResult = dialog.getResult();
								rememberChoice = dialog.isChecked();
							}
							if (dialogResult == OptionDialog.NO_OPTION) {
								string = null;
							}
						} else {
							string = nashText;
						}
					}
					if (string != null) {
						string = IsbnUtils.removeSeparators(string);
						completeIsbn = IsbnUtils.formatIsbnHyphens(string);
						if (!completeIsbn.equals(string)) {
							String thirteenString = IsbnUtils.toIsbn13(string);
							if (!thirteenString.equals(string)) {
								// One list item showing both forms of the number
								item = new ListItem(
										completeIsbn + labels[21] + thirteenString + "", 2);
								if (frames == null) {
									break resolve;
								}
							}
							item = new ListItem(completeIsbn, 2);
						}
					}
				} else {
					string = IsbnUtils.completeIsbn(owner.entryField.getText());
					owner.entryField.setText(string);
					if (IsbnUtils.isValidCheckDigit(string)) {
						item = new ListItem(completeIsbn = string, 2);
					} else {
						if (!rememberChoice) {
							Object[] args = {string};
							ImportListDialog d;
							d = owner.getDialog();
							OptionDialog dialog = new OptionDialog(d, labels[13], Preferences
									.invalidEntrySettings().format(labels[18], args), OptionDialog.DEFAULT_MODE);
							dialog.setVisible(true); // Modal
							dialogResult = dialog.getResult();
							rememberChoice = dialog.isChecked();
						}
						if (dialogResult == OptionDialog.NO_OPTION) {
							string = null;
						} else {
							completeIsbn = string;
						}
						item = new ListItem(completeIsbn, 1);
					}
				}
			}
			if (string == null) {
				if (balloonTip != null) {
					if (Preferences.rejectedEntrySettings().getBoolean(labels[30])) {
						balloonTip.play(labels[27]);
					}
				}
				owner.entryField.requestFocus();
				owner.entryField.selectAll();
				return;
			}
			// Unless duplicates are allowed, an entry already in the list is not added again
			if (!allowDuplicates.isSelected()) {
				if (owner.listModel.contains(item)) {
					if (balloonTip != null) {
						if (Preferences.duplicateEntrySettings().getBoolean(labels[9])) {
							balloonTip.play(labels[1]);
						}
					}
					owner.entryField.setText(completeIsbn);
					owner.entryField.requestFocus();
					owner.entryField.selectAll();
					return;
				}
			}
			owner.listModel.addElement(item);
			owner.itemList.setSelectedIndex(owner.listModel.size() - 1);
			owner.itemList.ensureIndexIsVisible(owner.listModel.size() - 1);
			owner.entryField.setText(completeIsbn);
			owner.entryField.requestFocus();
			owner.entryField.selectAll();
			if (balloonTip != null) {
				if (Preferences.addedEntrySettings().getBoolean(labels[24])) {
					balloonTip.play(labels[10]);
				}
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		MainFrame[] prefsFrames = AppContext.getFrames();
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
		getStore().put(labels[20], "" + owner.itemList.getModel().getSize());
	}

	public boolean isListEmpty() {
		return owner.itemList.getModel().getSize() == 0;
	}

	@Override
	public boolean canCancel() {
		return owner.confirmCancel();
	}
}
