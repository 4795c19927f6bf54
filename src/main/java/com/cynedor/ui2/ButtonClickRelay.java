package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the escape key of the tip dialog: clicks its close button
class ButtonClickRelay implements ActionListener {
	final TipOfTheDayDialog owner;

	ButtonClickRelay(TipOfTheDayDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.closeButton.doClick();
	}
}
