package com.cynedor.ui2;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import com.cynedor.util.RunningTime;

public class ValueSpinnerModel extends AbstractSpinnerModel implements
		SpinnerModel {

	private RunningTime currentValue = new RunningTime(0);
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
		RunningTime value = new RunningTime(currentValue);
		if(spinner==null) { //initial
			value.incrementMinutes();
		} else { 
			JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) spinner.getEditor();
			JFormattedTextField formattedTextField = spinnerEditor.getTextField();
			int caretPosition = formattedTextField.getCaretPosition();
			if(caretPosition > 2) {
				value.incrementMinutes();
			} else {
				value.incrementHours();
			}
		}
		return value;
	}

	public Object getPreviousValue() {
		RunningTime value = new RunningTime(currentValue);
		if(spinner==null) {  //initial
			value.decrementMinutes();
		} else {
			JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) spinner.getEditor();
			JFormattedTextField formattedTextField = spinnerEditor.getTextField();
			int caretPosition = formattedTextField.getCaretPosition();
			if(caretPosition > 2) {
				value.decrementMinutes();
			} else {
				value.decrementHours();
			}
		}
		return value;
	}


	public Object getValue() {
		return currentValue;
	}

	public void setValue(Object value) {
		if ((value instanceof RunningTime)) {
			currentValue = (RunningTime) value;
			fireStateChanged();
		}
	}

}
