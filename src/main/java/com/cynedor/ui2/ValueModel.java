package com.cynedor.ui2;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * A spinner model for a decimal number that it holds as text. With the caret before the decimal
 * separator the arrows step by one, after it by one tenth within the whole number; the value
 * does not go below 0.
 */
public class ValueModel extends AbstractSpinnerModel {

	/** The value as text. */
	private String value = "0";

	/** The spinner, whose caret position sets the step. */
	private NumberSpinner spinner;

	public void setSpinner(NumberSpinner spinner) {
		this.spinner = spinner;
	}

	/**
	 * @return the value as text
	 */
	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Takes a number or a text.
	 */
	@Override
	public void setValue(Object newValue) {
		String text;
		if (newValue instanceof Number) {
			text = format(((Number) newValue).doubleValue());
		} else if (newValue instanceof String) {
			text = ((String) newValue).trim();
		} else {
			throw new IllegalArgumentException();
		}
		if (!text.equals(value)) {
			value = text;
			fireStateChanged();
		}
	}

	@Override
	public Object getNextValue() {
		return step(1);
	}

	@Override
	public Object getPreviousValue() {
		return step(-1);
	}

	private Object step(int direction) {
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance().parse(value, position);
		if (number == null || position.getIndex() != value.length()) {
			return null;
		}
		boolean tenths = !isCaretBeforeDecimal();
		double result = number.doubleValue() + direction * (tenths ? 0.1 : 1);
		// stepping the tenths past .9 wraps back within the same whole number, as in
		// DecimalSpinnerModel
		if (tenths && direction > 0 && (long) result == result) {
			result -= 1;
		}
		if (result < 0) {
			return null;
		}
		return format(result);
	}

	private boolean isCaretBeforeDecimal() {
		if (spinner == null) {
			return true;
		}
		JTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		int separator = field.getText().indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
		return separator == -1 || field.getCaretPosition() <= separator;
	}

	private static String format(double number) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(false);
		return format.format(number);
	}
}
