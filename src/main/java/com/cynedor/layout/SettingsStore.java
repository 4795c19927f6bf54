/*
 * Properties table that notifies weakly held ChangeListeners after each put2 or remove2; get2
 * reads without notifying.
 */
package com.cynedor.layout;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsStore extends Properties implements ValueStore {

	public SettingsStore() {
		listeners = new Vector();
	}

	@Override
	public Object get2(String key) {
		return get(key);
	}

	@Override
	public void put2(String key, Object o) {
		put(key, o);
		fireChanged();
	}

	@Override
	public void remove2(String key) {
		remove(key);
		fireChanged();
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		// A listener held only here can be collected; its cleared reference stays in the vector
		// and is skipped.
		listeners.addElement(new WeakReference(l));
	}

	public void fireChanged() {
		// Copying first keeps listeners added during notification out of the current pass.
		Vector tmpListeners = (Vector) listeners.clone();
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < tmpListeners.size(); i++) {
			WeakReference reference = (WeakReference) tmpListeners.elementAt(i);
			ChangeListener l = (ChangeListener) reference.get();
			if (l != null)
				l.stateChanged(e);
		}

	}

	protected Vector listeners;
}
