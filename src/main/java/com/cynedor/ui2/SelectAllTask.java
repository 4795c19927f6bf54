/*
 * Selects all text in the given field when run, without requesting focus, as a Runnable for later
 * execution.
 */
package com.cynedor.ui2;

import javax.swing.JTextField;

class SelectAllTask implements Runnable {
    final JTextField field;
    final NumberSpinner owner;

    SelectAllTask( NumberSpinner editor, JTextField field ) {
        this.owner = editor;
        this.field = field;
    }

    @Override
    public void run() {
        field.selectAll();
    }
}
