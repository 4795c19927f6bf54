/*
 * Combo box with change tracking that draws its entries through an IconListCellRenderer and also
 * holds a separate item vector.
 */
package com.cynedor.ui2;

import java.util.Vector;

public class ItemComboBox extends ChangeTrackingComboBox {

	private Vector items;
	
	/** Constructor */
	public ItemComboBox() {
		super();
		initialize2();
	}
	
	/** Constructor */
	public ItemComboBox(Vector vector) {
		super(vector);
		initialize2();
	}

	private void initialize2() {
		this.setRenderer(new IconListCellRenderer(this));
		this.items = new Vector();
	}
	
	public void setItems(Vector items) {
		this.items = items;
	}
	
	/**
	 * Static package-level access to the item vector: the empty one made at construction until
	 * setItems replaces it.
	 */
	static Vector getItems(ItemComboBox comboBox) {
		return comboBox.items;
	}
}
