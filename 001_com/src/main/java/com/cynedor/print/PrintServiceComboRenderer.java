/*
 * Makes combo box entries for javax.print.PrintService objects display as their names, with the
 * default list renderer handling colors and focus.
 */
package com.cynedor.print;

class PrintServiceComboRenderer extends javax.swing.DefaultListCellRenderer {
    PrintServiceComboRenderer ( PrintSetupDialog owner ) {
        super();
        this.owner = owner;
    }

    final PrintSetupDialog owner;

    @Override
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value,
            int index, boolean isSelected,
            boolean cellHasFocus) {
        // Only non-null values are swapped for their name; a null entry, such as an empty
        // selection, reaches the default renderer as is.
        if (value != null)
            value = ((javax.print.PrintService) value).getName();
        return (super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus));
    }
}
