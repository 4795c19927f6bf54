/*
 * Renders each list entry as an opaque label that shows the value's text and an icon found by the
 * entry's index in the owning ItemList's items. When the owner also has highlights, the disabled
 * icon comes from the same index there. Colors are read once, at construction, from a fresh JList,
 * so the renderer keeps the look-and-feel colors of that moment.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list items as labels, with the icon and disabled icon
 * taken from the owning <code>ItemList</code>.
 */
class ItemListRenderer extends JLabel implements ListCellRenderer {

	private Color normalForeground, normalBackground,
		selectedForeground, selectedBackground;

	public ItemListRenderer(ItemList itemList) {
		super();
		owner = itemList;
		// A throwaway JList only supplies the default list colors; it is never shown.
		JList list = new JList();
		this.normalForeground = list.getForeground();
		this.normalBackground = list.getBackground();
		this.selectedForeground = list.getSelectionForeground();
		this.selectedBackground = list.getSelectionBackground();
		this.setOpaque(true);
		// Pads 1 pixel top and bottom, 5 on the left and 30 on the right.
		this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 30));
	}

	public Component getListCellRendererComponent(
		JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) {

		String language = BaseDialog.getLanguage();
		// A null value clears text and icon but leaves the colors, font and enabled state from the
		// previously rendered cell.
		if (value==null) {
			setText(null);
			setIcon(null);
			return this;
		}

		setText(value.toString());
		if (isSelected) {
			setForeground(selectedForeground);
			setBackground(selectedBackground);
		}
		// When a language is set, the normal colors overwrite the selected ones just applied.
		if (!isSelected||language!=null) {
			setForeground(normalForeground);
			setBackground(this.normalBackground);
		}

		setEnabled(list.isEnabled());
		setFont(list.getFont());

		// check if this mapped icon exists:
		try {
			// The value must be a ListItem; its index selects both the icon and the disabled icon.
			// An index outside the items vector makes elementAt throw
			// ArrayIndexOutOfBoundsException, which leaves the cell without an icon.
			int mapIndex = ((ListItem)value).getIndex();
			setIcon((ImageIcon)((ListItem)ItemList.getItems(this.owner).elementAt(mapIndex)).getIcon());
			if (ItemList.getHighlights(this.owner)!=null)
				this.setDisabledIcon((ImageIcon)((ListItem)ItemList.getHighlights(this.owner).elementAt(mapIndex)).getIcon());
		} catch(ArrayIndexOutOfBoundsException aio) {
			setIcon(null);
		}
		return this;
	}

	private final ItemList owner;
}
