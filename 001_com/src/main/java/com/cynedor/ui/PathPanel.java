package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.core.FileUtils;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;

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
 * Wizard panel with a directory field, a browse button and an overwrite
 * check box. The checks made when leaving the panel depend on the mode
 * stored in the wizard settings.
 */
class PathPanel extends FormPanel implements ActionListener, DocumentListener {

	/** the directory path */
	protected TextField pathField;

	protected CheckBox checkBox;

	/** the button to show the file chooser */
	protected LocalizedButton browseButton;

	/** the file chooser used to select the directory */
	protected FileChooserDialog2 chooser;

	/** the current mode */
	protected int mode;

	private static final String[] strings;

	// decodes the encoded string table of this class
	static {
		String[] decoded = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int index = -1;
		int key = 49;
		boolean secondTable = false;
		while (true) {
			index++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 84;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if (secondTable) {
				break;
			}
			secondTable = true;
			packed = "";
			packedLength = "".length();
			partLength = '\u0003';
			index = -1;
			key = 81;
		}
		strings = decoded;
	}

	/** creates the panel for the given options dialog */
	public PathPanel(OptionsDialog owner) {
		super(Messages.getInstance().getString(strings[34]), Messages
				.getInstance().getString(strings[40]));
		this.owner = owner;
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		JPanel panel = new JPanel(gb);
		int row = 0;
		int col = 0;

		// create the path label
		LocalizedLabel lbl = new LocalizedLabel(strings[27]);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = col;
		gc.gridy = row;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(20, 10, 0, 10);
		gb.setConstraints(lbl, gc);
		panel.add(lbl);
		col++;

		// create the path field
		pathField = new TextField(20);
		pathField.getDocument().addDocumentListener(this);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = col;
		gc.gridy = row;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.1;
		gc.weighty = 0.0;
		gc.insets = new Insets(20, 10, 0, 10);
		gb.setConstraints(pathField, gc);
		panel.add(pathField);
		col++;

		// create the browse button
		browseButton = new LocalizedButton(strings[28]);
		browseButton.addActionListener(this);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = col;
		gc.gridy = row;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.insets = new Insets(20, 5, 0, 10);
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gb.setConstraints(browseButton, gc);
		panel.add(browseButton);
		col++;

		// create the filler label
		lbl = new LocalizedLabel();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = col;
		gc.gridy = row;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0.0;
		gc.insets = new Insets(0, 0, 0, 0);
		gb.setConstraints(lbl, gc);
		panel.add(lbl);

		row++;
		col=1;

		checkBox = new CheckBox(strings[30], OptionsDialog.getOptions().getBoolean(strings[25])
				);
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = col;
		gc.gridy = row;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(0, 10, 0, 10);
		gb.setConstraints(checkBox, gc);
		panel.add(checkBox);

		JPanel t = new JPanel(new BorderLayout());
		t.add(panel, strings[32]);

		// render the panel
		add(t, strings[18]);
	}

	/**
	 * specialized on activated.
	 * Sets the message for the current mode.
	 */
	@Override
	public void onActivated() {
		String server = AppState.getServerPath();
		mode = ((Integer) getSettings().getValue(strings[36])).intValue();
		switch (mode) {
		case 3:
			setMessage(strings[31]);
			if (server == null) {
				break;
			}
			// falls through
		case 6:
			setMessage(strings[16]);
			if (server == null) {
				break;
			}
			// falls through
		case 4:
			setMessage(strings[10]);
		}
		OptionsDialog.getStatusPanel(owner).getButtonBar().setActive(false);
	}

	@Override
	public String getHelpText() {
		String key = strings[2];
		switch (AppState.getRepositoryType()) {
		case 1:
			key = strings[29];
			break;
		case 2:
			key = strings[6];
			break;
		case 3:
			key = strings[5];
		}
		return key;
	}

	/**
	 * specialized method to load the path.
	 */
	public void loadPath() {
		mode = ((Integer) getSettings()
				.getValue(strings[8])).intValue();
		String server = AppState.getServerPath();
		String path = "";
		switch (mode) {
		case 3:
			path = OptionsDialog.getLibrarySettings().getString(strings[9], "");
			if (server == null) {
				break;
			}
			// falls through
		case 6:
			path = OptionsDialog.getLocalSettings().getString(strings[14], "");
			if (server == null) {
				break;
			}
			// falls through
		case 4:
			path = OptionsDialog.getSharedSettings().getString(strings[19], "");
		}
		pathField.setText(path);
	}

	/**
	 * on deactivated method.
	 * This call-back method allows the panel to cleanup state or do other post 
	 * processing when deactivated.
	 * @return false to prevent the navigation
	 */
	@Override
	public boolean confirmClose(boolean forward) {
		String server = AppState.getServerPath();

		if (!forward)
			return true;

		File file = new File(pathField.getText());
		if (!file.exists() || !file.isDirectory()) {

			Dialogs.showError(OptionsDialog.getInvalidPathParent(owner), null, OptionsDialog
					.getInvalidPathText().getString(strings[23]), OptionsDialog
					.getInvalidPathTitleText().getString(strings[1]));

			return false;
		}
		if (!checkBox.isSelected()) {

			// does the chosen directory already contain the file?
			String dbFileName = "";
			String message = "";
			switch (mode) {

			case 6:
				dbFileName = OptionsDialog.getDatabaseNameText().getString(strings[22]);
				message = OptionsDialog.getOverwriteWarningText().getString(strings[12]);
				if (server == null) {
					break;
				}
				// falls through

			case 4:
				dbFileName = OptionsDialog.getLibraryNameText().getString(strings[7]);
				message = OptionsDialog.getLibraryWarningText().getString(strings[11]);
				if (server == null) {
					break;
				}
				// falls through

			case 3:
				dbFileName = AppState.getDatabase().getFileName();
				message = OptionsDialog.getExistingWarningText().getString(strings[33]);
			}
			File candidate = new File(FileUtils.joinPath(pathField.getText(), dbFileName));
			if (candidate.exists()) {

				int answer = Dialogs.showOkCancel(OptionsDialog.getConfirmParent(owner), message,
						OptionsDialog.getConfirmTitleText().getString(strings[37]));

				if (answer != 0) {
					if (answer == 1) {
						return false;
					}
					return false;
				}
			}
		}

		// save the overwrite option
		getSettings().setValue(strings[35], new Boolean(
				checkBox.isSelected()));

		// do we need to delete the existing database?
		if (mode == 6) {
			String dbFileName = OptionsDialog.getDatabaseFileText().getString(strings[24]);
			File src = new File(FileUtils.joinPath(pathField.getText(),
					dbFileName));
			if (src.exists()) {
				if (!FileUtils.deleteRecursively(src)) {
					Dialogs.showError(OptionsDialog.getErrorParent(owner), null,
							OptionsDialog.getDeleteErrorText().getString(strings[26]), OptionsDialog
									.getDeleteErrorTitleText().getString(strings[3]));
					return false;
				}
			}
		}

		 if (((Integer)getSettings().getValue(strings[36])).intValue()== 3){
			OptionsDialog.getLibraryPanel(owner).getSectionModel().put(strings[15], strings[20]);
			if (server == null){
				return true;
			}
		}

		if(OptionsDialog.isDirty(owner)){
			OptionsDialog.getStartupPanel(owner).getStore().setValue(strings[21], new Boolean(
					true));
			OptionsDialog.getDownloadPanel(owner).getStore().setValue(strings[38], new Boolean(false));
			OptionsDialog.getSelectionPanel(owner).getSectionModel().put(strings[39], strings[4]);
			if (server == null){
				return true;
			}
		}

		OptionsDialog.getSummaryPanel(owner).getSectionModel().put(strings[39], strings[17]);
		return true;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == browseButton) {
			if (chooser == null) {
				chooser = new FileChooserDialog2(OptionsDialog.getChooserParent(owner), OptionsDialog.getChooserTitleText()
						.getString(strings[13]), null);
				chooser.setNativeEnabled(false);
			}
			chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.resetFilters();
			String path = pathField.getText();
			chooser.setDirectory(path);
			chooser.display();
			chooser.setSelectionMode(JFileChooser.FILES_ONLY);
			path = chooser.getSelectedFilePath();
			if (path != null) {
				pathField.setText(path);
			}
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent event) {
		Document doc = event.getDocument();
		String server = AppState.getServerPath();
		if (doc == pathField.getDocument()) {
			String path = pathField.getText();
			if (path.equals("")) {
				modified = false;
				if (server != null) {
					modified = true;
				}
			} else {
				modified = true;
			}
			getSettings().setValue(strings[0], path);
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	final OptionsDialog owner;
}
