package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TaskContext;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.layout.NavigationState;
import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page for choosing a directory path.
 */
class PathChooserPanel extends WizardPage implements ActionListener, DocumentListener {

	//---------------------------------------------------
	// Overrides and implementations
	//---------------------------------------------------

	/**
	 * Initialize the page
	 */
	@Override
	public void onShow() {
		TaskContext[] contexts = AppContext.getContexts();
		mode = (Integer) getStore().get2(strings[12]);
		// set the body text
		switch (mode) {
			case 3:
				setBody(strings[22]);
				if (contexts != null) {
					break;
				}
				SettingsDialog.controlsOwner(owner).getNavigationBar().setFinishEnabled(false);
				return;
			case 4:
				setBody(strings[1]);
				SettingsDialog.controlsOwner(owner).getNavigationBar().setFinishEnabled(false);
				return;
			case 6:
				break;
			default:
				SettingsDialog.controlsOwner(owner).getNavigationBar().setFinishEnabled(false);
				return;
		}
		setBody(strings[11]);
		if (contexts == null) {
			SettingsDialog.controlsOwner(owner).getNavigationBar().setFinishEnabled(false);
			return;
		}
		setBody(strings[1]);
		SettingsDialog.controlsOwner(owner).getNavigationBar().setFinishEnabled(false);
	}

	/**
	 * Get the Help topic to use when showing help for this page.
	 *
	 * @return the Help topic
	 */
	@Override
	public String getHelpTopic() {
		switch (AppContext.getMode()) {
			case 1:
				return strings[26];
			case 2:
				return strings[9];
			case 3:
				return strings[0];
			default:
				return strings[8];
		}
	}

	public void loadPath() {
		TaskContext[] contexts = AppContext.getContexts();
		mode = (Integer) getStore().get2(strings[12]);
		String path = ""; //$NON-NLS-1$

		switch (mode) {
			case 3:
				path = SettingsDialog.pathPreferences().getString(strings[14], ""); //$NON-NLS-1$
				if (contexts != null) {
					break;
				}
				pathField.setText(path);
				return;
			case 4:
				{
					String current = SettingsDialog.currentPreferences().getString(strings[16], ""); //$NON-NLS-1$
					pathField.setText(current);
					return;
				}
			case 6:
				break;
			default:
				pathField.setText(path);
				return;
		}
		path = SettingsDialog.defaultPreferences().getString(strings[17], ""); //$NON-NLS-1$
		if (contexts == null) {
			pathField.setText(path);
			return;
		}
		path = SettingsDialog.currentPreferences().getString(strings[16], ""); //$NON-NLS-1$
		pathField.setText(path);
	}

	/**
	 * Check whether we can move to the next page
	 *
	 * @param forward - whether we are moving forward in the wizard
	 * @return true if we can move to the next page, false if not
	 */
	@Override
	public boolean canMove(boolean forward) {
		TaskContext[] contexts = AppContext.getContexts();

		// if not forward, allow
		if (!forward) {
			return true;
		}

		// validate the directory
		File file = new File(pathField.getText());
		if (file.exists() && file.isDirectory()) {
			if (!checkBox.isSelected()) {
				// get the filename
				String filename = "";
				String caption = "";
				switch (mode) {
					case 6:
						filename = SettingsDialog.fileNameText().getString(strings[31]);
						caption = SettingsDialog.captionText().getString(strings[2]);
						if (contexts == null) {
							break;
						}
						// fall through
					case 4:
						filename = SettingsDialog.altFileNameText().getString(strings[23]);
						caption = SettingsDialog.altCaptionText().getString(strings[39]);
						if (contexts == null) {
							break;
						}
						// fall through
					case 3:
						filename = AppContext.getDatabase().getFileName();
						caption = SettingsDialog.openCaptionText().getString(strings[18]);
						break;
					default:
						break;
				}
				if (new File(FileUtil.joinPath(pathField.getText(), filename)).exists()) {
					// ask before overwriting
					int response = Dialogs.askYesNoCancel(SettingsDialog.confirmParent(owner), caption, SettingsDialog.overwriteText().getString(strings[4]));
					if (response != 0) {
						if (response == 1) {
							return false;
						}
						return false;
					}
				}
			}
			// remember the checkbox state
			getStore().put2(strings[37], Boolean.valueOf(checkBox.isSelected()));

			// delete an existing file of this name, stop if that fails
			if (mode == 6) {
				String sample = SettingsDialog.sampleNameText().getString(strings[29]);
				File samplePath = new File(FileUtil.joinPath(pathField.getText(), sample));
				if (samplePath.exists() && !FileUtil.deleteRecursively(samplePath)) {
					Dialogs.showError(SettingsDialog.deleteErrorParent(owner), null, SettingsDialog.deleteErrorText().getString(strings[40]), SettingsDialog.deleteErrorTitleText().getString(strings[19]));
					return false;
				}
			}

			ValueStore store = getStore();
			if (((Integer) store.get2(strings[13])).intValue() == 3) {
				SettingsDialog.navigationOwner(owner).getProvider().bind(strings[34], strings[35]);
				if (contexts == null) {
					return true;
				}
			}

			if (SettingsDialog.isFlagSet(owner)) {
				ValueStore prop = SettingsDialog.valuesOwner(owner).getHandler();
				prop.put2(strings[32], Integer.valueOf(1));
				SettingsDialog.optionsOwner(owner).getHandler().put2(strings[3], Boolean.valueOf(false));
				SettingsDialog.pageOwner(owner).getProvider().bind(strings[36], strings[30]);
				if (contexts == null) {
					return true;
				}
			}

			// otherwise set the next page
			NavigationState wizard = SettingsDialog.nextPageOwner(owner).getProvider();
			wizard.bind(strings[36], strings[10]);
			return true;
		}
		// display an error
		Dialogs.showError(SettingsDialog.pathErrorParent(owner), null, SettingsDialog.pathErrorText().getString(strings[38]), SettingsDialog.pathErrorTitleText().getString(strings[33]));
		return false;
	}

	/**
	 * Show the browse file dialog
	 *
	 * @param e - the ActionEvent that occurred
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			// create file chooser
			if (browseDialog == null) {
				browseDialog = new FileChooser(SettingsDialog.chooserParent(owner), SettingsDialog.chooserTitleText().getString(strings[25]), null);
				browseDialog.setCheckSelection(false);
			}
			// set file selection and show dialog
			browseDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			browseDialog.resetFilters();
			browseDialog.setDirectory(pathField.getText());
			browseDialog.show();
			browseDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

			String selectedPath = browseDialog.getSelectedPath();
			if (selectedPath == null) {
				return;
			}
			// set the path
			pathField.setText(selectedPath);
		}
	}

	/**
	 * Gets called when an element of the document is changed.  The document is
	 * already changed at the time that this is called.
	 *
	 * @param e the document event
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		TaskContext[] contexts = AppContext.getContexts();
		Document doc = e.getDocument();
		if (doc == pathField.getDocument()) {
			String path = pathField.getText();
			if (path.equals("")) {
				// disable
				nextEnabled = false;
				if (contexts != null) {
					nextEnabled = true;
				}
			} else {
				// enable
				nextEnabled = true;
			}
			getStore().put2(strings[27], path);
		}
	}

	/**
	 * Gives notification that there was an insert into the document.  The
	 * range given by the DocumentEvent bounds the freshly inserted region.
	 *
	 * @param e the document event
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Gives notification that a portion of the document has been
	 * removed.  The range is given in terms of what the view last
	 * saw (that is, before updating sticky positions).
	 *
	 * @param e the document event
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	//---------------------------------------------------
	// Construction and attributes
	//---------------------------------------------------

	public PathChooserPanel(SettingsDialog dialog) {
		// create the page
		super(Settings.getInstance().getString(strings[28]), Settings.getInstance().getString(strings[24]));
		owner = dialog;

		// set GridBagLayout
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(gridbag);

		// create label
		int gridy = 0;
		int gridx = 0;
		LocalizedLabel selectPathLabel = new LocalizedLabel(strings[20]);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.VERTICAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(20, 10, 0, 10);
		gridbag.setConstraints(selectPathLabel, c);
		panel.add(selectPathLabel);
		gridx++;
		// create the field
		pathField = new TextField(20);
		pathField.getDocument().addDocumentListener(this);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(20, 10, 0, 10);
		gridbag.setConstraints(pathField, c);
		panel.add(pathField);
		gridx++;
		// create browse button
		browseButton = new ActionButton(strings[15]);
		browseButton.addActionListener(this);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(20, 5, 0, 10);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(browseButton, c);
		panel.add(browseButton);
		gridx++;
		LocalizedLabel dummy1 = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(dummy1, c);
		panel.add(dummy1);

		// checkbox is indented on the next row
		gridy++;
		gridx = 1;
		// create the checkbox
		checkBox = new TrackedCheckBox(strings[6], SettingsDialog.tooltips().getBoolean(strings[7]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 10, 0, 10);
		gridbag.setConstraints(checkBox, c);
		panel.add(checkBox);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(panel, strings[21]);
		add(pane, strings[5]);
	}

	// reference to the owner dialog
	final SettingsDialog owner;
	protected TextField pathField;
	protected TrackedCheckBox checkBox;
	protected ActionButton browseButton;
	protected FileChooser browseDialog;

	protected int mode;

	private static final String[] strings;

	static {
		// cheap encryption
		String[] table = new String[41];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000b';
		int offset = -1;
		outer:
		while (true) {
			int key = 64;
			offset++;
			if (data.isEmpty()) { strings = table; break; }
			String part = data.substring(offset, offset + partLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int currentKey = key;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= pos) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									table[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										break;
									}
									strings = table;
									break outer;
								default:
									table[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									partLength = '\u000e';
									offset = -1;
									break;
							}
							key = 9;
							offset++;
							part = data.substring(offset, offset + partLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int index = pos;
					while (true) {
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 43;
								break;
							case 1:
								mask = 74;
								break;
							case 2:
								mask = 40;
								break;
							case 3:
								mask = 79;
								break;
							case 4:
								mask = 55;
								break;
							case 5:
								mask = 84;
								break;
							default:
								mask = 75;
								break;
						}
						chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
						pos++;
						if (currentKey != 0) {
							checkDone = true;
							break;
						}
						index = currentKey;
					}
				}
			}
		}
	}
}
