/*
 * Shows a modal-style dialog that collects a start date and an end date, with two centered labels
 * above the date fields. Callers set the message text and the argument before calling
 * setVisible(true), because that call copies them into the labels; the summary text is the
 * argument formatted into a template from the messages4 table. OK runs validateInput, which
 * requires both dates to be non-null, then sets accepted to true and hides the dialog. Cancel sets
 * accepted to false and hides it. Afterwards, callers read getStartDate and getEndDate. The title,
 * the field labels and the error texts are all looked up through messages4.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * DateEntryDialog.java
 * 
 */
public class DateEntryDialog extends ButtonDialog implements ActionListener {
	/**
	 * Grid-bag container for the whole form: row 0 is the bevelled summary panel, and rows 1 and 2
	 * each hold a label and its date field.
	 */
	private JPanel mainPanel;
	protected LocalizedLabel messageLabel;
	protected LocalizedLabel summaryLabel;
	protected DateField startDateField;
	protected DateField endDateField;
	/**
	 * Value formatted into the summary template each time the dialog is shown; changing it while
	 * the dialog is visible has no effect until the next show.
	 */
	protected String argument;
	/**
	 * Text for the upper label, applied only when setVisible(true) runs.
	 */
	protected String message;

	public DateEntryDialog(AppContext context) {
		super(context, messages4[7], true);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		// main panel
		mainPanel = new JPanel(layout);
		// summary panel
		JPanel panel = new JPanel();
		// The summary panel uses its own grid bag, so both labels stack in full-width rows of
		// equal weight inside the border.
		GridBagLayout l = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(l);
		panel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		messageLabel = new LocalizedLabel();
		messageLabel.setHorizontalAlignment(JLabel.CENTER);
		messageLabel.setVerticalAlignment(JLabel.BOTTOM);
		summaryLabel = new LocalizedLabel();
		summaryLabel.setHorizontalAlignment(JLabel.CENTER);
		summaryLabel.setVerticalAlignment(JLabel.TOP);
		// Both labels use fill BOTH with equal weights, so they share the panel height evenly; the
		// bottom and top vertical alignments set above push the two texts toward each other.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .1;
		c.insets = new Insets(0, 0, 0, 0);
		l.setConstraints(messageLabel, c);
		panel.add(messageLabel);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .1;
		c.insets = new Insets(0, 0, 0, 0);
		l.setConstraints(summaryLabel, c);
		panel.add(summaryLabel);
		// The summary panel spans every column and is the only component with a vertical weight,
		// so extra dialog height goes to it rather than to the date rows.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = .1;
		constraints.weighty = .1;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(panel, constraints);
		mainPanel.add(panel);
		// start date label and date field
		LocalizedLabel label = new LocalizedLabel(messages4[3]);
		// Labels sit in column 0 with zero horizontal weight, so they keep their preferred width
		// while the fields take the rest.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(label, constraints);
		mainPanel.add(label);
		startDateField = new DateField(true);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(startDateField, constraints);
		mainPanel.add(startDateField);
		// end date label and date field
		label = new LocalizedLabel(messages4[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(label, constraints);
		mainPanel.add(label);
		endDateField = new DateField(true);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(endDateField, constraints);
		mainPanel.add(endDateField);
		// content pane layout
		getContentPane().add(mainPanel, messages4[5]);
		// One listener handles every button; actionPerformed tells them apart by comparing the
		// event source.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
		centerOnOwner(400, 300);
	}

	public void setArgument(final String argument) {
		this.argument = argument;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * Gets the start date
	 * 
	 * @return Date the start date
	 */
	public java.util.Date getStartDate() {
		// Returns whatever the field holds, and null when no date is set; validateInput relies on
		// that null to detect a missing date.
		return startDateField.getDate();
	}

	/**
	 * Sets the start date
	 * 
	 * @param startDate
	 *            the start date
	 */
	public void setStartDate(final java.util.Date startDate) {
		startDateField.setDate(startDate);
	}

	/**
	 * Gets the end date
	 * 
	 * @return Date the end date
	 */
	public java.util.Date getEndDate() {
		return endDateField.getDate();
	}

	/**
	 * Sets the end date
	 * 
	 * @param endDate
	 *            the end date
	 */
	public void setEndDate(final java.util.Date endDate) {
		endDateField.setDate(endDate);
	}

	public void focusOkButton() {
		okButton.requestFocus();
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * 
	 * @param b
	 *            if true, shows this component; otherwise, hides this component
	 * @see java.awt.Component#setVisible
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Wraps the argument in a one-element array, so the template's first placeholder
			// receives it.
			Object args[] = { argument };
			messageLabel.setText(message);
			summaryLabel.setText(resources.format(messages4[1],
					args));
			// A new task is started on every show; nothing is started when the dialog is hidden.
			new DelayedHideTask(this).start();
		}
		// The labels are updated before the superclass call, so the dialog appears with the
		// current texts.
		super.setVisible(b);
	}

	/**
	 * Checks that the start and end dates are set
	 */
	public boolean validateInput() {
		// The start date is checked first, so when both are empty only the start-date error is
		// shown and focus moves to that field.
		if (getStartDate() == null) {
			Dialogs.showError(this, null, resources
					.getString(messages4[8]), resources
					.getString(messages4[6]));
			startDateField.requestFocus();
			return false;
		}
		if (getEndDate() == null) {
			Dialogs.showError(this, null, resources
					.getString(messages4[0]), resources
					.getString(messages4[4]));
			endDateField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Handles button click events
	 * 
	 * @param e
	 *            the event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame[] frames = AppContext.getFrames();
		Component source = (Component) e.getSource();
		if (source == okButton) {
			if (!validateInput())
				return;
			accepted = true;
			// Passing false skips the label refresh in setVisible and only hides the dialog.
			setVisible(false);
			if (frames == null)
				return;
		}
		// Only the OK and Cancel buttons change accepted; any other source leaves it as it was.
		if (source == cancelButton) {
			accepted = false;
			setVisible(false);
		}
	}

	private static final String[] messages4;

	static {
		// Builds the message table. Each segment's length comes from the character just before it,
		// and the index++ at the top of the loop steps past that character. After the first block
		// ends, the loop restarts on a second block that has its own starting length and key.
		String[] strings = new String[9];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char segmentLength = '\u0013';
		int key = 35;
		boolean secondBlock = false;
		int index = -1;
		while (true) {
			index++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(index, index + segmentLength)
					.toCharArray();
			int pos = 0;
			// each character is xored with the block key and a rotating mask
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 26;
					break;

				case 1:
					mask = 114;
					break;

				case 2:
					mask = 34;
					break;

				case 3:
					mask = 42;
					break;

				case 4:
					mask = 15;
					break;

				case 5:
					mask = 107;
					break;

				default:
					mask = 48;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by position modulo 7, so the masks repeat every seven characters.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			// When the index is still inside the block, the character there gives the next
			// segment's length; otherwise the first block switches to the second, and the second
			// block ends the loop.
			if ((index += segmentLength) < length) {
				segmentLength = encoded.charAt(index);
			} else if (secondBlock) {
				break;
			} else {
				// continue with the second encoded block
				encoded = "";
				length = encoded.length();
				segmentLength = '\r';
				key = 52;
				secondBlock = true;
				index = -1;
			}
		}
		// The array is published only after the loop finishes, so messages4 is set once, before
		// any instance method can use it.
		messages4 = strings;
	}
}
