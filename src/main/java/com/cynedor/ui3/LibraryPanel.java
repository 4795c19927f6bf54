/*
 * Builds a list of book codes for an import wizard: codes typed into a text field are checked and
 * formatted through IsbnUtils, tested for duplicates, then appended to the list. Four buttons
 * open, reload, create or save a list file. The constructor creates the field, list model, list
 * and scroll pane and stores them on the owning ImportListDialog, so the handlers and the owner's
 * own methods work on those shared components. Showing the page starts a ReloadTask2, and moving
 * forward saves the list to owner.filePath.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.OptionDialog;
import com.cynedor.ui2.ListItem;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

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

/**
 * A wizard page for building a list of codes.
 */
@SuppressWarnings("serial")
class LibraryPanel extends com.cynedor.layout.WizardPage implements ActionListener, ListSelectionListener
{

	/**
	 * The four buttons share this page as listener, and actionPerformed tells them apart by
	 * comparing the event source by identity.
	 */
	private com.cynedor.ui2.ActionButton openButton;
	private com.cynedor.ui2.ActionButton reloadButton;
	private com.cynedor.ui2.ActionButton createButton;
	private com.cynedor.ui2.ActionButton saveAsButton;
	/**
	 * Becomes true once a prompt dialog closes with its check box set, and then stays true for the
	 * life of this page. After that, every unrecognised code in either resolve branch reuses the
	 * stored choice without asking again.
	 */
	private boolean rememberChoice;
	/**
	 * Holds the last OptionDialog result. Only NO_OPTION rejects a code; any other result keeps
	 * it.
	 */
	private int choice;
	final ImportListDialog owner;

	//==========================================================

	/**
	 * Creates a new LibraryPanel.
	 * 
	 */
	public LibraryPanel(final ImportListDialog owner)
	{
		super(Settings.getInstance().getString(strings25[12]), Settings.getInstance().getString(strings25[2]));
		this.owner = owner;

		// panel
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(gridbag);

		// text field
		owner.codeField = new com.cynedor.ui2.TextField(25);
		// Selecting on focus, together with the selectAll calls after each entry, lets the next
		// typed code overwrite the previous one.
		owner.codeField.setSelectOnFocus(true);
		// Pressing Enter in the field reaches actionPerformed with codeField as the source, which
		// runs the resolve-and-add path.
		owner.codeField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 0, 0);
		// Field sits in row 0, column 0 and shares extra width with the list below it, but takes
		// no extra height.
		c.weightx = 0.1;
		c.weighty = 0.0;
		gridbag.setConstraints(owner.codeField, c);
		panel.add(owner.codeField);

		// big button panel
		JPanel bigButtonPane = new JPanel(new GridLayout(4, 0));

		// open button
		openButton = new com.cynedor.ui2.ActionButton(ImportListDialog.openLabelSettings().getString(strings25[1]));
		openButton.addActionListener(this);
		bigButtonPane.add(openButton);

		// reload list button
		reloadButton = new com.cynedor.ui2.ActionButton(ImportListDialog.reloadLabelSettings().getString(strings25[9]));
		reloadButton.addActionListener(this);
		bigButtonPane.add(reloadButton);

		// new list button
		createButton = new com.cynedor.ui2.ActionButton(ImportListDialog.createLabelSettings().getString(strings25[24]));
		createButton.addActionListener(this);
		bigButtonPane.add(createButton);

		// save as button
		saveAsButton = new com.cynedor.ui2.ActionButton(ImportListDialog.saveAsLabelSettings().getString(strings25[27]));
		// Starts disabled; valueChanged turns it on once the list holds items.
		saveAsButton.setEnabled(false);
		saveAsButton.addActionListener(this);
		bigButtonPane.add(saveAsButton);

		// add pane
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		// A height of two rows lets the button column sit beside both the field and the list.
		c.gridheight = 2;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 5, 0, 0);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(bigButtonPane, c);
		panel.add(bigButtonPane, c);

		// list
		owner.entryModel = new DefaultListModel<>();
		owner.itemList = new com.cynedor.ui2.ItemList(owner.entryModel);
		owner.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only one item can be selected at a time, so selecting the newly added entry replaces the
		// previous selection.
		owner.itemList.setDeleteEnabled(true);
		owner.itemList.addListSelectionListener(this);
		// Seeds the list with the owner's initial items before any code is entered.
		owner.itemList.setItems(owner.initialItems);
		owner.listPane = new JScrollPane(owner.itemList);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(3, 10, 0, 0);
		c.weightx = 0.1;
		// Only the list has vertical weight, so it absorbs all extra height when the dialog grows.
		c.weighty = 0.1;
		gridbag.setConstraints(owner.listPane, c);
		panel.add(owner.listPane);

		// add panel
		add(panel, strings25[15]);

		// help
		com.cynedor.layout.NavigationState helpRegistry = ImportListDialog.helpHostForLibrary(owner).getProvider();
		helpRegistry.bind(strings25[28], strings25[20]);
	}

	//==========================================================

	/**
	 * Implement this method to trigger display behavior when step becomes
	 * visible.
	 * 
	 */
	@Override
	public void onShow()
	{

		// update button bar
		ImportListDialog.wizardForLibrary(owner).getNavigationBar().setFinishEnabled(false);

		// start reload task
		ReloadTask2 task = new ReloadTask2(this);
		// The reload task receives this page, so it can act on the page and the owner's shared
		// list.
		task.start();
	}

	/**
	 * Returns the help topic string for this wizard page.
	 * 
	 */
	@Override
	public String getHelpTopic()
	{
		return strings25[25];
	}

	/**
	 * Processes a navigation event.
	 * 
	 */
	@Override
	public boolean canMove(boolean forward)
	{

		// save the list when moving forward
		if (forward)
		{
			// Saves only when moving forward; going back leaves the file untouched. Navigation is
			// allowed either way.
			owner.saveList(owner.itemList, owner.filePath);
		}

		// allow anyway
		return true;
	}

	//==========================================================

	/**
	 * Handles action events
	 * 
	 * @param event
	 *            action event
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		com.cynedor.ui2.StatusFlag[] states = AppContext.getStatusFlags();
		Object source = event.getSource();

		// open button
		if (source == openButton)
		{

			// open file directly
			File file = new File(owner.filePath);
			// If the current list file no longer exists, an error dialog is shown before anything
			// else.
			if (!file.exists())
			{
				com.cynedor.ui2.MainFrame optionsFrame = owner.getFrame();
				com.cynedor.ui2.Dialogs.showError(optionsFrame, null, ImportListDialog.missingFileTitleSettings().getString(strings25[5]), ImportListDialog
						.missingFileMessageSettings().getString(strings25[3]));
				if (states != null)
				{
					owner.openFile(owner.filePath);
				}
			} else
			{
				owner.openFile(owner.filePath);
			}
			if (states == null)
			{
				return;
			}
		}

		// reload button
		if (source == reloadButton)
		{

			// reload list
			owner.openFile(owner.filePath);
			if (states == null)
			{
				return;
			}
		}

		// create button
		if (source == createButton)
		{

			// display file chooser in create mode
			owner.fileChooser = new com.cynedor.ui2.FileChooser(owner.getFrame(), ImportListDialog.createChooserTitleSettings()
					.getString(strings25[16]), ImportListDialog.createChooserDirectorySettings().getString(strings25[18]));
			owner.fileChooser.applyPlatformMode(2);
			owner.fileChooser.setDialogType(1);
			owner.fileChooser.showDialog();
			// A null path means the chooser was cancelled, so nothing is opened.
			if (owner.fileChooser.getSelectedPath() == null)
			{
				return;
			}
			// The chosen path becomes the list that is opened.
			owner.openFile(owner.fileChooser.getSelectedPath());
			if (states == null)
			{
				return;
			}
		}

		// save as button
		if (source == saveAsButton)
		{

			// display file chooser in save as mode
			com.cynedor.ui2.FileChooser fileChooser = new com.cynedor.ui2.FileChooser(owner.getFrame(), ImportListDialog
					.saveAsChooserTitleSettings().getString(strings25[6]), ImportListDialog.saveAsChooserDirectorySettings().getString(strings25[17]));
			fileChooser.applyPlatformMode(2);
			fileChooser.setDialogType(2);
			fileChooser.show();
			if (fileChooser.getSelectedPath() == null)
			{
				return;
			}
			String filePath = fileChooser.getSelectedPath();

			// save folder
			ImportListDialog.saveAsChooserDirectoryStore().setString(strings25[17], fileChooser.getCurrentDirectory().getPath());
			if (states != null)
			{
				return;
			}

			// save items
			owner.saveList(owner.itemList, filePath);
			if (states == null)
			{
				return;
			}
		}

		// text field
		if (source == owner.codeField)
		{

			// check
			if (TextUtils.isBlank(owner.codeField.getText()))
			{

				// complain and exit
				if (owner.soundPlayer != null)
				{
					if (ImportListDialog.blankInputStatusSettings().isEnabled(strings25[21]))
					{
						owner.soundPlayer.start(strings25[14]);
					}
				}
				owner.codeField.requestFocus();
				owner.codeField.selectAll();
				return;
			}

			// resolve code
			ListItem displayItem = null;
			String code = null;
			String displayCode = null;
			// A labelled block lets the two-format case leave early with break once its combined
			// item is built.
			resolve:
			{
				if (owner.autoDetect)
				{

					// resolve isbn
					code = IsbnUtils.resolveIsbn(owner.getFrame(), owner.codeField.getText());
					// Holds the raw code with type 1 as a fallback; it is replaced with a type 7
					// item only when hyphen formatting changes the code.
					displayItem = new ListItem(code, 1);
					if (code != null)
					{
						owner.codeField.setText(code);

						String normalCode = IsbnUtils.normalizeIsbn(code);
						// When normalisation fails, the user is asked whether to keep the code as
						// typed, unless an earlier answer was remembered.
						if (normalCode == null)
						{

							// remember choice
							if (!rememberChoice)
							{

								// display dialog
								Object[] prompt = new Object[]
								{ code };
								com.cynedor.ui2.MainFrame optionsFrame = owner.getFrame();
								OptionDialog dialog = new OptionDialog(optionsFrame, strings25[7], ImportListDialog.isbnPromptSettings()
										.format(strings25[23], prompt), OptionDialog.DEFAULT_MODE);
								dialog.setVisible(true);
								choice = dialog.getResult();
								rememberChoice = dialog.isChecked();
							}

							// exit on cancel
							if (choice == OptionDialog.NO_OPTION)
							{
								code = null;
							}
						} else
						{
							// A normalised code replaces the resolved one before formatting.
							code = normalCode;
						}
					}

					// display formatted code
					if (code != null)
					{

						// normalize code
						code = IsbnUtils.removeSeparators(code);

						// If hyphenation changes the separator-free code, a formatted item is
						// built. If the ISBN-10 form also differs, both forms are joined with a
						// separator into a single item.
						displayCode = IsbnUtils.formatIsbnHyphens(code);
						if (!displayCode.equals(code))
						{

							// if different length, check other
							String otherCode = IsbnUtils.toFormattedIsbn10(code);
							if (!otherCode.equals(code))
							{

								// add both
								displayItem = new ListItem(displayCode + strings25[0] + otherCode + "", 7);
								if (states == null)
								{
									break resolve;
								}
							}

							// display formatted isbn
							displayItem = new ListItem(displayCode, 7);
						}
					}
				} else
				{

					// complete code
					code = IsbnUtils.completeIsbn(owner.codeField.getText());
					owner.codeField.setText(code);
					if (IsbnUtils.isValidCheckDigit(code))
					{

						// display isbn13
						displayCode = code;
						// A valid check digit shows the completed code unchanged as a type 7 item.
						displayItem = new ListItem(displayCode, 7);
					} else
					{

						// remember choice
						if (!rememberChoice)
						{

							// display dialog
							Object[] prompt = new Object[]
							{ code };
							com.cynedor.ui2.MainFrame optionsFrame = owner.getFrame();
							OptionDialog dialog = new OptionDialog(optionsFrame, strings25[7], ImportListDialog.codePromptSettings().format(
									strings25[8], prompt), OptionDialog.DEFAULT_MODE);
							dialog.setVisible(true);
							choice = dialog.getResult();
							rememberChoice = dialog.isChecked();
						}
						if (choice == OptionDialog.NO_OPTION)
						{
							code = null;
						} else
						{

							// display original code
							displayCode = code;
						}
						// When the code is rejected, displayCode is still null here, but the
						// null-code exit below returns before this item is used.
						displayItem = new ListItem(displayCode, 1);
					}
				}
			}
			// Any rejection from either branch ends here: an optional sound plays and the field is
			// reselected.
			if (code == null)
			{

				// complain and exit
				if (owner.soundPlayer != null)
				{
					if (ImportListDialog.invalidCodeStatusSettings().isEnabled(strings25[26]))
					{
						owner.soundPlayer.start(strings25[4]);
					}
				}
				owner.codeField.requestFocus();
				owner.codeField.selectAll();
				return;
			}

			// check for duplicate
			if (owner.entryModel.contains(displayItem))
			{

				// complain and exit
				if (owner.soundPlayer != null)
				{
					if (ImportListDialog.duplicateStatusSettings().isEnabled(strings25[19]))
					{
						owner.soundPlayer.start(strings25[10]);
					}
				}
				// The field shows the formatted form of the duplicate, so the user sees which
				// entry matched.
				owner.codeField.setText(displayCode);
				owner.codeField.requestFocus();
				owner.codeField.selectAll();
				return;
			}

			// add to list
			owner.entryModel.addElement(displayItem);
			// The last index is the item just appended; selecting it fires valueChanged, which
			// updates the buttons and stores the list size.
			owner.itemList.setSelectedIndex(owner.entryModel.size() - 1);
			owner.itemList.ensureIndexIsVisible(owner.entryModel.size() - 1);

			// show display code in field
			owner.codeField.setText(displayCode);
			owner.codeField.requestFocus();
			owner.codeField.selectAll();

			// status message
			if (owner.soundPlayer != null)
			{
				// The added sound plays only when a player exists and its setting is enabled.
				if (ImportListDialog.addedStatusSettings().isEnabled(strings25[11]))
				{
					owner.soundPlayer.start(strings25[13]);
				}
			}
		}
	}

	//==========================================================

	/*
	 * Handle list selection events
	 * 
	 * @param event list selection event
	 */
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		com.cynedor.ui2.StatusFlag[] states = AppContext.getStatusFlags();

		// check model
		if (owner.itemList.getModel().getSize() == 0)
		{
			// The Next and Save As buttons follow the list's emptiness after each selection
			// change, including changes caused by adding or deleting items.
			nextEnabled = false;
			saveAsButton.setEnabled(false);
			if (states != null)
			{
				nextEnabled = true;
				saveAsButton.setEnabled(true);
			}
		} else
		{
			nextEnabled = true;
			saveAsButton.setEnabled(true);
		}

		// remember list size
		getStore().put2(strings25[22], "" + owner.itemList.getModel().getSize());
	}

	//==========================================================

	/*
	 * Returns true if the current list is empty.
	 */
	public boolean isListEmpty()
	{
		// Reads the size straight from the shared list model, so it reflects deletions as well as
		// additions.
		return (owner.itemList.getModel().getSize() == 0);
	}

	@Override
	public boolean canCancel()
	{
		// Cancelling is left to the owner's confirmation, which can refuse it.
		return owner.confirmCancel();
	}

	/**
	 * Filled once by the static block below, and read everywhere by fixed index.
	 */
	private static final String[] strings25;

	// decode the string table
	static
	{
		// Reads successive chunks from an encoded block and XORs each character with the block key
		// combined with a mixer chosen by its position modulo seven. Each result is interned into
		// the next slot. The character after each chunk gives the length of the next chunk; when
		// the first block is used up, the second block's key and starting length take over, and
		// the loop stops after that block.
		String[] values = new String[29];
		int valueIndex = 0;
		String hunk = "";
		int hunkLength = hunk.length();
		int chunkLength = 2;
		int index = -1;
		int key = 35;
		boolean lastHunk = false;
		while (true)
		{
			index++;
			if (hunk.isEmpty()) break;
			char[] chars = hunk.substring(index, index + chunkLength).toCharArray();
			int dex = 0;
			do
			{
				int mixer;
				switch (dex % 7)
				{
					case 0: mixer = 25; break;
					case 1: mixer = 100; break;
					case 2: mixer = 14; break;
					case 3: mixer = 76; break;
					case 4: mixer = 49; break;
					case 5: mixer = 8; break;
					default: mixer = 123; break;
				}
				chars[dex] = (char) (chars[dex] ^ (key ^ mixer));
				dex++;
			} while (dex < chars.length);
			values[valueIndex++] = new String(chars).intern();
			if ((index += chunkLength) < hunkLength)
			{
				chunkLength = hunk.charAt(index);
			} else if (lastHunk)
			{
				break;
			} else
			{
				// switch to the second encoded block
				hunk = "";
				hunkLength = hunk.length();
				chunkLength = 14;
				index = -1;
				key = 80;
				lastHunk = true;
			}
		}
		strings25 = values;
	}

	//==========================================================

} // end class LibraryPanel
