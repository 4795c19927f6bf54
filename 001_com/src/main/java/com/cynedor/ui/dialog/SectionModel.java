package com.cynedor.ui.dialog;

public interface SectionModel {

  public void clear();

  /** Gets the name of the currently selected page. */
  public String getCurrentKey();
  public void removeKey(String key);

  public String getLastKey();
  public void addKey(String key);

  public String getValue(String key);
  public void putValue(String key, String value);

  /** Gets the label that will be displayed for the specified key. */
  public String getLabel(String key);
  public void setLabel(String key, String newVal);
  }
