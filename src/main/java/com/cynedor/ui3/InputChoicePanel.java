package com.cynedor.ui3;

import com.cynedor.ui2.TextField;
import com.cynedor.util.KeyValuePair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class displays a pair of grouped radio-buttons, one for a current-value
 * input, the other for a from-list input.
 */
public class InputChoicePanel extends BaseOptionPanel implements ActionListener {
	protected TextField mInput = new TextField();
	
	/**
	 * Create the panel
	 */
	public InputChoicePanel() {
		super();
		init();
		return;
	}
	
	
	/**
	 * Create the panel
	 */
	public InputChoicePanel( int iInputWidth) {
		super();
		mInput.setMaxLength( iInputWidth);
		init();
		return;
	}

	
	/**
	 * Common initialization
	 */
	private void init() {
		currentInput = mInput;

		// Lay out the input.
		row = 0;
		addCurrentRow();

		// Lay out the list row.
		addListRow();

		// Give the current input the focus.
		currentInput.requestFocus();
	}
	
	
	/**
	 * Get the value from the selected input.
	 */
	@Override
	public String getListValue() {
		String result = null;
		if ( currentRadio.isSelected()) {
			result = mInput.getText();
		} else if ( listRadio.isSelected()) {
			result = (String) ((KeyValuePair)listBox.getSelectedItem()).getValue();
		}
		return result;
	}
	
	
	/**
	 * Set keyboard focus in the proper control.	
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		if ( currentRadio.isSelected()) {
			currentInput.requestFocus();
		} else if ( listRadio.isSelected()) {
			listBox.requestFocus();
		}
		return;
	}

	
	/**
	 * Handle the enabling of the proper input controls.	
	 */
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
		return;
	}
}
