package com.cynedor.ui3;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;

/**
 * A panel that offers a choice between entering a value
 * or selecting one from a list.
 *
 */
public class ChoiceFieldPanel extends BaseOptionPanel implements ActionListener {

	protected NumberSpinner valueField = new NumberSpinner(new com.cynedor.ui2.ValueModel());

	public ChoiceFieldPanel() { 
		valueField.setEditable(true);
		setupField();
	}

	// Methods for creating the GUI

	private void setupField() {
		// Uses the value field as the current input and lays out both rows
		currentInput = valueField;
		row = 0;
		addCurrentRow();
		addListRow();
		currentInput.requestFocus();
	}

	// Methods for accessing the values

	@Override
	public String getValue() {
		if (currentRadio.isSelected())
			return (String)valueField.getValue();
		else if (listRadio.isSelected())
			return super.getValue();
		else
			return null;
	}

	@Override
	public String getListValue() {
		if (currentRadio.isSelected())
			return (String)valueField.getValue();
		else if (listRadio.isSelected())
			return super.getListValue();
		else
			return null;
	}
	
	@Override
	public void requestFocus() {
		MainFrame [] frames = AppContext.getFrames();
		super.requestFocus();
		if (currentRadio.isSelected()) {
			currentInput.requestFocus();
			if(frames == null)
				return;
		}
		if (listRadio.isSelected()) { 
			listBox.requestFocus();
		}
	}

	// Implements ActionListener
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		MainFrame[] frames = AppContext.getFrames();
		Component source = (Component)ev.getSource();
		if (source == currentRadio) {
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if(frames == null)
				return;
		}
		if (source == listRadio) {
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}
}
