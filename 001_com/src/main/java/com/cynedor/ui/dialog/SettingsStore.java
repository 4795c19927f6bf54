package com.cynedor.ui.dialog;

import javax.swing.event.ChangeListener;

public interface SettingsStore {
  public Object getValue(String key);
  public void setValue(String key, Object value);

  /** Removes a key<-->value mapping from the store.
    */
  public void removeValue(String key);

  /** Add a listener to the list that's notified each time a change
    * to the model occurs.
    */
  public void addChangeListener(ChangeListener listener);
  }
