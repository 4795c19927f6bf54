/*
 * Checkbox labeled through a Settings text lookup, with the key as fallback, that remembers a
 * baseline state. isChanged compares the current selection with that baseline, and
 * restoreSelection returns to it.
 */
package com.cynedor.ui2;

import javax.swing.JCheckBox;

import com.cynedor.util.Settings;

public class TrackedCheckBox extends JCheckBox {
    private static Settings bundle = Settings.getInstance();
    private boolean previousState;

    public TrackedCheckBox( String key ) {
        super( bundle.getText( key, key ));
        syncState();
    }

    public TrackedCheckBox( String key, boolean selected ) {
        super( bundle.getText( key, key ), selected );
        syncState();
    }

    public TrackedCheckBox( String key, String checkedKey ) {
        super( bundle.getText( key, key ), bundle.getBoolean( checkedKey, false ));
        syncState();
    }

    private void syncState() {
        previousState = isSelected();
    }

    @Override
    public void setSelected( boolean state ) {
        // The baseline follows every call here, so a programmatic setSelected leaves isChanged
        // false.
        super.setSelected( state );

        /*** OVERWRITE AFTER INVOKING SUPERCLASS'S VERSION OF METHOD ***/

        this.previousState = state;
    }

    public boolean isChanged() {
        return( (previousState == isSelected()) == false);
    }

    // ================ APPLY/RESTORE METHODS ================

    public void applyToggle( boolean toggleState ) {
        String jvmlangstr = BaseDialog.getLanguage();
        // With true and getLanguage() null the baseline becomes the opposite state, so isChanged
        // turns true; false makes the current state the baseline.
        if( toggleState == true ) {
            previousState = !isSelected();

             if(jvmlangstr == null)
             return;
             }

        previousState = isSelected();
    }

    /**
     * setSelected resets the baseline too, so isChanged is false right after a restore.
     */
    public void restoreSelection() {
        setSelected( previousState );
    }
}
