/*
 * Forwards a window-closing request to the given main frame's close method; only windowClosing is
 * overridden, so other window events do nothing here.
 */
package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {
    final MainFrame parentFrame;

    WindowCloseAdapter2(MainFrame parentFrame) {
        super();
        this.parentFrame = parentFrame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        parentFrame.close();
    }
}
