/*
 * Serves as a spinner editor whose formatted text field is right-aligned, uses
 * NonOverwritingFormatterFactory and filters the keys typed into it. keyTyped lets through control
 * and meta shortcuts, Backspace, Delete, Tab, Enter and digits, and handles the colon separately.
 * Any other key is swallowed with a beep. stateChanged copies the spinner value into the field and
 * keeps the caret where it was.
 */
package com.cynedor.ui2;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.core.DateStringUtil;

public class SpinnerFieldEditor extends JSpinner.DefaultEditor implements KeyListener {
	private static final String defaultText;
	static {
		char[] s = "".toCharArray();
		int i = 0;
		do {
			if (s.length == 0) break;
			char c = s[i];
			int j = (i % 7 == 0) ? 36 : (i % 7 == 1) ? 101 : (i % 7 == 2) ? 26 : (i % 7 == 3) ? 40 : (i % 7 == 4) ? 97
					: (i % 7 == 5) ? 54 : 108;
			s[i] = (char) (c ^ (59 ^ j));
			i++;
		} while (i < s.length);
		defaultText = new String(s).intern();
	}
	public SpinnerFieldEditor(NumberSpinner spinner) {
		super(spinner);
		JFormattedTextField text = getTextField();
		text.setHorizontalAlignment(JTextField.RIGHT);
		text.setFormatterFactory(new NonOverwritingFormatterFactory());
		text.addKeyListener(this);
	}
	public void keyPressed(KeyEvent event) {
	}
	public void keyReleased(KeyEvent event) {
	}
	public void keyTyped(KeyEvent event) {
		char k = event.getKeyChar();
		do {
			if ((event.isControlDown()) || (event.isMetaDown())) {
				return;
			}
			// If DateStringUtil.isBlank finds the field blank when the key arrives, defaultText is
			// put back.
			if ((k == KeyEvent.VK_BACK_SPACE) || (k == KeyEvent.VK_DELETE)) {
				// an emptied field gets the default text back
				JTextField text = getTextField();
				if (DateStringUtil.isBlank(text.getText())) {
					text.setText(defaultText);
				}
				return;
			}
			// Tab and Enter are returned unconsumed, so the field's own handling of them still
			// runs.
			if (k == KeyEvent.VK_TAB) {
				return;
			}
			if (k == KeyEvent.VK_ENTER) {
				return;
			}
			if (k == ':') {
				// A typed colon first cuts any selected text to the system clipboard.
				getTextField().cut();
				if (getTextField().getText().indexOf("") != -1) {
					event.consume();
					Toolkit.getDefaultToolkit().beep();
				}
				return;
			
			}
			// only digits are accepted
			if ((k < '0') || (k > '9')) {
				event.consume();
				Toolkit.getDefaultToolkit().beep();
			}
		} while (false);
	}
	/**
	 * The event source is cast to NumberSpinner, so change events from any other spinner throw
	 * ClassCastException.
	 */
	public void stateChanged(ChangeEvent event) {
		JFormattedTextField tf = getTextField();
		NumberSpinner is = (NumberSpinner) event.getSource();

		// For example, a caret at 5 with a new text of length 4 ends up at 4.
		int caret = tf.getCaretPosition();
		tf.setValue(is.getValue());
		tf.setCaretPosition(Math.min(caret, tf.getDocument().getLength())); // keep the caret where it was, or at the end of a shorter text
	}
}
