/*
 * Pairs a key with a value and bases equality and ordering only on the key's text, so the value
 * never affects comparisons.
 */
package com.cynedor.core;

public class KeyValuePair implements Comparable {
  private Object key;

  private Object value;

  public KeyValuePair(Object key, Object value) {
    this.key = key;
    this.value = value;
  }

  public String toString() {
    if (key != null) return key.toString();

    return "";
  }

  public Object getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof KeyValuePair)) return false;

    KeyValuePair idv = (KeyValuePair) obj;
    // Keys whose toString results match make equal pairs, even when the keys are of different
    // types.
    return toString().equals(idv.toString());
  }

  public int compareTo(Object obj) {
    // Any non-pair argument compares as equal.
    if (!(obj instanceof KeyValuePair)) return 0;

    KeyValuePair idv = (KeyValuePair) obj;
    return toString().compareTo(idv.toString());
  }
} // end class KeyValuePair
