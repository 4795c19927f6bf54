package com.cynedor.ui3;

import com.cynedor.util.KeyValuePair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Option panel of a yes/no column: a check box for the new value, or a value from the list.
 */
public class ChoicePanel2 extends BaseOptionPanel implements ActionListener {
	protected JCheckBox flagInput = new JCheckBox();

	public ChoicePanel2() {
		super();
		currentInput = flagInput;
		row = 0;
		addCurrentRow();
		addListRow();
		currentInput.requestFocus();
	}

	/**
	 * @return the state of the check box, or the value picked from the list
	 */
	@Override
	public String getListValue() {
		String result = null;
		if ( currentRadio.isSelected()) {
			result = String.valueOf( flagInput.isSelected());
		} else if ( listRadio.isSelected()) {
			result = (String) ((KeyValuePair)listBox.getSelectedItem()).getValue();
		}
		return result;
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		if ( currentRadio.isSelected()) {
			currentInput.requestFocus();
		} else if ( listRadio.isSelected()) {
			listBox.requestFocus();
		}
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		Component cmp = (Component) e.getSource();
		if ( cmp == currentRadio) {
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
		} else if ( cmp == listRadio) {
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}
}
