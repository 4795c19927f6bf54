package com.cynedor.ui3;

import java.util.EventListener;

/**
 * listener notified of status events.
 */
public interface PanelListener extends EventListener {
    /**
     * handle a status event
     *
     * @param event the status event
     */
    public void changed(StatusEvent event);
}
