package com.cynedor.ui3;

import com.cynedor.layout.NavigationState;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Page with four check boxes that set the options of the host
 */
class DisplayOptionsPanel2 extends WizardPage implements ItemListener {
	protected TrackedCheckBox firstCheck, secondCheck, thirdCheck, fourthCheck;
	final OptionsDialog host;
	private static final String[] strings;

	static {
		// decode the packed string table
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 121;
		boolean lastPart = false;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 40;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!lastPart) {
				packed = "";
				packedLength = "".length();
				partLength = '\f';
				pos = -1;
				key = 24;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	/** Construct the page */
	public DisplayOptionsPanel2(OptionsDialog host) {
		super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[10]));
		this.host = host;

		/* panel */
		final JPanel panel = new JPanel();
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);

		// checkboxes
		// first check
		int at = 0;
		MainFrame[] ct = AppContext.getFrames();
		firstCheck = new TrackedCheckBox(strings[2], strings[4]);
		firstCheck.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = at;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 0, 15);
		c.weightx = .1;
		c.weighty = 0;
		layout.setConstraints(firstCheck, c);
		panel.add(firstCheck);
		at++;

		// second check
		secondCheck = new TrackedCheckBox(strings[6], false);
		secondCheck.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = at;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 15);
		c.weightx = .1;
		c.weighty = 0;
		layout.setConstraints(secondCheck, c);
		panel.add(secondCheck);
		at++;

		// third check
		thirdCheck = new TrackedCheckBox(strings[11], false);
		thirdCheck.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = at;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 15);
		c.weightx = .1;
		c.weighty = 0;
		layout.setConstraints(thirdCheck, c);
		panel.add(thirdCheck);
		at++;

		// fourth check
		fourthCheck = new TrackedCheckBox(strings[9], false);
		fourthCheck.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = at;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 15);
		c.weightx = .1;
		c.weighty = 0;
		layout.setConstraints(fourthCheck, c);
		panel.add(fourthCheck);

		// assemble page
		add(panel, strings[0]);

		// enable backwards
		backEnabled = true;

		if (firstCheck.isSelected()) {
			fourthCheck.setEnabled(true);
			if (ct != null)
				fourthCheck.setEnabled(false);
		} else {
			fourthCheck.setEnabled(false);
		}

		nextEnabled = false;
		if (firstCheck.isSelected() || secondCheck.isSelected() || thirdCheck.isSelected()) {
			nextEnabled = true;
		}
	}

	// refresh the enabled states
	@Override
	public void onShow() {
		MainFrame[] ct = AppContext.getFrames();
		OptionsDialog.getRepositoryOwner(host).getNavigationBar().setFinishEnabled(false);
		if (firstCheck.isSelected()) {
			fourthCheck.setEnabled(true);
			if (ct != null)
				fourthCheck.setEnabled(false);
		} else {
			fourthCheck.setEnabled(false);
		}

		if (firstCheck.isSelected() || secondCheck.isSelected() || thirdCheck.isSelected()) {
			nextEnabled = true;
			if (ct == null)
				return;
		}
		nextEnabled = false;
	}

	/** Stores the choices in the host before moving */
	@Override
	public boolean canMove(boolean forward) {
		host.saved = firstCheck.isSelected();
		host.ready = secondCheck.isSelected();
		MainFrame[] ct = AppContext.getFrames();
		host.dirty = thirdCheck.isSelected();
		host.visible = fourthCheck.isSelected();

		if (firstCheck.isSelected()) {
			NavigationState g1 = OptionsDialog.getSavedPageProvider(host).getProvider();
			g1.bind(strings[8], strings[12]);
			if (ct == null)
				return true;
		}

		NavigationState navigation = OptionsDialog.getUnsavedPageProvider(host).getProvider();
		navigation.bind(strings[5], strings[3]);

		return true;

	}

	// return help topic
	@Override
	public String getHelpTopic() {
		return strings[1];
	}

	/**
	 * Updates the enabled states and the options of the host
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		MainFrame[] ct = AppContext.getFrames();
		nextEnabled = false;
		if (firstCheck.isSelected() || secondCheck.isSelected() || thirdCheck.isSelected()) {
			nextEnabled = true;
			if (ct != null)
				nextEnabled = false;
		}

		if (firstCheck.isSelected()) {
			fourthCheck.setEnabled(true);
			if (ct != null)
				fourthCheck.setEnabled(false);
		} else {
			fourthCheck.setEnabled(false);
		}

		host.saved = firstCheck.isSelected();
		host.ready = secondCheck.isSelected();
		host.dirty = thirdCheck.isSelected();
		host.visible = fourthCheck.isSelected();
	}

}
