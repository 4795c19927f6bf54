package com.cynedor.ui2;

import java.util.EventListener;

/**
 * Listener asked before a table cell takes an edited value; it can refuse the value.
 */
public interface TableBinding extends EventListener {
    public void changeRequested(VetoEvent event);
}
