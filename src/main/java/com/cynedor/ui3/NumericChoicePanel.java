/*
 * Lets the user supply a value either by typing a number into a spinner or by picking from an
 * inherited list. Whichever radio button is selected decides which input is enabled, gets focus,
 * and is returned by the value getters.
 */
package com.cynedor.ui3;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.NumberSpinner;

public class NumericChoicePanel extends BaseOptionPanel implements ActionListener
{
	protected NumberSpinner spinner = new NumberSpinner(new SpinnerNumberModel());
	
	public NumericChoicePanel()
	{
		initialize();
	}
	private void initialize()
	{
		// The spinner is assigned as the current input first, so the focus requests here and in
		// the radio handlers act on it.
		currentInput = spinner;
		row = 0;
		addCurrentRow();	
		addListRow();
		currentInput.requestFocus();
	}
	public String getValue()
	{
		// A default SpinnerNumberModel holds Integer values, so this cast holds, and a spinner at
		// 5 returns "5". The method returns null when neither radio is selected.
		if(currentRadio.isSelected())
			return ((Integer) spinner.getValue()).toString();
		else if(listRadio.isSelected())
			return super.getValue();
		else
			return null;
	}
	public String getListValue()
	{
		if(currentRadio.isSelected())
			return ((Integer) spinner.getValue()).toString();
		else if(listRadio.isSelected())
			return super.getListValue();
		else
			return null;
	}
	public void requestFocus()
	{
		super.requestFocus();
		if(currentRadio.isSelected())
		{
			currentInput.requestFocus();
			return;
		}
		if(listRadio.isSelected())
		{
			listBox.requestFocus();
			return;
		}
		
	}
	public void actionPerformed(ActionEvent e)
	{
		Component source = (Component) e.getSource();
		// Choosing one source disables the other input, so only the chosen one can be edited.
		if(source == currentRadio)
		{
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			return;
		}
		if(source == listRadio)
		{
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
			return;
		}
	}
	
}
