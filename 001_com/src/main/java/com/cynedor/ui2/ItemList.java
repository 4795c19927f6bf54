package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Item selection list.
 */
public class ItemList extends ItemList2 {
  private Vector items;
  private Vector selection;

  /**
   * Create a default item list.
   */
  public ItemList() {
    super();
    initialize();
  }

  /**
   * Create an item list with the specified items.
   *
   * @param items to be selected.
   */
  public ItemList(Vector items) {
    super(items);
    initialize();
  }

  /**
   * Create an item list where each item of the vector is wrapped in a list item.
   *
   * @param items to be selected.
   * @param function value passed to each list item.
   */
  public ItemList(Vector items, int function) {
    super();
    DefaultListModel model = new DefaultListModel();
    for (int i = 0, n = items.size(); i < n; i++) {
      model.addElement(new ListItem(items.elementAt(i), function));
    }
    setModel(model);
    initialize();
  }

  /**
   * Create an item list with the specified items.
   *
   * @param model the list model.
   */
  public ItemList(ListModel model) {

    super(model);
    initialize();

  }

  /**
   * Initialize this object.
   */
  private void initialize() {
    this.setCellRenderer(new ItemCellRenderer(this));
    this.items = new Vector();
    this.selection = null;
  }

  /**
   * Set the selectable items.
   *
   * @param items the selectable items.
   */
  public void setItems(Vector items) {
    this.items = items;
  }

  /**
   * Set the selected items.
   *
   * @param selection the selected items.
   */
  public void setSelection(Vector selection) {
    this.selection = selection;
  }

  /**
   * Set a new value for the item at a given position.
   *
   * @param index position.
   * @param value new value.
   */
  public void setCellValue(int index, int value) {
    ((ListItem) getModel().getElementAt(index)).setValue(value);
  }

  // package access to the private fields
  static Vector getItems(ItemList list) {
    return list.items;
  }

  static Vector getSelection(ItemList list) {
    return list.selection;
  }
}
