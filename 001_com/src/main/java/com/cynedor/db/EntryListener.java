package com.cynedor.db;

import java.util.EventListener;

/**
 * Listener for {@link SelectionEvent}s.
 */
public interface EntryListener extends EventListener
   {
   /**
    * Invoked with an event from the source object.
    */
   public void entryChanged(SelectionEvent evt);
   }
