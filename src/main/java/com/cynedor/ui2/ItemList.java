/*
 * Shows a list whose cells are drawn by an ItemListRenderer given the list itself. It keeps an
 * items vector and an optional highlights vector, apart from the model, which are read through the
 * static accessors. Every constructor ends in init3, so setItems and setHighlights only take
 * effect when called after construction.
 */
package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class ItemList extends DeletableList
{
  private Vector items,highlights;

  public ItemList( Vector items)
  {                           
    super( items);    
    init3();   
  }
  public void setItems( Vector items) 
  { this.items=items;
  }
  public void setHighlights( Vector highlights) { this.highlights=highlights; }
  public ItemList( ListModel items)
  { super(items); 
    init3();    
  }
  public ItemList()
  { super(); 
    init3();
  }       
  /**
   * Wraps each element in a ListItem whose index is i, so a vector of two strings with i=1 gives
   * two entries of state 1.
   */
  public ItemList( Vector items,int i) 
  { super();
    int n=items.size();
    DefaultListModel model=new DefaultListModel();
    for( int j=0;j<n;j++) 
      model.addElement(new ListItem(items.elementAt(j),i));
    setModel(model);
    init3();
  }

  /**
   * Resets items to an empty vector and highlights to null.
   */
  private void init3()
  { setCellRenderer(new ItemListRenderer(this));
    items=new Vector();
    highlights=null;    
  }
  /**
   * The element at row must be a ListItem, as in the model built by the (Vector, int) constructor.
   */
  public void setItemValue( int row,int value)
    { 
      ((ListItem)getModel().getElementAt(row)).setStatus(value);
     }

  static Vector getItems( ItemList list) { return list.items; }

  static Vector getHighlights( ItemList list) { return list.highlights; }
   }
