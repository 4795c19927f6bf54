/*
 * A Properties table that also serves as a SettingsStore. Each setValue and removeValue changes
 * the table and then notifies the registered ChangeListeners. Listeners are held through
 * WeakReference, so the store does not keep them alive, and any that have been collected are
 * skipped.
 */
package com.cynedor.ui.dialog;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ObservableProperties extends Properties implements SettingsStore {

  protected Vector listeners;

  public ObservableProperties() {listeners = new Vector();}

  public Object getValue(String key) {return this.get(key);}

  public void setValue(String key, Object value) {
    this.put(key, value);
    // Notifies even when the stored value did not change.
    this.fireStateChanged();
    }
  
  /** Removes the key-value pair from the collection.
    */
  public void removeValue(String key) {
    this.remove(key);
    this.fireStateChanged();
    }

  /** Add a listener to the list that's notified each time a change
    * to the model occurs.
    */
  public void addChangeListener(ChangeListener listener) {
    listeners.addElement(new WeakReference(listener));
    }

  public void fireStateChanged() {
    // Iterates over a copy, so a listener that registers another during notification does not
    // change this loop.
    Vector clackedListeners = (Vector)listeners.clone();
    ChangeEvent changeEvent = new ChangeEvent(this);
    for(int i=0; i<clackedListeners.size(); i++) {
      // get() returns null once the listener has been collected.
      ChangeListener listener = (ChangeListener)((WeakReference)clackedListeners.elementAt(i)).get();
      if(listener != null)
        listener.stateChanged(changeEvent);
      }
    }
  }
