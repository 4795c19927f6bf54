package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.cynedor.util.Settings;

/**
 * ProgressPanel shows a message, a progress bar and a cancel button.
 */
public class ProgressPanel extends JPanel {
	// private member data
	private static Settings resources;
	private LocalizedLabel messageLabel;
	private JProgressBar progressBar;
	private ActionButton cancelButton;
	private static final String[] strings;

	static {
		// decode the string constants; each source is a run of segments, every
		// segment after the first preceded by its length
		String[] decoded = new String[4];
		int count = 0;
		String[] sources = { "", "" };
		int[] keys = { 11, 79 };
		int[] mask = { 11, 82, 60, 103, 81, 34, 62 };
		for (int source = 0; source < sources.length; source++) {
			String encoded = sources[source];
			int pos = 0;
			int length = 5;
			while (true) {
				if (encoded.isEmpty()) break;
				char[] chars = encoded.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					chars[j] = (char) (chars[j] ^ (keys[source] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= encoded.length()) break;
				length = encoded.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
	
	public ProgressPanel() {
		this(0, 0);
	}
	
	
	public ProgressPanel(int min, int max) {
		// setup
		resources = Settings.getInstance();
		setLayout(new BorderLayout());
		
		// construct the top component of this panel for messages
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		messageLabel = new LocalizedLabel();
		topPanel.add(messageLabel);
		add(topPanel, strings[2]);

		// the center panel for the bar
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressBar = new JProgressBar(min, max);
		centerPanel.add(progressBar);
		add(centerPanel, strings[3]);
		
		// the lower panel for the button
		JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		cancelButton = new ActionButton(resources.getString(strings[1]));
		lowerPanel.add(cancelButton);
		add(lowerPanel, strings[0]);
	}


	public ActionButton getCancelButton() {
		return cancelButton;
	}


	public void setMessage(String msg) {
		messageLabel.setLocalizedText(msg);
	}


	public void setMessage(String msg, Object[] args) {
		messageLabel.setLocalizedFormattedText(msg, args);
	}


	public int getMaximum() {
		return progressBar.getMaximum();
	}


	public void setMaximum(int max) {
		progressBar.setMaximum(max);
	}


	public void setValue(int val) {
		progressBar.setValue(val);
		if (val < progressBar.getMaximum()) {
			cancelButton.setEnabled(true);
		}
		else {
			cancelButton.setEnabled(false);
		}
	}


	public void setIndeterminate(boolean b) {
		progressBar.setIndeterminate(b);
	}
}
