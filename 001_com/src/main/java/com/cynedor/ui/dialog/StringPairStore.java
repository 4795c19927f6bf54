/*
 * Holds a two-way mapping between labels and keys in a pair of Hashtables, plus two single strings
 * set and read by the key accessors. putValue and setLabel both write the pair in both directions,
 * so after putValue("a", "k"), getValue("a") gives "k" and getLabel("k") gives "a". Lookups of
 * unknown entries return an empty string rather than null.
 */
package com.cynedor.ui.dialog;

import java.util.Hashtable;

/**
 * A basic implementation of {@link SectionModel} that stores section keys and labels.
 * 
 */
public class StringPairStore implements SectionModel {
  protected String name;
  protected String description;
  protected Hashtable forward;
  protected Hashtable backward;

  public StringPairStore() {
    clear();
  }

  /**
   * Replaces both maps with new empty ones; name and description are kept.
   */
  @Override
  public void clear() {
    forward = new Hashtable();
    backward = new Hashtable();
  }

  @Override
  public String getCurrentKey() {
    return name;
  }

  /**
   * Stores key as the value that getCurrentKey returns.
   */
  @Override
  public void removeKey(final String key) {
    name = key;
  }

  @Override
  public String getLastKey() {
    return description;
  }

  /**
   * Stores key as the value that getLastKey returns.
   */
  @Override
  public void addKey(final String key) {
    description = key;
  }

  @Override
  public String getValue(final String label) {
    if (!forward.containsKey(label)) {
      return "";
    }
    return (String) forward.get(label);
  }

  @Override
  public void putValue(final String name, final String key) {
    if (forward.containsKey(name)) {
      forward.remove(name);
    }
    if (backward.containsKey(key)) {
      backward.remove(key);
    }
    forward.put(name, key);
    backward.put(key, name);
  }

  @Override
  public String getLabel(final String key) {
    if (!backward.containsKey(key)) {
      return "";
    }
    return (String) backward.get(key);
  }

  @Override
  public void setLabel(final String key, final String label) {
    if (backward.containsKey(key)) {
      backward.remove(key);
    }
    if (forward.containsKey(label)) {
      forward.remove(label);
    }
    backward.put(key, label);
    forward.put(label, key);
  }
}
