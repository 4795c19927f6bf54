/*
 * An id and label pair used as a list entry; equality and ordering go by label alone, ignoring
 * case, so entries labelled "Red" and "red" are equal whatever their ids. A blank label is stored
 * as an empty string, and comparing with null treats null as an empty label.
 */
package com.cynedor.ui;

import com.cynedor.util.TextUtils;

public class ListItem implements Comparable {
  protected int kind;
  public long itemId;
  public String label;

  public ListItem(long itemId, String label) {
    this.setItemId(itemId);
    setLabel(label);
  }

  public long getItemId() {
    return itemId;
  }

  public long getId() {
    return itemId;
  }

  public String getValue() {
    return label;
  }

  public String idAsString() {
    return itemId + ""; //$NON-NLS-1$
  }

  public void setItemId(long newItemid) {
    itemId = newItemid;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String newLabel) {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    if (TextUtils.isBlank(newLabel)) {
      // Blank labels, as TextUtils.isBlank judges them, are stored as the empty string, so a label
      // set here is never null.
      label = ""; //$NON-NLS-1$
      if (currentDatabaseName != null) return;
    } else
      label = newLabel;
  }

  public int getKind() {
    return kind;
  }

  public void setKind(int newKind) {
    kind = newKind;
  }

  @Override
  public boolean equals(Object thatLabel) {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    String other;
    if (thatLabel instanceof ListItem) {
      other = ((ListItem) thatLabel).getLabel();
      if (currentDatabaseName == null) other = ((ListItem) thatLabel).getLabel();
    } else
      other = (String) thatLabel;
    return getLabel().equalsIgnoreCase(other);
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public int compareTo(Object thatLabel) {
    String currentDatabaseName = DatabaseSession.getCurrentClass();
    String other;
    if (thatLabel == null) {
      other = ""; //$NON-NLS-1$
      if (currentDatabaseName != null) return getLabel().compareToIgnoreCase(other);
    } else if (thatLabel instanceof ListItem) {
      other = ((ListItem) thatLabel).getLabel();
      if (currentDatabaseName == null) other = ((ListItem) thatLabel).getLabel();
    } else
      other = (String) thatLabel;
    return getLabel().compareToIgnoreCase(other);
  }

  @Override
  public String toString() {
    return getLabel();
  }

}
