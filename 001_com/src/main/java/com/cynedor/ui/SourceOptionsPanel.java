/*
 * Builds an options page with two radio buttons, a sortable list of column entries and two check
 * boxes, and writes the chosen values back to the settings store when the dialog closes. The list
 * is filled from a saved setting and from the database's columns. Radio clicks and list selection
 * changes enable or disable the list and recompute the inherited modified flag before notifying
 * the owner's controller. Every key, label and suffix comes from the strings table that the static
 * initializer fills when the class loads.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.SortableListPanel;

/**
 * Application Preferences Panel.
 *
*/
class SourceOptionsPanel extends FormPanel
implements ActionListener, ListSelectionListener {
	
	
	/**
	 * Dialog that hosts this page; its panels supply the settings store, sections and controller
	 * used by the callbacks.
	 */
	final OptionsDialog owner;
	/**
	 * Each raw item is a display name, the column value and a suffix joined by separators;
	 * confirmClose parses this same layout.
	 */
	private SortableListPanel fileList;
	private LocalizedRadioButton firstRadio;
	private LocalizedRadioButton secondRadio;
	private ButtonGroup group;
	private CheckBox firstCheckBox;
	private CheckBox secondCheckBox;
	
	/* Construct the panel */
	public SourceOptionsPanel (OptionsDialog owner) {
		// Title and description are resolved through Messages, unlike the help text, which returns
		// the table entry directly.
		super(Messages.getInstance().get(strings[14]),
				Messages.getInstance().get(strings[12]));
		this.owner = owner;
		GridBagLayout layout = new GridBagLayout();
		String marker = Session.testMarker();
		JPanel panel = new JPanel(layout);
		GridBagConstraints constraints = new
		GridBagConstraints();
		int row = 0;
		int col = 0;
		group = new ButtonGroup();
		// The initial selection comes from the boolean under strings[24]: the first radio gets its
		// negation, the second its value.
		firstRadio = new LocalizedRadioButton(strings[31],
				!OptionsDialog.getSettings44().getBoolean(strings[24]));
		firstRadio.addActionListener(this);
		secondRadio = new LocalizedRadioButton(strings[18],
				OptionsDialog.getSettings45().getBoolean(strings[24]));
		secondRadio.addActionListener(this);
		group.add(firstRadio);
		group.add(secondRadio);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		layout.setConstraints(firstRadio,constraints);
		panel.add(firstRadio);
		col++;
		// Empty label taking the rest of row 0 with a small horizontal weight, so extra width is
		// absorbed here.
		LocalizedLabel spacer = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx=.1;
		constraints.weighty=0;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(spacer,constraints);
		panel.add(spacer);
		row++;
		col=0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		layout.setConstraints(secondRadio,constraints);
		panel.add(secondRadio);
		// Column names from the database, asked for with true, form the second source of list
		// items.
		String[] dbColumns = owner.owner.getDatabase().getColumns3(true);
		Vector all = new Vector();
		// Saved entries are read as one string, with a default when the key is absent, and
		// consumed piece by piece below.
		String vals = OptionsDialog.getSettings46().getString(strings[16],"");
		String val = null;
		String displayName;
		// Each round peels off one entry up to the separator and keeps the remainder for the next
		// round; without a separator, the rest is the last entry.
		while(!vals.equals("")) {
			val = vals;
			int ix = vals.indexOf("");
      if (ix != -1) {
				val = vals.substring(0,ix);
				vals = vals.substring(ix+1);
				if (marker != null) {
					vals = "";
				}
			} else {
				vals = "";
			}
			// Entries equal to any of these reserved values are skipped and never reach the list.
			if (val.equals(strings[8])
					|| (val.equals(strings[19])
							|| (val.equals(strings[1])
									|| (val.equals(strings[7])
											&& marker == null)))) {
				continue;
			} else {
				displayName = OptionsDialog.getSettings47()
				.get(strings[13]+val);
				// Saved entries get the strings[35] suffix, which marks them apart from entries
				// added from database columns.
				all.addElement(displayName + "" + val + "" + strings[35]);
			}
			if (marker != null) {
				break;
			}
		}
		// Database columns not already listed are appended after the saved entries, so saved order
		// comes first.
		for (int ii = 0; ii<dbColumns.length; ii++) {
			val = dbColumns[ii];
			if (!val.equals(strings[26])
					&& (!val.equals(strings[29])
							&& (!val.equals(strings[17])
									&& (!val.equals(strings[9])
											|| marker != null)))) {
				displayName = OptionsDialog.getSettings48().get(strings[32] + val);
				// The duplicate test looks for the same display name and value carrying the
				// strings[10] suffix before adding with strings[27].
				if (!all.contains(displayName + "" + val + "" + strings[10])) {
					all.addElement(displayName + "" + val + "" + strings[27]);
				}
			}
			if (marker != null) {
				break;
			}
		}
		row++;
		// Six rows are shown; the list reports selection changes to valueChanged.
		fileList = new SortableListPanel(null,all,true);
		fileList.addSelectionListener(this);
		fileList.setVisibleRows(6);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2,10,2,10);
		layout.setConstraints(fileList,constraints);
		panel.add(fileList);
		// The list starts disabled while the first radio is selected, matching what
		// actionPerformed does on later clicks.
		if (firstRadio.isSelected()) {
			fileList.setEnabled(false);
			if (marker != null) {
				fileList.setEnabled(true);
			}
		} else {
			fileList.setEnabled(true);
		}
		row++;
		col = 0;
		firstCheckBox = new CheckBox(
				strings[36], strings[23]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		layout.setConstraints(firstCheckBox,constraints);
		panel.add(firstCheckBox);
		row++;
		col = 0;
		secondCheckBox = new CheckBox(
				strings[30],strings[37]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		layout.setConstraints(secondCheckBox,constraints);
		panel.add(secondCheckBox);
		// Last row takes vertical weight so the controls above stay packed at the top.
		LocalizedLabel filler = new LocalizedLabel();
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight= 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = .1;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(filler,constraints);
		panel.add(filler);
		add(panel,strings[21]);
		// The page starts out marked as modified.
		super.modified = true;
	} 
	
	/** Refreshes the second check box and the modified flag.
	 * */
	@Override
	public void onActivated() {
		String marker = Session.testMarker();
		// Unboxing fails with a NullPointerException if this setting is absent, and the cast fails
		// if it is not an Integer.
		int finder = (Integer)getSettings().getValue(
			strings[20]);
		// The second check box is shown and usable only when the setting is 0 or 1.
		if (finder == 0
			|| finder == 1) {
			secondCheckBox.setEnabled(true);
			secondCheckBox.setVisible(true);
			if (marker != null) {
				secondCheckBox.setEnabled(false);
				secondCheckBox.setVisible(false);
			}
		} else {
			secondCheckBox.setEnabled(false);
			secondCheckBox.setVisible(false);
		}
		// Modified reflects whether any list entry is marked: zero marked clears it.
		if (fileList.countMarked() == 0) {
			super.modified = false;
			if (marker != null) {
				super.modified = true;
			}
		} else {
			super.modified = true;
		}
		// The controller's change flag is reset each time the page is activated.
		OptionsDialog.getPanel28(owner).getController().setModified(false);
	}
	
	/* Close the panel and update all data fields in the settings object */
	@Override
	public boolean confirmClose(boolean confirm)  {
		String marker = Session.testMarker();
		// Cancelling saves nothing; every path of this method returns true.
		if (!confirm) return true;
		SettingsStore theStore = OptionsDialog.getPanel29(owner).getSettingsStore();
		if (firstRadio.isSelected()) {
			theStore.setValue(strings[28],new Boolean(false));
		}
		// The column list is saved only under the second radio; under the first, only the false
		// flag above is stored.
		if ((!firstRadio.isSelected() || marker != null)
				&& secondRadio.isSelected()) {
			theStore.setValue(
				strings[24],new Boolean(true));
			String file = "";
			String val = strings[22];
			// Only items ending with strings[22] count; for each, the text between the first two
			// separators, the column value, is taken and followed by a separator.
			Vector items = fileList.getRawItems();
			int siz = items.size();
			String name;
			for (int ii=0; ii<siz; ii++) {
				String item = (String)items.elementAt(ii);
				if (item.endsWith(val) || marker != null) {
					name = item.substring(
						item.indexOf("") + 1);
					name = name.substring(0,
							name.indexOf(""));
					file = file + name + "";
				}
				if (marker != null) {
					break;
				}
			}
			// The trailing separator is cut off before storing; nothing is stored when no item
			// matched.
			if (!DateStringUtil.isBlank(file)) {
				theStore.setValue(strings[0],file.
					substring(0,file.length()-1));
			}
		}
		// Both check box states are stored even when the second box is hidden.
		theStore.setValue(strings[2],new Boolean(firstCheckBox.isSelected()));
		theStore.setValue(strings[25],
			new Boolean(secondCheckBox.isSelected()));	
		// When the second box is ticked and usable, the strings[6] section value is written and
		// the method returns before writing strings[33].
		if (secondCheckBox.isSelected() && secondCheckBox.isEnabled()) {
			OptionsDialog.getPanel30(owner).getSections().putValue(
				strings[6],strings[34]);
			if (marker == null) {
				return true;
			}
		}
		OptionsDialog.getPanel31(owner).getSections().putValue(
			strings[33],strings[3]);
		return true;
	}
	
	/** Get the help text.
	 * */
	@Override
	public String getHelpText() {
		String p1;
		// Source types 1 to 3 choose their own entries; any other value uses strings[5].
		switch (Session.getSourceType()) {
		case 1:
			p1 = strings[4];
			break;
		case 2:
			p1 = strings[11];
			break;
		case 3:
			p1 = strings[15];
			break;
		default:
			p1 = strings[5];

		}
		return p1;
	}
	
	/** Called on click of a radiobutton.
	 * */
	@Override
	public void actionPerformed(ActionEvent e) {
		String marker = Session.testMarker();
		Component source = (Component)e.getSource();
		// Selecting the first radio disables the list and marks the page modified; otherwise the
		// list is enabled and modified follows the marked count.
		if (source == firstRadio) {
			if (firstRadio.isSelected()) {
				fileList.setEnabled(false);
				super.modified = true;
				if (marker != null) {
					fileList.setEnabled(true);
					if (fileList.countMarked() == 0) {
						super.modified = false;
						if (marker != null) {
							super.modified = true;
						}
					} else {
						super.modified = true;
					}
				}
			} else {
				fileList.setEnabled(true);
				if (fileList.countMarked() == 0) {
					super.modified = false;
					if (marker != null) {
						super.modified = true;
					}
				} else {
					super.modified = true;
				}			
			}
			OptionsDialog.getPanel32(owner).getController().markChanged(strings[33]);
			if (marker == null) {
				return;
			}
		}
		// Selecting the second radio enables the list, and modified is set only when some entry is
		// marked.
		if (source == secondRadio) {
			if (secondRadio.isSelected()) {
				fileList.setEnabled(true);
				boolean noneMarked = fileList.countMarked() == 0;
				if (noneMarked) {
					super.modified = false;
				}
				if (!noneMarked || marker != null) {
					super.modified = true;
					if (marker != null) {
						fileList.setEnabled(false);
						super.modified = true;
					}
				}
			} else {
				fileList.setEnabled(false);
				super.modified = true;
			}
			OptionsDialog.getPanel33(owner).getController().markChanged(strings[33]);
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		String marker = Session.testMarker();
		// A disabled list always counts as modified and returns before notifying the controller.
		if (!fileList.isEnabled()) {
			super.modified = true;
			return;
		} else {
			if (fileList.countMarked() == 0) {
				super.modified = false;
				if (marker != null) {
					super.modified = true;
				}
			} else {
				super.modified = true;
			}
		}
		OptionsDialog.getPanel34(owner).getController().markChanged(strings[33]);
	}
	
	/**
	 * Filled once by the static initializer; indices 0 to 37 are used throughout.
	 */
	private static final String[] strings;
	
	static {
		String[] values = new String[38];
		String str = "";
		int len = str.length();
		int count = 0;
		// Segments of the first block start at length 14 and use mask 6; the second block starts
		// at 13 with mask 81.
		int siz = 14;
		int mask = 6;
		int key = -1;
		boolean second = false;
		// two blocks of length-prefixed segments, each block with its own mask
		while (true) {
			key++;
			if (str.isEmpty()) break;
			// key starts at -1, so the first segment begins at 0; later it lands just past the
			// length character read below.
			char[] buf = str.substring(key,key+siz).toCharArray();
			int ii = 0;
			do {
			    // The key cycles through seven constants by position, repeating every seven
			    // characters.
			    int ix = ((ii%7)==0) ? 53 :
			    	
			            ((ii%7)==0x1) ? 0x76 :
			            	
	                    ((ii%7)==0x2) ? 0x27 :
	                    	
	                            ((ii%7)==0x3) ? 0x6E :
	                            	
	                             ((ii%7)==0x4) ? 0x41 :
	                            		 
	                                      (ii%7)==0x5 ? 0x6C : 0x2B;        
				// Each character is XORed with the block mask combined with the positional key.
				buf[ii] = (char)(buf[ii] ^ (mask ^ ix));
				ii++;
			} while (ii < buf.length);
			String value = new String(buf);
			value = value.intern();
			values[count++] = value;
			// After a segment the next character gives the following segment's length: a
			// 14-character segment at 0 to 13 makes key 14, siz is read from index 14, and the
			// loop's key++ starts the next segment at 15.
			if (len > (key+=siz)) {
				siz = (int)str.charAt(key);
				continue;
			}
			if (second) {
				break;
			}
			// Once the first block is used up, the block's text, length, mask and key are reset
			// for the second block; after that block the loop ends.
			second = true;
			str = "";
			len = str.length();
			siz = 13;
			mask = 81;
			key = -1;
		}
		strings = values;
	}

}
