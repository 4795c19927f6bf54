package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// resets the owner's flag and clicks its OK button
class ProxyClickListener implements ActionListener {
	final PromptDialog owner;

	ProxyClickListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setWaitCursor(false);
		owner.okButton.doClick();
	}
}
