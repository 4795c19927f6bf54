package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import com.cynedor.core.Messages;

/**
 * FormPanel is a panel with an optional title and message header.
 */

public abstract class FormPanel extends JPanel {
	
	// private member data
	protected Messages resources;
	protected BaseFrame envInfo = null;
	protected LocalizedLabel messageLabel;
	private static final String text;

	static {
		// decode the string constant
		char[] chars = "".toCharArray();
		int[] mask = { 26, 98, 99, 93, 35, 5, 8 };
		int i = 0;
		do {
			if (chars.length == 0) break;
			chars[i] = (char) (chars[i] ^ (82 ^ mask[i % 7]));
			i++;
		} while (i < chars.length);
		text = new String(chars).intern();
	}

	/**
	 * Default Constructor
	 */
	public FormPanel() {
		super(new BorderLayout());
		buildHeader(null, null);
	}

	/**
	 * Constructor for a header panel by specifying a title and a message. 
	 * @param resourceID String to look up title string text
	 * @param msgID String to look up message string text 
	 */
	public FormPanel(String resourceID, String msgID) {
		super(new BorderLayout());
		buildHeader(resourceID, msgID);
	}

	private void buildHeader(String resourceID, String msgID) {
		// setup
		resources = Messages.getInstance();

		// create the top panel using some default Layout members
		JPanel topPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		topPanel.setLayout(gridbag);
		int row = 0;
		int column = 0;

		// create and constrain the title label
		if(resourceID != null) {
			LocalizedLabel titleLabel = new LocalizedLabel(resourceID);
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, (float) 18.0));
			// create the border
			Border border = BorderFactory.createLoweredBevelBorder();
			titleLabel.setBorder(border);

			// layout the title label
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.1;
			c.weighty = 0.0;
			c.insets = new Insets(10, 0, 0, 10);
			gridbag.setConstraints(titleLabel, c);
			topPanel.add(titleLabel);
		}

		// create and constrain the message label
		row++;
		column = 0;
		if(msgID != null) {
			messageLabel = new LocalizedLabel(msgID);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.0;
			c.insets = new Insets(10, 10, 10, 10);
			gridbag.setConstraints(messageLabel, c);
			topPanel.add(messageLabel);
		}

		add(topPanel, text);
	}

	/**
	 * Subclasses should override this if the UI state can be reset
	 */
	public void reset() {}

	/**
	 * Sets the message text on the panel in plain text.
	 * @param msgID String to look up message text for the message string
	 */
	public void setMessage(String msgID) {
		messageLabel.setLocalizedText(msgID);
	}

	//
	// Methods that Determine whether ther form is in the valid state
	//

	/**
	 * @return String the title for the form
	 */
	public abstract String getTitle();

	/**
	 * @return boolean <code>true</code> if the form is in a valid state
	 */
	public boolean isFormValid() {
		return true;
	}

	/**
	 * 
	 * @return boolean <code>true</code> if the form is in a loadable state
	 */
	public abstract boolean isLoadable();
}
