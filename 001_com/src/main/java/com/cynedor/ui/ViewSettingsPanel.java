package com.cynedor.ui;

import com.csvreader.CsvReader;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SortableListPanel;
import com.cynedor.ui2.TitledPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 Settings page holding two item lists and a check box, stored in the preferences.
 */

public class ViewSettingsPanel extends FormPanel {
	private SortableListPanel rightList;
	private SortableListPanel leftList;
	private CheckBox enabledCheckBox;

	private static final String[] strings;

	static {
		String[] decoded = new String[18];
		int count = decode("", '\u0013', 82, decoded, 0);
		decode("", '\u000e', 75, decoded, count);
		strings = decoded;
	}

	/**
	 Ctor
	 */
	public ViewSettingsPanel() {
		super(ViewSettingsPanel.strings[9], ViewSettingsPanel.strings[7]);
		String search = AppContext3.getMode();

		JPanel innerPanel = new JPanel();
		GridBagLayout layoutManager = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		innerPanel.setLayout(layoutManager);

		JPanel panel = new TitledPanel(ViewSettingsPanel.strings[3]);
		GridBagLayout panelLayoutManager = new GridBagLayout();
		GridBagConstraints panelConstraints = new GridBagConstraints();

		panel.setLayout(panelLayoutManager);

		int row = 0;
		int column = 0;
		int ctr = 0;

		Vector leftItems = new Vector();
		String item = null;
		do {
			item = resources.getString(ViewSettingsPanel.strings[10] + ctr);
			if (
					(item == null) && (search == null)
					) {
				break;
			}

			try {
				CsvReader leftPivot = CsvReader.parse(item);
				leftPivot.setDelimiter(';');
				leftPivot.readRecord();
				String title = leftPivot.get(0);
				int id = Integer.parseInt(leftPivot.get(1));
				boolean direction = Boolean.parseBoolean(leftPivot.get(2));
				leftPivot.close();

				// ids 28 to 37 take their title from the preferences
				if (
						(id >= 28) && (id <= 37)
						) {
					title = resources.getString(ViewSettingsPanel.strings[16] + (id - 28));
				}

				leftItems.addElement(title + "" + id + "" + direction);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			ctr++;
		} while (search == null);

		this.leftList = new SortableListPanel(ViewSettingsPanel.strings[1], leftItems);
		leftList.setActive(false);

		panelConstraints.anchor = GridBagConstraints.NORTHWEST;
		panelConstraints.gridx = column;
		panelConstraints.gridy = row;
		panelConstraints.gridwidth = 1;
		panelConstraints.gridheight = 1;
		panelConstraints.fill = GridBagConstraints.VERTICAL;
		panelConstraints.weightx = 0;
		panelConstraints.weighty = 0;
		panelConstraints.insets = new Insets(5, 20, 0, 0);
		panelLayoutManager.setConstraints(this.leftList, panelConstraints);
		panel.add(this.leftList);

		column++;

		LocalizedLabel label = new LocalizedLabel();
		panelConstraints.anchor = GridBagConstraints.NORTHWEST;
		panelConstraints.gridx = column;
		panelConstraints.gridy = row;
		panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panelConstraints.gridheight = 1;
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelConstraints.weightx = 0.1;
		panelConstraints.weighty = 0;
		panelConstraints.insets = new Insets(0, 0, 0, 0);
		panelLayoutManager.setConstraints(label, panelConstraints);
		panel.add(label);

		JPanel panel2 = new TitledPanel(ViewSettingsPanel.strings[14]);

		GridBagLayout panelLayoutManag2er = new GridBagLayout();
		GridBagConstraints panelConstrain2ts = new GridBagConstraints();

		panel2.setLayout(panelLayoutManag2er);

		row = 0;
		column = 0;
		ctr = 0;

		Vector rightItems = new Vector();
		do {
			item = resources.getString(ViewSettingsPanel.strings[17] + ctr);
			if (
					(item == null) && (search == null)
					) {
				break;
			}

			try {
				CsvReader rightPivot = CsvReader.parse(item);
				rightPivot.setDelimiter(';');
				rightPivot.readRecord();
				String title = rightPivot.get(0);
				int id = Integer.parseInt(rightPivot.get(1));
				boolean direction = Boolean.parseBoolean(rightPivot.get(2));
				rightPivot.close();

				rightItems.addElement(title + "" + id + "" + direction);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			ctr++;
		} while (search == null);

		this.rightList = new SortableListPanel(ViewSettingsPanel.strings[11], rightItems);
		rightList.setActive(false);

		panelConstrain2ts.anchor = GridBagConstraints.NORTHWEST;
		panelConstrain2ts.gridx = column;
		panelConstrain2ts.gridy = row;
		panelConstrain2ts.gridwidth = 1;
		panelConstrain2ts.gridheight = 1;
		panelConstrain2ts.fill = GridBagConstraints.VERTICAL;
		panelConstrain2ts.weightx = 0;
		panelConstrain2ts.weighty = 0;
		panelConstrain2ts.insets = new Insets(5, 20, 0, 0);
		panelLayoutManag2er.setConstraints(this.rightList, panelConstrain2ts);
		panel2.add(this.rightList);

		column++;
		label = new LocalizedLabel();
		panelConstrain2ts.anchor = GridBagConstraints.NORTHWEST;
		panelConstrain2ts.gridx = column;
		panelConstrain2ts.gridy = row;
		panelConstrain2ts.gridwidth = GridBagConstraints.REMAINDER;
		panelConstrain2ts.gridheight = 1;
		panelConstrain2ts.fill = GridBagConstraints.HORIZONTAL;
		panelConstrain2ts.weightx = 0.1;
		panelConstrain2ts.weighty = 0;
		panelConstrain2ts.insets = new Insets(0, 0, 0, 0);
		panelLayoutManag2er.setConstraints(label, panelConstrain2ts);
		panel2.add(label);

		int localy = 0;
		int localx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = localx;
		constraints.gridy = localy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layoutManager.setConstraints(panel2, constraints);
		innerPanel.add(panel2);

		localy++;
		localx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = localx;
		constraints.gridy = localy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layoutManager.setConstraints(panel, constraints);
		innerPanel.add(panel);

		this.enabledCheckBox = new CheckBox(ViewSettingsPanel.strings[4], ViewSettingsPanel.strings[12]);
		localy++;
		localx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = localx;
		constraints.gridy = localy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 0, 5, 10);
		layoutManager.setConstraints(this.enabledCheckBox, constraints);
		innerPanel.add(this.enabledCheckBox);

		this.add(innerPanel, ViewSettingsPanel.strings[15]);
	}

	/**
	 Returns this panel's title.
	 @return String
	 */
	@Override
	public String getTitle() {
		return ViewSettingsPanel.strings[8];
	}

	/**
	 Stores both lists and the check box state in the preferences.
	 @return false if validation fails
	 */
	@Override
	public boolean isLoadable() {
		String search = AppContext3.getMode();
		if (!this.validateFields()) {
			return false;
		}

		Vector leftSet = this.leftList.getRawItems();
		String element = null;
		String title = null;
		int size = leftSet.size();
		for (int i = 0; i < size; i++) {
			element = (String) leftSet.elementAt(i);
			if (element.indexOf(ViewSettingsPanel.strings[5]) != -1) {
				int selStart = element.lastIndexOf("");
				if (selStart == -1) {
					break;
				}

				title = element.substring(0, selStart);
				leftSet.setElementAt(title + ViewSettingsPanel.strings[13], i);
				if (search == null) {
					break;
				}
			}

			if (search != null) {
				break;
			}
		}

		this.resources.setVector(ViewSettingsPanel.strings[2], leftSet);

		Vector rightSet = this.rightList.getRawItems();

		this.resources.setVector(ViewSettingsPanel.strings[6], rightSet);

		this.resources.setBoolean(ViewSettingsPanel.strings[0], this.enabledCheckBox.isSelected());

		return true;
	}

	/**
	 Decodes the length-prefixed chunks of an encoded blob into {@code target}.
	 @return the next free index of {@code target}
	 */
	private static int decode(String blob, int length, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			if (blob.isEmpty()) return index;
			char[] chars = blob.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
			position++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 83;
			case 1:
				return 63;
			case 2:
				return 20;
			case 3:
				return 77;
			case 4:
				return 103;
			case 5:
				return 61;
			default:
				return 67;
		}
	}

}
