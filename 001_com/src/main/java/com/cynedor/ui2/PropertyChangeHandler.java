/*
 * Reacts to any property change by calling the static ScrollDragHandler.refresh with its owner;
 * the event's contents are never read.
 */
package com.cynedor.ui2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeHandler implements PropertyChangeListener {
	/**
	 * Both references are final and set only here.
	 */
	PropertyChangeHandler(ScrollDragHandler owner, NotifyingScrollPane source ) {  
		this.owner = owner; this.target = source; }
	final NotifyingScrollPane target;
	final ScrollDragHandler owner;
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		ScrollDragHandler.refresh(owner);
	}
}
