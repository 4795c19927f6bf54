package com.cynedor.i.summary;

import com.cynedor.ui2.IconTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/** Renders table cells, shading the first column of flagged rows
  */
class SummaryCellRenderer extends IconTableCellRenderer
{
   /** the table we're serving */
   final ItemListPanel table;
   
   /** construct the renderer 
    * @param table_ reference to the table that needs renderer services
    * @param flag passed on to the base renderer
    */
   public SummaryCellRenderer( ItemListPanel table_, boolean flag )
   {
      super( flag );
      table= table_;
   }
   
   /** return the Component used to display the cell
    * @param table_ the JTable to which the Component will be installed 
    * @param value the value to be displayed
    * @param isSelected true iff the cell is selected
    * @param hasFocus true iff the cell currently has focus
    * @param row the row containing the cell
    * @param column the column containing the cell
    * @return the Component used to display the cell
    */
   @Override
   public Component getTableCellRendererComponent( JTable table_, Object value,         
      boolean isSelected, boolean hasFocus, int row, int column )
   {
      super.getTableCellRendererComponent( table_, value, isSelected, hasFocus,
         row, column );

      if( column == 0 && table.getItem( row ).getStatus() != 0 )
         label.setBackground( Color.orange );

      return label;
   }
}
/** end of SummaryCellRenderer.java */
