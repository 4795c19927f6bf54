package com.cynedor.ui2;

import java.util.EventListener;

/**
 * Listener of a scroll pane's events; the pane holds it in a WeakReference.
 */
public interface Listener extends EventListener {
    public void onEvent(Event e);
}
