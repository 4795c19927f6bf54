/*
 * Renders table cells through the base CellRenderer, then paints column 0 orange for any row whose
 * item in the owning page list has a nonzero status.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import com.cynedor.ui2.CellRenderer;

class HighlightCellRenderer extends CellRenderer {
  final PageListPanel model;

  public HighlightCellRenderer(PageListPanel model, boolean numericKey) {
    super(numericKey);
    this.model = model;
  }

  public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
    // The base call runs first, so the orange background is set on the component it prepared.
    super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
    if (column == 0) {
      if (model.itemAt(row).getStatus() != 0) {
        component.setBackground(Color.orange);
      }
    }
    return component;
  }
}
