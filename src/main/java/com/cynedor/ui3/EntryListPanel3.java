/*
 * Builds a wizard page that lists import fields and lets the user set the synonym part of the
 * selected field with a pair of radio buttons. Each list entry is one string made of a
 * description, a field name, a synonym and a trailing marker. The constructor builds these entries
 * from the database columns and the synonym tables of ImportListDialog, sorts them, and lays out
 * the list and buttons. Selection changes set the buttons from the entry, button actions rewrite
 * the entry through updateEntry, and saveEntries writes each synonym to the store or removes it.
 * All constant text comes from the strings table, which the static initializer fills once.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.CheckableListPanel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.gui.Widget;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for the radio buttons and the list, so actionPerformed and valueChanged
 * share the list, button and entry fields that the constructor sets up.
 */
class EntryListPanel3 extends WizardPage implements ActionListener,
		ListSelectionListener {
	/**
	 * The Strings shown in the list. Each string joins a description, a field
	 * name, a synonym and a trailing marker.
	 */
	private Vector entries;

	/**
	 * The list box showing the sorted entries.
	 */
	private CheckableListPanel list;

	/**
	 * The first radio button of the group.
	 */
	private LocalizedRadioButton firstButton;

	/**
	 * The second radio button of the group.
	 */
	private LocalizedRadioButton secondButton;

	/**
	 * Dialog that owns this page; it supplies the panels whose providers and navigation bars are
	 * updated, and it decides whether cancelling is allowed.
	 */
	final ImportListDialog owner;
	/**
	 * Holds up to 30 constants, each used by its index as a settings key, field name, marker or
	 * layout constraint.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// Segments are stored in the order they are read, so a string's index is its position in
		// the data.
		final String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int segmentLength = 3;
		int key = 118;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			// A segment starts just after the current position and is segmentLength characters
			// long.
			final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters, and each character is XORed with the
				// key combined with that mask.
				switch (index % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 76;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the character at pos gives the next segment's length, and the
			// increment at the top of the loop steps over it.
			if (pos < data.length()) {
				// the next segment's length precedes it
				segmentLength = data.charAt(pos);
				continue;
			}
			// Two blocks are read: after the first ends, the second is set up with its own key and
			// starting length, and the loop stops when the second ends.
			if (lastBlock) {
				break;
			}
			data = "";
			segmentLength = 5;
			key = 83;
			pos = -1;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param aOwner
	 *            the owning frame
	 */
	public EntryListPanel3(ImportListDialog aOwner) {
		// The page title and description are settings looked up by keys from the table.
		super(Settings.getInstance().get(EntryListPanel3.strings[3]), 
				Settings.getInstance().get(EntryListPanel3.strings[6]));
		// widgets is read once and changes several branches below: when non-null, column
		// strings[15] is kept, the form without a synonym is always added, and the loop ends after
		// the first column.
		final Widget[] widgets = AppContext.getWidgets();
		this.owner = aOwner;

		final GridBagLayout gridbag = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		JPanel centerPanel = new JPanel(gridbag);
		int y = 0;
		int x = 0;

		entries = new Vector();

		for (String fieldName : AppContext.getDatabase().getColumns3(false, true)) {
			String description = ImportListDialog.fieldTexts().getText(fieldName);
			// A blank description is only logged at debug level; the entry is still built with it.
			if (TextUtils.isBlank(description)) {
				LoggingConfig.rootLogger.debug(EntryListPanel3.strings[11]
						+ fieldName);
			}
			// Column strings[10] is always skipped, and column strings[15] is skipped unless
			// widgets is non-null.
			if (!fieldName.equals(EntryListPanel3.strings[10])
					&& (!fieldName.equals(EntryListPanel3.strings[15]) || widgets != null)) {
				final String key = ImportListDialog
						.fieldSynonyms().get(
								EntryListPanel3.strings[18]
										+ fieldName);
				// With a synonym, the entry carries it and ends with strings[19]; without one, the
				// synonym part is empty and the entry ends with strings[9].
				if (key != null) {
					entries.addElement(description + "" + fieldName
							+ "" + key
							+ "" + EntryListPanel3.strings[19]);
				}
				if (key == null || widgets != null) {
					entries.addElement(description + "" + fieldName
							+ ""
							+ ""
							+ "" + EntryListPanel3.strings[9]);
				}
			}
			if (widgets != null) {
				break;
			}
		}
		// One extra entry for field strings[14] follows the same two forms, using the extra
		// synonym and text tables and ending with strings[13] or strings[29].
		final String key = ImportListDialog
				.extraSynonyms()
				.get(EntryListPanel3.strings[26]);
		if (key != null) {
			entries
					.addElement(ImportListDialog
							.extraTexts().getText(
									EntryListPanel3.strings[25])
							+ "" + EntryListPanel3.strings[14]
							+ "" + key
							+ "" + EntryListPanel3.strings[13]);
		}
		if (key == null || widgets != null) {
			entries.addElement(ImportListDialog
					.extraFallbackTexts().getText(
							EntryListPanel3.strings[14])
					+ "" + EntryListPanel3.strings[14]
					+ ""
					+ ""
					+ "" + EntryListPanel3.strings[29]);
		}
		// A further entry for field strings[17] is added only when the driver name equals
		// strings[16], ignoring case, in the same two forms.
		if (AppContext.getDatabase()
				.getDriverName2().equalsIgnoreCase(EntryListPanel3.strings[16])) {
			final String specialKey = ImportListDialog
					.specialSynonyms().get(EntryListPanel3.strings[27]);
			if (specialKey != null) {
				entries.addElement(ImportListDialog
						.specialTexts().getText(
								EntryListPanel3.strings[4])
						+ "" + EntryListPanel3.strings[17]
						+ "" + specialKey
						+ "" + EntryListPanel3.strings[13]);
			}
			if (specialKey == null || widgets != null) {
				entries.addElement(ImportListDialog
						.specialFallbackTexts().getText(
								EntryListPanel3.strings[17])
						+ "" + EntryListPanel3.strings[17]
						+ ""
						+ ""
						+ ""
						+ EntryListPanel3.strings[29]);
			}
		}

		// Sorting happens before the list is built from the vector, so list indices are used
		// directly as vector indices in the listener methods.
		Collections.sort(entries, new SortKeyComparator(aOwner));

		// create list box
		list = new CheckableListPanel(null, entries);
		list.addSelectionListener(this);
		// The list fills row 0 across both columns and takes the extra space; the two buttons sit
		// side by side in row 1 without stretching.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 0, 0);
		c.weightx = 0.1;
		c.weighty = 0.1;
		gridbag.setConstraints(list, c);
		centerPanel.add(list);
		y++;
		int z = 0;

		// Grouping the buttons allows only one to be selected at a time.
		ButtonGroup actionGroup = new ButtonGroup();

		firstButton = new LocalizedRadioButton(EntryListPanel3.strings[22], false);
		firstButton.addActionListener(this);
		actionGroup.add(firstButton);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = z;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(3, 10, 0, 0);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(firstButton, c);
		centerPanel.add(firstButton);

		z++;
		
		secondButton = new LocalizedRadioButton(EntryListPanel3.strings[24], false);
		secondButton.addActionListener(this);
		actionGroup.add(secondButton);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = z;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(3, 10, 0, 0);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(secondButton, c);
		centerPanel.add(secondButton);

		// ----- assemble it all
		add(centerPanel, EntryListPanel3.strings[7]);
		
		// Binds strings[1] to strings[23] on the setup panel's provider; canMove later reverses
		// strings[1] against a different value.
		ImportListDialog.accessSetupPanel(aOwner).getProvider().bind(EntryListPanel3.strings[1], 
				EntryListPanel3.strings[23]);
		
		// Select the first item in the list
		list.selectIndex(0);
	}

	/**
	 * Deactivates the owner's controller and enables the next step only when
	 * entries are marked.
	 */
	@Override
	public void onShow() {
		final Widget[] widgets = AppContext.getWidgets();
		// Finish stays disabled while this page shows.
		ImportListDialog.accessShowPanel(owner)
				.getNavigationBar().setFinishEnabled(false);
		// initialize next button
		if (list.countMarked() == 0) {
			nextEnabled = false;
			if (widgets == null)
				return;
		}
		nextEnabled = true;
	}

	/**
	 * Rebinds the owner's binder according to the stored direction.
	 * 
	 * @param aDirection
	 *            not used
	 * @return always true
	 */
	@Override
	public boolean canMove(boolean aDirection) {
		final Widget[] widgets = AppContext.getWidgets();
		// Requires the store to hold an Integer under strings[5]; a missing value throws a
		// NullPointerException when unboxed.
		final int direction = ((Integer) getStore().get2(EntryListPanel3.strings[5])).intValue();
		// Direction 4 reverses the binding on the alternate panel with strings[12]. Any other
		// value reverses it on the default panel with strings[0], and so does 4 when widgets is
		// non-null.
		if (direction == 4) {
			ImportListDialog.accessAlternatePanel(owner)
					.getProvider().bindReverse(EntryListPanel3.strings[1], EntryListPanel3.strings[12]);
			if (widgets == null)
				return true;
		}
		ImportListDialog.accessDefaultPanel(owner)
				.getProvider().bindReverse(EntryListPanel3.strings[1], EntryListPanel3.strings[0]);
		return true;
	}

	/**
	 * Returns the identifier of the help topic.
	 * 
	 * @return the help topic
	 */
	@Override
	public String getHelpTopic() {
		return EntryListPanel3.strings[8];
	}

	/**
	 * Returns whether the owner allows cancelling.
	 * 
	 * @return true if cancelling is allowed
	 */
	@Override
	public boolean canCancel() {
		return owner.confirmCancel();
	}

	/**
	 * Returns the field itself, so callers share and can change the entries this page edits.
	 */
	public Vector getEntries() {
		return entries;
	}
	
	/**
	 * Stores the synonym of each entry that ends with the marker and removes
	 * the stored value of every other entry.
	 */
	public void saveEntries() {
		final Widget[] widgets = AppContext.getWidgets();
		final int count = entries.size();
		// Entries ending with this marker have their synonym stored; every other entry has its
		// stored value removed.
		final String marker = EntryListPanel3.strings[28];
		for (int n = 0; n < count; n++) {
			String entry = (String) entries.elementAt(n);

			// skip the description
			String rest = entry.substring(entry.indexOf("") + 1);
			// rest begins at the field name, which ends at the next separator and serves as the
			// key suffix after strings[2].
			final int ndx = rest.indexOf("");
			String label = rest.substring(0, ndx);
			if (rest.endsWith(marker)) {
				// The synonym runs from just after the field name up to the last five characters,
				// which are dropped.
				String synonym = rest.substring(ndx + 1, rest.length() - 5);
				ImportListDialog.synonymStore()
						.setString(EntryListPanel3.strings[2] + label, synonym);
				// With widgets null, a stored entry skips removal; otherwise removal also runs and
				// the loop ends after the first entry.
				if (widgets == null)
					continue;
			}
			ImportListDialog.synonymCleaner()
					.remove(EntryListPanel3.strings[2] + label);
			if (widgets != null)
				break;
		}
	}

	/**
	 * Replaces the synonym part of the list item at the given index with the
	 * given value.
	 * 
	 * @param aIndex
	 *            the index of the item
	 * @param aValue
	 *            the new value
	 */
	public void updateEntry(int aIndex, String aValue) {
		// The entry must contain at least three separators, and aIndex must be a valid vector
		// index.
		String s = (String) entries.elementAt(aIndex);
		int i = s.indexOf("");
		String startString = s.substring(0, i);
		s = s.substring(i + 1);
		int i2 = s.indexOf("");
		String sortKey = s.substring(0, i2);
		s = s.substring(i2 + 1);
		int i3 = s.indexOf("");
		String oldSynonym = s.substring(0, i3);
		String endString = s.substring(i3 + 1);
		// Rebuilds the entry with aValue in the synonym place: for parts D, F, S and E the result
		// holds D, F, aValue and E, so the old synonym is dropped.
		s = startString + "" + sortKey + ""
				+ aValue + "" + endString;
		entries.setElementAt(s, aIndex);
	}

	/**
	 * Processes the button action.
	 * 
	 * @param aEvent
	 *            the action event
	 */
	@Override
	public void actionPerformed(ActionEvent aEvent) {
		final Widget[] widgets = AppContext.getWidgets();
		Component source = (Component) aEvent.getSource();
		// Each button rewrites the synonym of the selected entry, so a selection is needed; with
		// no selection, -1 is passed on to updateEntry.
		if (source == firstButton) {
			updateEntry(list.getSelectedIndex(), "");
			if (widgets == null)
				return;
		}
		if (source == secondButton) {
			updateEntry(list.getSelectedIndex(), "");
		}
	}

	/**
	 * Sets the radio buttons for the selected item and enables the next step.
	 * 
	 * @param aEvent
	 *            the selection event
	 */
	@Override
	public void valueChanged(ListSelectionEvent aEvent) {
		final Widget[] widgets = AppContext.getWidgets();
		int ndx = list.getSelectedIndex();
		if (ndx != -1) {
			String label = (String) entries.elementAt(ndx);
			// An entry containing strings[20] selects the first button and any other selects the
			// second. When widgets is non-null, the first button ends up selected either way, and
			// when nothing is selected the first is also selected.
			int i = label.indexOf(EntryListPanel3.strings[20]);
			if (i != -1) {
				firstButton.setSelected(true);
				if (widgets != null)
					secondButton.setSelected(true);
			} else {
				secondButton.setSelected(true);
			}
			if (widgets != null)
				firstButton.setSelected(true);
		} else {
			firstButton.setSelected(true);
		}
		// initialize next button
		if (list.countMarked() == 0) {
			nextEnabled = false;
			if (widgets != null)
				nextEnabled = true;
		} else {
			nextEnabled = true;
		}
		ImportListDialog.accessSelectionPanel(owner)
				.getNavigationBar().updateButtons(EntryListPanel3.strings[21]);
	}

}
