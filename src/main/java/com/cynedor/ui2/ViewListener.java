/*
 * Listener for a view that exposes its component and receives status and error events.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.util.EventListener;

public interface ViewListener extends EventListener {
    public abstract Component getComponent();

    public void errorOccurred(StatusEvent l);

    public void statusChanged(StatusEvent l);
}
