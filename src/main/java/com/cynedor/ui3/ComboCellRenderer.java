/*
 * Renders a table cell as text showing the current selection of a per-row combo box held by the
 * frame, building that combo lazily the first time its row is drawn.
 */
package com.cynedor.ui3;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ComboCellRenderer extends DefaultTableCellRenderer {
	final MediaListFrame panel;
	public ComboCellRenderer(MediaListFrame panel){
	super();
		this.panel = panel;
	}
	public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		com.cynedor.ui2.MainFrame[] frames = AppContext.getOpenFrames();	
		// Until the frame has allocated its combo array, the renderer returns with whatever text
		// and background it last had.
		if ( panel.columnCombos == null ) return this;
		// The row index addresses the combo array directly, one combo per row.
		if ( panel.columnCombos[row] == null ){
			panel.buildColumnCombo( row );
		}
          if ( isSelected ) {
              setBackground(table.getSelectionBackground());
              if (frames != null) {
				setBackground( table.getBackground() );
			}
          } else {
              setBackground(table.getBackground());
          }
	setValue( panel.columnCombos[row].getSelectedItem() );
	return this;
	} // getTableCellRendererComponent
} // ComboCellRenderer
