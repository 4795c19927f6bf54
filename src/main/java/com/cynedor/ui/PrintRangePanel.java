package com.cynedor.ui;

import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.AppContext;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;

/**
 * The <code>PrintRangePanel<code> radio list panel supports
 * selecting print page numbers by individual page numbers or ranges.
 */
public class PrintRangePanel extends BaseOptionPanel implements ActionListener {
	
	public PrintRangePanel() {
		buildLayout();
	}
	
	/**
	 * Build the user interface.
	 */
	private void buildLayout() {
		rangeField = new TextField(25, 32);
		currentInput = rangeField;
		row = 0;
		addCurrentRow();
		row++;
		column = 0;
		pagesOption = new LocalizedRadioButton(labels[6], false);
		pagesOption.addActionListener(this);
		group.add(pagesOption);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(pagesOption, constraints);
		add(pagesOption);
		row++;
		column = 0;
		LocalizedLabel label = new LocalizedLabel(labels[0], 0);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 15, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		add(label);
		column++;
		label = new LocalizedLabel(labels[1], 0);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		add(label);
		column++;
		label = new LocalizedLabel(labels[3], 0);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		add(label);
		row++;
		column = 0;
		pagesField = new TextField(10, 32);
		pagesField.setEnabled(false);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 15, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(pagesField, constraints);
		add(pagesField);
		column++;
		fromSpinner = new NumberSpinner(new SpinnerNumberModel());
		fromSpinner.setEditorColumns(5);
		fromSpinner.setEnabled(false);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(fromSpinner, constraints);
		add(fromSpinner);
		column++;
		toSpinner = new NumberSpinner(new SpinnerNumberModel());
		toSpinner.setEditorColumns(3);
		toSpinner.setEnabled(false);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(toSpinner, constraints);
		add(toSpinner);
		addListRow();
		// restore previously selected print range setting
		setPagesText(resources.getString(labels[4], ""));
		setFromPage(resources.getString(labels[5], "1"));
		setToPage(resources.getString(labels[2], "1"));
		currentInput.requestFocus();
	}

	/**
	 * Get the current selected print range mode selected.
	 * 
	 * @return 1 when the default option is selected, otherwise 2
	 */
	public int getSelectedMode() {
	    if (currentRadio.isSelected())
			return 1;
	    // else pagesOption.isSelected() || listRadio.isSelected()
		return 2;
	}

	/**
	 * Get currently selected print range item.
	 * 
	 * @return <code>String<code> currently selected print range item, if any
	 */
	@Override
	public String getListValue() {
		if (currentRadio.isSelected())
			return rangeField.getText();
		if (pagesOption.isSelected())
			return pagesField.getText();
		if (listRadio.isSelected())
			return super.getListValue();
		return null;
	}

	/**
	 * Get page range text.
	 * 
	 * @return <code>String<code> containing page range text
	 */
	public String getPagesText() {
		return pagesField.getText();
	}

	/**
	 * Set page range text.
	 * 
	 * @param value
	 *            the new page range text
	 */
	public void setPagesText(String value) {
		pagesField.setText(value);
	}

	/**
	 * Get page range ending value (inclusive).
	 * 
	 * @return <code>String<code> containing ending value (inclusive)
	 */
	public String getToPage() {
		return ((Integer) toSpinner.getValue()).toString();
	}

	/**
	 * Set page range ending value.
	 * 
	 * @param value
	 *            the new page range ending value text
	 */
	public void setToPage(String value) {
		toSpinner.setValue(new Integer(value));
	}

	/**
	 * Get page range beginning value.
	 * 
	 * @return <code>String<code> containing beginning value
	 */
	public String getFromPage() {
		return ((Integer) fromSpinner.getValue()).toString();
	}

	/**
	 * Set page range beginning value text.
	 * 
	 * @param value
	 *            the new page range beginning value text
	 */
	public void setFromPage(String value) {
		fromSpinner.setValue(new Integer(value));
	}

	/**
	 * Request this component to have keyboard input focus.
	 */
	@Override
	public void requestFocus() {
		String userUID = AppContext.getUserUID();
		super.requestFocus();
		if (currentRadio.isSelected()) {
			currentInput.requestFocus();
			if (userUID == null)
				return;
		}
		if (pagesOption.isSelected()) {
			pagesField.requestFocus();
			if (userUID == null)
				return;
		}
		if (listRadio.isSelected()) {
			listBox.requestFocus();
		}
	}

	/**
	 * Enable the controls that belong to the selected option.
	 * 
	 * @param e
	 *            the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String userUID = AppContext.getUserUID();
		Component button = (Component) e.getSource();
		if (button == currentRadio) {
			pagesField.setEnabled(false);
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if (userUID == null)
				return;
		}
		if (button == pagesOption) {
			currentInput.setEnabled(false);
			listBox.setEnabled(false);
			pagesField.setEnabled(true);
			fromSpinner.setEnabled(true);
			toSpinner.setEnabled(true);
			pagesField.requestFocus();
			if (userUID == null)
				return;
		}
		if (button == listRadio) {
			currentInput.setEnabled(false);
			pagesField.setEnabled(false);
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}

	protected TextField rangeField;

	protected LocalizedRadioButton pagesOption;
	protected TextField pagesField;
	protected NumberSpinner fromSpinner;
	protected NumberSpinner toSpinner;

	private static final String labels[];
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 17;
		int pos = -1;
		int key = 84;
		boolean lastTable = false;
		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			String part = encoded.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 22;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength) {
				// the next part's length is stored in front of it
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastTable) {
				break;
			}
			// continue with the second table and its key
			encoded = "";
			encodedLength = "".length();
			partLength = 19;
			pos = -1;
			key = 51;
			lastTable = true;
		}
		labels = decoded;
	}
}
