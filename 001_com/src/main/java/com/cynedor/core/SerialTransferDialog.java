/*
 * Shows a modal dialog that pulls records from a device over a serial port and turns them into
 * text lines. The constructor builds a mode combo, a setup panel (port list, save checkbox,
 * progress bar, buttons) and a result panel (status label, scrolling text area), and shows one of
 * the two panels based on the selected mode index. The start actions launch TransferTask or
 * AlternateTransferTask. download and downloadAlternate open the chosen port, send command byte
 * arrays in a fixed order with a pause after each, and post progress through
 * SwingUtilities.invokeAndWait. Received bytes stay in buffer, which countLines and writeTempFile
 * walk as length-prefixed records. Mode index 4 selects the "New" command set at 9600 baud; every
 * other index uses the "Old" set at 2400 baud.
 */
package com.cynedor.core;

import static com.cynedor.core.AppLog.logger;

import com.cynedor.ui.AppContext3;
import com.cynedor.event.UpdateEvent;
import com.cynedor.event.UpdateListener;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.Dialogs;
import com.cynedor.help.HelpManager;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SerialTransferDialog extends ExtendedDialog implements ActionListener, UpdateListener {
	/**
	 * Shown only for mode index 4 and above. It takes the same content-pane slot as resultPanel,
	 * so the two are swapped rather than shown together.
	 */
	protected javax.swing.JPanel setupPanel;
	protected com.cynedor.ui2.ChoiceComboBox modeCombo;
	protected com.cynedor.ui2.ChoiceComboBox portCombo;
	protected com.cynedor.ui2.CheckBox saveCheck;
	protected com.cynedor.ui2.ProgressPanel2 progressBar;
	/**
	 * statusText and progress are set just before each invokeAndWait call. The runnable passed to
	 * that call receives this dialog, so it can read them on the event thread.
	 */
	protected String statusText;
	protected int progress;
	protected LocalizedButton closeButton2;
	protected LocalizedButton startButton;
	protected JPanel resultPanel;
	protected LocalizedLabel statusLabel;
	protected TextArea outputArea;
	/**
	 * Holds the command of the most recent event handled by actionPerformed.
	 */
	private String actionCommand;
	/**
	 * Holds only CommPortIdentifier objects of serial type, in the same order as the portCombo
	 * items, so the combo's selected index picks the matching identifier here.
	 */
	protected Vector ports;
	/**
	 * Opened by each download method and closed on both the success path and the failed-wake-up
	 * path.
	 */
	protected SerialPort port;
	protected OutputStream output;
	protected InputStream input;
	/**
	 * Reset to null at the start of both download methods and filled only by download. countLines
	 * and writeTempFile treat null as "nothing received".
	 */
	protected byte[] buffer;
	/**
	 * Canonical path of the last temp file created. It is set before the buffer check, so it
	 * changes even when writeTempFile returns false.
	 */
	protected String outputPath;
	/**
	 * The "New" command arrays are sent when the mode combo index is 4. The read command is split
	 * into commandReadNew and commandReadNewTail, with input drained between them.
	 */
	protected static byte[] commandInitNew;
	protected static byte[] commandReadNew;
	protected static byte[] commandReadNewTail;
	protected static byte[] commandAckNew;
	protected static byte[] commandDoneNew;
	protected static byte[] commandStartNew;
	/**
	 * The "Old" command arrays are used for every mode index other than 4.
	 */
	protected static byte[] commandInitOld;
	protected static byte[] commandReadOld;
	protected static byte[] commandAckOld;
	protected static byte[] commandDoneOld;
	protected static byte[] commandStartOld;
	/**
	 * Lookup table of 101 entries filled by the static block. Entries are used throughout as
	 * settings keys, action commands, layout constraints and message keys.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the string table: each part holds length-prefixed segments,
		// XOR-encoded with a part key and a key chosen by character position.
		String[] table = new String[101];
		// Next free slot in table; it grows by one for each decoded segment across all parts.
		int count = 0;
		String[] parts = {"", ""};
		// Length of the first segment of each part. After that, each segment's length is read from
		// the character that follows the previous segment.
		int[] firstLengths = {16, 17};
		int[] partKeys = {70, 105};
		for (int part = 0; part < parts.length; part++) {
			String encoded = parts[part];
			int encodedLength = encoded.length();
			int segmentLength = firstLengths[part];
			// Starts at -1 because the loop increments before use. With a first length of 16,
			// chars 0..15 are decoded, position moves to 16, the length is read from char 16, and
			// the next increment skips that length char to start at 17.
			int position = -1;
			while (true) {
				position++;
				if (encoded.isEmpty()) break;
				char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
				int index = 0;
				do {
					int positionKey;
					// The position key repeats every seven characters within a segment: index 7
					// reuses the key of index 0.
					switch (index % 7) {
						case 0:
							positionKey = 105;
							break;
						case 1:
							positionKey = 59;
							break;
						case 2:
							positionKey = 78;
							break;
						case 3:
							positionKey = 104;
							break;
						case 4:
							positionKey = 56;
							break;
						case 5:
							positionKey = 64;
							break;
						default:
							positionKey = 28;
							break;
					}
					// Each char is XORed with the part key combined with the position key.
					chars[index] = (char) (chars[index] ^ (partKeys[part] ^ positionKey));
					index++;
				} while (index < chars.length);
				// Interning makes equal decoded values share one String instance.
				table[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= encodedLength) {
					break;
				}
				// Reads the next segment length from the char at the current position; the next
				// pass of the loop steps past it.
				segmentLength = encoded.charAt(position);
			}
		}
		STRINGS = table;
		// The command tables are assigned after STRINGS, in the same static initializer, so they
		// are ready before any instance method can send them.
		commandInitNew = new byte[]{};
		commandReadNew = new byte[]{};
		commandReadNewTail = new byte[]{};
		commandAckNew = new byte[]{};
		commandDoneNew = new byte[]{};
		commandStartNew = new byte[]{};
		commandInitOld = new byte[]{};
		commandReadOld = new byte[]{};
		commandAckOld = new byte[]{};
		commandDoneOld = new byte[]{};
		commandStartOld = new byte[]{};
	}

	/**
	 * Creates a modal dialog with no owner frame; m() then builds all the components.
	 */
	public SerialTransferDialog() {
		super((BaseFrame) null, true);
		m();
	}

	/**
	 * Same as the no-owner constructor, but the modal dialog is owned by another dialog.
	 */
	public SerialTransferDialog(BaseDialog dialog) {
		super(dialog, true);
		m();
	}

	/**
	 * Builds both panels, restores the saved mode, port and checkbox state from settings, and then
	 * adds whichever panel matches the restored mode index.
	 */
	private void m() {
		setTitle(settings.getText(STRINGS[48]));
		setDialogSize(450, 500);
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints gridConstraints = new GridBagConstraints();
		int yPos = 0;
		// The mode row is added once to the content pane and is never removed, unlike setupPanel
		// and resultPanel.
		javax.swing.JPanel bottomModePanel = new javax.swing.JPanel(gridLayout);
		LocalizedLabel modeLabelAlt = new LocalizedLabel(STRINGS[9]);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label spans the whole row.
		gridConstraints.gridwidth = 0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(10, 30, 5, 30);
		gridLayout.setConstraints(modeLabelAlt, gridConstraints);
		bottomModePanel.add(modeLabelAlt, gridConstraints);
		++yPos;

		LocalizedLabel modeCaption = new LocalizedLabel(STRINGS[36]);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = 1;
		gridConstraints.fill = GridBagConstraints.VERTICAL;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets(10, 10, 5, 10);
		gridLayout.setConstraints(modeCaption, gridConstraints);
		bottomModePanel.add(modeCaption, gridConstraints);
		String[] modes = new String[]{settings.getText(STRINGS[66]),
				settings.getText(STRINGS[49]),
				settings.getText(STRINGS[53]),
				settings.getText(STRINGS[91]),
				settings.getText(STRINGS[15]),
				settings.getText(STRINGS[17])};
		modeCombo = new ChoiceComboBox(modes);
		modeCombo.setActionCommand(STRINGS[77]);
		modeCombo.addActionListener(this);
		// The saved mode is restored by item text, not by index. When nothing is saved, the first
		// mode is selected.
		String savedMode = settings.getProperty(STRINGS[94], (String) null);
		if (savedMode != null) {
			modeCombo.setSelectedItem(savedMode);
		} else {modeCombo.setSelectedIndex(0);}
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(10, 10, 5, 10);
		gridLayout.setConstraints(modeCombo, gridConstraints);
		bottomModePanel.add(modeCombo);
		getContentPane().add(bottomModePanel, STRINGS[11]);

		gridLayout = new GridBagLayout();
		setupPanel = new javax.swing.JPanel(gridLayout);
		yPos = 0;
		LocalizedLabel setupLabel = new LocalizedLabel(STRINGS[89]);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(10, 30, 5, 30);
		gridLayout.setConstraints(setupLabel, gridConstraints);
		setupPanel.add(setupLabel, gridConstraints);
		++yPos;

		LocalizedLabel portLabel = new LocalizedLabel(STRINGS[34]);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = 1;
		gridConstraints.fill = GridBagConstraints.VERTICAL;
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 5, 10);
		gridLayout.setConstraints(portLabel, gridConstraints);
		setupPanel.add(portLabel, gridConstraints);
		ports = new Vector();
		Enumeration portIDs = null;
		// savedIndex stays 0 unless a port name equals the saved name, so the first port is
		// selected by default.
		String savedPort = settings.getProperty(STRINGS[93], "");
		int savedIndex = 0;
		// If CommPortIdentifier throws an Error here, it is only logged, portIDs stays null, and
		// the port combo ends up with no items.
		try {
			Enumeration enumeration = CommPortIdentifier.getPortIdentifiers();
			portIDs = enumeration;
		} catch (Error e) {
			logger.debug(STRINGS[55]);
		}
		if (portIDs != null) {
			// portIndex counts every enumerated identifier, not only the serial ones kept in
			// ports.
			int portIndex = 0;
			try {
				while (portIDs.hasMoreElements()) {
					final CommPortIdentifier port = (CommPortIdentifier) portIDs.nextElement();
					try {
						if (port.getPortType() == CommPortIdentifier.PORT_SERIAL) {
							ports.addElement(port);
							if (savedPort.equals(port.getName())) {
								savedIndex = portIndex;
							}
						}
					} catch (Error e) {
						// Rethrowing sends the Error to the outer catch, which shows it and stops
						// enumeration; ports found so far are kept.
						throw e;
					}
					++portIndex;
				}
			} catch (Error e) {
				ErrorDialog.showError(settings.getText(STRINGS[27]), e);
			}
		}
		// Names are copied in ports order, which preserves the index correspondence with
		// portCombo.
		String[] portNames = new String[ports.size()];
		for (int name = 0; name < portNames.length; ++name) {
			portNames[name] = ((CommPortIdentifier) ports.elementAt(name)).getName();
		}
		try {
			portCombo = new ChoiceComboBox(portNames);
			// Selecting an index in an empty combo is skipped, so an empty port list leaves
			// nothing selected.
			if (portCombo.getItemCount() > 0) {
				portCombo.setSelectedIndex(savedIndex);
			}
		} catch (Error e) {
			throw e;
		}
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 1, 10);
		gridLayout.setConstraints(portCombo, gridConstraints);
		setupPanel.add(portCombo);
		++yPos;
		saveCheck = new CheckBox(STRINGS[75], settings.isFlagSet(STRINGS[81]));
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 5, 10);
		gridLayout.setConstraints(saveCheck, gridConstraints);
		setupPanel.add(saveCheck);
		++yPos;

		LocalizedLabel progressLabel = new LocalizedLabel(STRINGS[0]);
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 5, 10);
		gridLayout.setConstraints(progressLabel, gridConstraints);
		setupPanel.add(progressLabel);
		++yPos;
		// The range 0..100 matches the progress values 10 to 90 set by the download methods.
		progressBar = new ProgressPanel2(0, 100);
		progressBar.setMessage(STRINGS[21]);
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets(0, 0, 5, 0);
		gridLayout.setConstraints(progressBar, gridConstraints);
		setupPanel.add(progressBar);
		++yPos;
		startButton = new LocalizedButton(settings.getText(STRINGS[61]));
		startButton.setActionCommand(STRINGS[33]);
		startButton.addActionListener(this);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 5, 10);
		gridLayout.setConstraints(startButton, gridConstraints);
		setupPanel.add(startButton);
		closeButton2 = new LocalizedButton(settings.getText(STRINGS[79]));
		closeButton2.setActionCommand(STRINGS[69]);
		closeButton2.addActionListener(this);
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = yPos;
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(0, 10, 5, 10);
		gridLayout.setConstraints(closeButton2, gridConstraints);
		setupPanel.add(closeButton2);
		++yPos;
		// An empty label with weights of 1.0 and REMAINDER spans absorbs the leftover space, which
		// keeps the rows above it packed at the top.
		LocalizedLabel doneLabel = new LocalizedLabel();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 1.0;
		gridConstraints.weighty = 1.0;
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		gridLayout.setConstraints(doneLabel, gridConstraints);
		setupPanel.add(doneLabel, gridConstraints);
		gridLayout = new GridBagLayout();
		resultPanel = new JPanel(gridLayout);
		yPos = 0;
		statusLabel = new LocalizedLabel();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.0;
		gridConstraints.insets = new Insets(10, 30, 5, 30);
		gridLayout.setConstraints(statusLabel, gridConstraints);
		resultPanel.add(statusLabel, gridConstraints);
		++yPos;
		outputArea = new TextArea();
		// The text area always shows a vertical scrollbar and never a horizontal one.
		JScrollPane scroller = new JScrollPane(
				outputArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = yPos;
		gridConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0.1;
		gridConstraints.insets = new Insets(0, 10, 1, 10);
		gridLayout.setConstraints(scroller, gridConstraints);
		resultPanel.add(scroller);
		// Clears the active-window registration before the initial mode is evaluated; mode 0 may
		// set it again below.
		setBusy(false);
		if (modeCombo.getSelectedIndex() == 0) {
			// Mode 0 formats its status from the first local address and a stored property, but
			// only when settings are enabled and the flag is true; otherwise it shows a fixed
			// message.
			if (settings.isEnabled() && settings.getBoolean(STRINGS[87], false)) {
				Object[] statusParams = new Object[]{LocalAddresses.getLocalAddresses()[0],
						settings.getProperty(STRINGS[19], "")};
				statusLabel.setText(settings.formatText(STRINGS[6], statusParams));
				setBusy(true);
			} else {
				statusLabel.setLocalizedText(STRINGS[56]);
			}
			getContentPane().add(resultPanel, STRINGS[28]);
		} else if (modeCombo.getSelectedIndex() == 1) {
			statusLabel.setLocalizedText(STRINGS[4]);
			getContentPane().add(resultPanel, STRINGS[82]);
		} else if (modeCombo.getSelectedIndex() == 2) {
			statusLabel.setLocalizedText(STRINGS[31]);
			getContentPane().add(resultPanel, STRINGS[82]);
		} else if (modeCombo.getSelectedIndex() == 3) {
			statusLabel.setLocalizedText(STRINGS[42]);
			getContentPane().add(resultPanel, STRINGS[82]);
		} else {
			// Mode index 4 or above starts on the setup panel instead of the result panel.
			getContentPane().add(setupPanel, STRINGS[82]);
		}
		// Only mode index 2 switches the text area into its alternate mode.
		if (modeCombo.getSelectedIndex() == 2) {
			outputArea.setAlternateMode(true);
		}
		// Wires the buttons inherited from ExtendedDialog to actionPerformed through their own
		// action commands.
		defaultButton.setActionCommand(STRINGS[43]);
		defaultButton.addActionListener(this);
		primaryButton.setActionCommand(STRINGS[3]);
		primaryButton.addActionListener(this);
		closeButton.setActionCommand(STRINGS[92]);
		closeButton.addActionListener(this);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			new OpenTask(this).execute();
		}
		super.setVisible(visible);
	}

	/**
	 * Runs the read handshake and returns false on three paths: no ports, port in use, or no
	 * wake-up response. Progress is posted at 10, 30, 40, optionally 70, then 80 and 90.
	 */
	public boolean download() {
		ProgressUpdater updater = new ProgressUpdater(this);
		statusText = STRINGS[8];
		progress = 10;
		try {
			SwingUtilities.invokeAndWait(updater);
		} catch (Exception e2) {
			// empty catch block
		}
		buffer = null;
		// With no ports listed there is nothing to open; buffer has already been cleared to null.
		if (portCombo.getItemCount() == 0) {
			logger.debug(STRINGS[67]);
			Dialogs.showError(this, null, settings.getText(STRINGS[16]), settings.getText(STRINGS[98]));
			return false;
		}
		CommPortIdentifier portID = (CommPortIdentifier) ports.elementAt(portCombo.getSelectedIndex());
		logger.debug(STRINGS[7] + portID.getName());
		try {
			// Waits up to 2000 ms for ownership of the port before PortInUseException is raised.
			port = (SerialPort) portID.open(STRINGS[71], 2000);
		} catch (PortInUseException e3) {
			logger.debug(STRINGS[97] + portID.getCurrentOwner());
			Dialogs.showError(this, null, settings.getText(STRINGS[99]), settings.getText(STRINGS[98]));
			return false;
		}
		try {
			// Errors from getOutputStream, getInputStream and setSerialPortParams are shown, but
			// the method carries on with the handshake.
			output = port.getOutputStream();
		} catch (IOException e4) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e4);
		}
		try {
			input = port.getInputStream();
		} catch (IOException e5) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e5);
		}
		try {
			if (modeCombo.getSelectedIndex() == 4) {
				// The arguments are baud, 8 data bits, 1 stop bit and parity 1, which is
				// SerialPort.PARITY_ODD.
				port.setSerialPortParams(
						9600,
						8,
						1,
						1);
			} else {
				port.setSerialPortParams(
						2400,
						8,
						1,
						1);
			}
		} catch (UnsupportedCommOperationException e6) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e6);
		}
		statusText = STRINGS[73];
		progress = 30;
		try {
			SwingUtilities.invokeAndWait(updater);
		} catch (Exception e7) {
			// empty catch block
		}
		// A first init command is sent and any reply discarded before the retry loop below looks
		// for a response.
		if (modeCombo.getSelectedIndex() == 4) {
			this.sendCommand(commandInitNew);
		} else {
			this.sendCommand(commandInitOld);
		}
		this.drainInput();
		boolean stuckWakeUp = false;
		// Sends the init command up to five more times. Setting i to 4 ends the loop after the
		// increment once any byte is pending. With no reply, sendCommand's sleeps add up to about
		// 12 seconds (one initial send plus five retries at 2 seconds each) before failing.
		for (int i = 0; i < 5; ++i) {
			try {
				logger.debug(STRINGS[10]);
				if (modeCombo.getSelectedIndex() == 4) {
					this.sendCommand(commandInitNew);
				} else {
					this.sendCommand(commandInitOld);
				}
				if (input.available() <= 0) continue;
				stuckWakeUp = true;
				this.drainInput();
				i = 4;
			} catch (IOException e9) {
				ErrorDialog.showError(settings.getText(STRINGS[95]), e9);
			}
		}
		// Without a response the port is closed and the user sees an error.
		if (!stuckWakeUp) {
			Dialogs.showError(this, null, settings.getText(STRINGS[62]), settings.getText(STRINGS[98]));
			port.close();
			return false;
		}
		statusText = STRINGS[65];
		progress = 40;
		try {
			SwingUtilities.invokeAndWait(updater);
		} catch (Exception snooze) {
			// empty catch block
		}
		try {
			logger.debug(STRINGS[14]);
			if (modeCombo.getSelectedIndex() == 4) {
				this.sendCommand(commandReadNew);
				this.drainInput();
				this.sendCommand(commandReadNewTail);
			} else {
				this.sendCommand(commandReadOld);
			}
			// Allows up to 8191 data bytes; the loop bound keeps the last slot free.
			buffer = new byte[8192];
			int bytesRead = 0;
			// Read until a zero byte arrives with at most two bytes left pending,
			// keeping the last byte of the buffer as a zero terminator.
			while (bytesRead < buffer.length - 1) {
				buffer[bytesRead] = (byte) input.read();
				// A zero byte that ends the read is not counted. For example, if the device sends
				// 40 bytes then a zero, bytesRead stays 40.
				if (buffer[bytesRead] == 0 && input.available() <= 2) break;
				++bytesRead;
			}
			// Passes the count to writeBuffer, which writes a dump only in debug mode.
			this.writeBuffer(buffer, bytesRead);
			this.drainInput();
			// The acknowledge command is sent only when the save checkbox is ticked.
			if (saveCheck.isSelected()) {
				logger.debug(STRINGS[60]);
				statusText = STRINGS[84];
				progress = 70;
				try {
					SwingUtilities.invokeAndWait(updater);
				} catch (Exception e10) {
					// empty catch block
				}
				if (modeCombo.getSelectedIndex() == 4) {
					this.sendCommand(commandAckNew);
				} else {
					this.sendCommand(commandAckOld);
				}
				this.drainInput();
			}
			logger.debug(STRINGS[23]);
			statusText = STRINGS[86];
			progress = 80;
			try {
				SwingUtilities.invokeAndWait(updater);
			} catch (Exception e11) {
				// empty catch block
			}
			// The done command is sent on every successful read path, after the optional
			// acknowledge.
			if (modeCombo.getSelectedIndex() == 4) {
				this.sendCommand(commandDoneNew);
			} else {
				this.sendCommand(commandDoneOld);
			}
			this.drainInput();
			statusText = STRINGS[59];
			progress = 90;
			try {
				SwingUtilities.invokeAndWait(updater);
			} catch (Exception e12) {
				// empty catch block
			}

			try {
				// Streams are closed before the port itself is closed.
				output.close();
				input.close();
			} catch (IOException e13) {
				ErrorDialog.showError(settings.getText(STRINGS[95]), e13);
			}
			port.close();
			return true;
		} catch (IOException e14) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e14);
		}
		return true;
	}

	/**
	 * Counts records with the same walk writeTempFile uses, without writing them. Old modes start
	 * at offset 14 and the new mode at offset 10.
	 */
	public int countLines() {
		int lineCount = 0;
		logger.debug(STRINGS[18]);
		if (buffer == null) {
			return 0;
		}
		if (modeCombo.getSelectedIndex() != 4) {
			// Each record starts with a length byte; two header bytes are skipped.
			for (int bufferIndex = 14; bufferIndex < buffer.length && buffer[bufferIndex] != 0; ++lineCount) {
				int recordLength = buffer[bufferIndex];
				// Bytes are signed, so a length byte of 128 or more reads as negative and stops
				// the walk, just as a length under 1 or a record running past the buffer end does.
				if (recordLength < 1 || bufferIndex + 2 + recordLength - 1 > buffer.length) break;
				bufferIndex += 2;
				byte[] record = new byte[recordLength];
				int position = 0;
				while (position < recordLength - 1) {
					record[position++] = buffer[bufferIndex++];
				}
				record[position++] = 10;
			}
		} else {
			// New example: L=9 at index 10 copies the four bytes at 12..15, skips four more, and
			// the next length byte is at 20.
			for (int bufferIndex = 10; bufferIndex < buffer.length && buffer[bufferIndex] != 0; ++lineCount) {
				int recordLength = buffer[bufferIndex];
				// Lengths 0 to 4 copy no bytes but still advance 6 positions.
				if (recordLength < 0 || bufferIndex + 2 + Math.max(0, recordLength - 5) > buffer.length) break;
				bufferIndex += 2;
				byte[] record = new byte[recordLength + 2];
				int position = 0;
				while (position < recordLength - 5) {
					record[position++] = buffer[bufferIndex++];
				}
				bufferIndex += 4;
				record[position++] = 10;
			}
		}
		return lineCount;
	}

	/**
	 * Only meaningful after writeTempFile or saveTextToTempFile has run.
	 */
	public String getOutputPath() {
		return outputPath;
	}

	/**
	 * Writes each record's data bytes followed by a newline (10) to a temp file that is deleted on
	 * exit. It returns false only when buffer is null; I/O errors are logged and it still returns
	 * true.
	 */
	public boolean writeTempFile() {
		logger.debug(STRINGS[29]);
		try {
			File tempFile = File.createTempFile(STRINGS[25], STRINGS[58]);
			tempFile.deleteOnExit();
			outputPath = tempFile.getCanonicalPath();
			if (buffer == null) {
				return false;
			}
			FileOutputStream tempOutput = new FileOutputStream(tempFile);
			if (modeCombo.getSelectedIndex() != 4) {
				int bufferIndex = 14;
				while (bufferIndex < buffer.length && buffer[bufferIndex] != 0) {
					int recordLength = buffer[bufferIndex];
					if (recordLength < 1 || bufferIndex + 2 + recordLength - 1 > buffer.length) break;
					bufferIndex += 2;
					byte[] record = new byte[recordLength];
					int position = 0;
					while (position < recordLength - 1) {
						record[position++] = buffer[bufferIndex++];
					}
					record[position++] = 10;
					if (record == null) continue;
					// Writes the copied data bytes plus the newline. An old-format record with L=5
					// writes 4 data bytes and the newline, 5 bytes in all.
					tempOutput.write(record, 0, position);
				}
			} else {
				int bufferIndex = 10;
				while (bufferIndex < buffer.length && buffer[bufferIndex] != 0) {
					int recordLength = buffer[bufferIndex];
					if (recordLength < 0 || bufferIndex + 2 + Math.max(0, recordLength - 5) > buffer.length) break;
					bufferIndex += 2;
					byte[] record = new byte[recordLength + 2];
					int position = 0;
					while (position < recordLength - 5) {
						record[position++] = buffer[bufferIndex++];
					}
					bufferIndex += 4;
					record[position++] = 10;
					if (record == null) continue;
					tempOutput.write(record, 0, position);
				}
			}
			tempOutput.close();
		} catch (FileNotFoundException e) {
			logger.debug(e, e);
		} catch (IOException e) {
			logger.debug(e, e);
		}
		return true;
	}

	/**
	 * Writes the trimmed text area contents using the platform default charset. actionPerformed
	 * calls it for modes 0 to 3 when the dialog is accepted.
	 */
	public boolean saveTextToTempFile() {
		logger.debug(STRINGS[47]);
		try {
			File tempFile = File.createTempFile(STRINGS[35], STRINGS[85]);
			tempFile.deleteOnExit();
			outputPath = tempFile.getCanonicalPath();
			FileOutputStream tempOutput = new FileOutputStream(tempFile);
			String text = outputArea.getText();
			if (text == null) {
				return false;
			}
			byte[] textBuffer = text.trim().getBytes();
			tempOutput.write(textBuffer);
			tempOutput.close();
		} catch (FileNotFoundException e) {
			logger.debug(e, e);
		} catch (IOException e) {
			logger.debug(e, e);
		}
		return true;
	}

	/**
	 * Runs the same port setup and wake-up handshake as download, then sends the start and done
	 * commands without reading data. buffer therefore stays null, and countLines returns 0
	 * afterwards.
	 */
	public boolean downloadAlternate() {
		ListenerNotifier notifier = new ListenerNotifier(this);
		statusText = STRINGS[46];
		progress = 10;
		try {
			SwingUtilities.invokeAndWait(notifier);
		} catch (Exception e2) {
			// empty catch block
		}
		buffer = null;
		// Same checks as in download, but this path uses its own message keys.
		if (portCombo.getItemCount() == 0) {
			logger.debug(STRINGS[67]);
			Dialogs.showError(this, null, settings.getText(STRINGS[12]), settings.getText(STRINGS[70]));
			return false;

		}
		CommPortIdentifier portID = (CommPortIdentifier) ports.elementAt(portCombo.getSelectedIndex());
		logger.debug(STRINGS[32] + portID.getName());
		try {
			port = (SerialPort) portID.open(STRINGS[39], 2000);
		} catch (PortInUseException e3) {
			logger.debug(STRINGS[63] + portID.getCurrentOwner());
			Dialogs.showError(this, null, settings.getText(STRINGS[51]), settings.getText(STRINGS[98]));
			return false;
		}
		try {
			output = port.getOutputStream();
		} catch (IOException e4) {
			ErrorDialog.showError(settings.getText(STRINGS[13]), e4);
		}
		try {
			input = port.getInputStream();
		} catch (IOException e5) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e5);
		}
		try {
			if (modeCombo.getSelectedIndex() == 4) port.setSerialPortParams(
					9600,
					8,
					1,
					1);
			else {
				port.setSerialPortParams(
						2400,
						8,
						1,
						1);
			}
		} catch (UnsupportedCommOperationException e6) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e6);
		}
		statusText = STRINGS[80];
		progress = 30;
		try {
			SwingUtilities.invokeAndWait(notifier);
		} catch (Exception snooze) {
			// empty catch block
		}
		if (modeCombo.getSelectedIndex() == 4) {
			this.sendCommand(commandInitNew);
		} else {this.sendCommand(commandInitOld);}
		this.drainInput();
		boolean stuckWakeUp = false;
		for (int i = 0; i < 5; ++i) {
			try {
				logger.debug(STRINGS[57]);
				if (modeCombo.getSelectedIndex() == 4) {
					this.sendCommand(commandInitNew);
				} else {this.sendCommand(commandInitOld);}
				if (input.available() <= 0) continue;
				stuckWakeUp = true;
				this.drainInput();
				i = 4;
			} catch (IOException e9) {
				ErrorDialog.showError(settings.getText(STRINGS[95]), e9);
			}
		}
		if (!stuckWakeUp) {
			Dialogs.showError(this, null, settings.getText(STRINGS[45]), settings.getText(STRINGS[98]));
			port.close();
			return false;
		}
		statusText = STRINGS[64];
		progress = 40;
		try {
			SwingUtilities.invokeAndWait(notifier);
		} catch (Exception snooze) {
			// empty catch block
		}
		logger.debug(STRINGS[1]);
		// The start command takes the place of download's read-and-acknowledge steps.
		if (modeCombo.getSelectedIndex() == 4) {
			this.sendCommand(commandStartNew);
		} else {this.sendCommand(commandStartOld);}
		this.drainInput();
		logger.debug(STRINGS[68]);
		statusText = STRINGS[96];
		progress = 80;
		try {
			SwingUtilities.invokeAndWait(notifier);
		} catch (Exception snooze) {
			// empty catch block
		}
		if (modeCombo.getSelectedIndex() == 4) {
			this.sendCommand(commandDoneNew);
		} else {this.sendCommand(commandDoneOld);}
		this.drainInput();
		statusText = STRINGS[72];
		progress = 90;
		try {
			SwingUtilities.invokeAndWait(notifier);
		} catch (Exception snooze) {
			// empty catch block
		}
		try {
			output.close();
			input.close();
		} catch (IOException e13) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e13);
		}
		port.close();
		return true;
	}

	/**
	 * Stores the displayed mode text, the port name and the checkbox state. The mode text is what
	 * m() later matches when restoring the selection.
	 */
	public void savePreferences() {
		if (modeCombo.getSelectedItem() != null) {
			settings.setProperty(STRINGS[24], (String) modeCombo.getSelectedItem());
		}
		if (portCombo.getSelectedItem() != null) {
			settings.setProperty(STRINGS[90], (String) portCombo.getSelectedItem());
		}
		settings.setBoolean(STRINGS[44], saveCheck.isSelected());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		actionCommand = e.getActionCommand();
		if (actionCommand.equals(STRINGS[50])) {
			Container content = getContentPane();
			setBusy(false);
			// Panels are swapped only when the result panel is not already showing. validate and
			// repaint are needed because components change after layout.
			if (modeCombo.getSelectedIndex() == 0) {
				if (resultPanel != null) {
					if (!content.isAncestorOf(resultPanel)) {
						content.remove(setupPanel);
						content.add(resultPanel, STRINGS[82]);
						content.validate();
						content.repaint(0, 0, content.getSize().width, content.getSize().height);
					}
					if (settings.isEnabled() && settings.getBoolean(STRINGS[37], false)) {
						Object[] statusParams = new Object[]{LocalAddresses.getLocalAddresses()[0],
								settings.getProperty(STRINGS[20], "")};
						statusLabel.setText(settings.formatText(STRINGS[100], statusParams));
						outputArea.requestFocus();
						outputArea.setAlternateMode(false);
						setBusy(true);
					} else statusLabel.setLocalizedText(STRINGS[38]);
				}
			} else if (modeCombo.getSelectedIndex() == 1) {
				if (resultPanel != null) {
					if (!content.isAncestorOf(resultPanel)) {
						content.remove(setupPanel);
						content.add(resultPanel, STRINGS[82]);
						content.validate();
						content.repaint(0, 0, content.getSize().width, content.getSize().height);
					}
					statusLabel.setLocalizedText(STRINGS[88]);
					outputArea.requestFocus();
					outputArea.setAlternateMode(false);
				}
			} else if (modeCombo.getSelectedIndex() == 2) {
				if (resultPanel != null) {
					if (!content.isAncestorOf(resultPanel)) {
						content.remove(setupPanel);
						content.add(resultPanel, STRINGS[82]);
						content.validate();
						content.repaint(0, 0, content.getSize().width, content.getSize().height);
					}
					statusLabel.setLocalizedText(STRINGS[30]);
					outputArea.requestFocus();
					outputArea.setAlternateMode(true);
				}
			} else if (modeCombo.getSelectedIndex() == 3) {
				if (resultPanel != null) {
					if (!content.isAncestorOf(resultPanel)) {
						content.remove(setupPanel);
						content.add(resultPanel, STRINGS[82]);
						content.validate();
						content.repaint(0, 0, content.getSize().width, content.getSize().height);
					}
					statusLabel.setLocalizedText(STRINGS[2]);
					outputArea.requestFocus();
					outputArea.setAlternateMode(false);
				}
			} else if (setupPanel != null) {
				if (!content.isAncestorOf(setupPanel)) {
					content.remove(resultPanel);
					content.add(setupPanel, STRINGS[82]);
					content.validate();
					content.repaint(0, 0, content.getSize().width, content.getSize().height);
				}
				portCombo.requestFocus();
			}
		}
		if (actionCommand.equals(STRINGS[74])) {
			// Marks the dialog as working before the background transfer task is started.
			super.setWorking(true);
			new TransferTask(this).execute();
		}
		if (actionCommand.equals(STRINGS[5])) {
			super.setWorking(true);
			new AlternateTransferTask(this).execute();
		}
		if (actionCommand.equals(STRINGS[54])) {
			// Modes 0 to 3 keep their text in the text area, so it is saved to a temp file before
			// preferences are stored and the dialog is disposed with dismissed set.
			if (modeCombo.getSelectedIndex() <= 3) {
				this.saveTextToTempFile();
			}
			setBusy(false);
			this.savePreferences();
			dismissed = true;
			this.dispose();
		}
		// Closes the dialog without saving text or preferences.
		if (actionCommand.equals(STRINGS[78])) {
			setBusy(false);
			this.dispose();
		}
		if (actionCommand.equals(STRINGS[41])) {
			HelpManager.showDialog(this, STRINGS[40]);
		}
	}

	/**
	 * Passes this dialog, or null, to the AppContext3 instance's setActiveWindow, and logs which
	 * of the two was done.
	 */
	public void setBusy(boolean busy) {
		if (busy) {
			logger.debug(STRINGS[83]);
			AppContext3.getInstance().setActiveWindow(this);
		} else {
			logger.debug(STRINGS[76]);
			AppContext3.getInstance().setActiveWindow(null);
		}
	}

	@Override
	public void updateReceived(UpdateEvent event) {
		// Updates with a negative status are ignored, and a blank value leaves the text area
		// unchanged.
		if (event.getStatus() >= 0) {
			String updateText = (String) event.getValue();
			if (!DateStringUtil.isBlank(updateText)) {
				updateText = updateText.replaceAll("", "\n");
				outputArea.setText(updateText);
			}
		}
	}

	@Override
	public void updateStarted() {
	}

	@Override
	public void updateFinished() {
	}

	/**
	 * Every command is followed by a fixed 2000 ms sleep, so the input.available() checks made
	 * after it see the device's reply. A write error is shown, but the pause still happens, and an
	 * interrupt is swallowed.
	 */
	private void sendCommand(byte[] command) {
		try {
			output.write(command);
		} catch (IOException e) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException snooze) {
			// empty catch block
		}
	}

	/**
	 * Discards only the bytes already pending when each available() call is made; bytes that
	 * arrive after it reports zero stay in the stream.
	 */
	private void drainInput() {
		try {
			while (input.available() > 0) {
				input.read();
			}
		} catch (IOException e) {
			ErrorDialog.showError(settings.getText(STRINGS[95]), e);
		}
	}

	/**
	 * Does nothing outside debug mode. Otherwise it overwrites the file named by STRINGS[22] with
	 * the first readCount bytes of the buffer.
	 */
	public void writeBuffer(byte[] buffer, int readCount) {
		if (!AppLog.isDebugMode()) return;
		logger.debug(STRINGS[52] + readCount + STRINGS[26]);
		try {
			File bufferFile = new File(STRINGS[22]);
			FileOutputStream bufferOutput = new FileOutputStream(bufferFile);
			if (buffer != null) bufferOutput.write(buffer, 0, readCount);
			bufferOutput.close();
		} catch (FileNotFoundException e) {
			logger.debug(e, e);
		} catch (IOException e) {
			logger.debug(e, e);
		}
	}

	/**
	 * Exposes the static settings object to code in this package.
	 */
	static Settings getSettings() {
		return settings;
	}

}
