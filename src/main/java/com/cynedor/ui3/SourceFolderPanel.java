package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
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
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SourceFolderPanel extends WizardPage implements ActionListener, DocumentListener
{
	public SourceFolderPanel( ImportDialog dialog )
	{
		// call super
		super(Settings.getInstance().getString(strings41[9]), Settings.getInstance().getString(strings41[7]));

		this.owner = dialog;

		//
		// build panel
		//
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel columnPanel = new JPanel(layout);

		// source folder
		// label
		LocalizedLabel sourceFolderLabel = new LocalizedLabel(strings41[22]);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 10, 0, 10);
		c.weightx = 0.0;
		c.weighty = 0.0;
		layout.setConstraints(sourceFolderLabel, c);
		columnPanel.add(sourceFolderLabel);

		// text field
		this.pathField = new TextField(20);
		this.pathField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 10, 0, 0);
		c.weightx = 0.1;
		c.weighty = 0.0;
		layout.setConstraints(this.pathField, c);
		columnPanel.add(this.pathField);

		// browse button
		this.browseButton = new ActionButton(ImportDialog.getLabels().getString(strings41[25]));
		this.browseButton.addActionListener(this);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 5, 0, 10);
		c.weightx = 0.0;
		c.weighty = 0.0;
		layout.setConstraints(this.browseButton, c);
		columnPanel.add(this.browseButton);

		// object to absorb all excess vertical space
		LocalizedLabel vspaceLabel = new LocalizedLabel();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 0.0;
		c.weighty = 0.1;
		layout.setConstraints(vspaceLabel, c);
		columnPanel.add(vspaceLabel);

		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(columnPanel, strings41[23]);

		add(panel1, strings41[26]);

		// initialize next button
		ImportDialog.getNavigation(dialog).getProvider().bind(strings41[2], strings41[18]);
	}

	/**
	 * Show the page.
	 */
	@Override
	public void onShow()
	{
		// disable back button
		backEnabled = false;
		ImportDialog.getBackNavigation(owner).getNavigationBar().setFinishEnabled(false);
	}

	/** get the help topic for this page. */
	@Override
	public String getHelpTopic()
	{
		return strings41[13];
	}

	/**
	 * Check whether we can move to the other page (forward or backward). This is a validation check. If it is not meant
	 * to validate we must return true
	 */
	@Override
	public boolean canMove(boolean forward)
	{
		// skip validation for backward movement
		if(!forward)
			return true;

		// validate path
		String selectedPath = this.pathField.getText();
		File check = new File(selectedPath);

		// make sure path is valid
		boolean isValidPath = check.isDirectory() && check.exists() && !TextUtils.isBlank(selectedPath);
		if(!isValidPath)
		{
			// path isn't valid, inform user and return false
			Dialogs.showError(ImportDialog.getDialog(owner), null, ImportDialog.getCaptions().getString(strings41[21]), ImportDialog.getMessages().getString(strings41[14]));
			pathField.requestFocus();
			return false;
		}

		// remember the selected path
		getStore().put2(strings41[0], this.pathField.getText());

		// check anchor file
		int platformType = AppContext.getPlatformType();
		AppContext.getSettings();
		String anchorName = null;
		String path = FileUtil.joinPath(FileUtil.joinPath(selectedPath, strings41[1]), strings41[28]);
		File anchor = new File(path);
		if(!anchor.exists())
		{
			// anchor file does not exist, inform user and return false
			Dialogs.showError(ImportDialog.getDialog(owner), null, ImportDialog.getErrorCaptions().getString(strings41[15]), ImportDialog.getErrorMessages().getString(strings41[10]));
			pathField.requestFocus();
			// return false
			return false;
		}
		// choose the anchor file name by platform type
		switch(platformType)
		{
			case 1:
				anchorName = strings41[19];
				break;

			case 2:
				anchorName = strings41[11];
				break;

			case 3:
				anchorName = strings41[20];
				break;

			default:
				anchorName = null;
		}
		// check for specified anchor
		try
		{
			Properties properties = new Properties();
			File propFile = new File(anchor, anchorName);
			FileInputStream in = new FileInputStream(propFile);
			properties.load(in);
			in.close();

			boolean repoFound = false;

			// get properties
			String relativeRepoPath = null;

			// check type
			String value = properties.getProperty(strings41[4], strings41[6]);
			String repoNickname = properties.getProperty(strings41[16], "");
			relativeRepoPath = properties.getProperty(strings41[8], "");
			if(value != null && value.equals(strings41[24]))
			{
				repoFound = true;

				// save to state
				getStore().put2(strings41[29], repoNickname);

				relativeRepoPath = FileUtil.toPlatformPath(relativeRepoPath);

				// strip path sentinel
				String sentinel = ImportDialog.getPathTexts().getString(strings41[5]) + strings41[12];
				int index = relativeRepoPath.indexOf(sentinel);
				if(index != -1)
				{
					relativeRepoPath = relativeRepoPath.substring(index);
				}

				// make the full path
				String absRepoPath = new File(this.pathField.getText(), relativeRepoPath).getAbsolutePath();

				// update state
				getStore().put2(strings41[17], absRepoPath);
			}

			if(repoFound)
				return true;

			// repo not found, inform user and return false
			Dialogs.showError(ImportDialog.getDialog(owner), null, ImportDialog.getWarningCaptions().getString(strings41[15]), ImportDialog.getWarningMessages().getString(strings41[10]));
			pathField.requestFocus();
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// anchor could not be read, inform user and return false
			Dialogs.showError(ImportDialog.getDialog(owner), null, ImportDialog.getDescriptions().getString(strings41[15]), ImportDialog.getDetails().getString(strings41[10]));
			pathField.requestFocus();
			return false;
		}
	}

	/** Handle action events. */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == this.browseButton)
		{
			FileChooser chooser = new FileChooser(ImportDialog.getDialog(this.owner), ImportDialog.getTooltips().getString(strings41[3]), null);
			chooser.setDialogType(2);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setCheckSelection(false);
			String path = this.pathField.getText();
			if(TextUtils.isBlank(path))
			{
				chooser.setDirectory("");
			}
			else
			{
				File chosenFile = new File(path);
				chooser.setSelectedFile(chosenFile);
			}

			chooser.show();

			String selectedPath = chooser.getSelectedPath();
			if(selectedPath != null)
			{
				nextEnabled = true;
				// select new path
				pathField.setText(selectedPath);
				// notify the wizard
				ImportDialog.getBrowseNavigation(owner).getNavigationBar().updateButtons(strings41[27]);
			}
			else
			{
				nextEnabled = false;
			}
		}
	}

	/** Handle changedUpdate events from the path field. */
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		if(event.getDocument() == pathField.getDocument())
		{
			if((pathField.getText()).equals(""))
			{
				nextEnabled = false;
			}
			else
			{
				nextEnabled = true;
			}
			// notify the wizard
			ImportDialog.getEditNavigation(owner).getNavigationBar().updateButtons(strings41[2]);
		}
	}
	/** Handle insertUpdate events from the path field. */
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	/** Handle removeUpdate events from the path field. */
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	final ImportDialog owner;
	/** Path field- displays and allows entry of the Path. */
	protected TextField pathField;
	/** Browse button- launches file chooser dialog. */
	protected ActionButton browseButton;
	private static final String[] strings41;
	static
	{
		// decode string table
		String[] table = new String[30];
		int nextIndex = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 7;
		int key = 29;
		boolean secondPart = false;
		int position = -1;
		while(true)
		{
			// read next part of the data
			position++;
			if (data.isEmpty()) break;
			String part = data.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int charIndex = 0;
			do
			{
				int mask;
				switch(charIndex % 7)
				{
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 90;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 119;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while(charIndex < chars.length);

			// store in table
			table[nextIndex++] = new String(chars).intern();

			position += partLength;
			if(position < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			if(secondPart)
				break;

			// continue with the second block
			data = "";
			dataLength = "".length();
			partLength = 5;
			key = 2;
			secondPart = true;
			position = -1;
		}

		// assign string table
		strings41 = table;
	}
}
