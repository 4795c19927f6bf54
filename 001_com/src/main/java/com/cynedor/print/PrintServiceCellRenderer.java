/*
 * Shows each javax.print.PrintService in a Swing list by its name, so the default renderer draws
 * plain text with the usual selection and focus styling.
 */
package com.cynedor.print;

/**
 * Shows print services by name.
 */
class PrintServiceCellRenderer extends javax.swing.DefaultListCellRenderer {
    PrintServiceCellRenderer ( PrinterChooserDialog owner ) {
        super();
        this.owner = owner;
    }
    final PrinterChooserDialog owner;

    @Override
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value,
            int index, boolean isSelected,
            boolean cellHasFocus) {
        // A null cell is passed on unchanged; any other value must be a PrintService, or the cast
        // throws ClassCastException.
        if (value != null)
            value = ((javax.print.PrintService) value).getName();


        return (super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus));
    }
}
