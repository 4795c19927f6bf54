package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;

/**
 * The editor of a lookup combo box: its text field with a button beside it that opens the
 * entry for editing.
 */
public class LookupEditorPanel extends JPanel implements ComboBoxEditor {

	/** The combo box that this panel edits for. */
	final BaseEditableComboBox owner;

	/** The text field of the combo box. */
	protected TextField textField;

	/** The button beside the field. */
	protected ActionButton button;

	public LookupEditorPanel(BaseEditableComboBox owner, TextField textField) {
		super(new BorderLayout());
		this.owner = owner;
		this.textField = textField;
		button = new ActionButton();
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	public ActionButton getButton() {
		return button;
	}

	public TextField getTextField() {
		return textField;
	}

	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setItem(Object item) {
		textField.setText(item == null ? "" : item.toString());
	}

	@Override
	public Object getItem() {
		return textField.getText();
	}

	@Override
	public void selectAll() {
		textField.selectAll();
	}

	@Override
	public void addActionListener(ActionListener listener) {
		textField.addActionListener(listener);
	}

	@Override
	public void removeActionListener(ActionListener listener) {
		textField.removeActionListener(listener);
	}
}
