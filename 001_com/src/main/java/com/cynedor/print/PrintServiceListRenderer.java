/*
 * Displays javax.print.PrintService values in a list by name, handing the name string to the
 * default renderer for drawing.
 */
package com.cynedor.print;

class PrintServiceListRenderer extends javax.swing.DefaultListCellRenderer {
    PrintServiceListRenderer ( PrintDialog owner ) {
        super();
        this.owner = owner;
    }

    final PrintDialog owner;

    @Override
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // The cast assumes every non-null list element is a PrintService; other element types
        // would throw ClassCastException here.
        if (value != null)
            value = ((javax.print.PrintService) value).getName();
        return (super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus));
    }
}
