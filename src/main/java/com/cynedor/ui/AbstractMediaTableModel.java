/*
 * Keeps table rows as a Vector of MediaObject records, and the row index is the position in that
 * Vector. getRowKey casts the record at a row and returns its row key string. getItem does the
 * same lookup, but for an index outside the Vector it logs the exception and the index and returns
 * null. Subclasses supply the column names, keys and cell values.
 */
package com.cynedor.ui;

import com.cynedor.util.LoggingConfig;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.MediaObject;

import java.util.Vector;

public abstract class AbstractMediaTableModel extends SortedTableModel {

  protected Vector records;
  protected int count;

  public AbstractMediaTableModel() {
    init();
  }

  private void init() {

  }

  public Vector getItems() {
    return records;
  }

  public void setItems(Vector items) {
    // The caller's Vector is stored by reference, not copied, so later changes to it show in the
    // model.
    this.records = items;
  }

  public int getCount() {
    return count;
  }

  public abstract String getColumnKey(int column);

  public abstract String[] getColumnNames();

  public abstract int getColumnIndex(String columnName);

  @Override
  public Object getRowKey(int row) {
    MediaObject item = (MediaObject) records.get(row);
    return item.getRowKeyStr();
  }

  public MediaObject getItem(int index) {
    try {
      return (MediaObject) records.get(index);
    } catch (ArrayIndexOutOfBoundsException aioobx) {
      LoggingConfig.rootLogger.debug(aioobx, aioobx);
      LoggingConfig.rootLogger.debug(prefix + index);
    }
    return null;
  }

  public abstract Object getValueAt(int row, int column);

  public abstract Object getCell(int row, int column);

  private static final String prefix;
  // decodes the xor-encoded log prefix
  static {
    // At class load each character is XOR-ed with 112 and a mask entry picked by its position
    // modulo 7.
    char[] chars = "".toCharArray();
    int[] mask = { 84, 38, 121, 74, 72, 54, 39 };
    int i = 0;
    do {
      if (chars.length == 0) break;
      chars[i] ^= 112 ^ mask[i % 7];
      i++;
    } while (i < chars.length);
    prefix = new String(chars).intern();
  }

}
