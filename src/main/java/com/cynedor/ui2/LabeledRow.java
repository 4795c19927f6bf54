package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A row that holds a pair of components, such as a spinner and the field beside it.
 */
public class LabeledRow extends JPanel {

	/**
	 * @param owner the panel the row belongs to
	 */
	public LabeledRow(Component owner) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
	}

	/**
	 * @param orientation SwingConstants.RIGHT to align the pair to the right, else to the left
	 */
	public void setOrientation(int orientation) {
		((FlowLayout) getLayout()).setAlignment(orientation == SwingConstants.RIGHT ? FlowLayout.RIGHT : FlowLayout.LEFT);
	}

	/**
	 * Puts the pair into the row.
	 */
	public void setComponents(Component first, Component second) {
		removeAll();
		add(first);
		add(second);
	}
}
