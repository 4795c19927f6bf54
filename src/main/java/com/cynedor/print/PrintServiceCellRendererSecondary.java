/*
 * Shows each PrintService in a Swing list or combo box by its service name. The name goes to the
 * default renderer, so selection, focus and colours are drawn as usual.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceCellRendererSecondary extends DefaultListCellRenderer {
	final PrintSetupDialog2 owner;

	PrintServiceCellRendererSecondary(PrintSetupDialog2 owner) {
		this.owner=owner;
	}

	/**
	 * Return a component that has been configured to display the specified value.
	 **/
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// A null value, such as an empty combo selection, skips the cast and is rendered as null.
		if (value != null) {
			PrintService printService = (PrintService) value;
			value = printService.getName();
		}

		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

}
