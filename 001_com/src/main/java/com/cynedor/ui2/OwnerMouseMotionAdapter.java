/*
 * Mouse-motion adapter that keeps a reference to its owning dialog.
 */
package com.cynedor.ui2;

import java.awt.event.MouseMotionAdapter;

class OwnerMouseMotionAdapter extends MouseMotionAdapter {
    final BaseDialog owner;

    OwnerMouseMotionAdapter(BaseDialog owner) {
        this.owner = owner;
    }
}
