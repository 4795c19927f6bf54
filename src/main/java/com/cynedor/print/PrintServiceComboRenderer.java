/*
 * Shows each PrintService in a list or combo box by its name, leaving the selection and focus
 * styling to the default label renderer.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceComboRenderer extends DefaultListCellRenderer
{
	final PrintSetupDialog2 owner;

	PrintServiceComboRenderer( PrintSetupDialog2 owner )
	{
		this.owner = owner;
	}


	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		// Null values skip the cast and reach the superclass unchanged.
		if ( value != null )
			value = ( (PrintService)value ).getName();
		return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
	}
}
