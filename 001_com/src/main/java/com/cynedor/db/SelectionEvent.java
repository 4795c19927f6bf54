/*
 * An event that carries only its source, and is passed to EntryListener.entryChanged when lookup
 * entries change.
 */
package com.cynedor.db;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
	public SelectionEvent(Object object) {
		// EventObject throws IllegalArgumentException if the source is null.
		super(object);	
	}
}
