/*
 * Focuses the given text field and then selects all its text, as a Runnable for later execution.
 */
package com.cynedor.ui2;

import javax.swing.JTextField;

class FocusSelectTask implements Runnable {
    final JTextField field;
    final SpinnerEditorTask owner;

    FocusSelectTask( SpinnerEditorTask owner, JTextField field ) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void run() {
        field.requestFocus();
        field.selectAll();
    }
}
