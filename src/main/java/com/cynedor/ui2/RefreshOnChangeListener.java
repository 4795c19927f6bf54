/*
 * Every property change it is registered for, whatever its name or values, makes
 * DragScroller.updateScrollPane refresh the stored animator.
 */
package com.cynedor.ui2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RefreshOnChangeListener implements PropertyChangeListener {
    final DragScroller animator;
    final ImageScrollPane source;

    RefreshOnChangeListener( DragScroller animator, ImageScrollPane source ) {
        this.animator = animator;
        this.source = source;
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        DragScroller.updateScrollPane( animator );
    }
}
