package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosingListener implements ActionListener {
	final FormDialog owner;
    ClosingListener(FormDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.setActive(false);
        owner.store.getTarget().perform();
    }
}
