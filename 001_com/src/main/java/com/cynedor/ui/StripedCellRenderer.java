package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ReaderTable;

/**
 * ReaderTable colored cell renderer for ReaderTable objects. This class
 * implements a specialized cell renderer for use in ReaderTable objects.
 */
public class StripedCellRenderer implements TableCellRenderer {
   /**
    * Constructor
    * 
    * @param label Label to be rendered.
    */
   public StripedCellRenderer(PathField label) {
      this.label = label;
      loadBundle();
   }

   /**
    * Load the localization bundle
    */
   private void loadBundle() {
      bundle = Messages.getInstance();
   }

   /**
    * Returns the label rendered in the table cell.
    * 
    * @param table table in which the cell resides.
    * @param value cell value.
    * @param isSelected true if the cell is selected otherwise false.
    * @param hasFocus true if the cell has focus otherwise false.
    * @param row cell row.
    * @param column cell column.
    * @return The Label rendered in the table cell.
    */
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      label.setPath((String) value);
      ReaderTable rt = (ReaderTable) table;
      Font f = rt.getRowFont();
      if(f!=null) {
      label.setFont(f);
      }

      // select the background based on row and selection condition
      if (isSelected) {
          label.setBackground(table.getSelectionBackground());
          return label;
       }
      label.setBackground(table.getBackground());
      if ( rt.isEditable()) {
         if (row == 0) {
             label.setBackground(DisplayMetrics.panelColor);
             return label;
         }
         if (row % 2 == 0) {
             label.setBackground(DisplayMetrics.panelColor);
         }
      }
      return label;
   }

   /**
    * the label rendered in each table cell
    */
   private PathField label;
   /**
    * localization bundle
    */
   protected static Messages bundle;
}
