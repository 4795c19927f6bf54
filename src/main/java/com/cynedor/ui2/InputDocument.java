package com.cynedor.ui2;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of TextField and TextArea: it limits the length of the text and, for a numeric
 * input type, the characters that can be typed. Rejected input beeps.
 */
class InputDocument extends PlainDocument {

	/** Input type that accepts digits only. */
	static final int DIGITS = 1;

	/** Input type that accepts digits and one decimal separator. */
	static final int DECIMAL = 2;

	/** Longest text accepted; 0 for no limit. */
	private int maxLength;

	/** DIGITS, DECIMAL, or any other value for any text. */
	private int inputType;

	/** When set, all input is accepted as it comes. */
	private boolean raw;

	void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	void setInputType(int inputType) {
		this.inputType = inputType;
	}

	void setRaw(boolean raw) {
		this.raw = raw;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null || raw) {
			super.insertString(offset, text, attributes);
			return;
		}
		if (!isAccepted(text)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (maxLength > 0 && getLength() + text.length() > maxLength) {
			// keep what fits
			text = text.substring(0, Math.max(0, maxLength - getLength()));
			Toolkit.getDefaultToolkit().beep();
		}
		super.insertString(offset, text, attributes);
	}

	/**
	 * Checks the characters of the input type.
	 */
	private boolean isAccepted(String text) throws BadLocationException {
		if (inputType != DIGITS && inputType != DECIMAL) {
			return true;
		}
		char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		int separators = 0;
		if (inputType == DECIMAL && getText(0, getLength()).indexOf(separator) != -1) {
			separators++;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inputType == DECIMAL && c == separator) {
				separators++;
			} else if (c < '0' || c > '9') {
				return false;
			}
		}
		return separators <= 1;
	}
}
