/*
 * Motion listener for a dialog's glass pane; it overrides no handler, so motion events are simply
 * absorbed.
 */
package com.cynedor.ui2;

import java.awt.event.MouseMotionAdapter;

class GlassMouseMotionAdapter extends MouseMotionAdapter {
    final BaseDialog dialog;

    GlassMouseMotionAdapter(BaseDialog dialog) {
        this.dialog = dialog;
    }
}// ~GlassMouseMotionAdapter
