package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the owner's dialog when its window is being closed.
 */
class WindowCloseHandler extends WindowAdapter {
	final FormWindow owner;
	
	WindowCloseHandler(FormWindow window)  {
		owner = window;
	}
	
	@Override
	public void windowClosing(WindowEvent event) {
		owner.closeDialog();
	}
}
