/*
 * Modal dialog that creates or loads one record through a RecordPanel, then saves, deletes or
 * discards it. The caller first calls setValue for a new record or setPageId for a stored one, and
 * each sets the title and whether the extra button is enabled. Button presses go through
 * actionPerformed, which relies on validateInput, reset and confirmClose and may store the dialog
 * bounds in the settings before disposing. The label strings are decoded once, when the class
 * loads.
 */
package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SelectionDialog extends ButtonDialog implements ActionListener {
	private RecordPanel panel;

	/** the name shown in the dialog title */
	private String value;

	private ActionButton saveButton;

	private static final String[] labels;

	static {
		// the labels are stored as two encoded blocks of length-prefixed strings
		String[] decoded = new String[12];
		// The second block writes after the first, so it starts at the index that the first call
		// returned.
		int count = decodeBlock(decoded, 0, "", 8, 96);
		decodeBlock(decoded, count, "", 12, 42);
		labels = decoded;
	}

	/**
	 * Decodes the strings of one block into the target array, starting at the
	 * given index. Each string after the first is preceded by its length.
	 * 
	 * @return the index after the last decoded string
	 */
	private static int decodeBlock(String[] target, int index, String block,
			int length, int key) {
		int position = 0;
		while (true) {
			// An empty block adds nothing and returns the index unchanged.
			if (block.isEmpty()) return index;
			target[index++] = decode(
					block.substring(position, position + length), key);
			position += length;
			if (position >= block.length())
				return index;
			// After each string, the char at position gives the length of the next string, and
			// position then steps past that length char.
			length = block.charAt(position);
			position++;
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 48;
				break;
			case 2:
				mask = 100;
				break;
			case 3:
				mask = 3;
				break;
			case 4:
				mask = 48;
				break;
			case 5:
				mask = 30;
				break;
			default:
				mask = 9;
				break;
			}
			// Each char is XORed with key XOR the mask picked by its position mod 7, so position 8
			// reuses the case-1 mask.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public SelectionDialog(MainFrame parentWindow) {
		super(parentWindow, Settings.getInstance().getString(labels[3]), true);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
		saveButton = addButton(labels[1]);
		saveButton.addActionListener(this);
		panel = new RecordPanel((AppContext) this.parentWindow, this);
		this.getContentPane().add(panel, labels[4]);
		this.pack();
		recenter();
	}

	public CatalogItem getSelection() {
		return panel.getRecord();
	}

	/**
	 * @param value
	 *            the value to add to the panel
	 */
	public void setValue(String value) {
		this.value = value;
		// A new record starts from the given name, and the extra button stays disabled until a
		// stored record is loaded through setPageId.
		panel.newRecord(this.value);
		setTitle(resources.getFormattedString(labels[10],
				new Object[] { this.value }));
		saveButton.setEnabled(false);
	}

	/**
	 * @param value
	 *            the id of the record to load
	 */
	public void setPageId(long value) {
		panel.loadRecord(value);
		// The title name comes from the loaded record rather than from the caller.
		this.value = panel.getGivenName();
		setTitle(resources.getFormattedString(labels[2],
				new Object[] { this.value }));
		saveButton.setEnabled(true);
	}

	public boolean confirmClose() {
		// Returns true only when the panel has changes and the user declines the confirmation, so
		// cancel then leaves the dialog open.
		if (panel.isModified()) {
			if (!com.cynedor.ui2.Dialogs.confirmDefault(this,
					resources.getFormattedString(labels[7],
							new Object[] { this.value }),
					resources.getString(labels[6])))
				return true;
		}
		return false;
	}

	public boolean validateInput() {
		return this.panel.save();
	}

	public void reset() {
		panel.delete();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The focus task is launched just before the dialog is shown.
			new com.cynedor.ui.FocusFieldTask(this).launch();
		}
		super.setVisible(visible);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame[] frames = AppContext.getMainFrames();
		Component source = (Component) e.getSource();
		if (source == okButton) {
			accepted = true;
			// If the panel fails to save, the dialog stays open even though accepted is already
			// true.
			if (!validateInput())
				return;
			// The bounds are stored only when this boolean setting is on.
			if (resources.getBoolean(labels[9])) {
				Rectangle rectBounds = getBounds();
				resources.setRectangle(labels[5], rectBounds);
			}
			dispose();
			if (frames == null)
				return;
		}
		if (source == saveButton) {
			accepted = true;
			// This button removes the panel's record through reset before it closes the dialog.
			reset();
			if (resources.getBoolean(labels[11])) {
				Rectangle rectBounds = getBounds();
				resources.setRectangle(labels[8], rectBounds);
			}
			dispose();
			if (frames == null)
				return;
		}
		if (source == cancelButton) {
			if (!confirmClose()) {
				dispose();
			}
			if (frames == null) {
				return;
			}
		}
		if (source == closeButton)
			HelpManager.showWindow(this, labels[0]);
	}

	// the field that gets the focus once the dialog shows (FocusFieldTask)
	public RecordPanel getFocusField() {
		return panel;
	}
}
