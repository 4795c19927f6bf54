/*
 * Adapts one shared FilePathPanel into a table cell editor: each edit loads the cell's string
 * value into the panel and takes the panel's font and background from the table. The panel's path
 * becomes the edited value. The same panel instance is reused for every cell and is also returned
 * by createEditorComponent.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

/** Cell editor for editing path fields.
 */
public class TableTextEditor extends EditableCellEditor {

	/** Shared resources. */
	protected static Settings resources;
	
	/** File path editing component. */
	private FilePathPanel editor;
	
	
	public TableTextEditor( FilePathPanel editor ) {
		this.editor = editor;
		this.initResources();
	}
	
	/** Initialize common resources. */
	private void initResources() {
		// obtain common resources
		resources = Settings.getInstance();
	}
	
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
		// The cast requires the editing table to be a ReaderTable, and the value cast on the next
		// line requires a String cell; anything else throws ClassCastException.
		this.table = (ReaderTable)table;
		this.editor.setPath( (String)value );
		
		// override table font, if necessary
		Font font = this.table.getTableFont();
		if ( font != null ) {
			this.editor.setFont( font );
		}
		this.editor.setBackground( this.table.getBackground() );
		
		return this.editor;
	}

	@Override
	public Object getCellEditorValue() {
		return this.editor.getPath();
	}

	@Override
	public JComponent createEditorComponent() {
		return this.editor;
	}

}
