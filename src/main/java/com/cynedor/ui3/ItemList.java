/*
 * Defines the contract for a list view of database records that also reacts to selection changes.
 * Rows are picked by index or by long key, and the list reports its column keys, names and widths.
 * It also saves and restores its own state, and offers editing, deletion and select-all actions.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.SelectionListener;

import java.util.Vector;

public interface ItemList extends SelectionListener {

  public void requestFocus();

  public int getSelectedIndex();

  public long getSelectedKey();
  
  public void selectByKey(long t, boolean refresh);
  
  public int[] getSelectedRows();

  public int getRowCount();

  public int getSelectedCount();

  public DatabaseObject getItem(int rowIdx);

  public Vector getUserKeys();

  public Vector getRowKeys();

  public Vector getFilteredItems(boolean removable, boolean external);

  public Vector getSelectedRowKeys();

  public String[] getColumnKeys();

  public String[] getColumnNames();

  public int[] getColumnWidths();

  public void saveViewState();

  public void refresh();

  /** The list shows records that changed: it is refreshed. */
  public default void setNeedsRefresh(boolean needed) {
    // With false nothing happens; no pending refresh is remembered for later.
    if (needed)
      refresh();
  }

  public String getKey();

  public void setKey(String key);

  public void save();

  public void restore();

  public boolean stopEditing();

  public void showTable();

  public boolean canSelectAll();

  public void selectAll();

  public boolean isEditable();

  public void showDetail();

  public boolean hasSelection();

  public void deleteSelected();

  public boolean isSingleSelected();

  public void showHelpMessage();
  
}
