package com.cynedor.ui3;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ComboOptionField extends BaseOptionPanel implements ActionListener {
	// the editable combo box used as input on the current row
	protected EditableLookupComboBox comboBox;

	/**
	 * constructor - takes the label store for the combo box
	 */
	public ComboOptionField(final LabelStore labels) {
		super();
		// create the combo box
		comboBox = new EditableLookupComboBox(labels);
		// initialize the panel
		initialize();
	}

	/**
	 * initialize the panel
	 */
	private void initialize() {
		// clear the selection of the field
		comboBox.setSelectedIndex(-1);
		// set the current input to the combo box
		currentInput = comboBox;
		// then add our two rows
		row = 0;
		addCurrentRow();
		addListRow();
		// set the focus to the current input
		currentInput.requestFocus();
	}

	/**
	 * get the current string value of the editable combo box.
	 */
	@Override
	public String getValue() {
		if (this.currentRadio.isSelected()) {
			// commit the id
			comboBox.commitTypedId();
			// get the text from the editor
			return (String) comboBox.getEditor().getItem();
		} else if (this.listRadio.isSelected())
			return super.getValue();
		else
			return null;
	}

	/**
	 * get the string list value of the combobox
	 */
	@Override
	public String getListValue() {
		if (this.currentRadio.isSelected()) {
			// commit the id
			long id = comboBox.commitTypedId();
			if (id == -1)
				return "";
			else {
				// get the selected item from the combobox
				Object obj = comboBox.getSelectedItem();
				if (obj instanceof String)
					return (String) obj;
				else
					return ((ListItem) obj).getLabel();
			}
		} else if (this.listRadio.isSelected())
			return super.getListValue();
		else
			return null;
	}

	/**
	 * request input focus
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		if ((!currentRadio.isSelected()) && (listRadio.isSelected()))
			listBox.requestFocus();
	}

	/**
	 * called by the radio buttons
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		MainFrame[] frames = AppContext.getMainFrames();
		Component source = (Component) event.getSource();
		if (source == currentRadio) {
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if (frames == null)
				return;
		}
		if (source == listRadio) {
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}
}
