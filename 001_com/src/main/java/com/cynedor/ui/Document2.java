package com.cynedor.ui;

import com.cynedor.event.SelectionListener;

import java.util.Vector;

public interface Document2 extends SelectionListener {

  public void requestFocus();

  public int getSelectedCount();

  public long getTimestamp();
  
  public void setTimestamp(long t, boolean refresh);
  
  public int[] getSelectedRows();

  public int getColumnCount();

  public int getSelectedIndex();

  public MediaObject getItemAt(int rowIdx);

  public Vector getItems();

  public Vector getSelectedItems();

  public Vector getFilteredItems(boolean removable);

  public Vector getAllItems();

  public String[] getHeaders();

  public String[] getTitles();

  public int[] getColumnWidths();

  public void refresh();

  public void clearSelection();

  public String getKey();

  public void setKey(String key);

  public void save();

  public void restore();

  public boolean isBusy();

  public void selectAll();

  public boolean hasSelection();

  public void hideDetails();

  public boolean isEditable();

  public void moveUp();

  public boolean isEmpty();

  public void open();

  public boolean canOpen();

  public void commit();
  
}
