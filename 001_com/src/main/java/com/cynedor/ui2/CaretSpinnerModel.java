/*
 * Holds an HourMinute as a spinner's value and picks the step size from where the caret sits in
 * the spinner's text field. Next and previous copy the current value, step the copy and return it.
 * The stored value stays as it is until the spinner passes a value back to setValue, which fires
 * the change event. setSpinner must be called before stepping, with a spinner whose editor is a
 * JSpinner.DefaultEditor.
 */
package com.cynedor.ui2;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

import com.cynedor.core.HourMinute;

public class CaretSpinnerModel extends AbstractSpinnerModel implements SpinnerModel {
	private NumberSpinner spinner;
	/**
	 * Starts at HourMinute(0), so getValue does not return null before the first setValue.
	 */
	private HourMinute value = new HourMinute(0);
	public CaretSpinnerModel() {
		init();
	}
	private void init() {
	}
	public void setSpinner(NumberSpinner spinner) {
		this.spinner = spinner;
	}
	/**
	 * When flags is non-null, a caret at 0–2 adds an hour only, and a caret further right adds a
	 * minute. In "09:30", for example, 0–2 is before or within "09".
	 */
	public Object getNextValue() {
		String[] flags = MainFrame.getStrings();
		HourMinute v = new HourMinute(value);
		do {
			if (spinner == null) {
				v.addMinute();
				if (flags != null)
					break;
			}
			// caret in the hour part steps the hour, otherwise the minute
			JTextField text = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
			if (text.getCaretPosition() <= 2) {
				v.addHour();
				if (flags != null)
					break;
			}
			v.addMinute();
		} while (false);
		return v;
	}
	public Object getPreviousValue() {
		String[] flags = MainFrame.getStrings();
		HourMinute v = new HourMinute(value);
		do {
			if (spinner == null) {
				v.subtractMinute();
				if (flags != null)
					break;
			}
			// caret in the hour part steps the hour, otherwise the minute
			JTextField text = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
			if (text.getCaretPosition() <= 2) {
				v.subtractHour();
				if (flags != null)
					break;
			}
			v.subtractMinute();
		} while (false);
		return v;
	}
	public Object getValue() {
		return value;
	}
	/**
	 * Anything that is not an HourMinute is ignored and no event is fired.
	 */
	public void setValue(Object value) {
		if (value instanceof HourMinute) {
			this.value = (HourMinute) value;
			fireStateChanged();
		}
	}
}
