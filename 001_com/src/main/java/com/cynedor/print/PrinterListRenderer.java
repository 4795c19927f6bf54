/*
 * Shows each print service in a Swing list by its name, leaving selection and focus styling to the
 * default list cell renderer.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrinterListRenderer extends DefaultListCellRenderer {
	final ExportTask owner;

	PrinterListRenderer(ExportTask exportTask) {
		this.owner = exportTask;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// A null cell value passes through unchanged; any non-null value must be a PrintService or
		// the cast fails.
		if (null != value) {
			value = ((PrintService) value).getName();
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

}
