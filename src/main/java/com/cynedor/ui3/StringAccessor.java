package com.cynedor.ui3;

import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TextField;
import com.cynedor.util.KeyValuePair;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option panel of a text column. Mode 1 takes the text typed in; modes 2 and 3 take the
 * column's own value, with the leading article moved to the end (2) or in upper case (3).
 * The labels of the mode buttons are not known; the buttons show no text.
 */
public class StringAccessor extends BaseOptionPanel implements ActionListener {
	protected TextField textInput = new TextField();
	protected LocalizedRadioButton articleRadio;
	protected LocalizedRadioButton upperRadio;

	public StringAccessor() {
		super();
		currentInput = textInput;
		row = 0;
		addCurrentRow();
		articleRadio = addModeRow();
		upperRadio = addModeRow();
		addListRow();
		currentInput.requestFocus();
	}

	private LocalizedRadioButton addModeRow() {
		row++;
		column = 0;
		LocalizedRadioButton radio = new LocalizedRadioButton( null, false);
		radio.addActionListener( this);
		group.add( radio);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 0, 0, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints( radio, constraints);
		add( radio);
		return radio;
	}

	/**
	 * @return 1 for the typed text, 2 for the value with its article at the end, 3 for the
	 *         value in upper case, 0 for a value from the list
	 */
	public int getMode() {
		if ( currentRadio.isSelected()) return 1;
		if ( articleRadio.isSelected()) return 2;
		if ( upperRadio.isSelected()) return 3;
		return 0;
	}

	/**
	 * @return the text typed in
	 */
	public String getText() {
		return textInput.getText();
	}

	@Override
	public String getListValue() {
		String result = null;
		if ( currentRadio.isSelected()) {
			result = textInput.getText();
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
		Component source = (Component) e.getSource();
		currentInput.setEnabled( source == currentRadio);
		listBox.setEnabled( source == listRadio);
		if ( source == currentRadio) currentInput.requestFocus();
		if ( source == listRadio) listBox.requestFocus();
	}
}
