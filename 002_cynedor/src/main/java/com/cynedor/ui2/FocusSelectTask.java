package com.cynedor.ui2;

import javax.swing.JTextField;

class FocusSelectTask implements Runnable {
    final JTextField field;
    final FocusTarget owner;

    FocusSelectTask( FocusTarget owner, JTextField field ) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void run() {
        field.requestFocus();
        field.selectAll();
    }
}
