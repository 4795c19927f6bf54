/*
 * A BaseOptionPanel with a third choice, an integer spinner, alongside the current-value input and
 * the list. buildLayout adds the current row, then numberRadio with its indented spinner, then the
 * list row, all in one radio group. actionPerformed enables and focuses only the input of the
 * clicked radio. getValue and getListValue read from whichever input's radio is selected. The
 * spinner radio's text is decoded into radioLabel by the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.AppContext;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ValueModel;

/**
 * Radio list panel that adds a number option to the default
 * and custom options.
 */
public class ValuePanel extends BaseOptionPanel implements ActionListener {

	private static final String radioLabel;
	
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		
		//each character is xored with 72 and a key cycling over seven values
		do {
			// This check stops an empty string before the do-while writes chars[0].
			if (chars.length == 0) break;
			int key;
			switch (index % 7) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 13;
					break;
				case 4:
					key = 53;
					break;
				case 5:
					key = 61;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ (72 ^ key));
			index++;
		} while (index < chars.length);
		
		// The decoded text is interned once and reused as the radio label.
		radioLabel = new String(chars).intern();
	}
 
	
	protected NumberSpinner textField;	
	protected LocalizedRadioButton numberRadio;
	protected NumberSpinner numberSpinner;

	/**
	 * Constructor
	 */
	public ValuePanel() {
		
		buildLayout();
	}

	/**
	 * Build panel layout
	 */
	private void buildLayout() {
		
		// The editable spinner over ValueModel becomes currentInput; it is assigned before
		// addCurrentRow is called.
		textField =  new NumberSpinner(new ValueModel());
		textField.setEditable(true);
		
		currentInput = textField;
		
		row = 0;
		addCurrentRow();
		
		row++;   //new row
		column = 0;			
				
		// numberRadio starts unselected and joins the base group, so selecting it clears the other
		// radios; this panel listens for its clicks.
		numberRadio = new LocalizedRadioButton(radioLabel, false);
		numberRadio.addActionListener(this);
		group.add(numberRadio);			

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;    
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,0,0,10);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;		
		layout.setConstraints(numberRadio, constraints);		
		add(numberRadio);

		row++;   //new row
		column = 0;			
				
		// A SpinnerNumberModel built with no arguments holds Integer values starting at 0, which
		// getValue and getListValue cast to Integer.
		numberSpinner = new NumberSpinner(new SpinnerNumberModel());

		// The spinner stays disabled until numberRadio is clicked.
		numberSpinner.setEnabled(false);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;    
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The 15-pixel left inset indents the spinner under its radio.
		constraints.insets = new Insets(0,15,0,0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;		
		layout.setConstraints(numberSpinner, constraints);
		add(numberSpinner);

		// The list row is added last, so the rows read current, number, list.
		addListRow();

		currentInput.requestFocus();			
	}
	
	/**
	 * @return The grouping key (but not the value)
	 */
	@Override
	public String getListValue() {
	
		// Radios are checked in a fixed order and the first selected wins; with none selected the
		// result is null. Example: numberRadio selected with spinner value 7 gives "7".
		if (currentRadio.isSelected()) {
		
			return ((String)textField.getValue());
		}
		
		if (numberRadio.isSelected()) {
		
			return (((Integer)numberSpinner.getValue()).toString() + "");
		}
		
		if (listRadio.isSelected()) {
		
			return (super.getListValue());
		}
		
		return (null);
	}

	/**
	 * @return The value of a list item
	 */
	@Override
	public String getValue() {
	
		if (currentRadio.isSelected()) {
		
			return ((String)textField.getValue());
		}
		
		if (numberRadio.isSelected()) {
		
			return (((Integer)numberSpinner.getValue()).toString() + "");
		}
		
		// Only the list branch differs from getListValue, delegating to the base getValue instead.
		if (listRadio.isSelected()) {
		
			return (super.getValue());
		}
		
		return (null);
	}
	
	/**
	 * Ask the initially specified component to request the keyboard
	 * focus
	 */
	@Override
	public void requestFocus() {

		String context = AppContext.getStateFlag();

		// The base class takes focus first, then the input of the selected radio is asked for
		// focus.
		super.requestFocus();

		if (currentRadio.isSelected()) {
		
			currentInput.requestFocus();
			if (context == null) return;
		}
		
		if (numberRadio.isSelected()) {
		
			//integer spinner
			numberSpinner.requestFocus();
			if (context == null) return;
		}
		
		if (listRadio.isSelected()) {
		
			//custom list
			listBox.requestFocus();
		}
	}
		
	/**
	 * @see java.awt.event.ActionListener#actionPerformed
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {

		String context = AppContext.getStateFlag();

		// Each branch disables the other two inputs before enabling and focusing its own, so only
		// the clicked option's input is editable.
		Component c =  (Component)event.getSource();
		
		if (c == currentRadio) {
				
			numberSpinner.setEnabled(false);
			listBox.setEnabled(false);			
			
			currentInput.setEnabled(true);				

			currentInput.requestFocus();
			if (context == null) return;
		}

		if (c == numberRadio) {
				
			currentInput.setEnabled(false);				
			listBox.setEnabled(false);			
			
			numberSpinner.setEnabled(true);

			numberSpinner.requestFocus();
			if (context == null) return;
		}		
		
		if (c == listRadio) {
				
			currentInput.setEnabled(false);				
			numberSpinner.setEnabled(false);
			
			listBox.setEnabled(true);

			listBox.requestFocus();
		}
	}
}
