/*
 * Wizard page where the user builds a list of codes to import. A text field takes typed codes,
 * which actionPerformed parses, checks and appends to a list model owned by the parent
 * ImportListDialog. Four buttons open, reload, choose or export a list file through that dialog.
 * The constructor creates the field, list, scroll pane and default items and stores them on the
 * dialog, so the dialog's own methods work on the same components. valueChanged keeps Next and
 * Export in step with the list's size, and canMove saves the list before a forward move.
 */
package com.cynedor.ui3;

import com.cynedor.ui.FocusDelayTask;
import com.cynedor.ui2.OptionDialog;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.layout.WizardPage;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SourceListPanel extends WizardPage implements ActionListener, ListSelectionListener {
	/**
	 * Buttons of the side panel; actionPerformed tells them apart by comparing the event source by
	 * identity.
	 */
	private ActionButton openButton;
	private ActionButton refreshButton;
	private ActionButton newButton;
	private ActionButton exportButton;
	/**
	 * Null when the hint setting read in the constructor is true; when present and ticked, it lets
	 * duplicate codes be added.
	 */
	protected TrackedCheckBox hintCheckBox;
	/**
	 * Taken from the prompt's checkbox; once true, the invalid-code prompts are skipped and
	 * promptAnswer is reused for every later code.
	 */
	private boolean promptShown;
	/**
	 * Last prompt answer; it starts as OK, so codes are accepted until a No answer is recorded.
	 */
	private int promptAnswer;
	/**
	 * Parent dialog that owns the field, list model, chooser and file path this page reads and
	 * writes.
	 */
	final ImportListDialog dialog;
	/**
	 * Texts and keys looked up by fixed index throughout the class; filled once when the class
	 * loads.
	 */
	private static final String[] strings;
	
	// decode the string table
	static {
		// Holds up to 46 entries, filled in order by one counter running across both blocks.
		final String[] table=new String[46];
		final String[] blocks={"",""};
		final char[] firstLengths={'\u0010','\u0011'};
		final int[] keys={88,102};
		final int[] mask={51,38,91,37,97,30,54};
		int count=0;
		// Each block is a run of segments: the first segment's length comes from firstLengths, and
		// each segment is followed by one char giving the next segment's length.
		for (int block=0;block<blocks.length;block++) {
			final String encoded=blocks[block];
			int start=0;
			int length=firstLengths[block];
			while (true) {
				if (encoded.isEmpty()) break;
				final char[] chars=encoded.substring(start,start+length).toCharArray();
				for (int pos=0;pos<chars.length;pos++) {
					// Each char is XORed with the block key combined with a mask entry that cycles
					// every 7 positions; for example, position 9 uses mask[2].
					chars[pos]=(char)(chars[pos]^(keys[block]^mask[pos%7]));
				}
				// Interned so that equal texts share one instance.
				table[count++]=new String(chars).intern();
				final int next=start+length;
				// A length char at or past the end of the block ends that block.
				if (next>=encoded.length()) {
					break;
				}
				length=encoded.charAt(next);
				start=next+1;
			}
		}
		strings=table;
	}
	
	/**
	 * Create a new <code>SourceListPanel</code> within the specified parent dialog.
	 */
	public SourceListPanel(final ImportListDialog dialog) {
		// Page title and description are looked up in the shared Settings by table keys.
		super(Settings.getInstance().getString(strings[42]), Settings.getInstance().getString(strings[26]));
		this.dialog=dialog;
		
		// create content pane
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		JPanel contentPane=new JPanel(layout);
		contentPane.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
		
		// create isbn field
		int gridy=0;
		// The field is stored on the dialog, so getInputField and the dialog see this same
		// component; Enter in it reaches actionPerformed.
		dialog.codeField=new TextField(25);
		dialog.codeField.setSelectOnFocus(true);
		dialog.codeField.addActionListener(this);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0.0;
		layout.setConstraints(dialog.codeField, constraints);
		contentPane.add(dialog.codeField);
		
		// create control button panel
		JPanel panel=new JPanel(new GridLayout(4,0));
		
		openButton=new ActionButton(ImportListDialog.openLabelSettings().getString(strings[8]));
		openButton.addActionListener(this);
		panel.add(openButton);
		
		refreshButton=new ActionButton(ImportListDialog.refreshLabelSettings().getString(strings[16]));
		refreshButton.addActionListener(this);
		panel.add(refreshButton);
		
		newButton=new ActionButton(ImportListDialog.newLabelSettings().getString(strings[13]));
		newButton.addActionListener(this);
		panel.add(newButton);
		
		exportButton=new ActionButton(ImportListDialog.exportLabelSettings().getString(strings[35]));
		// Export starts disabled until valueChanged sees a non-empty list.
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		panel.add(exportButton);
		
		// layout the button panel
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.gridx=1;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		// Spans two rows so the buttons sit beside both the field and the list.
		constraints.gridheight=2;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,5,3,0);
		constraints.weightx=0.0;
		constraints.weighty=0.0;
		layout.setConstraints(panel, constraints);
		contentPane.add(panel,constraints);
		
		// create import source list
		++gridy;
		// This model is shared: actionPerformed appends to it and checks it for duplicates.
		dialog.entryModel=new DefaultListModel<>();
		dialog.itemList=new ItemList(dialog.entryModel);
		dialog.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.itemList.setDeleteEnabled(true);
		dialog.itemList.addListSelectionListener(this);
		
		// populate list box
		dialog.initialItems=new Vector<>(10);
		dialog.initialItems.addElement(new ListItem(ImportListDialog.firstSourceSettings().getIcon(strings[10]),0));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.secondSourceSettings().getIcon(strings[2]),1));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.thirdSourceSettings().getIcon(strings[11]),2));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.fourthSourceSettings().getIcon(strings[37]),3));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.fifthSourceSettings().getIcon(strings[17]),4));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.sixthSourceSettings().getIcon(strings[6]),5));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.seventhSourceSettings().getIcon(strings[30]),6));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.eighthSourceSettings().getIcon(strings[28]),7));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.ninthSourceSettings().getIcon(strings[34]),8));
		dialog.initialItems.addElement(new ListItem(ImportListDialog.tenthSourceSettings().getIcon(strings[19]),9));
		dialog.itemList.setItems(dialog.initialItems);
		
		dialog.listPane=new JScrollPane(dialog.itemList);
		
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		// Only the list gets vertical weight, so it takes up any extra height.
		constraints.weighty=0.1;
		layout.setConstraints(dialog.listPane, constraints);
		contentPane.add(dialog.listPane);
		
		// create hint checkbox
		if (!(ImportListDialog.hintSettings().getBoolean(strings[44]))) {
			++gridy;
			hintCheckBox=new TrackedCheckBox(strings[20],strings[39]);
			constraints.anchor=GridBagConstraints.NORTHWEST;
			constraints.gridx=0;
			constraints.gridy=gridy;
			constraints.gridwidth=1;
			constraints.gridheight=1;
			constraints.fill=GridBagConstraints.NONE;
			constraints.insets=new Insets(0,0,3,0);
			constraints.weightx=0.0;
			constraints.weighty=0.0;
			layout.setConstraints(hintCheckBox, constraints);
			contentPane.add(hintCheckBox);
		}
		
		// add the content pane
		add(contentPane,strings[29]);
		ImportListDialog.getWizard(dialog).getProvider().bind(strings[12],strings[43]);
		// No prompt is suppressed yet, and the starting answer accepts codes.
		promptShown=false;
		promptAnswer=OptionDialog.OK_OPTION;
	}
	
	
	/**
	 * Reset the wizard buttons when the panel is shown.
	 */
	@Override
	public void onShow() {
		// Finish is kept off while this page is shown.
		ImportListDialog.getNavigator(dialog).getNavigationBar().setFinishEnabled(false);
		
		// force button update
		final FocusDelayTask task=new FocusDelayTask(this);
		task.start();
	}
	
	/**
	 * Return the help topic for this panel.
	 */
	@Override
	public String getHelpTopic() {return strings[14];}
	
	/***
	 * Determine whether a move 'next' or 'previous' from the panel is permitted.
	 */
	@Override
	public boolean canMove(final boolean next) {
		final boolean frame=AppContext.getFrames()!=null;
		// A forward move first writes the list to the dialog's file path; every path through the
		// method returns true.
		if (next) {
			
			// save the import file
			dialog.saveList(dialog.itemList,dialog.filePath);
		}
		if (!(ImportListDialog.moveSettings().getBoolean(strings[44]))) {
			
			// save the checkbox setting
			getStore().put2(strings[36], Boolean.valueOf(hintCheckBox.isSelected()));
			if (!frame) {
				return true;
			}
		}
		
		getStore().put2(strings[38],Boolean.valueOf(false));
		return true;
	}
	
	/**
	 * Respond to the panel buttons and to input in the entry field.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		final boolean frame=AppContext.getFrames()!=null;
		// Branches are tested one after another against the event source; a branch either returns
		// or falls through to tests that cannot match the same source.
		Object source=event.getSource();
		if (source==openButton) {
			// A missing file is reported in an error dialog before any open attempt.
			if (!(new File(dialog.filePath).exists())) {
				Dialogs.showError(dialog.getFrame(),null,ImportListDialog.missingFileTitleSettings().getString(strings[3]),ImportListDialog.missingFileMessageSettings().getString(strings[45]));
				if (frame) {
					dialog.openFile(dialog.filePath);
				}
			} else {
				dialog.openFile(dialog.filePath);
			}
			if (!frame) {
				return;
			}
		}
		
		if ((source==refreshButton)) {
			dialog.openFile(dialog.filePath);
			if (!frame) {
				return;
			}
		}
		
		// show file dialog and open the selected file
		if ((source==newButton)) {
			// The chooser is kept on the dialog; cancelling leaves the selected path null, and
			// then nothing is opened.
			dialog.fileChooser=new FileChooser(dialog.getFrame(),ImportListDialog.newFileTitleSettings().getString(strings[21]),ImportListDialog.newFileFolderSettings().getString(strings[0]));
			dialog.fileChooser.applyPlatformMode(2);
			dialog.fileChooser.setDialogType(1);
			dialog.fileChooser.show();
			if ((dialog.fileChooser.getSelectedPath())==null) {
				return;
			}
			dialog.openFile(dialog.fileChooser.getSelectedPath());
			if (!frame) {
				return;
			}
		}
		
		// show file dialog and save the list to the selected file
		if (source==exportButton) {
			final FileChooser chooser=new FileChooser(dialog.getFrame(),ImportListDialog.exportTitleSettings().getString(strings[25]),ImportListDialog.exportFolderSettings().getString(strings[32]));
			chooser.applyPlatformMode(2);
			chooser.setDialogType(2);
			chooser.show();
			// Cancelling the export chooser stops here, without storing the folder or writing a
			// file.
			if (chooser.getSelectedPath()==null) {
				return;
			}
			final String file=chooser.getSelectedPath();
			// The chosen directory is written under the same key that supplied the chooser's
			// starting folder.
			ImportListDialog.folderStoreSettings().putString(strings[32],chooser.getCurrentDirectory().getPath());
			if (frame) {
				return;
			}
			dialog.saveList(dialog.itemList,file);
			if (!frame) {
				return;
			}
		}
		
		// insert a new entry into the source list
		if (source==dialog.codeField) {
			String s=null;
			// Blank input is refused with an optional sound, and the field is reselected for
			// retyping.
			if ((TextUtils.isBlank(dialog.codeField.getText()))) {
				if (dialog.soundPlayer!=null && ImportListDialog.blankInputSettings().getBoolean(strings[18])) {
					dialog.soundPlayer.start(strings[41]);
				}
				dialog.codeField.requestFocus();
				dialog.codeField.selectAll();
				return;
			} else {
				String fixup=null;
				String isbn=null;
				ListItem item;
				// The labelled block works out isbn, the display text s and the list item; break
				// parse keeps the two-form item instead of the plain formatted one.
				parse: {
					// With auto-detect on, a prefixed code is tried first and, when recognised,
					// becomes a type-8 item with a group space inserted; otherwise the text is
					// resolved as an ISBN.
					if (dialog.autoDetect) {
						isbn=com.cynedor.util.IsbnUtils.parsePrefixedCode(dialog.getFrame(),dialog.codeField.getText());
						if (isbn!=null) {
							s=IsbnUtils.insertGroupSpace(isbn);
							item=new ListItem(s,8);
						} else {
							isbn=com.cynedor.util.IsbnUtils.resolveIsbn(dialog.getFrame(),dialog.codeField.getText());
							// The item is made here with type 1 and the resolved text, and is
							// replaced by a type-7 item only when formatting changes the code.
							item=new ListItem(isbn,1);
							if (isbn!=null) {
								dialog.codeField.setText(isbn);
								// A null result from normalizeIsbn marks the code as invalid; a
								// non-null result replaces it.
								fixup=IsbnUtils.normalizeIsbn(isbn);
								if (fixup==null) {
									// Unless this setting suppresses it, the user is asked whether
									// to keep an invalid code, and a No answer discards it.
									if (!(ImportListDialog.invalidCodeSettings().getBoolean(strings[5]))) {
										if (!(promptShown)) {
											final Object[] args={isbn};
											final OptionDialog prompt=new OptionDialog(dialog.getFrame(),strings[40],ImportListDialog.invalidCodeMessageSettings().format(strings[23],args),OptionDialog.DEFAULT_MODE);
											prompt.setVisible(true);
											promptAnswer=prompt.getResult();
											// Ticking the prompt's checkbox stops further prompts,
											// and the answer stored here then applies to later
											// invalid codes.
											promptShown=prompt.isChecked();
										}
										if (promptAnswer==OptionDialog.NO_OPTION) {
											isbn=null;
										}
									}
								} else {
									isbn=fixup;
								}
							}
							if (isbn!=null) {
								// Separators are removed before formatting; a type-7 item is used
								// only when the formatted text differs from the bare code.
								isbn=IsbnUtils.removeSeparators(isbn);
								s=IsbnUtils.formatIsbnHyphens(isbn);
								if (!(s.equals(isbn))) {
									// When the ISBN-10 form also differs from the bare code, both
									// forms go into one entry, joined by a table string.
									fixup=IsbnUtils.toFormattedIsbn10(isbn);
									if (!(fixup.equals(isbn))) {
										item=new ListItem(s+strings[1]+fixup+"",7);
										if (!frame) {
											break parse;
										}
									}
									item=new ListItem(s,7);
								}
							}
						}
					} else {
						// Without auto-detect, the text is completed, written back to the field,
						// and judged only by its check digit.
						isbn=IsbnUtils.completeIsbn(dialog.codeField.getText());
						dialog.codeField.setText(isbn);
						if (!(IsbnUtils.isValidCheckDigit(isbn))) {
							if (!(promptShown)) {
								final Object[] args={isbn};
								final OptionDialog prompt=new OptionDialog(dialog.getFrame(),strings[40],ImportListDialog.checkDigitMessageSettings().format(strings[27],args),OptionDialog.DEFAULT_MODE);
								prompt.setVisible(true);
								promptAnswer=prompt.getResult();
								promptShown=prompt.isChecked();
							}
							// On No the code is dropped; otherwise it is kept as a type-1 item,
							// while a valid check digit gives a type-7 item.
							if (promptAnswer==OptionDialog.NO_OPTION) {
								isbn=null;
							} else {
								s=isbn;
							}
							item=new ListItem(s,1);
						} else {
							s=isbn;
							item=new ListItem(s,7);
						}
					}
				}
				// Every path that left isbn null ends here with the rejection sound and the field
				// reselected, so nothing is added.
				if (isbn==null) {
					if (dialog.soundPlayer!=null && ImportListDialog.rejectedInputSettings().getBoolean(strings[4])) {
						dialog.soundPlayer.start(strings[15]);
					}
					dialog.codeField.requestFocus();
					dialog.codeField.selectAll();
					return;
				}
				// Duplicates, found through the model's contains, are refused unless the setting
				// allows them or the hint box exists and is ticked; the field then shows the
				// formatted code.
				final boolean duplicatesOk=ImportListDialog.duplicateSettings().getBoolean(strings[22]);
				if (!duplicatesOk && (hintCheckBox==null || !hintCheckBox.isSelected()) && (dialog.entryModel.contains(item))) {
					if (dialog.soundPlayer!=null && ImportListDialog.duplicateSignalSettings().getBoolean(strings[33])) {
						dialog.soundPlayer.start(strings[31]);
					}
					dialog.codeField.setText(s);
					dialog.codeField.requestFocus();
					dialog.codeField.selectAll();
					return;
				}
				// The new entry goes last and is selected and scrolled into view.
				dialog.entryModel.addElement(item);
				dialog.itemList.setSelectedIndex(dialog.entryModel.size()-1);
				dialog.itemList.ensureIndexIsVisible(dialog.entryModel.size()-1);
				// The field keeps the formatted code selected, so the next typed code replaces it.
				dialog.codeField.setText(s);
				dialog.codeField.requestFocus();
				dialog.codeField.selectAll();
				if (dialog.soundPlayer!=null && ImportListDialog.addedSignalSettings().getBoolean(strings[24])) {
					dialog.soundPlayer.start(strings[9]);
				}
			}
		}
	}
	
	/**
	 * Respond to list selection events.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent event) {
		final boolean frame=AppContext.getFrames()!=null;
		// Next and Export follow whether the list has any entries.
		if (dialog.itemList.getModel().getSize()==0) {
			nextEnabled=false;
			exportButton.setEnabled(false);
			if (frame) {
				nextEnabled=true;
				exportButton.setEnabled(true);
			}
		} else {
			nextEnabled=true;
			exportButton.setEnabled(true);
		}
		
		// store user settings
		getStore().put2(strings[7],Integer.toString(dialog.itemList.getModel().getSize()));
	}
	
	/**
	 * Determine whether the source list is empty.
	 */
	public boolean isEmpty() {
		return (dialog.itemList.getModel().getSize()==0);
	}
	
	/**
	 * Determine whether the wizard may be cancelled.
	 */
	@Override
	public boolean canCancel() {
		// The dialog decides, by asking the user to confirm.
		return dialog.confirmCancel();
	}

	/**
	 * The field the codes are typed in, for the task that puts the focus there.
	 */
	public static TextField getInputField(SourceListPanel panel) {
		return panel.dialog.codeField;
	}
}
