package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * An editable combo box whose editor is a TextField. While list editing is on, text typed into
 * it that names no item of the list is handed to acceptText, which subclasses implement to add
 * the entry to their list.
 */
public abstract class BaseEditableComboBox extends JComboBox {

	/** The settings, for the texts of subclasses. */
	protected static Settings settings;

	/** Longest text accepted. */
	protected int maxLength;

	/** The editor, which holds the text field. */
	protected ComboEditor comboEditor;

	/** Whether typed text can add an entry to the list. */
	private boolean listEditable;

	public BaseEditableComboBox() {
		super();
		settings = Settings.getInstance();
		comboEditor = new ComboEditor(this);
		setEditor(comboEditor);
		setEditable(true);
	}

	/**
	 * Accepts typed text that names no item of the list.
	 *
	 * @param text the text
	 * @return the item now selected, or null when the text was rejected
	 */
	public abstract Object acceptText(Object text);

	/**
	 * @param item an item of the list
	 * @return whether the item is accepted
	 */
	public abstract boolean validateSelection(Object item);

	/**
	 * Gives an item of the list the edited text.
	 */
	public abstract void applyTextEdit(Object item, Object text);

	/**
	 * Opens the dialog that edits the entries of the list.
	 */
	public abstract void openEditDialog();

	public TextField getTextField() {
		return comboEditor == null ? null : comboEditor.editorField; // null while JComboBox's constructor sets the font
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		getTextField().setMaxLength(maxLength);
	}

	/**
	 * Sets whether typed text that names no item can add an entry to the list.
	 */
	public void setListEditable(boolean listEditable) {
		this.listEditable = listEditable;
	}

	// the name the search forms use
	public void setEditAllowed(boolean listEditable) {
		setListEditable(listEditable);
	}

	/**
	 * Enables the combo box and makes its text editable, or not.
	 */
	public void applyEditable(boolean editable) {
		setEnabled(editable);
		getTextField().setEditable(editable);
	}

	public void setColumns(int columns) {
		getTextField().setColumns(columns);
	}

	public void setVisibleRows(int rows) {
		setMaximumRowCount(rows);
	}

	/**
	 * Gives the text field a popup menu.
	 */
	public void installPopupMenu() {
		getTextField().enablePopupMenu();
	}

	/**
	 * Adds an item with the text for the key and the given action command to the popup menu.
	 */
	public JMenuItem addMenuItem(String key, String actionCommand, ActionListener listener) {
		return getTextField().addMenuItem(key, actionCommand, listener);
	}

	/**
	 * Shows the text for the key as tooltip while the option is on (as it is when not set).
	 */
	public void applyTooltip(String key, String option) {
		getTextField().applyTooltip(key, option);
		setToolTipText(getTextField().getToolTipText());
	}

	/**
	 * @return whether an item of the list is selected, rather than typed text (typed text that
	 *         matches an item is still text: the callers cast the selection to the item)
	 */
	public boolean hasSelectedItem() {
		int index = getSelectedIndex();
		return index != -1 && getItemAt(index) == getSelectedItem();
	}

	/**
	 * Hands new typed text to acceptText while list editing is on.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = getEditor().getItem();
		if (listEditable && item instanceof String && !TextUtils.isBlank((String) item) && !isListed((String) item)) {
			acceptText(((String) item).trim());
			return;
		}
		super.actionPerformed(e);
	}

	/**
	 * @return whether an item of the list stands for the text (by the item's own equals, as the
	 *         other combo boxes decide it)
	 */
	private boolean isListed(String text) {
		for (int i = 0; i < getItemCount(); i++) {
			Object listed = getItemAt(i);
			if (listed != null && listed.equals(text.trim())) {
				return true;
			}
		}
		return false;
	}
}
