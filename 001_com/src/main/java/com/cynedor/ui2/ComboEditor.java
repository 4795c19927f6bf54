/*
 * Edits a combo box entry through a 30-column TextField, which serves as the editor component and
 * receives the action listeners. getItem returns the field's text, so a picked item comes back as
 * its toString string rather than the original object.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

public class ComboEditor implements ComboBoxEditor {
	protected TextField textField;
	final BaseComboBox comboBox;
	public ComboEditor(BaseComboBox base) {
		this.comboBox = base;
		textField = new TextField("", 30);
	}
	public void addActionListener(ActionListener l) {
		textField.addActionListener(l);
	}
	public Component getEditorComponent() {
		return textField;
	}
	public Object getItem() {
		return textField.getText();
	}
	public void removeActionListener(ActionListener l) {
		textField.removeActionListener(l);
	}
	public void selectAll() {
		textField.selectAll();
	}
	/**
	 * A non-null item shows as its toString text and a null item clears the field; when flags is
	 * null, any item ends with the field cleared.
	 */
	public void setItem(Object anObject) {
		String[] flags = MainFrame.getStrings();
		do {
			if (anObject != null) {
				textField.setText(anObject.toString());
				if (flags != null)
					return;
			}
			textField.setText("");
		} while (false);
	}
}
