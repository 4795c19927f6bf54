package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.cynedor.util.Settings;

/**
 * The Class FormPanel.
 */
public abstract class FormPanel extends JPanel {

	/** The settings. */
	protected Settings settings;

	/** The content. */
	protected MainFrame content = null;

	/** The message label. */
	protected LocalizedLabel messageLabel;

	/** The layout constraint of the header panel. */
	private static final String headerConstraint = decode("", 99);

	/**
	 * Decodes an encoded string constant.
	 * 
	 * @param text the encoded text
	 * @param key the key
	 * @return the decoded string
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 26;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new form panel.
	 */
	public FormPanel() {
		super(new BorderLayout());
		buildPanel(null, null);
	}

	/**
	 * Instantiates a new form panel.
	 * 
	 * @param titleText the title
	 * @param messageText the message
	 */
	public FormPanel(String titleText, String messageText) {
		super(new BorderLayout());
		buildPanel(titleText, messageText);
	}

	/**
	 * Builds the panel.
	 * 
	 * @param titleText the title
	 * @param messageText the message
	 */
	private void buildPanel(String titleText, String messageText) {
		settings = Settings.getInstance();
		// build the header panel
		JPanel headerPanel = new JPanel();
		GridBagLayout headerPanelLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		headerPanel.setLayout(headerPanelLayout);

		int row = 0;
		int column = 0;

		// title label
		if (titleText != null) {
			LocalizedLabel title = new LocalizedLabel(titleText);
			title.setHorizontalAlignment(JLabel.CENTER);
			title.setFont(title.getFont().deriveFont(Font.BOLD, 18));
			title.setBorder(BorderFactory.createLoweredBevelBorder());
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = column;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = .1;
			constraints.weighty = 0.0;
			constraints.insets = new Insets(10, 0, 0, 10);
			headerPanelLayout.setConstraints(title, constraints);
			headerPanel.add(title);
		}
		row++;
		// message label
		if (messageText != null) {
			messageLabel = new LocalizedLabel(messageText);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = column;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = .1;
			constraints.weighty = 0.0;
			constraints.insets = new Insets(10, 10, 10, 10);
			headerPanelLayout.setConstraints(messageLabel, constraints);
			headerPanel.add(messageLabel);
		}

		add(headerPanel, headerConstraint);
	}

	/**
	 * Sets the message.
	 * 
	 * @param message the new message
	 */
	public void setMessage(String message) {
		messageLabel.setLocalizedText(message);
	}

	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public abstract String getTitle();

	/**
	 * Validate2.
	 * 
	 * @return true, if successful
	 */
	public abstract boolean validate2();

	/**
	 * Checks if the panel is valid.
	 * 
	 * @return true, if is valid
	 */
	public boolean checkInput() {
		return true;
	}

	/**
	 * On open.
	 */
	public void onOpen() {
	}
}
