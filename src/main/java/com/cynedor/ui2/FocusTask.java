/*
 * Moves keyboard focus to one component after a short pause: doInBackground sleeps 300
 * milliseconds and returns null, then done calls requestFocus on the component given to the
 * constructor.
 */
package com.cynedor.ui2;

import java.awt.Component;

import com.cynedor.util.Task;

//------------------------------------------------------------------------------
/**
 * The <code>FocusTask</code> puts the focus on a component, after some delay.
 */
//------------------------------------------------------------------------------

final class FocusTask extends Task {

    //----------------------------------------------------------------------------
    /**
     * Constructs this object.
     *
     * @param component the component
     */
    //----------------------------------------------------------------------------
    FocusTask(final Component component) {
        super();
        this.component = component;
    }

    @Override
    public Object doInBackground() {
        try {
            // An interruption ends the pause early; it is swallowed, so null is still returned.
            Thread.sleep(300);
        }
        catch (final InterruptedException exception) {
        }
        return null;
    }

    @Override
    public void done() {
        // A null component passed to the constructor fails here with a NullPointerException.
        this.component.requestFocus();
    }

    private final Component component;
}
