package com.cynedor.ui3;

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

class SourceListPanel extends WizardPage implements ActionListener, ListSelectionListener {
	private ActionButton openButton;
	private ActionButton refreshButton;
	private ActionButton newButton;
	private ActionButton exportButton;
	protected TrackedCheckBox hintCheckBox;
	private boolean promptShown;
	private int promptAnswer;
	final SettingsDialog dialog;
	private static final String[] strings;
	
	// decode the string table
	static {
		final String[] table=new String[46];
		final String[] blocks={"",""};
		final char[] firstLengths={'\u0010','\u0011'};
		final int[] keys={88,102};
		final int[] mask={51,38,91,37,97,30,54};
		int count=0;
		for (int block=0;block<blocks.length;block++) {
			final String encoded=blocks[block];
			int start=0;
			int length=firstLengths[block];
			while (true) {
				if (encoded.isEmpty()) break;
				final char[] chars=encoded.substring(start,start+length).toCharArray();
				for (int pos=0;pos<chars.length;pos++) {
					chars[pos]=(char)(chars[pos]^(keys[block]^mask[pos%7]));
				}
				table[count++]=new String(chars).intern();
				final int next=start+length;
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
	public SourceListPanel(final SettingsDialog dialog) {
		super(Settings.getInstance().getString(strings[42]), Settings.getInstance().getString(strings[26]));
		this.dialog=dialog;
		
		// create content pane
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		JPanel contentPane=new JPanel(layout);
		contentPane.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
		
		// create isbn field
		int gridy=0;
		dialog.isbnField=new TextField(25);
		dialog.isbnField.setSelectOnFocus(true);
		dialog.isbnField.addActionListener(this);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0.0;
		layout.setConstraints(dialog.isbnField, constraints);
		contentPane.add(dialog.isbnField);
		
		// create control button panel
		JPanel panel=new JPanel(new GridLayout(4,0));
		
		openButton=new ActionButton(SettingsDialog.openLabelSettings().getString(strings[8]));
		openButton.addActionListener(this);
		panel.add(openButton);
		
		refreshButton=new ActionButton(SettingsDialog.refreshLabelSettings().getString(strings[16]));
		refreshButton.addActionListener(this);
		panel.add(refreshButton);
		
		newButton=new ActionButton(SettingsDialog.newLabelSettings().getString(strings[13]));
		newButton.addActionListener(this);
		panel.add(newButton);
		
		exportButton=new ActionButton(SettingsDialog.exportLabelSettings().getString(strings[35]));
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		panel.add(exportButton);
		
		// layout the button panel
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.gridx=1;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		constraints.gridheight=2;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,5,3,0);
		constraints.weightx=0.0;
		constraints.weighty=0.0;
		layout.setConstraints(panel, constraints);
		contentPane.add(panel,constraints);
		
		// create import source list
		++gridy;
		dialog.sourceModel=new DefaultListModel<>();
		dialog.sourceList=new ItemList(dialog.sourceModel);
		dialog.sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.sourceList.setStriped(true);
		dialog.sourceList.addListSelectionListener(this);
		
		// populate list box
		dialog.sourceItems=new Vector<>(10);
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.firstSourceSettings().getLabel(strings[10]),0));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.secondSourceSettings().getLabel(strings[2]),1));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.thirdSourceSettings().getLabel(strings[11]),2));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.fourthSourceSettings().getLabel(strings[37]),3));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.fifthSourceSettings().getLabel(strings[17]),4));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.sixthSourceSettings().getLabel(strings[6]),5));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.seventhSourceSettings().getLabel(strings[30]),6));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.eighthSourceSettings().getLabel(strings[28]),7));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.ninthSourceSettings().getLabel(strings[34]),8));
		dialog.sourceItems.addElement(new ListItem(SettingsDialog.tenthSourceSettings().getLabel(strings[19]),9));
		dialog.sourceList.setSourceTypes(dialog.sourceItems);
		
		dialog.sourceScrollPane=new JScrollPane(dialog.sourceList);
		
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=gridy;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0.1;
		layout.setConstraints(dialog.sourceScrollPane, constraints);
		contentPane.add(dialog.sourceScrollPane);
		
		// create hint checkbox
		if (!(SettingsDialog.hintSettings().getBoolean(strings[44]))) {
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
		SettingsDialog.getWizard(dialog).getHelpIndex().register(strings[12],strings[43]);
		promptShown=false;
		promptAnswer=OptionDialog.OK_OPTION;
	}
	
	
	/**
	 * Reset the wizard buttons when the panel is shown.
	 */
	@Override
	public void onShow() {
		SettingsDialog.getNavigator(dialog).getButtonBar().setBusy(false);
		
		// force button update
		final ButtonUpdater task=new ButtonUpdater(this);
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
		final boolean frame=AppContext.getFlags()!=null;
		if (next) {
			
			// save the import file
			dialog.saveList(dialog.sourceList,dialog.fileName);
		}
		if (!(SettingsDialog.moveSettings().getBoolean(strings[44]))) {
			
			// save the checkbox setting
			getStore().put(strings[36], Boolean.valueOf(hintCheckBox.isSelected()));
			if (!frame) {
				return true;
			}
		}
		
		getStore().put(strings[38],Boolean.valueOf(false));
		return true;
	}
	
	/**
	 * Respond to the panel buttons and to input in the entry field.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		final boolean frame=AppContext.getFlags()!=null;
		Object source=event.getSource();
		if (source==openButton) {
			if (!(new File(dialog.fileName).exists())) {
				Dialogs.showError(dialog.getFrame(),null,SettingsDialog.missingFileTitleSettings().getString(strings[3]),SettingsDialog.missingFileMessageSettings().getString(strings[45]));
				if (frame) {
					dialog.openFile(dialog.fileName);
				}
			} else {
				dialog.openFile(dialog.fileName);
			}
			if (!frame) {
				return;
			}
		}
		
		if ((source==refreshButton)) {
			dialog.refreshList();
			if (!frame) {
				return;
			}
		}
		
		// show file dialog and open the selected file
		if ((source==newButton)) {
			dialog.fileChooser=new FileChooser(dialog.getFrame(),SettingsDialog.newFileTitleSettings().getString(strings[21]),SettingsDialog.newFileFolderSettings().getString(strings[0]));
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
			final FileChooser chooser=new FileChooser(dialog.getFrame(),SettingsDialog.exportTitleSettings().getString(strings[25]),SettingsDialog.exportFolderSettings().getString(strings[32]));
			chooser.applyPlatformMode(2);
			chooser.setDialogType(2);
			chooser.show();
			if (chooser.getSelectedPath()==null) {
				return;
			}
			final String file=chooser.getSelectedPath();
			SettingsDialog.folderStoreSettings().putString(strings[32],chooser.getCurrentDirectory().getPath());
			if (frame) {
				return;
			}
			dialog.saveList(dialog.sourceList,file);
			if (!frame) {
				return;
			}
		}
		
		// insert a new entry into the source list
		if (source==dialog.isbnField) {
			String s=null;
			if ((TextUtils.isBlank(dialog.isbnField.getText()))) {
				if (dialog.feedback!=null && SettingsDialog.blankInputSettings().getBoolean(strings[18])) {
					dialog.feedback.signal(strings[41]);
				}
				dialog.isbnField.requestFocus();
				dialog.isbnField.selectAll();
				return;
			} else {
				String fixup=null;
				String isbn=null;
				ListItem item;
				parse: {
					if (dialog.extendedMode) {
						isbn=com.cynedor.util.IsbnUtils.parsePrefixedCode(dialog.getFrame(),dialog.isbnField.getText());
						if (isbn!=null) {
							s=IsbnUtils.insertGroupSpace(isbn);
							item=new ListItem(s,8);
						} else {
							isbn=com.cynedor.util.IsbnUtils.resolveIsbn(dialog.getFrame(),dialog.isbnField.getText());
							item=new ListItem(isbn,1);
							if (isbn!=null) {
								dialog.isbnField.setText(isbn);
								fixup=IsbnUtils.normalizeIsbn(isbn);
								if (fixup==null) {
									if (!(SettingsDialog.invalidCodeSettings().getBoolean(strings[5]))) {
										if (!(promptShown)) {
											final Object[] args={isbn};
											final OptionDialog prompt=new OptionDialog(dialog.getFrame(),strings[40],SettingsDialog.invalidCodeMessageSettings().format(strings[23],args),OptionDialog.DEFAULT_MODE);
											prompt.setVisible(true);
											promptAnswer=prompt.getResult();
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
								isbn=IsbnUtils.removeSeparators(isbn);
								s=IsbnUtils.formatIsbnHyphens(isbn);
								if (!(s.equals(isbn))) {
									fixup=IsbnUtils.toIsbn13(isbn);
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
						isbn=IsbnUtils.completeIsbn(dialog.isbnField.getText());
						dialog.isbnField.setText(isbn);
						if (!(IsbnUtils.isValidCheckDigit(isbn))) {
							if (!(promptShown)) {
								final Object[] args={isbn};
								final OptionDialog prompt=new OptionDialog(dialog.getFrame(),strings[40],SettingsDialog.checkDigitMessageSettings().format(strings[27],args),OptionDialog.DEFAULT_MODE);
								prompt.setVisible(true);
								promptAnswer=prompt.getResult();
								promptShown=prompt.isChecked();
							}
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
				if (isbn==null) {
					if (dialog.feedback!=null && SettingsDialog.rejectedInputSettings().getBoolean(strings[4])) {
						dialog.feedback.signal(strings[15]);
					}
					dialog.isbnField.requestFocus();
					dialog.isbnField.selectAll();
					return;
				}
				final boolean duplicatesOk=SettingsDialog.duplicateSettings().getBoolean(strings[22]);
				if (!duplicatesOk && !hintCheckBox.isSelected() && (dialog.sourceModel.contains(item))) {
					if (dialog.feedback!=null && SettingsDialog.duplicateSignalSettings().getBoolean(strings[33])) {
						dialog.feedback.signal(strings[31]);
					}
					dialog.isbnField.setText(s);
					dialog.isbnField.requestFocus();
					dialog.isbnField.selectAll();
					return;
				}
				dialog.sourceModel.addElement(item);
				dialog.sourceList.setSelectedIndex(dialog.sourceModel.size()-1);
				dialog.sourceList.ensureIndexIsVisible(dialog.sourceModel.size()-1);
				dialog.isbnField.setText(s);
				dialog.isbnField.requestFocus();
				dialog.isbnField.selectAll();
				if (dialog.feedback!=null && SettingsDialog.addedSignalSettings().getBoolean(strings[24])) {
					dialog.feedback.signal(strings[9]);
				}
			}
		}
	}
	
	/**
	 * Respond to list selection events.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent event) {
		final boolean frame=AppContext.getFlags()!=null;
		if (dialog.sourceList.getModel().getSize()==0) {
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
		getStore().put(strings[7],Integer.toString(dialog.sourceList.getModel().getSize()));
	}
	
	/**
	 * Determine whether the source list is empty.
	 */
	public boolean isEmpty() {
		return (dialog.sourceList.getModel().getSize()==0);
	}
	
	/**
	 * Determine whether the wizard may be cancelled.
	 */
	@Override
	public boolean canCancel() {
		return dialog.isCancelable();
	}
}
