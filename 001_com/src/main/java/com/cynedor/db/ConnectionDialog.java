/*
 * A modal Swing dialog asks for a host and a port, fills both fields from values stored through
 * the inherited localizer, and saves the edited values back when the user confirms. The
 * constructor lays out the fields and makes the dialog listen both to edits in each field and to
 * its three buttons. Every edit runs updateButtons, so the confirm button is enabled only while
 * both fields hold non-blank text. A confirm click runs validateInput and then stores the values
 * and closes the dialog; callers can read the fields afterwards through getHost and getPort.
 */
package com.cynedor.db;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectionDialog extends ExtendedDialog implements ActionListener, DocumentListener {
	private static final String[] strings;
	static {
		// Decodes the string table: two encoded blocks of length-prefixed chunks
		strings = new String[16];
		int idx = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 18;
		int pos = -1;
		int key = 85;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 57;
						break;
					default:
						mask = 78;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			strings[idx++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 15;
			pos = -1;
			key = 64;
		}
	}

	private JPanel panel;
	private TextField hostField;
	private TextField portField;
	/**
	 * Builds a two-row grid with labels in column 0 and fields in column 1, weighted 0.1 so only
	 * the fields widen. The host and port arguments only seed the fields; the stored values set
	 * further down replace them.
	 */
	public ConnectionDialog(BaseFrame owner, String host, String port) {
		super(owner, Messages.getInstance().getString(strings[8]), true);
		setDialogSize(400, 250);
		GridBagLayout bl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel = new JPanel(bl);
		int x = 0, y = 0;
		LocalizedLabel l = new LocalizedLabel(strings[7]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x++;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10,10,2,10);
		bl.setConstraints(l, c);
		panel.add(l);
		hostField = new TextField(host, 20);
		hostField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x++;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10,10,2,10);
		bl.setConstraints(hostField, c);
		panel.add(hostField);
		x = 0; y++;
		l = new LocalizedLabel(strings[14]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x++;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		Messages[] set = DatabaseSession.getSettingsArray();
		c.insets = new Insets(2,10,2,10);
		bl.setConstraints(l, c);
		panel.add(l);
		portField = new TextField(port, 5, 5);
		portField.setInputType(1);
		portField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x++;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(2,10,2,10);
		bl.setConstraints(portField, c);
		panel.add(portField);
		x = 0; y++;
		// This empty label spans the remaining rows and takes the spare vertical weight, which
		// keeps the two real rows pinned to the top of the panel.
		l = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x++;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0,0,0,0);
		bl.setConstraints(l, c);
		panel.add(l);
		getContentPane().add(panel, strings[15]);
		// The host comes from the first stored key; when that is blank, a second key is used as a
		// fallback.
		String ss = localizer.getString(strings[10]);
		if (DateStringUtil.isBlank(ss))
			ss = localizer.getString(strings[0]);
		hostField.setText(ss);
		ss = localizer.getString(strings[4]);
		if (DateStringUtil.isBlank(ss))
			ss = localizer.getString(strings[9]);
		try {
			if (!DateStringUtil.isBlank(ss)) {
				portField.setText(ss);
				if (set != null) {
					int i = Messages.getCounter();
					Messages.setCounter(++i);
					portField.setText(strings[6]);
				}
			} else {
				portField.setText(strings[6]);
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(nfe);
		}
		// This runs after both fields are filled, so the confirm button starts in the right state
		// before any typing happens.
		updateButtons();
		defaultButton.addActionListener(this);
		primaryButton.addActionListener(this);
		closeButton.addActionListener(this);
	}
	public void setVisible(boolean b) {
		// The focus task is created for this dialog and scheduled only when the dialog is being
		// shown, not when it is hidden.
		if (b) new FocusDelayTask(this).schedule();
		super.setVisible(b);
	}
	public String getHost() {return hostField.getText();}
	public String getPort() {return portField.getText();}
	/**
	 * Checks the host first and stops at the first error, so at most one error dialog appears per
	 * call. The port must parse as an int from 0 to 65535. For example, "8080" passes, "70000"
	 * fails the range test, and "abc" fails through NumberFormatException.
	 */
	public boolean validateInput() {
		Messages[] l = DatabaseSession.getSettingsArray();
		try {
			if (DateStringUtil.isBlank(hostField.getText())) {
				Dialogs.showError(owner, null, localizer.getString(strings[12]),
						localizer.getString(strings[1]));
				return false;
			}
		} catch (NumberFormatException nfe) {
			throw rethrow(nfe);
		}
		String s = portField.getText();
		boolean b = true;
		check: {
			// A blank port always ends with b false. The early break only skips the parse, and
			// parsing a blank string would also set b to false through the exception.
			if (DateStringUtil.isBlank(s)) {
				b = false;
				if (l == null) break check;
			}
			try {
				int i = Integer.parseInt(s);
				if (i < 0 || i > 65535)
					b = false;
			} catch (NumberFormatException nfe) {
				b = false;
			}
		}
		try {
			if (!b) {
				Dialogs.showError(this, null, localizer.getString(strings[5]),
						localizer.getString(strings[2]));
				return false;
			}
			return true;
		} catch (NumberFormatException nfe) {
			throw rethrow(nfe);
		}
	}
	/**
	 * The confirm button validates the input, stores both fields under their keys and closes the
	 * dialog. The other dismiss button closes the dialog without storing anything, and the third
	 * button opens help.
	 */
	public void actionPerformed(ActionEvent e) {
		Messages[] l = DatabaseSession.getSettingsArray();
		Component c = (Component)e.getSource();
		if (c == defaultButton) {
			if (!validateInput()) return;
			// The dismissed flag is set only on this successful confirm path, after validation has
			// passed and before the values are stored.
			dismissed = true;
			localizer.putString(strings[3],
					hostField.getText());
			localizer.putString(strings[13],
					portField.getText());
			dispose();
			if (l == null) return;
		}
		if (c == primaryButton) {
			dispose();
			if (l == null) return;
		}
		if (c == closeButton)
			HelpManager.showDialog(this, strings[11]);
	}
	public void changedUpdate(DocumentEvent evt) {updateButtons();}
	public void insertUpdate(DocumentEvent evt) {updateButtons();}
	public void removeUpdate(DocumentEvent evt) {updateButtons();}
	/**
	 * Enables only the confirm button, and only when both fields are non-blank. The range check
	 * happens later, in validateInput.
	 */
	private void updateButtons() {
		boolean b = true;
		if (DateStringUtil.isBlank(hostField.getText()))
			b = false;
		if (DateStringUtil.isBlank(portField.getText()))
			b = false;
		defaultButton.setEnabled(b);
	}
	// Gives other classes in this package access to the host field
	static TextField getHostField(ConnectionDialog dialog) {
		return dialog.hostField;
	}
	// Returns the given exception unchanged
	private static NumberFormatException rethrow(NumberFormatException e) {
		return e;
	}
}
