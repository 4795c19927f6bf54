/*
 * Spinner model over an HourMinute value that steps by hour or by minute, depending on the caret
 * position in the linked NumberSpinner's editor. getNextValue and getPreviousValue work on a new
 * HourMinute built from the current one and do not store it. Only setValue replaces the current
 * value and notifies listeners. Until setSpinner is called, every step is by one minute.
 */
package com.cynedor.ui2;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import com.cynedor.core.HourMinute;

public class ValueSpinnerModel extends AbstractSpinnerModel implements
		SpinnerModel {

	private HourMinute currentValue = new HourMinute(0);
	private NumberSpinner spinner;	
	
	/** Constructor */
	public ValueSpinnerModel() {
		super();
		initialize();
	}
	
	private void initialize() { 
		
	}
	
	public void setSpinner(NumberSpinner spinner) {
		this.spinner = spinner;
	}
	//get the caret pos
	//if it is > 2 then the minutes change
	//else the hours change
	public Object getNextValue() {
		HourMinute value = new HourMinute(currentValue);
		if(spinner==null) { //initial
			value.addMinute();
		} else { 
			// The editor is cast to JSpinner.DefaultEditor, so any other editor type throws
			// ClassCastException here and in getPreviousValue.
			JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) spinner.getEditor();
			JFormattedTextField formattedTextField = spinnerEditor.getTextField();
			int caretPosition = formattedTextField.getCaretPosition();
			if(caretPosition > 2) {
				value.addMinute();
			} else {
				value.addHour();
			}
		}
		return value;
	}

	public Object getPreviousValue() {
		HourMinute value = new HourMinute(currentValue);
		if(spinner==null) {  //initial
			value.subtractMinute();
		} else {
			JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) spinner.getEditor();
			JFormattedTextField formattedTextField = spinnerEditor.getTextField();
			int caretPosition = formattedTextField.getCaretPosition();
			if(caretPosition > 2) {
				value.subtractMinute();
			} else {
				value.subtractHour();
			}
		}
		return value;
	}


	public Object getValue() {
		return currentValue;
	}

	public void setValue(Object value) {
		// Values that are not HourMinute are ignored and fire no change event.
		if ((value instanceof HourMinute)) {
			currentValue = (HourMinute) value;
			fireStateChanged();
		}
	}

}
