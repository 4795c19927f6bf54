package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel;
import com.cynedor.ui2.TextArea;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProcessDialog extends ButtonDialog implements ActionListener {
	/**
	 * the panel
	 */
	private JPanel panel;

	/**
	 * the progressPanel to display progress
	 */
	protected ProgressPanel progressPanel;

	/**
	 * the log text area
	 */
	protected TextArea logArea;

	/**
	 * the label shown beside the caption label
	 */
	protected LocalizedLabel resultLabel;

	/**
	 * status variable: true if the process is running
	 */
	private boolean running;

	/**
	 * the currently running process
	 */
	private Process process;

	/**
	 * the background task
	 */
	private Task worker;

	/**
	 * the process arguments
	 */
	protected String[] arguments;

	protected String output;

	protected int exitCode;

	/**
	 * the run mode
	 */
	protected int mode;

	/**
	 * the button of the progress panel
	 */
	protected ActionButton browseButton;

	private static final String[] labels;

	static {
		// the labels are stored as two encoded blocks of length-prefixed strings
		String[] decoded = new String[16];
		int index = decodeBlock(decoded, 0, "", 12, 114);
		decodeBlock(decoded, index, "", 11, 110);
		labels = decoded;
	}

	/**
	 * Decodes the strings of one block into the target array, starting at the
	 * given index. Each string after the first is preceded by its length.
	 * 
	 * @return the index after the last decoded string
	 */
	private static int decodeBlock(String[] target, int index, String block,
			int length, int key) {
		int position = 0;
		while (true) {
			if (block.isEmpty()) return index;
			target[index++] = decode(
					block.substring(position, position + length), key);
			position += length;
			if (position >= block.length())
				return index;
			length = block.charAt(position);
			position++;
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 66;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 117;
				break;
			default:
				mask = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * @param parentWindow
	 *            the parent MainFrame of this dialog
	 * @param title
	 *            the title of the dialog
	 * @param arguments
	 *            the command to be executed
	 */
	public ProcessDialog(final MainFrame parentWindow, final String title,
			final String[] arguments) {
		super(parentWindow, title, true);
		this.arguments = arguments;
		this.mode = 0;
		buildLayout();
	}

	/**
	 * constructor - takes a run mode
	 */
	public ProcessDialog(final MainFrame parentWindow, final String title,
			final String[] arguments, int mode) {
		super(parentWindow, title, true);
		this.arguments = arguments;
		this.mode = mode;
		buildLayout();
	}

	/**
	 * Build the layout
	 */
	private void buildLayout() {
		centerOnOwner(400, 400);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);

		// add the progress field
		int row = 0;
		int col = 0;
		progressPanel = new ProgressPanel(0, 1);
		progressPanel.setMessage(labels[13]);
		progressPanel.setIndeterminate(true);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;

		constraints.insets = new Insets(0, 10, 5, 10);
		layout.setConstraints(progressPanel, constraints);
		panel.add(progressPanel, constraints);
		row++;
		col = 0;

		logArea = new TextArea(4, 20);
		logArea.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		logArea.setEditable(false);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(20, 10, 5, 10);
		layout.setConstraints(logArea, constraints);
		panel.add(logArea, constraints);
		row++;
		col = 0;

		// add the caption and value labels
		LocalizedLabel temp = new LocalizedLabel(labels[0]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 10, 5, 10);
		layout.setConstraints(temp, constraints);
		panel.add(temp);
		col++;
		resultLabel = new LocalizedLabel(labels[8]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 10, 5, 10);
		layout.setConstraints(resultLabel, constraints);
		panel.add(resultLabel);
		row++;
		col = 0;

		// add a final filler
		LocalizedLabel filler = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(filler, constraints);
		panel.add(filler);

		getContentPane().add(panel, labels[15]);

		// put a listener on the buttons
		okButton.setActionCommand(labels[6]);
		okButton.addActionListener(this);
		cancelButton.setActionCommand(labels[4]);
		cancelButton.addActionListener(this);
		closeButton.setActionCommand(labels[12]);
		closeButton.addActionListener(this);

		// set up the browse button
		browseButton = progressPanel.getCancelButton();
		browseButton.setText(labels[14]);
		browseButton.setActionCommand(labels[7]);
		browseButton.addActionListener(this);
		startWorker();
	}

	/**
	 * Start the worker task
	 */
	private void startWorker() {
		worker = new ProcessTask(this);
		worker.launch();
	}

	/**
	 * Handle our buttons
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		MainFrame[] frames = AppContext.getMainFrames();
		String command = event.getActionCommand();
		if (command.equals(labels[9])) {
			// can't close while in progress
			if (running) {
				// show warning message
				com.cynedor.ui2.Dialogs.showError(this, null,
						resources.getString(labels[3]),
						resources.getString(labels[10]));
				return;
			}
			// hide the dialog
			this.dispose();
			if (frames == null)
				return;
		}
		if (command.equals(labels[1])) {
			// stop the process
			if (running) {
				if (process != null)
					process.destroy();
			}
			// hide the dialog
			this.dispose();
			if (frames == null)
				return;
		}
		// cancel the process
		if (command.equals(labels[5])) {
			// can't cancel unless the process is running
			if (!running)
				return;
			process.destroy();
			if (frames == null)
				return;
		}
		if (command.equals(labels[11])) {
			HelpManager.showWindow(this, labels[2]);
		}
	}

	static boolean setRunning(ProcessDialog dialog, boolean running) {
		dialog.running = running;
		return running;
	}

	static Settings getResources() {
		return resources;
	}

	static Process setProcess(ProcessDialog dialog, Process process) {
		dialog.process = process;
		return process;
	}

	static Process getProcess(ProcessDialog dialog) {
		return dialog.process;
	}

	static Settings getMessages() {
		return resources;
	}

	static Settings getSettings() {
		return resources;
	}
}
