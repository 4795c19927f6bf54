package com.cynedor.ui;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Asks how the location of a library is chosen: mode 0 browses for its file, mode 1 sets up
 * a connection to a database. The texts of the dialog are not known, so its choices show none.
 */
public class ModeDialog extends ButtonDialog implements ActionListener {
	private LocalizedRadioButton fileChoice;
	private LocalizedRadioButton connectionChoice;

	public ModeDialog(BaseDialog owner) {
		super(owner, true);
		fileChoice = new LocalizedRadioButton(null, true);
		connectionChoice = new LocalizedRadioButton(null, false);
		ButtonGroup group = new ButtonGroup();
		group.add(fileChoice);
		group.add(connectionChoice);
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(fileChoice);
		panel.add(connectionChoice);
		getContentPane().add(panel, BorderLayout.NORTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// closing the window without a button goes on as OK does
		accepted = true;
		pack();
		recenter();
	}

	/**
	 * @return 0 to browse for the file, 1 to set up a database connection
	 */
	public int getMode() {
		return connectionChoice.isSelected() ? 1 : 0;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == okButton) {
			accepted = true;
			setVisible(false);
		}
		if (source == cancelButton) {
			accepted = false;
			setVisible(false);
		}
	}
}
