package com.cynedor.ui.chapters;

import com.cynedor.ui3.PanelListener;

import javax.swing.JDialog;

/**
 * The options window of the books window, opened from the search form. Its pages and texts are
 * not in the code; it keeps the listener the window hands it and takes the focus when shown.
 */
public class OptionsDialog extends JDialog {

    final MainFrame frame;
    // the window, told of the changes made here
    private PanelListener panelListener;

    public OptionsDialog(MainFrame frame) {
        super(frame, false);
        this.frame = frame;
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /** Gives the focus to the window. */
    public void initFocus() {
        requestFocus();
    }
}
