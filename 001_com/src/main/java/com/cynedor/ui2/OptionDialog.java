/*
 * Builds a message dialog. It has an optional header panel, a GridBagLayout content panel holding
 * the title, the message, two width gaskets and a vertical filler, and a button panel with OK and
 * help. addOption adds buttons in the middle grid column below the message, and each gets an
 * action command made of a shared prefix plus its 0-based index. actionPerformed sets confirmed
 * for OK and opens help for the help button. For option commands it parses the index into result
 * and disposes. After the dialog closes, callers read isConfirmed and getResult.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.dialog.EdgeBorder;
import com.cynedor.ui.dialog.TitleLabelPanel;

/**
 * A dialog that presents a message and zero or more option buttons.
 */
public class OptionDialog extends BaseDialog implements ActionListener {
	// whether the user confirmed the dialog
	protected boolean confirmed;

	// the dialog title to display
	protected String title;
	protected LocalizedLabel messageLabel;
	protected String header;
	protected String message;
	protected TitleLabelPanel headerLabel;
	protected JPanel contentPanel;
	protected GridBagLayout layout;
	/**
	 * A single constraints object is reused for every component; each placement sets all its
	 * fields first, and GridBagLayout.setConstraints stores a copy, so later changes don't affect
	 * earlier components.
	 */
	protected GridBagConstraints constraints;
	/**
	 * Grid cursor: row moves down as components are placed, and addOption moves both row and
	 * column.
	 */
	protected int column, row;
	protected JPanel buttonPanel;
	protected LocalizedButton okButton, helpButton;

	// the vertical filler kept below the last option button
	protected LocalizedLabel filler;

	// the count of options
	protected int optionCount;

	// the option selected
	protected int result;

	/**
	 * Construct an OptionDialog with confirm and help buttons.
	 */
	public OptionDialog(BaseFrame owner, String title, String message, String header, boolean modal) {
		// The superclass localizes and sets the window title; the fields are assigned before
		// buildLayout because it reads title, header and message.
		super(owner, title, modal);
		this.title = title;
		this.header = header;
		this.message = message;
		buildLayout();
	}

	/**
	 * Construct an OptionDialog with confirm and help buttons.
	 */
	public OptionDialog(BaseDialog owner, String title, String message, String header, boolean modal) {
		super(owner, title, modal);
		this.title = title;
		this.header = header;
		this.message = message;
		buildLayout();
	}

	/**
	 * Nine entries used as BorderLayout positions, a font name, button keys, the option command
	 * prefix and the help topic.
	 */
	private static final String[] strings;

	static {
		int i = 0;
		String[] a = new String[9];
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		strings = a;
	}

	private void buildLayout() {
		// JDialog forwards setLayout and add to its content pane, so these calls lay out the
		// content pane.
		this.setLayout(new BorderLayout());
			// header label
		if (header != null) {
			headerLabel = new TitleLabelPanel(header);
			this.add(headerLabel, strings[6]);
		}
			// gui settings
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		row = 0;
		column = 0;
		contentPanel = new JPanel(layout);

		// title label
		LocalizedLabel label = new LocalizedLabel(title);
		label.setFont(new Font(strings[1], Font.PLAIN, 24));
		label.setBorder(new EdgeBorder(5));

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the title spans the rest of its
		// row; the message below does the same.
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 0, 10);
		layout.setConstraints(label, constraints);
		contentPanel.add(label);
		row++;

		// message label
		messageLabel = new LocalizedLabel(message);

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 10, 20, 10);
		layout.setConstraints(messageLabel, constraints);
		contentPanel.add(messageLabel);
		row++;
		// spacers to force some width into dialog
		LocalizedLabel gasket = new LocalizedLabel();

		// The two empty gaskets go in columns 0 and 2 of the row under the message, each with
		// weightx 0.2, so they flank column 1, where addOption places the option buttons.
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(gasket, constraints);
		contentPanel.add(gasket);
		gasket = new LocalizedLabel();

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 2;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(gasket, constraints);
		contentPanel.add(gasket);

		// filler to force valign except when the column and row is updated below as
		// options are added.
		// always remove this component before adding the next, just so we have a
		// place to hold the vertical
		// weighting.
		filler = new LocalizedLabel();
		// column is still 0 here, so the filler starts in column 0, one row below the gaskets, and
		// its weighty of 0.1 collects spare height at the bottom.
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row + 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(filler, constraints);
		contentPanel.add(filler);

		this.add(contentPanel, strings[5]);

		// buttons
		buttonPanel = new JPanel();
		buttonPanel.setBorder(new EdgeBorder(1));

		// ok button
		okButton = new LocalizedButton(strings[0]);
		okButton.addActionListener(this);
		buttonPanel.add(okButton);

		// help button
		helpButton = new LocalizedButton(strings[8]);
		helpButton.addActionListener(this);
		buttonPanel.add(helpButton);

		this.add(buttonPanel, strings[3]);

		// esc key to cancel dialog
		DismissKeyAction dismiss = new DismissKeyAction(this);
		// Registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape triggers
		// the action whenever any component in the dialog has focus.
		this.getRootPane().registerKeyboardAction(dismiss, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// initialize state variables
		confirmed = false;
		// -1 means no option index has been parsed; it changes only when an option command parses.
		result = -1;
		optionCount = 0;
	}

	/**
	 * row is advanced twice per call, so with row at 2 after buildLayout the first option lands in
	 * row 4 and the filler in row 5, and the second in row 6 with the filler in row 7; the skipped
	 * rows hold no component, so GridBagLayout gives them no height.
	 */
	public LocalizedButton addOption(String message) {
		contentPanel.remove(filler);
		row++;
		column = 1;

		// option button
		LocalizedButton button = new LocalizedButton(message);
		// Uses optionCount before it is incremented below, so the first option carries index 0.
		button.setActionCommand(strings[4] + optionCount);
		button.addActionListener(this);
		row++;
		column = 1;

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0;

		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(button, constraints);
		contentPanel.add(button);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row + 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		// The filler is re-added one row below the newest button, so it stays the last row and
		// keeps the vertical weight under the options.
		layout.setConstraints(filler, constraints);
		contentPanel.add(filler);
		optionCount++;

		return button;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Handle action events (button clicks)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String[] flags = BaseFrame.getFlags();
		Component source = (Component) evt.getSource();
		

			// OK disposes first and then sets confirmed; when flags are non-null it returns and
			// skips the option handling below.
			if (source == okButton) {
				dispose();
				this.confirmed = true;
				if (flags != null) {
					return;
				}
			}

			if (source == helpButton) {
				HelpManager.showWindow(this, strings[7]);
				if (flags != null) {
					return;
				}
			}

			// Reached for option buttons and, when flags are null, also after OK or help have been
			// handled.
			String action = evt.getActionCommand();
			if (action.startsWith(strings[2])) {
				try {
					// The index is the text after the first seven characters, so a command with
					// seven leading characters followed by 2 sets result to 2; unparsable text
					// keeps the old result, but the dialog is still disposed.
					int code = Integer.parseInt(action.substring(7));
					this.result = code;
					
				} catch (NumberFormatException nfe) {
					// keep the previous result
				}
				dispose();
			}

	}
}
