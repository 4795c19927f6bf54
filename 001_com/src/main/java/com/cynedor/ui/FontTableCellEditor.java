/*
 * Edits a table cell's path with one shared PathField: each edit loads the cell's string into the
 * field, takes the table's row font and background, and reads the path back as the editor value.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.ReaderTable;

public class FontTableCellEditor extends BaseCellEditor {
	/** Shared instance, obtained on construction. */
	protected static Messages settings;

	/** Reference to renderer/editor which is dispensed. */
	private PathField editor;

	public FontTableCellEditor(final PathField source) {
		super();
		editor = source;
		initSettings();
	}

	private final void initSettings() {
		settings = Messages.getInstance();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int rowIndex, final int columnIndex) {
		// The table must be a ReaderTable or the cast throws, and the cell value must be a String
		// or null.
		readerTable = (ReaderTable) table;
		editor.setPath((String) value);
		final Font editorFont = readerTable.getRowFont();
		if (editorFont != null) {
			editor.setFont(editorFont);
		}
		editor.setBackground(readerTable.getBackground());
		return editor;
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getPath();
	}

	@Override
	public JComponent getEditorComponent() {
		return editor;
	}

}
