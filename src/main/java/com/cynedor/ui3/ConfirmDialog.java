package com.cynedor.ui3;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.CenterOnParent;

/**
 * a dialog showing a message with a check box below it
 *
 */
public class ConfirmDialog extends ButtonDialog implements ActionListener {
	protected LocalizedLabel messageLabel;
	protected LocalizedLabel infoLabel;
	protected int mode;
	protected String argument; // displayed in info label
	protected String message; // text shown in the message label
	protected TrackedCheckBox checkBox;
	private JPanel contentPanel;
	private static final String[] messages;

	// decodes the string table
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		int key = 60;
		boolean secondPart = false;

		while (true) {
			offset++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

			// a chunk of at most one character is decoded before the length check
			int pos = 0;
			boolean checkFirst = chars.length > 1;
			while (!checkFirst || pos < chars.length) {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 31;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
				checkFirst = true;
			}

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second packed part
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			offset = -1;
			key = 64;
			secondPart = true;
		}

		messages = decoded;
	}


	/**
	 * @param owner
	 */
	public ConfirmDialog(AppContext owner) {
		super(owner, messages[3], true);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		int gridy;

		contentPanel = new JPanel(gridbag);
		JPanel tmpPanel = new JPanel();
		GridBagLayout gridbag2 = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		//
		tmpPanel.setLayout(gridbag2);
		tmpPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		messageLabel = new LocalizedLabel();
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		infoLabel = new LocalizedLabel();
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoLabel.setVerticalAlignment(SwingConstants.TOP);
		gridy = 0;
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = 0;
		c2.gridy = gridy;
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.BOTH;
		c2.weightx = 0.1;
		c2.weighty = 0.1;
		c2.insets = new Insets(0, 0, 0, 0); // t,l,b,r
		gridbag2.setConstraints(messageLabel, c2);
		tmpPanel.add(messageLabel);
		//
		c2.gridy = ++gridy;
		gridbag2.setConstraints(infoLabel, c2);
		tmpPanel.add(infoLabel);
		gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = gridy;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(10, 10, 10, 10); // t,l,b,r
		gridbag.setConstraints(tmpPanel, c);
		contentPanel.add(tmpPanel);
		//
		c.gridy = ++gridy;
		checkBox = new TrackedCheckBox(messages[5]);
		//
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = gridy;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.insets = new Insets(10, 10, 0, 0); // tlbr
		gridbag.setConstraints(checkBox, c);
		contentPanel.add(checkBox, c);
		getContentPane().add(contentPanel, messages[2]);
		// add action listeners
		okButton.addActionListener(this);
		// remove some buttons
		buttonPanel.remove(cancelButton);
		buttonPanel.remove(closeButton);
		centerOnOwner(400, 300);
	}


	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @param arg
	 *            the argument to set
	 */
	public void setArgument(String arg) {
		argument = arg;
	}


	/**
	 *
	 * @param choices
	 *            the entries appended to the message; null entries are skipped
	 */
	public void buildMessage(String[] choices) {
		message = messages[0];
		MainFrame frames[] = AppContext.getFrames();
		for (int i = 0; i < choices.length; i++) {
			if (choices[i] != null) {
				message = message + choices[i] + messages[9];
			}
			if (frames != null) {
				break;
			}
		}
		message = message + messages[7];
	}

	public void focusDefault() {
		okButton.requestFocus();
	}

	/**
	 * set the dialog's visibility; the info text depends on the mode.
	 */
	@Override
	public void setVisible(boolean b) {
		MainFrame frames[] = AppContext.getFrames();
		if (b) {
			Object[] args = new Object[] {
				argument
			};
			if (mode == 1) {
				messageLabel.setText(message);
				infoLabel.setText(resources
					.format(messages[8], args));
				if (frames != null) {
					messageLabel.setText(message);
					infoLabel.setText(resources
						.format(messages[6], args));
				}
			} else {
				messageLabel.setText(message);
				infoLabel.setText(resources.format(messages[6], args));
			}
			new CenterOnParent(this).apply();
		}
		super.setVisible(b);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame frames[] = AppContext.getFrames();
		Component src = (Component) e.getSource();
		if (src == okButton) {
			setVisible(false);
			if (mode == 1) {
				if (!checkBox.isSelected()) return;
				resources.setBoolean(messages[4],
					false);
				if (frames == null) return;
			}
			if (checkBox.isSelected()) {
				resources.setBoolean(messages[1],
					false);
			}
		}
	}
}
