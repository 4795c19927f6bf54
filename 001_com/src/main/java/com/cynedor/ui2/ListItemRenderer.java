/*
 * Renders combo-box list entries as opaque labels showing the item's text and an icon looked up in
 * the owning ListComboBox by the item's own index. Colors are captured once from a fresh JList in
 * the constructor, so rows use the default list palette rather than the colors of the list being
 * rendered. Null items clear both text and icon.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JLabel implements ListCellRenderer {

	private Color foreground;
	private Color background;
	private Color selectionForeground;
	private Color selectionBackground;
	final ListComboBox owner;

	public ListItemRenderer(ListComboBox cb) {
		super();
		owner = cb;
		JList temp = new JList();
		foreground = temp.getForeground();
		background = temp.getBackground();
		selectionForeground = temp.getSelectionForeground();
		selectionBackground = temp.getSelectionBackground();
		setOpaque(true);
	}

	/**
	 * The index parameter is replaced by ListItem.getIndex before the icon lookup; an index
	 * outside the owner's items gives no icon instead of an error.
	 */
	public Component getListCellRendererComponent(JList list, Object item, int index, boolean isSelected, boolean hasFocus) {
		String[] arrstring = BaseFrame.getStrings();
		if (item == null) {
			setText(null);
			setIcon(null);
			return this;
		}
		setText(item.toString());
		if (isSelected) {
			setForeground(selectionForeground);
			setBackground(selectionBackground);
		}
		if (!isSelected || arrstring == null) {
			setForeground(foreground);
			setBackground(background);
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		try {
			index = ((ListItem) item).getIndex();
			Object icon = ((ListItem) ListComboBox.getItems(owner).elementAt(index)).getIcon();
			setIcon((ImageIcon) icon);
		} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
			setIcon(null);
		}
		return this;
	}
}
