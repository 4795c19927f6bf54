/*
 * A dialog that collects a server host and port. The constructor lays out two label-and-field rows
 * plus a spacer in a GridBagLayout and prefills each field from the first non-blank of three
 * settings lookups. It registers itself on both fields' documents and on the three buttons. Every
 * text edit reruns updateOkState, which enables OK only while both fields are non-blank. OK runs
 * validateInput, and on success it sets accepted, stores both values in settings and disposes the
 * dialog; Cancel only disposes.
 */
package com.cynedor.ui;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ServerSettingsDialog
	extends ButtonDialog
	implements ActionListener, DocumentListener {
	private JPanel panel;
	private TextField hostField;
	private TextField portField;

	private static final String[] strings2;

	public ServerSettingsDialog(MainFrame owner) {
		super(owner, Settings.getInstance().getString(strings2[13]), true);
		centerOnOwner(400, 250);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);
		// A null current class changes how the port field is prefilled below.
		String currentName = DatabaseSession.getCurrentClass();
		int row = 0;
		int column = 0;
		LocalizedLabel hostLabel = new LocalizedLabel(strings2[7]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// Labels have zero horizontal weight, so any extra width goes to the field column, which
		// has a weight of 0.1.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		// The first row gets a top inset of 10, and later rows use 2, so the block sits just below
		// the dialog's top edge.
		constraints.insets = new Insets(10, 10, 2, 10);
		layout.setConstraints(hostLabel, constraints);
		panel.add(hostLabel);
		column++;
		hostField = new TextField(20);
		hostField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 2, 10);
		layout.setConstraints(hostField, constraints);
		panel.add(hostField);
		row++;
		column = 0;
		LocalizedLabel portLabel = new LocalizedLabel(strings2[9]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(portLabel, constraints);
		panel.add(portLabel);
		column++;
		portField = new TextField(5, 5);
		portField.setInputType(1);
		portField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(portField, constraints);
		panel.add(portField);
		row++;
		column = 0;
		// The empty spacer spans the remaining rows with vertical weight, so it takes up leftover
		// height and keeps the rows pinned at the top.
		LocalizedLabel spacer = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(spacer, constraints);
		panel.add(spacer);
		getContentPane().add(panel, strings2[12]);
		// The host falls back through three keys in order; if all three are blank, the field gets
		// the last blank result.
		String host = ServerSettingsDialog.resources.getString(strings2[3]);
		if(TextUtils.isBlank(host)) {
			host = ServerSettingsDialog.resources.getString(strings2[1]);
		}
		if(TextUtils.isBlank(host)) {
			host = ServerSettingsDialog.resources.getString(strings2[6]);
		}
		hostField.setText(host);
		// The same three-step fallback applies to the port, but if all three lookups are blank,
		// the port gets the fixed default instead.
		String portString = ServerSettingsDialog.resources.getString(strings2[17]);
		if(TextUtils.isBlank(portString)) {
			portString = ServerSettingsDialog.resources.getString(strings2[15]);
		}
		if(TextUtils.isBlank(portString)) {
			portString = ServerSettingsDialog.resources.getString(strings2[5]);
		}
		try {
			if(TextUtils.isBlank(portString)) {
				portField.setText(strings2[4]);
			} else {
				portField.setText(portString);
				if(currentName == null) {
					MainFrame.setArguments(new String[1]);
					portField.setText(strings2[4]);
				}
			}
		} catch(NumberFormatException e) {
			throw wrapError(e);
		}
		// The listeners above already ran on setText, but this call also sets the OK state when
		// setText raised no document event, for example when empty text went into an empty field.
		updateOkState();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
	}

	@Override
	public void setVisible(boolean isVisible) {
		if(isVisible) {
			// Focus work is scheduled before super.setVisible, so it is queued before the dialog
			// appears; hiding the dialog schedules nothing.
			new DelayedFocusTask(this).schedule();
		}
		super.setVisible(isVisible);
	}

	public String getHost() {
		return hostField.getText();
	}

	public String getPort() {
		return portField.getText();
	}

	/**
	 * Returns false after showing one error. The host check comes first, and the port must be
	 * non-blank and parse to 0..65535: "8080" passes, while "70000" parses but is out of range and
	 * fails, as does "-1".
	 */
	public boolean validateInput() {
		int port = 0;
		String currentName = DatabaseSession.getCurrentClass();
		try {
			if(TextUtils.isBlank(hostField.getText())) {
				Dialogs.showError(parentWindow, null, resources.getString(strings2[14]), resources.getString(strings2[2]));
				return false;
			}
		} catch(NumberFormatException e) {
			throw wrapError(e);
		}
		String portString = portField.getText();
		boolean valid = true;
		boolean blank = TextUtils.isBlank(portString);
		if(blank) {
			valid = false;
		}
		// A blank port is always invalid: with a current class the parse is skipped, since valid
		// is already false, and without one Integer.parseInt("") throws and sets valid to false
		// anyway.
		if(!blank || currentName == null) {
			try {
				port = Integer.parseInt(portString);
				try {
					if(port < 0 || port > 65535) {
						valid = false;
					}
				} catch(NumberFormatException e) {
					throw wrapError(e);
				}
			} catch(NumberFormatException e) {
				valid = false;
			}
		}
		try {
			if(!valid) {
				Dialogs.showError(this, null, resources.getString(strings2[8]), resources.getString(strings2[10]));
				return false;
			}
			return true;
		} catch(NumberFormatException e) {
			throw wrapError(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String currentName = DatabaseSession.getCurrentClass();
		Component source = (Component)event.getSource();
		try {
			if(source == okButton) {
				if(!validateInput()) {
					return;
				}
				// The values are saved only after validateInput passes, and the dialog is disposed
				// after both settings writes.
				accepted = true;
				resources.setString(strings2[0], hostField.getText());
				resources.setString(strings2[11], portField.getText());
				dispose();
				if(currentName != null) {
					return;
				}
			}
			if(source == cancelButton) {
				dispose();
				if(currentName != null) {
					return;
				}
			}
			if(source == closeButton) {
				// This button opens the help window for a fixed topic and leaves the dialog open.
				HelpManager.showWindow(this, strings2[16]);
			}
		} catch(NumberFormatException e) {
			throw wrapError(e);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		updateOkState();
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		updateOkState();
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		updateOkState();
	}

	/**
	 * Only blankness is checked here; the range check waits until OK is pressed, so "99999"
	 * enables the button but is rejected in validateInput.
	 */
	private void updateOkState() {
		boolean isValid = true;
		if(TextUtils.isBlank(hostField.getText())) {
			isValid = false;
		}
		if(TextUtils.isBlank(portField.getText())) {
			isValid = false;
		}
		okButton.setEnabled(isValid);
	}

	private static NumberFormatException wrapError(NumberFormatException e) {
		return e;
	}

	// Decodes the packed string table: length-prefixed parts of two packed strings, each with its own mask.
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 17;
		int index = -1;
		int mask = 126;
		boolean lastPacked = false;
		while(true) {
			index++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch(k % 7) {
				case 0:
					key = 16;
					break;

				case 1:
					key = 32;
					break;

				case 2:
					key = 15;
					break;

				case 3:
					key = 38;
					break;

				case 4:
					key = 66;
					break;

				case 5:
					key = 4;
					break;

				default:
					key = 86;
					break;
				}
				// The per-position key is combined with the mask of the packed source currently
				// being read, so each source decodes with its own mask.
				chars[k] = (char)(chars[k] ^ (mask ^ key));
				k++;
			} while(k < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if(index < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			// The second source ends the loop; after the first runs out, the reader resets its
			// index, first part length and mask for the second.
			if(lastPacked) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 7;
			index = -1;
			mask = 28;
			lastPacked = true;
		}
		strings2 = decoded;
	}

	/**
	 * A package-level accessor that gives code outside the dialog the host field itself, not just
	 * its text.
	 */
	static TextField getHostField(ServerSettingsDialog dialog) {
		return dialog.hostField;
	}

}
