/*
 * Offers two ways to supply a value: typing it into a DateField, or picking it from the inherited
 * list box, each behind its own radio button. actionPerformed enables one input and disables the
 * other. getValue and getListValue read from whichever radio is selected. accepts refuses a
 * non-blank typed value that fails to commit, and shows an error built from the two resource keys
 * held in STRINGS.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.DateField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChoicePanel extends BaseOptionPanel implements ActionListener {
	protected DateField valueField;
	private static final String[] STRINGS;

	// Builds the string table from a packed, XOR-masked string.
	static {
		String packed = "";
		String[] decoded = new String[2];
		int count = 0;
		int length = 12;
		int offset = -1;
		while (true) {
			// Each pass skips one character. After a chunk, the character at offset holds the next
			// chunk's length, so the layout is a 12-character first chunk starting at index 0,
			// followed by length-prefixed chunks.
			offset++;
			if (packed.isEmpty()) break;
			decoded[count++] = decode(packed.substring(offset, offset + length));
			offset += length;
			if (offset >= packed.length())
				break;
			length = packed.charAt(offset);
		}
		STRINGS = decoded;
	}

	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			// Each character is XORed with 95 ^ mask, where the mask repeats every seven
			// positions; applying the same XOR again gives back the input.
			switch (index % 7) {
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 59;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 122;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 60;
				break;
			default:
				mask = 59;
				break;
			}
			chars[index] = (char) (chars[index] ^ (95 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ChoicePanel() {
		valueField = new DateField(true);
		// Runs after valueField is created, because initialize makes it the current input that
		// focus and enabling act on.
		initialize();
	}

	private void initialize() {
		currentInput = valueField;
		row = 0;
		addCurrentRow();
		addListRow();
		currentInput.requestFocus();
	}

	@Override
	public String getValue() {
		// Returns null when neither radio is selected.
		return currentRadio.isSelected() ? valueField.getTextValue() : listRadio
				.isSelected() ? super.getValue() : null;
	}

	@Override
	public String getListValue() {
		return currentRadio.isSelected() ? valueField.getTextValue() : listRadio
				.isSelected() ? super.getListValue() : null;
	}

	@Override
	public void requestFocus() {
		// With frames null and the first radio selected, the method returns right after focusing
		// the typed input; otherwise it goes on to the list check.
		MainFrame[] frames = AppContext.getFrames();
		super.requestFocus();
		if (currentRadio.isSelected()) {
			currentInput.requestFocus();
			if (frames == null)
				return;
		}
		if (listRadio.isSelected())
			listBox.requestFocus();
	}

	@Override
	public boolean accepts() {
		// Blank text passes without any commit attempt; only a failed commitIfValid(true) on
		// non-blank text shows the error and returns false.
		if (currentRadio.isSelected()
				&& !TextUtils.isBlank(valueField.getTextValue())
				&& !valueField.commitIfValid(true)) {
			Window window = MainFrame.windowOf(valueField);
			Dialogs.showError(window, null,
					resources.getString(STRINGS[0]),
					resources.getString(STRINGS[1]));
			valueField.commitIfValid(false);
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MainFrame[] frames = AppContext.getFrames();
		Component source = (Component) event.getSource();
		// Only one input is left enabled, and focus moves to the one just enabled.
		if (source == currentRadio) {
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if (frames == null)
				return;
		}
		if (source == listRadio) {
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}

}
