package com.cynedor.ui3;

import com.cynedor.ui.DelayedRefreshTask;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ActionButton;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Dialog for maintaining an item.
 *
 */
public class ItemEditDialog extends ButtonDialog implements ActionListener, ItemListener {

	private JPanel contentPanel;
	
	protected LocalizedLabel infoLabel;
	protected ChangeTrackingComboBox choiceCombo;
	private SearchComboBox borrowerCombo;
	private TextField titleField;
	protected DateField startDateField;
	protected DateField dueDateField;
	private TextField noteField;
	private long itemId = 0L;
	private Vector items;
	private Loan currentEntry;
	private ActionButton deleteButton;
	private boolean isNew;
	private boolean saved = false;
	protected int maxEntries;
	protected String defaultTitle;

	private static final String [] labels;

	static {
		String [] decoded = new String [26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = '\u000f';
		int key = 92;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			index++;
			if (packed.isEmpty()) break;
			String part = packed.substring(index, index + partLength);
			decoded[count++] = decode(part, key);
			index += partLength;
			if (index < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if (lastBlock)
				break;
			// Continue with the second packed block
			packed = "";
			packedLength = "".length();
			partLength = '\u0007';
			key = 69;
			index = -1;
			lastBlock = true;
		}
		labels = decoded;
	}

	// Unpacks one string of the table
	private static String decode(String part, int key) {
		char [] chars = part.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	public ItemEditDialog(AppContext appContext, String title, int maxEntries, String defaultTitle) {
		super(appContext, title, true);
		this.maxEntries = maxEntries;
		this.defaultTitle = defaultTitle;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		LocalizedLabel label;

		// Create the content pane
		contentPanel = new JPanel(gridbag);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));

		// Create the info label
		infoLabel = new LocalizedLabel();
		infoLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		infoLabel.setHorizontalAlignment(LocalizedLabel.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(infoLabel, c);
		contentPanel.add(infoLabel);

		// Create the 'select entry' field
		label = new LocalizedLabel(labels[11]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(15, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		choiceCombo = new ChangeTrackingComboBox(new String[] {""});
		choiceCombo.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(15, 10, 5, 10);
		gridbag.setConstraints(choiceCombo, c);
		contentPanel.add(choiceCombo);

		// Create the 'borrower' field & label
		label = new LocalizedLabel(labels[17]);
		label.setVerticalTextPosition(LocalizedLabel.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(7, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		borrowerCombo = new SearchComboBox((AppContext)parentWindow, AppContext.getHistory().getTable(24));
		borrowerCombo.setSelectedIndex(0);
		borrowerCombo.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(borrowerCombo, c);
		contentPanel.add(borrowerCombo);

		// Create the 'title' field & label
		label = new LocalizedLabel(labels[19]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		titleField = new TextField(25);
		titleField.setSelectOnFocus(true);
		titleField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 5, 10);
		gridbag.setConstraints(titleField, c);
		contentPanel.add(titleField);

		// Create the date fields
		label = new LocalizedLabel(labels[21]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		startDateField = new DateField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(startDateField, c);
		contentPanel.add(startDateField);
		label = new LocalizedLabel(labels[5]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		dueDateField = new DateField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(dueDateField, c);
		contentPanel.add(dueDateField);

		// Create the note field
		label = new LocalizedLabel(labels[16]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(10, 10, 5, 0);
		gridbag.setConstraints(label, c);
		contentPanel.add(label);
		noteField = new TextField(25);
		noteField.setSelectOnFocus(true);
		noteField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(noteField, c);
		contentPanel.add(noteField);

		// Put the content pane in the dialog
		getContentPane().add(contentPanel, labels[8]);

		// Create the buttons
		okButton.setText(resources.getString(labels[14]));
		okButton.addActionListener(this);
		deleteButton = addButton(labels[20]);
		deleteButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);

		// Initialize the size of the dialog from the last values saved
		pack();
		centerWithSize(resources.getDimension(labels[3], new Dimension(500, 400)));
	}

	public void loadItem(long itemId) {
		LoggingConfig.rootLogger.debug(labels[23] + itemId);
		MainFrame [] frames = AppContext.getFrames();
		this.itemId = itemId;
		LibraryDatabase history = AppContext.getHistory();
		// Fill the info label
		infoLabel.setText(resources.getFormatted(labels[1], new Object[] {defaultTitle}));
		// Check for any existing entries
		int count = history.countByKey(itemId);
		String [] choices;
		if (count == 0) {
			deleteButton.setEnabled(false);
			okButton.setText(resources.getString(ItemEditDialog.labels[22]));
			isNew = true;
			choices = new String [1];
			choices[0] = resources.getString(ItemEditDialog.labels[9]);
			// The current entry is a completely new one
			currentEntry = new Loan();
			fillFields();
		}
		else {
			deleteButton.setEnabled(true);
			okButton.setText(resources.getString(ItemEditDialog.labels[0]));
			isNew = false;
			items = history.getLoansFor(this.itemId);
			if (count < maxEntries)
				choices = new String [count + 1];
			else
				choices = new String [count];	// The list is full
			int i = 0;
			while (i < count) {
				choices[i] = ((Loan)items.elementAt(i)).describe();
				i++;
				if (frames != null)
					break;
			}
			if (count < maxEntries)
				choices[i] = resources.getString(ItemEditDialog.labels[15]);
			// Load the current entry
			currentEntry = (Loan)items.elementAt(0);
			fillFields();
		}
		choiceCombo.setModel(new DefaultComboBoxModel(choices));
	}

	public void setNote(String note, String isbn) {
		if (!TextUtils.isBlank(note))
			noteField.setText(note);
		else if (!TextUtils.isBlank(isbn))
			noteField.setText(isbn);
		else
			noteField.setText(null);
	}

	public void fillFields() {
		borrowerCombo.selectById(currentEntry.getPersonId());
		titleField.setText(currentEntry.getPersonEmail());
		Date d = currentEntry.getStartDate();
		if (d == null)
			d = new Date();
		startDateField.setDate(d);
		d = currentEntry.getDueDate();
		if (d == null) {
			Date now = new Date();
			d = new Date(now.getTime() + (resources.getInt(labels[18]) * 24L * 60 * 60 * 1000));
		}
		dueDateField.setDate(d);
		noteField.setText(currentEntry.getNote());
	}

	public boolean validateInput(EditableLookupComboBox nameCombo,
								  DateField borrowedDateField,
								  DateField dueDateField) {

		// Check that there is something to call the item
		if (nameCombo.getEditor().getItem().equals("")) {
			com.cynedor.ui2.Dialogs.showError(this, null, resources.getString(labels[4]), 
									   resources.getString(labels[6]));
			nameCombo.requestFocus();
			return false;
		}

		// Check that the borrowed date is valid
		if (borrowedDateField.getDate() == null
				|| !borrowedDateField.commitIfValid(true)) {
			com.cynedor.ui2.Dialogs.showError(this, null, resources.getString(labels[7]), 
									   resources.getString(labels[13]));
			borrowedDateField.requestFocus();
			return false;
		}

		// Check that the due date is valid
		if (dueDateField.getDate() == null
				|| !dueDateField.commitIfValid(true)) {
			com.cynedor.ui2.Dialogs.showError(this, null, resources.getString(labels[2]), 
									   resources.getString(labels[13]));
			dueDateField.requestFocus();
			return false;
		}
		// Update the current entry with the data on the form
		currentEntry.setId(itemId);
		currentEntry.setPersonId(borrowerCombo.resolveId(titleField.getText()));
		currentEntry.setNote(noteField.getText());
		currentEntry.setStartDate(startDateField.getDate());
		currentEntry.setDueDate(dueDateField.getDate());
		return true;
	}

	// Moves the focus to the borrower field or the title field
	public void focusTitle() {
		MainFrame [] frames = AppContext.getFrames();
		if (resources.getBoolean(labels[10])) {
			TextField location = borrowerCombo.getTextField();
			location.selectAll();
			location.requestFocus();
			if (frames == null)
				return;
		}
		titleField.selectAll();
		titleField.requestFocus();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible)
			new DelayedRefreshTask(this).start();
		super.setVisible(visible);
	}

	// Action listener methods

	@Override
	public void actionPerformed(ActionEvent ev) {
		MainFrame[] frames = AppContext.getFrames();
		Component source = (Component)ev.getSource();
		if (source == titleField) {
			borrowerCombo.selectByName(titleField.getText());
			if(frames == null)
				return;
		}
		if (source == okButton) {
			if (!validateInput(borrowerCombo,
							startDateField,
							dueDateField))
				return;
			if (isNew) {
				saved = AppContext.getHistory().saveLoan(currentEntry, true);
				if(frames != null)
					AppContext.getHistory().insertLoan(currentEntry);
			}
			else { 
				AppContext.getHistory().insertLoan(currentEntry);
			}
			resources.saveSize(labels[25], getSize());
			setVisible(false);
			if(frames == null)
				return;
		}
		if (source == deleteButton) {
			AppContext.getHistory().removeLoan(currentEntry);
			resources.saveSize(labels[3], getSize());
			setVisible(false);
			if(frames == null)
				return;
		}
		if (source == cancelButton) {
			setVisible(false);
			if(frames == null)
				return;
		}
		if (source == closeButton)
			HelpManager.showWindow(this, labels[24]);
	}
		
	// Item listener methods

	@Override
	public void itemStateChanged(ItemEvent ev) {
		MainFrame [] frames = AppContext.getFrames();
		if (ev.getStateChange() != ItemEvent.SELECTED)
			return;
		Component source = (Component)ev.getSource();
		if (source == choiceCombo) {
			int i = choiceCombo.getSelectedIndex();
			if (i == -1)
				return;
			Object selectedItem = choiceCombo.getSelectedItem();
			boolean newEntry = selectedItem.equals(resources.getString(labels[15]));
			if (newEntry) {
				deleteButton.setEnabled(false);
				okButton.setText(resources.getString(ItemEditDialog.labels[14]));
				isNew = true;
				// The current entry is a completely new one
				currentEntry = new Loan();
				fillFields();
			}
			if (!newEntry || frames != null) {
				deleteButton.setEnabled(true);
				okButton.setText(resources.getString(ItemEditDialog.labels[12]));
				isNew = false;
				currentEntry = (Loan)items.elementAt(i);
				fillFields();
			}
			focusTitle();
			if(frames == null)
				return;
		}
		if (source == borrowerCombo) {
			if (borrowerCombo.getSelectedIndex() == -1)
				return;
			DescribedEntry person = (DescribedEntry)borrowerCombo.getSelectedItem();
			titleField.setText(person.getDescription());
		}
	}
	
}
