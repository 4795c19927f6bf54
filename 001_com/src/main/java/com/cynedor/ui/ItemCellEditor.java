package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.util.Settings;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;

/** A table cell editor backed by an ItemEditor */
public class ItemCellEditor extends EditableCellEditor {

	protected static Settings registry;

	public ItemCellEditor(ItemEditor editorPanel) {
		this.editorPanel = editorPanel;
		initRegistry();
	}

	private void initRegistry() {
		registry = Settings.getInstance();
	}

	@Override
	public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
		validator = (ReaderTable) t;
		editorPanel.selectText((String) value);
		// use the table's row font when it has one
		Font font = validator.getTableFont();
		if (font != null) editorPanel.setFont(font);
		editorPanel.startEnableTask();
		return editorPanel;
	}

	@Override
	public Object getCellEditorValue() {
		editorPanel.resolveEditorId();
		return editorPanel.getEditor().getItem();
	}

	@Override
	public JComponent createEditorComponent() {
		return editorPanel;
	}

	private ItemEditor editorPanel;
}
