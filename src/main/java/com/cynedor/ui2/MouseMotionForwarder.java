/*
 * Mouse-motion adapter that holds a MainFrame but overrides no handler, so motion events do
 * nothing.
 */
package com.cynedor.ui2;

import java.awt.event.MouseMotionAdapter;

class MouseMotionForwarder extends MouseMotionAdapter {

	final MainFrame target;
	
	MouseMotionForwarder(MainFrame target) {
		super();
		this.target = target;
	}
}
