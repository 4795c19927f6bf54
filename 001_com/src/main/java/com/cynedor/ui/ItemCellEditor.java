/*
 * Adapts an ItemEditor panel to table cell editing. getTableCellEditorComponent loads the cell's
 * string and the table's row font into the panel and prepares it, and getCellEditorValue commits
 * the panel before reading its item back. The one panel given to the constructor is reused for
 * every cell edited.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.ReaderTable;

/** A table cell editor backed by an ItemEditor */
public class ItemCellEditor extends BaseCellEditor {

	protected static Messages registry;

	public ItemCellEditor(ItemEditor editorPanel) {
		this.editorPanel = editorPanel;
		initRegistry();
	}

	private void initRegistry() {
		registry = Messages.getInstance();
	}

	@Override
	public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
		table = (ReaderTable) t;
		// The cell value must be a String or null, or the cast throws ClassCastException.
		editorPanel.setValue((String) value);
		// use the table's row font when it has one
		Font font = table.getRowFont();
		if (font != null) editorPanel.setFont(font);
		editorPanel.prepare();
		return editorPanel;
	}

	@Override
	public Object getCellEditorValue() {
		// Commit first so the returned item reflects the panel's latest edits.
		editorPanel.commit();
		return editorPanel.getEditor().getItem();
	}

	@Override
	public JComponent getComponent() {
		return editorPanel;
	}

	private ItemEditor editorPanel;
}
