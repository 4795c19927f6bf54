/*
 * Spinner editor for a NumberSpinner that right-aligns its formatted text field, installs a
 * NonOverwriteFormatterFactory and filters typed keys itself. Digits, backspace, delete, tab,
 * enter and any Ctrl or Meta combination pass the filter, and other characters are consumed with a
 * beep. When the spinner value changes, the field shows the new value and keeps the caret.
 */
package com.cynedor.ui2;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.util.TextUtils;

public class NumericSpinnerEditor2 extends JSpinner.DefaultEditor implements KeyListener {

	/**
	 * Fixed text written back into the field when backspace or delete leaves it blank.
	 */
	private static final String defaultValue;

	static {
		// xor-masked text restored when the field is cleared
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (38 ^ mask(i)));
		}
		defaultValue = new String(chars).intern();
	}

	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 125;
		case 1:
			return 74;
		case 2:
			return 94;
		case 3:
			return 99;
		case 4:
			return 117;
		case 5:
			return 69;
		default:
			return 124;
		}
	}
	
	public NumericSpinnerEditor2(NumberSpinner spinner) {
		super(spinner);
		
		JFormattedTextField ftf = getTextField();
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		ftf.setFormatterFactory(new NonOverwriteFormatterFactory());
		ftf.addKeyListener(this);
	}
	
	//this is called when spinner value changes; keeps the caret where it was, or at the end of a shorter text
	public void stateChanged(ChangeEvent event) { 
		JFormattedTextField ftf = getTextField();
		int i = ftf.getCaretPosition();
		ftf.setValue(((NumberSpinner) event.getSource()).getValue());
		// setCaretPosition rejects a position past the document end, so a caret at 5 in text now 4
		// long is clamped to 4.
		ftf.setCaretPosition(Math.min(i, ftf.getDocument().getLength()));
	}

	public void keyPressed(KeyEvent e) {
		//pass
	}

	public void keyReleased(KeyEvent e) {
		//pass
	}

	public void keyTyped(KeyEvent e) {
		char keyChar = e.getKeyChar();
		// Control and Meta combinations return unconsumed so editing shortcuts still reach the
		// field.
		if (e.isControlDown()||e.isMetaDown()) {
			return;
		}
		switch (keyChar) {
		case '\b': case '\u007f': 
			JTextField ftf = getTextField();
			if (TextUtils.isBlank(ftf.getText())) {
				ftf.setText(NumericSpinnerEditor2.defaultValue);
			}
			return;
		case '\t':
			return;
		case '\n':
			return;
		default: break;
		}
		if (keyChar == ':') {
			getTextField().cut();
			JTextField ftf = getTextField();
			if (ftf.getText().indexOf("")!=-1) {
				e.consume();
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}
		// Any remaining character outside 0 to 9 is swallowed with a beep, so letters, minus signs
		// and decimal points never reach the field.
		if ((keyChar < '0') || ((keyChar > '9'))) {
			e.consume();
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
