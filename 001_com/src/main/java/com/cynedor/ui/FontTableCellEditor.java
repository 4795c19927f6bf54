package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.util.Settings;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;

public class FontTableCellEditor extends EditableCellEditor {
	/** Shared instance, obtained on construction. */
	protected static Settings settings;

	/** Reference to renderer/editor which is dispensed. */
	private PathField editor;

	public FontTableCellEditor(final PathField source) {
		super();
		editor = source;
		initSettings();
	}

	private final void initSettings() {
		settings = Settings.getInstance();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int rowIndex, final int columnIndex) {
		validator = (ReaderTable) table;
		editor.setPath((String) value);
		final Font editorFont = validator.getTableFont();
		if (editorFont != null) {
			editor.setFont(editorFont);
		}
		editor.setBackground(validator.getBackground());
		return editor;
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getPath();
	}

	@Override
	public JComponent createEditorComponent() {
		return editor;
	}

}
