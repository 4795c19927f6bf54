package com.cynedor.ui2;

import java.util.Vector;

/**
 * Combo box that renders its items with a list item renderer and keeps an associated list of items.
 */
public class ListComboBox extends ChoiceComboBox {

    /**
     * Associated list of items
     */
    private Vector items;

    /**
     * Constructor
     */
    public ListComboBox() {
        super();
        initialize();
    }

    /**
     * Constructor
     *
     * @param items a vector of items for the combo box
     */
    public ListComboBox(Vector items) {
        super(items);
        initialize();
    }

    /**
     * Initialize the component
     */
    private void initialize() {
        setRenderer(new ListItemRenderer(this));
        items = new Vector();
    }

    /**
     * Set the associated list of items.
     *
     * @param items list of items
     */
    public void setItems(Vector items) {
        this.items = items;
    }

    /**
     * Getter for the items property.
     *
     * @param comboBox combo box holding the items
     * @return vector of items
     */
    static Vector getItems(ListComboBox comboBox) {
        return comboBox.items;
    }
}
