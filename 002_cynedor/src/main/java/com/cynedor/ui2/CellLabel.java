package com.cynedor.ui2;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The label a ReaderTableCellRenderer paints its cells with: opaque, so that the row colours show,
 * and, when emphasized, with its text underlined in the way of a link.
 */
class CellLabel extends JLabel {
	final ReaderTable table;
	private boolean emphasized;

	CellLabel(ReaderTable table) {
		this.table = table;
		setOpaque(true);
	}

	public void setEmphasized(boolean emphasized) {
		this.emphasized = emphasized;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		if (!emphasized || text == null || text.length() == 0)
			return;
		Rectangle view = SwingUtilities.calculateInnerArea(this, null);
		Rectangle icon = new Rectangle();
		Rectangle textArea = new Rectangle();
		SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(getFont()), text, getIcon(),
				getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
				getHorizontalTextPosition(), view, icon, textArea, getIconTextGap());
		int y = textArea.y + g.getFontMetrics(getFont()).getAscent() + 1;
		g.setColor(getForeground());
		g.drawLine(textArea.x, y, textArea.x + textArea.width - 1, y);
	}
}
