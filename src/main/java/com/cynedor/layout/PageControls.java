/*
 * Lets a page report which navigation buttons are enabled and refuse a move.
 */
package com.cynedor.layout;

public interface PageControls {

    public boolean isNextEnabled ();
    public boolean isBackEnabled ();
    public boolean isHelpEnabled ();
    public boolean canMove ( boolean next );
}
