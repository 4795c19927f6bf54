package com.cynedor.i.summary;

import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.MainFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks where the catalogues are opened from: 0 this computer, 1 the database server,
 * 2 a file.
 */
class OpenDialog extends ButtonDialog implements ActionListener {

	private final JRadioButton[] choices = new JRadioButton[3];

	OpenDialog(MainFrame owner, boolean modal) {
		super(owner, modal);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < choices.length; i++) {
			choices[i] = new JRadioButton();
			group.add(choices[i]);
			panel.add(choices[i]);
		}
		choices[0].setSelected(true);
		getContentPane().add(panel, BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// closing the window without a button goes on as OK does
		accepted = true;
		pack();
		recenter();
	}

	/** @return the chosen place: 0 this computer, 1 the database server, 2 a file */
	public int getChoice() {
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public void actionPerformed(ActionEvent e) {
		accepted = e.getSource() == okButton;
		setVisible(false);
	}
}
