package com.cynedor.db;

import com.cynedor.ui3.StatusEvent;

public class SelectionEvent extends StatusEvent {
	public SelectionEvent(Object object) {
		super(object);	
	}
}
