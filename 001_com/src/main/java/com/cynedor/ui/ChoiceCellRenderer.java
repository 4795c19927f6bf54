package com.cynedor.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// renders the selected item of the combo box kept for each row
public class ChoiceCellRenderer extends DefaultTableCellRenderer
{

  final RecordListFrame editor;
  public ChoiceCellRenderer(RecordListFrame editor)
  {
    this.editor=editor;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value,boolean isSelected,boolean hasFocus,int rowIndex,int columnIndex)
  {
    
    if(null==this.editor.comboBoxes) {
      return this;
    }
    if(null==this.editor.comboBoxes[rowIndex]) {
      
      // lazy instantiate the choice box the first time it is accessed
      this.editor.createColumnEditor(rowIndex);
    }
    if(isSelected) {
      setBackground(table.getSelectionBackground());
    } else {
      setBackground(table.getBackground());
    }
    // populate the current selected value from that choice box
    setValue(this.editor.comboBoxes[rowIndex].getSelectedItem()); 
    return this;
    
  }

}
