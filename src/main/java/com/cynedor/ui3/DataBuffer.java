package com.cynedor.ui3;

import com.cynedor.ui2.TextArea;
import com.cynedor.util.KeyValuePair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * Option panel of a long text column: a text area for the new value, or a value from the list.
 */
public class DataBuffer extends BaseOptionPanel implements ActionListener {
	protected TextArea textInput;

	/**
	 * @param rows      the rows the text area shows
	 * @param maxLength the longest text the column takes
	 */
	public DataBuffer( int rows, int maxLength) {
		super();
		textInput = new TextArea( rows, 0);
		textInput.setMaxLength( maxLength);
		currentInput = new JScrollPane( textInput);
		row = 0;
		addCurrentRow();
		addListRow();
		textInput.requestFocus();
	}

	/**
	 * @return the text of the text area, or the value picked from the list
	 */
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
			textInput.requestFocus();
		} else if ( listRadio.isSelected()) {
			listBox.requestFocus();
		}
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		Component cmp = (Component) e.getSource();
		if ( cmp == currentRadio) {
			listBox.setEnabled(false);
			textInput.setEnabled(true);
			textInput.requestFocus();
		} else if ( cmp == listRadio) {
			textInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}
}
