/*
 * Builds a preferences form as a grid: a header row, then rows that each hold a numbered label, a
 * check box, a text field and a combo box, placed with a GridBagLayout in a sub-panel that is
 * added to the inherited form panel. The constructor reads each row's starting values from the
 * inherited settings, using keys made of a table string plus the row index. It keeps the widgets
 * in three parallel arrays. validate2 later walks those arrays by the same index and writes the
 * values back to settings, but only after checkInput succeeds. Texts and keys come from a static
 * string table that is filled when the class loads.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PreferencesPanel3 extends FormPanel
{
	/**
	 * One entry per row; index k lines up with textFields[k], comboBoxes[k] and the numeric suffix
	 * of that row's settings keys.
	 */
	private TrackedCheckBox[] checkBoxes;
	private TextField[] textFields;
	private ChangeTrackingComboBox[] comboBoxes;
	/**
	 * Sizes the three widget arrays and bounds the loop in validate2, so it has to match the
	 * arrays built in the constructor.
	 */
	protected int rowCount;

	/**
	 * Filled once by the static block below and read by fixed index throughout the class.
	 */
	private static final String[] strings;

	// decode the string table
	static {
		// Holds up to 17 entries; count is the next free slot.
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first part; each later length is read from the data itself, as one char
		// taken as a number just before that part.
		char partLength = 16;
		int offset = -1;

		_L1:
		while (true) {
			int key = 56;
			offset++;
			// Stops before any substring is taken when there is no data to read.
			if (data.isEmpty()) break;
			String part = data.substring(offset, offset + partLength);
			int state = -1;

			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;

				do {
					int mask;
					// The mask cycles with the character position modulo 7; position 6 falls
					// through to the default.
					switch (pos % 7) {
						default:
							mask = 66;
							break;

						case 0:
							mask = 88;
							break;

						case 1:
							mask = 102;
							break;

						case 2:
							mask = 124;
							break;

						case 3:
							mask = 124;
							break;

						case 4:
							mask = 111;
							break;

						case 5:
							mask = 39;
							break;
					}
					// Each char is XORed with key ^ mask, so position 0 under key 56 uses 56 ^ 88
					// = 96.
					chars[pos] = (char)(chars[pos] ^ (key ^ mask));
					pos++;
				}
				while (pos < charCount);

				// Interned so that equal results share one instance.
				String value = (new String(chars)).intern();
				// State -1 marks the first data set; state 0 marks the second one, which is read
				// with key 62 once the first is used up.
				switch (state) {
					case 0:
						decoded[count++] = value;
						offset += partLength;
						if (offset < dataLength) {
							partLength = data.charAt(offset);
							break;
						}
						break _L1;

					default:
						decoded[count++] = value;
						offset += partLength;
						if (offset < dataLength) {
							partLength = data.charAt(offset);
							continue _L1;
						}
						data = "";
						dataLength = data.length();
						partLength = 18;
						offset = -1;
						break;
				}
				key = 62;
				offset++;
				part = data.substring(offset, offset + partLength);
				state = 0;
			}
		}

		strings = decoded;
	}


	/**
	 * Create multiple UI controls for editing preferences.
	 *
	 * @param rowCount number of rows of preferences (index-able values)
	 */
	public PreferencesPanel3(int rowCount)
	{
		super(strings[6],
		      strings[4]);

		MainFrame[] frames = AppContext.getFrames();

		this.rowCount = rowCount;

		// create a JPanel with a GridBagLayout
		JPanel jpanel = new JPanel();
		// i is the grid row and j the grid column; each add advances j, and each new row resets j
		// to 0 and increments i.
		int i = 0;
		int j = 0;
		GridBagLayout gridbaglayout = new GridBagLayout();
		GridBagConstraints gbcons = new GridBagConstraints();
		jpanel.setLayout(gridbaglayout);
		// column headings
		LocalizedLabel heading = new LocalizedLabel(strings[2], SwingConstants.LEFT);
		// One GridBagConstraints object is reused, and setConstraints copies it, so each block
		// must set every field again, as the blocks here do.
		gbcons.anchor = GridBagConstraints.NORTHWEST;
		gbcons.gridx = j;
		gbcons.gridy = i;
		gbcons.gridwidth = 1;
		gbcons.gridheight = 1;
		gbcons.fill = GridBagConstraints.NONE;
		gbcons.weightx = 0.0;
		gbcons.insets = new Insets(0, 5, 3, 5);
		gridbaglayout.setConstraints(heading, gbcons);
		jpanel.add(heading);
		j++;
		heading = new LocalizedLabel(strings[3], SwingConstants.LEFT);
		gbcons.anchor = GridBagConstraints.NORTHWEST;
		gbcons.gridx = j;
		gbcons.gridy = i;
		gbcons.gridwidth = 1;
		gbcons.gridheight = 1;
		gbcons.fill = GridBagConstraints.NONE;
		gbcons.weightx = 0.0;
		gbcons.insets = new Insets(0, 10, 3, 5);
		gridbaglayout.setConstraints(heading, gbcons);
		jpanel.add(heading);
		j++;
		heading = new LocalizedLabel(strings[0], SwingConstants.CENTER);
		gbcons.anchor = GridBagConstraints.NORTHWEST;
		gbcons.gridx = j;
		gbcons.gridy = i;
		gbcons.gridwidth = 1;
		gbcons.gridheight = 1;
		gbcons.fill = GridBagConstraints.HORIZONTAL;
		// The two right-hand columns carry weightx 0.1 each and the left two carry 0.0, so extra
		// width is split evenly between the text field and combo box columns.
		gbcons.weightx = 0.1;
		gbcons.insets = new Insets(0, 5, 3, 5);
		gridbaglayout.setConstraints(heading, gbcons);
		jpanel.add(heading);
		j++;
		heading = new LocalizedLabel(strings[5], SwingConstants.CENTER);
		gbcons.anchor = GridBagConstraints.NORTHWEST;
		gbcons.gridx = j;
		gbcons.gridy = i;
		// REMAINDER ends the header row, so the next component starts a new grid row.
		gbcons.gridwidth = GridBagConstraints.REMAINDER;
		gbcons.gridheight = 1;
		gbcons.fill = GridBagConstraints.HORIZONTAL;
		gbcons.weightx = 0.1;
		gbcons.insets = new Insets(0, 5, 3, 10);
		gridbaglayout.setConstraints(heading, gbcons);
		jpanel.add(heading);
		// define arrays to store UI-widgets for each preference
		LocalizedLabel[] rowLabels = new LocalizedLabel[rowCount];
		checkBoxes = new TrackedCheckBox[rowCount];
		textFields = new TextField[rowCount];
		comboBoxes = new ChangeTrackingComboBox[rowCount];
		// one row of label, checkbox, text field and combo-box per entry
		for (int k= 0; k< rowCount; k++)
		{
			i++;
			j = 0;
			// column 1: numbered label
			rowLabels[k] = new LocalizedLabel(settings.getText(strings[14]) + " " + (k+1) + "");
			gbcons.anchor = GridBagConstraints.NORTHWEST;
			gbcons.gridx = j;
			gbcons.gridy = i;
			gbcons.gridwidth = 1;
			gbcons.gridheight = 1;
			gbcons.fill = GridBagConstraints.VERTICAL;
			gbcons.weightx = 0.0;
			gbcons.insets = new Insets(0, 5, 0, 5);
			gridbaglayout.setConstraints(rowLabels[k], gbcons);
			jpanel.add(rowLabels[k]);
			j++;
			// column 2: checkbox
			checkBoxes[k] = new TrackedCheckBox("", settings.getBoolean(strings[16] + k, false));
			gbcons.anchor = GridBagConstraints.NORTHWEST;
			gbcons.gridx = j;
			gbcons.gridy = i;
			gbcons.gridwidth = 1;
			gbcons.gridheight = 1;
			gbcons.fill = GridBagConstraints.VERTICAL;
			gbcons.weightx = 0.0;
			gbcons.insets = new Insets(0, 10, 0, 5);
			gridbaglayout.setConstraints(checkBoxes[k], gbcons);
			jpanel.add(checkBoxes[k]);
			j++;
			// column 3: text field
			textFields[k] = new TextField(settings.getString(strings[1] + k, ""), 20, 32);
			gbcons.anchor = GridBagConstraints.NORTHWEST;
			gbcons.gridx = j;
			gbcons.gridy = i;
			gbcons.gridwidth = 1;
			gbcons.gridheight = 1;
			gbcons.fill = GridBagConstraints.HORIZONTAL;
			gbcons.weightx = 0.1;
			gbcons.insets = new Insets(0, 5, 0, 5);
			gridbaglayout.setConstraints(textFields[k], gbcons);
			jpanel.add(textFields[k]);
			j++;
			// column 4: combo-box
			comboBoxes[k] = new ChangeTrackingComboBox(settings.getItems(strings[10]));
			// Index 0 is selected when nothing is stored.
			comboBoxes[k].setSelectedIndex(settings.getInt(strings[9] + k, 0));
			gbcons.anchor = GridBagConstraints.NORTHWEST;
			gbcons.gridx = j;
			gbcons.gridy = i;
			gbcons.gridwidth = GridBagConstraints.REMAINDER;
			gbcons.gridheight = 1;
			gbcons.fill = GridBagConstraints.HORIZONTAL;
			gbcons.weightx = 0.1;
			gbcons.insets = new Insets(0, 5, 0, 10);
			gridbaglayout.setConstraints(comboBoxes[k], gbcons);
			jpanel.add(comboBoxes[k]);
			if(frames != null)
				break;
		}

		// empty filler label taking the remaining vertical space
		LocalizedLabel localizedlabel = new LocalizedLabel();
		// The filler goes in the row after the last one added; with three rows it lands at gridy
		// 4.
		i++;
		j = 0;
		gbcons.anchor = GridBagConstraints.NORTHWEST;
		gbcons.gridx = j;
		gbcons.gridy = i;
		gbcons.gridwidth = GridBagConstraints.REMAINDER;
		gbcons.gridheight = 1;
		gbcons.fill = GridBagConstraints.VERTICAL;
		gbcons.weightx = 0.0;
		// Only the filler has a nonzero weighty, so it takes all spare height and the rows stay
		// packed against the top.
		gbcons.weighty = 0.1;
		gbcons.insets = new Insets(0, 0, 0, 0);
		gridbaglayout.setConstraints(localizedlabel, gbcons);
		jpanel.add(localizedlabel);
		// Add the new sub-panel to this super-class' JPanel
		add(jpanel, strings[13]);
	}

	/**
	 * @return the title of this panel
	 */
	@Override
	public String getTitle()
	{
		return strings[7];
	}

	/**
	 * Stores the checkbox, text field and combo-box values of every row in the settings.
	 *
	 * @return false if the panel's own check fails, true otherwise
	 */
	@Override
	public boolean validate2()
	{
		MainFrame[] frames = AppContext.getFrames();

		// A failed check returns before any setting is written, so a rejected form leaves the
		// settings untouched.
		if (!checkInput())
			return false;

		for (int i= 0; i< rowCount; i++)
		{
			String key;
			// Look at checkbox: store its selection
			key = strings[12] + i;
			boolean flag = checkBoxes[i].isSelected();
			settings.setBoolean(key, flag);
			// Look at textfield: store its text if it has any
			boolean hasText = !textFields[i].getText().trim().equals("");
			if (hasText)
			{
				settings.setString(strings[8] + i, textFields[i].getText());
			}
			if (!hasText || frames != null)
			{
				// otherwise store the default label for this row
				key = strings[11] + (i + 1);
				settings.setString(strings[1] + i, key);
			}
			// Look at combo-box: store the selected index
			key = strings[15] + i;
			// Stores the selected position, not the item itself.
			settings.setInt(key, comboBoxes[i].getSelectedIndex());
			if(frames != null)
				break;
		}

		return true;
	}
}
