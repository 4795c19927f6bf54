package com.cynedor.ui3;

import com.cynedor.layout.NavigationState;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This wizard page lets the user choose a file path.
 * 
 */
class PathPickerPanel extends WizardPage implements ActionListener, DocumentListener {

	/** The path entered by the user */
	protected TextField pathField;

	/** Opens the file chooser */
	protected ActionButton browseButton;
	final ImportDialog owner;

	/**
	 * Constructor.
	 * 
	 * @param importDialog
	 */
	public PathPickerPanel(final ImportDialog importDialog) {
		super(Settings.getInstance().getString(strings32[3]), Settings.getInstance().getString(strings32[8]));
		this.owner = importDialog;

		final GridBagLayout gb = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		final JPanel panel = new JPanel(gb);

		final LocalizedLabel label = new LocalizedLabel(strings32[7]);
		int col = 0;

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = col++;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 10, 0, 10);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		pathField = new TextField(20);
		pathField.getDocument().addDocumentListener(this);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = col++;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 10, 0, 0);
		gbc.weightx = .1;
		gbc.weighty = 0;
		gb.setConstraints(pathField, gbc);
		panel.add(pathField);

		browseButton = new ActionButton(ImportDialog.getMenuText().getString(strings32[17]));
		browseButton.addActionListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = col++;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 5, 0, 10);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gb.setConstraints(browseButton, gbc);
		panel.add(browseButton);

		// The following component eats vertical space
		final LocalizedLabel spacer = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridwidth = 1;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 0;
		gbc.weighty = .1;
		gb.setConstraints(spacer, gbc);
		panel.add(spacer);

		final JPanel pathPanel = new JPanel(new BorderLayout());
		pathPanel.add(panel, strings32[4]);
		add(pathPanel, strings32[11]);

	}

	// -------------------------------------------------------------------
	// WizardPage overrides
	// -------------------------------------------------------------------

	/**
	 * @see WizardPage#onShow()
	 */
	@Override
	public void onShow() {
		ImportDialog.getTabbedPane(owner).getNavigationBar().setFinishEnabled(false);
		if (TextUtils.isBlank(pathField.getText())) {
			loadPathSetting();
		}
		final NavigationState history = ImportDialog.getHistoryPane(owner).getProvider();
		history.bind(strings32[6], strings32[0]);
	}

	@Override
	public String getHelpTopic() {
		return strings32[12];
	}

	/**
	 * Load the settings we need.
	 */
	public void loadPathSetting() {
		final String path = (String) getStore().get2(strings32[10]);
		if (!TextUtils.isBlank(path)) {
			pathField.setText(path);
		}
	}

	/**
	 * @see WizardPage#canMove(boolean)
	 */
	@Override
	public boolean canMove(final boolean forward) {
		if (!forward) {
			return true;
		}
		getStore().remove2(strings32[14]);

		final String path = pathField.getText();
		if (TextUtils.isBlank(path)) {
			return false;
		}

		if (LibraryDatabase.fileExistsOrNumbered(path, AppContext.getInstance().getDialect())) {
			getStore().put2(strings32[19], strings32[1]);
			if (!Dialogs.confirmDefault(ImportDialog.getParentPane(owner), ImportDialog.getButtonText().getString(strings32[15]),
					ImportDialog.getDialogText().getString(strings32[18]))) {
				return false;
			}
		}

		getStore().put2(strings32[13], path);
		return true;
	}

	// -------------------------------------------------------------------
	// ActionListener interface
	// -------------------------------------------------------------------

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.browseButton) {
			browse();
		}
	}

	// -------------------------------------------------------------------
	// DocumentListener interface
	// -------------------------------------------------------------------

	/**
	 * @see DocumentListener#changedUpdate(DocumentEvent)
	 */
	@Override
	public void changedUpdate(final DocumentEvent e) {
		final MainFrame[] mainFrame2 = AppContext.getMainFrames();
		final Document doc = e.getDocument();
		if (doc == pathField.getDocument()) {
			if (TextUtils.isBlank(pathField.getText())) {
				this.nextEnabled = (mainFrame2 != null);
			} else {
				this.nextEnabled = true;
			}
		}
		ImportDialog.getStatusPane(owner).getNavigationBar().updateButtons(strings32[16]);
	}

	/**
	 * @see DocumentListener#insertUpdate(DocumentEvent)
	 */
	@Override
	public void insertUpdate(final DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * @see DocumentListener#removeUpdate(DocumentEvent)
	 */
	@Override
	public void removeUpdate(final DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Allow the user to browse the filesystem. Returns the selected path if the
	 * user selected one or null if the user hit cancel.
	 */
	public String browse() {
		final ImportDialog myDialog = ImportDialog.getDialog(owner);
		final Settings bundle = ImportDialog.getFormText();
		final FileChooser chooser = new FileChooser(myDialog, bundle.getString(strings32[2]), null);
		final MainFrame[] mainFrame = AppContext.getMainFrames();

		chooser.setCheckSelection(false);
		chooser.setTitle(ImportDialog.getColumnNames().getString(strings32[9]));
		chooser.resetFilters();
		chooser.applyPlatformMode(AppContext.getInstance().getDialect());
		chooser.setDialogType(2);
		String path = this.pathField.getText();
		if (TextUtils.isBlank(path) || path.equalsIgnoreCase(strings32[5])) {
			path = Settings.getDefaultDirectory();
			chooser.setDirectory(path);
			if (mainFrame != null) {
				chooser.setSelectedFile(FileUtil.parentDirectory(new File(path)));
			}
		} else {
			chooser.setSelectedFile(FileUtil.parentDirectory(new File(path)));
		}
		chooser.show();
		final String selection = chooser.getSelectedPath();
		if (TextUtils.isBlank(selection)) {
			return null;
		}
		final File file = new File(selection);
		final String directory = file.getParent();
		final String name = file.getName();
		final int paren = name.indexOf("");
		String newName = (paren != -1 ? name.substring(0, paren) : name);
		newName = newName + "" + FileChooser.getTypeLabel(AppContext.getInstance().getDialect());
		final int clPeriod = newName.lastIndexOf("");
		newName = (clPeriod != -1 ? newName.substring(0, clPeriod) : newName);
		final String fullPath = new File(directory, newName).getAbsolutePath();
		this.pathField.setText(fullPath);
		return fullPath;
	}

    private static final String[] strings32;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int key = 22;
            offset++;
            if (encoded.isEmpty()) { strings32 = decoded; break; }
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // each character is xored with the key and a 7-entry mask table
                do {
                    int xorValue;
                    switch (index % 7) {
                        case 0: {
                            xorValue = 42;
                            break;
                        }
                        case 1: {
                            xorValue = 20;
                            break;
                        }
                        case 2: {
                            xorValue = 110;
                            break;
                        }
                        case 3: {
                            xorValue = 40;
                            break;
                        }
                        case 4: {
                            xorValue = 50;
                            break;
                        }
                        case 5: {
                            xorValue = 28;
                            break;
                        }
                        default: {
                            xorValue = 92;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ xorValue));
                    index++;
                } while (index < chars.length);
                String finalDecoded = new String(chars).intern();
                switch (mode) {
                    case 0: {
                        decoded[count++] = finalDecoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        strings32 = decoded;
                        break outer;
                    }
                    default: {
                        decoded[count++] = finalDecoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0010';
                        offset = -1;
                        break;
                    }
                }
                key = 71;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }
}
