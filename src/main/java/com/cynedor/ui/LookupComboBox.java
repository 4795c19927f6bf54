package com.cynedor.ui;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.util.TextUtils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;

/**
 * Generic combo box backed by a LabelStore.
 */
public class LookupComboBox extends ChangeTrackingComboBox implements ResultListener, FocusListener {

	protected LabelStore lookup;

	public LookupComboBox(LabelStore lookup) {
		this.lookup = lookup;
		setModel(this.lookup.createModel());
		this.lookup.addListener(this);
		getEditor().getEditorComponent().addFocusListener(this);
	}

	public LookupComboBox(LabelStore lookup, DefaultComboBoxModel model) {
		this.lookup = lookup;
		setModel(model);
		this.lookup.addListener(this);
		getEditor().getEditorComponent().addFocusListener(this);
	}

	public LabelStore getLookup() {
		return lookup;
	}

	// ------------------------------------------------------------------
	// selection helpers
	// ------------------------------------------------------------------

	/**
	 * Returns the id of the selected ListItem, or -1 if none selected.
	 */
	public long getSelectedId() {
		ListItem selectedItem = (ListItem) getSelectedItem();
		return selectedItem == null ? -1 : selectedItem.getItemId();
	}

	public void selectById(long id) {
		if (id == -1) {
			setSelectedIndex(-1);
			return;
		}
		ListItem item = lookup.getItem(id);
		if (item == null) {
			setSelectedIndex(-1);
			return;
		}
		setSelectedItem(item);
	}

	public void selectByText(String label) {
		if (TextUtils.isBlank(label)) {
			setSelectedIndex(-1);
			return;
		}
		ListItem item = lookup.getItemByName(label);
		if (item == null) {
			getEditor().setItem(label);
			return;
		}
		setSelectedItem(item);
	}

	// ------------------------------------------------------------------
	// Focus handling
	// ------------------------------------------------------------------

	@Override
	public void focusGained(FocusEvent event) {
		boolean dbOpen = DatabaseSession.getCurrentClass() != null;
		if (event.isTemporary()) {
			// Temporary focus change
		} else if (!isEnabled()) {
			// Disabled
		} else if (isShowing()) {
			// Determine the text currently selected.
			Object selectedObject = getSelectedItem();
			String selectedText = null;
			if (selectedObject instanceof ListItem) {
				selectedText = ((ListItem) selectedObject).getLabel();
				if (!dbOpen) {
					selectedText = ((ListItem) selectedObject).getLabel();
				}
			} else {
				selectedText = (String) selectedObject;
			}
			// If there is nothing in our keyboard field, display content and return.
			if (TextUtils.isBlank(selectedText)) {
				if (getItemCount() <= 0) {
					return;
				}
				showPopup();
				if (dbOpen) {
					return;
				}
			}
			getEditor().selectAll();
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		hidePopup();
	}

	/**
	 * Reloads the model from the lookup and restores the previous selection.
	 */
	@Override
	public void onResult(ResultEvent event) {
		boolean dbOpen = DatabaseSession.getCurrentClass() != null;
		Object selectedItem = getSelectedItem();
		setModel(lookup.createModel());
		if (selectedItem == null) {
			setSelectedIndex(-1);
			return;
		}
		// Try to reselect whatever was selected before
		boolean found = false;
		try {
			int modelIndex = getModel().getSize();
			for (int i = 0; i <= modelIndex; i++) {
				Object object = getItemAt(i);
				if (!(object == null && dbOpen) && object.equals(selectedItem)) {
					found = true;
					if (dbOpen) {
						break;
					}
				}
				if (!dbOpen) {
					break;
				}
			}
		} catch (Exception ex) {
			// a failed scan leaves the previous selection unmatched
		}
		if (found) {
			setSelectedItem(selectedItem);
			if (dbOpen) {
				return;
			}
		}
		setSelectedIndex(-1);
	}
}
