package com.cynedor.ui;

import com.cynedor.core.LogConfig;
import com.cynedor.ui2.BaseTableModel;

import java.util.Vector;

public abstract class AbstractMediaList extends BaseTableModel {

  protected Vector items;
  protected int count;

  public AbstractMediaList() {
    init();
  }

  private void init() {

  }

  public Vector getItems() {
    return items;
  }

  public void setItems(Vector items) {
    this.items = items;
  }

  public int getCount() {
    return count;
  }

  public abstract String getRowLabel(int row);

  public abstract String[] getColumnNames();

  public abstract int findColumn(String columnName);

  @Override
  public Object getRowKey(int row) {
    MediaObject item = (MediaObject) items.get(row);
    return item.getRowKeyStr();
  }

  public MediaObject getItem(int index) {
    try {
      return (MediaObject) items.get(index);
    } catch (ArrayIndexOutOfBoundsException aioobx) {
      LogConfig.log.debug(aioobx, aioobx);
      LogConfig.log.debug(prefix + index);
    }
    return null;
  }

  public abstract Object getValueAt(int row, int column);

  private static final String prefix;
  // decodes the xor-encoded log prefix
  static {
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
