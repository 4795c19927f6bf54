/*
 * Wraps a row index of the owning sortable table so that rows can be ordered by their items'
 * column sort values. compareTo looks up both rows' MediaObject items in owner.items and compares
 * them with owner.comparatorFor, first by sortKey, then by sortOrder and then by filterKey as
 * tie-breakers. The owner's fields are read on every call, so they must stay fixed while a sort
 * runs.
 */
package com.cynedor.ui;

public class RowComparator2 implements Comparable {

  private int index;
  final SortableTable owner;

  public RowComparator2(SortableTable owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  /**
   * @return Returns the index.
   */
  public int getIndex() {
    return index;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object arg0) {
    int i = getIndex();
    // Comparing against anything other than a RowComparator2 throws ClassCastException here.
    int j = ((RowComparator2) arg0).getIndex();

    // compare items by the sort key, then by the second and third keys when they are set
    Object item1 = ((MediaObject) owner.items.elementAt(i)).getColumnSortValue(owner.sortKey);
    Object item2 = ((MediaObject) owner.items.elementAt(j)).getColumnSortValue(owner.sortKey);
    int rc = owner.comparatorFor(owner.sortKey).compare(item1, item2);
    if (rc != 0) {
      return rc;
    }

    // A null sortOrder ends the chain, so rows that tie on sortKey count as equal even when
    // filterKey is set.
    if (owner.sortOrder == null) {
      return 0;
    }
    item1 = ((MediaObject) owner.items.elementAt(i)).getColumnSortValue(owner.sortOrder);
    item2 = ((MediaObject) owner.items.elementAt(j)).getColumnSortValue(owner.sortOrder);
    rc = owner.comparatorFor(owner.sortOrder).compare(item1, item2);
    if (rc != 0) {
      return rc;
    }

    if (owner.filterKey == null) {
      return 0;
    }
    item1 = ((MediaObject) owner.items.elementAt(i)).getColumnSortValue(owner.filterKey);
    item2 = ((MediaObject) owner.items.elementAt(j)).getColumnSortValue(owner.filterKey);
    return owner.comparatorFor(owner.filterKey).compare(item1, item2);
  }
}
