package com.cynedor.device;

import java.util.EventListener;

/**
 * Receives what a data-collecting device sends: the dialog that waits for the data registers
 * itself with the main window while it waits.
 */
public interface DataListener extends EventListener {

	public void onReady();

	public void onDataEvent(DataEvent event);

	public void onIdle();
}
