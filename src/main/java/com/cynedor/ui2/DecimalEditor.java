package com.cynedor.ui2;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.util.TextUtils;

/**
 * The Class DecimalEditor.
 */
public class DecimalEditor extends JSpinner.DefaultEditor implements KeyListener {

	/** The decimal separator. */
	private char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();

	/** The Constant fallbackValue. */
	private final static String fallbackValue = decode("", 42);

	/**
	 * Decodes an encoded string constant.
	 * 
	 * @param text the encoded text
	 * @param key the key
	 * @return the decoded string
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 69;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 13;
				break;
			case 4:
				mask = 27;
				break;
			case 5:
				mask = 95;
				break;
			default:
				mask = 4;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new decimal editor.
	 * 
	 * @param spinner the spinner
	 */
	public DecimalEditor(final NumberSpinner spinner) {
		super(spinner);
		JFormattedTextField ftf = getTextField();
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		ftf.setFormatterFactory(new NonOverwriteFormatterFactory());
		ftf.addKeyListener(this);
	}

	/**
	 * Callback from spinner model for any state changes.
	 * 
	 * @param event the event
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		JFormattedTextField ftf = getTextField();

		int iLastCaretpos = ftf.getCaretPosition();
		ftf.setValue(((NumberSpinner) event.getSource()).getValue());
		try {
			ftf.setCaretPosition(iLastCaretpos);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Key pressed.
	 * 
	 * @param e the e
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Key released.
	 * 
	 * @param e the e
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	// (non-Javadoc)
	// @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	@Override
	public void keyTyped(KeyEvent event) {
		// Check control/meta so that accel keys still work
		if (!event.isControlDown() && !event.isMetaDown()) {
			if (event.getKeyChar() == '\b' || event.getKeyChar() == '\u007F') // BS/DEL on an empty field resets the value
			{
				if (TextUtils.isBlank(getTextField().getText())) {
					getSpinner().setValue(fallbackValue);
					getSpinner().setValue("0");
				}
				return;
			} else if (event.getKeyChar() == '\t') // allow tabbing
			{
				return;
			} else if (event.getKeyChar() == '\n') // allow cr/enter
			{
				return;
			}
			{
				// IGNORE any attempt to type decimal separator twice
				if (event.getKeyChar() == decimalSeparator) {
					getTextField().cut();
					if (getTextField().getText().indexOf(decimalSeparator) == -1) {
						return;
					}
					event.consume();
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (event.getKeyChar() >= '0' && event.getKeyChar() <= '9') {
					return; // ok!
				}
			}
			{
				// Ignore any other characters
				event.consume(); // swallow it

				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
