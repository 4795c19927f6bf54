/*
 * Builds a settings page with a checkbox that enables an interval spinner, plus a titled status
 * panel showing the server name, a status line, a progress line and two buttons. The start button
 * reads a URL string from the settings, stores the enclosing dialog and runs a new UpdateTask3
 * that is given this page. The second button passes a path from the settings to DesktopOpener.
 * validate2 writes the checkbox and spinner values back to the settings once checkInput passes,
 * and onOpen resets the status area. All visible text comes from the static strings table, which
 * is filled once when the class loads.
 */
package com.cynedor.ui3;

import com.cynedor.http.HTTPConnection;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class UpdatePage extends FormPanel implements ActionListener, ItemListener {

	/**
	 * The outer panel and the titled panel share one GridBagLayout. One constraints object is
	 * reused: every field is set again before each setConstraints call, which stores a copy, so
	 * later edits never change a component already placed.
	 */
	public UpdatePage(String serverName) {
		super(strings[5], strings[1]);
		this.serverName = serverName;

		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		int row = 0;
		int column = 0;

		// enable
		enableCheckBox = new TrackedCheckBox(strings[9], strings[10]);
		enableCheckBox.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		// Outer row 0 holds the checkbox across the full width, with a 10-pixel margin on the top,
		// left and right.
		constraints.insets = new Insets(10, 10, 0, 10);
		layout.setConstraints(enableCheckBox, constraints);
		panel.add(enableCheckBox);

		// interval
		row++;
		column = 0;
		LocalizedLabel l = new LocalizedLabel(strings[8]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		// A left inset of 30, against the checkbox's 10, indents the interval row by 20 pixels
		// under the checkbox.
		constraints.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(l, constraints);
		panel.add(l);
		// Model arguments are initial 0, minimum 0, maximum 365 and step 1. The next call but one
		// replaces the initial 0 with the integer stored in the settings.
		intervalSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 365, 1));
		intervalSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		intervalSpinner.setValue(settings.getInt(strings[12]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(intervalSpinner, constraints);
		panel.add(intervalSpinner);
		l = new LocalizedLabel(strings[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 10, 10);
		layout.setConstraints(l, constraints);
		panel.add(l);
		// The empty label fills horizontally and takes weightx 0.1. The row's spare width goes to
		// it, so the label, spinner and label stay packed at the left.
		l = new LocalizedLabel();		// eater
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(l, constraints);
		panel.add(l);

		// Status Panel
		TitledPanel titledPanel = new TitledPanel(layout, strings[14]);
		int statusRow = 0;
		column = 0;
		l = new LocalizedLabel(strings[18]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(l, constraints);
		titledPanel.add(l);
		l = new LocalizedLabel(serverName);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(l, constraints);
		titledPanel.add(l);
		statusRow++;
		column = 0;
		l = new LocalizedLabel(strings[7]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(l, constraints);
		titledPanel.add(l);
		// statusLabel and progressLabel are fields, so onOpen can reset them later.
		statusLabel = new LocalizedLabel(strings[6]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(statusLabel, constraints);
		titledPanel.add(statusLabel);
		statusRow++;
		column = 0;
		progressLabel = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(progressLabel, constraints);
		titledPanel.add(progressLabel);
		// Both buttons sit in a FlowLayout panel that fills a single full-width cell on row 3 of
		// the titled panel.
		JPanel buttonPanel = new JPanel(new FlowLayout());
		startButton = new ActionButton(strings[3]);
		startButton.addActionListener(this);
		startButton.setDefaultCapable(true);
		buttonPanel.add(startButton);
		openButton = new ActionButton(strings[20]);
		openButton.addActionListener(this);
		openButton.setDefaultCapable(true);
		// The second button starts disabled. onOpen disables it again.
		openButton.setEnabled(false);
		buttonPanel.add(openButton);
		statusRow++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = statusRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(buttonPanel, constraints);
		titledPanel.add(buttonPanel);
		// The finished titled panel goes on outer row 2, spanning the full width.
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(titledPanel, constraints);
		panel.add(titledPanel);

		// eater
		l = new LocalizedLabel();		// eater
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column++;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		// The last empty label takes all the weighty. Spare height collects below the other rows,
		// which keeps them at the top.
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(l, constraints);
		panel.add(l);

		// add the panel to the content panel
		add(panel, strings[16]);

		// sync intervalSpinner with enableCheckBox
		if (!enableCheckBox.isSelected())
			intervalSpinner.setEnabled(false);
	}

	// reads the update URL from the settings and starts the update task
	public void startUpdate() {
		// The progress text is set before the URL is parsed. If parsing fails, that text stays,
		// the exception is only logged at debug level, and no task is created.
		progressLabel.setLocalizedText(strings[21]);
		try {
			url = new URL(settings.getString(strings[15]));
		} catch (MalformedURLException e) {
			LoggingConfig.rootLogger.debug(e, e);
			return;
		}
		// The window holding this page is cast to BaseDialog. A ClassCastException follows if it
		// is some other window type.
		task = (BaseDialog) MainFrame.windowOf(this);
		LoggingConfig.rootLogger.debug(strings[11] + url);
		// Each call builds and executes a new worker.
		worker = new UpdateTask3(this);
		worker.execute();
	}

	// return the title of this panel
	@Override
	public String getTitle() {
		return strings[13];
	}

	@Override
	public boolean validate2() {
		// If checkInput fails, the method returns false and nothing is written to the settings.
		if (!checkInput())
			return false;
		// store the options in the settings
		Settings settings = this.settings;
		settings.setBoolean(strings[0], enableCheckBox.isSelected());
		// The spinner's model was built from int arguments and loaded from an int, so its value is
		// an Integer and the cast holds.
		settings.setInt(strings[4], ((Integer)intervalSpinner.getValue()).intValue());
		return true;
	}

	@Override
	public void onOpen() {
		// Resets the status line, clears the progress line and disables the second button.
		statusLabel.setLocalizedText(strings[19]);
		progressLabel.setText(null);
		openButton.setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame[] windows = AppContext.getFrames();
		try {
			// Events are told apart by comparing the source with the button fields by identity.
			Component source = (Component)e.getSource();
			if (source == startButton) {
				startUpdate();
			} else if (source == openButton) {
				try {
					// Any exception from opening the path is logged at debug level and swallowed,
					// so it never reaches the event thread. Exceptions from startUpdate are not
					// caught here.
					DesktopOpener.openPath(settings.getString(strings[17]));
				} catch (Exception ex) {
					LoggingConfig.rootLogger.debug(ex, ex);
				}
			}
		} catch (Exception x) {
			throw x;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		MainFrame[] windows = AppContext.getFrames();
		Component source = (Component)e.getSource();
		// The spinner's enabled state follows the checkbox. Events from any other source are
		// ignored.
		if (source == enableCheckBox) {
			if (enableCheckBox.isSelected())
				intervalSpinner.setEnabled(true);
			else
				intervalSpinner.setEnabled(false);
		}
	}

	// Controls
	private TrackedCheckBox enableCheckBox;
	private NumberSpinner intervalSpinner;
	private ActionButton startButton;
	private ActionButton openButton;
	protected LocalizedLabel statusLabel;
	protected LocalizedLabel progressLabel;

	// Properties
	protected BaseDialog task;
	/**
	 * Shown beside the first label in the status panel.
	 */
	protected String serverName;
	protected boolean running = false;
	protected URL url;
	protected Task worker;
	protected HTTPConnection connection;

	/**
	 * Filled once by the static block below and shared by all instances.
	 */
	private final static String[] strings;
	static {
		// decode the string table
		String[] decoded = new String[22];
		// count is the next free slot in the 22-entry array. The blocks together must yield no
		// more than 22 chunks, or the store overflows the array.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk's length is given here. The length of each later chunk is read from the
		// character that follows the previous chunk.
		char chunkLength = '\r';
		// position starts at -1 so the increment at the top of the loop makes it 0. Later, that
		// same increment steps past the length character.
		int position = -1;
		int key = 11;
		boolean secondBlock = false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the index within the chunk. For example,
				// index 9 gives 9 % 7 = 2, so the mask is 55, and with key 11 the character is
				// XORed with 11 ^ 55 = 60.
				switch (index % 7) {
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 123;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 71;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Each chunk becomes one interned string, stored in order.
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk. If data remains, the character there gives the next chunk
			// length.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// The loop stops after the second block. After the first block it switches to the
			// second block, with key 99 and a first chunk length of 16.
			if (secondBlock)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			key = 99;
			secondBlock = true;
		}
		strings = decoded;
	}
}
