package com.cynedor.ui3;

import com.cynedor.layout.NavigationState;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows the values chosen in the host in read-only labels
 */
class DisplayInfoPanel extends WizardPage {
	private LocalizedLabel firstField;
	private LocalizedLabel secondField;
	private LocalizedLabel thirdField;
	private LocalizedLabel fourthField;
	private LocalizedLabel fifthField;
	private LocalizedLabel sixthField;
	private LocalizedLabel seventhField;
	final OptionsDialog host;
	private static final String[] strings;

	static {
		// decode the packed string table
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0003';
		int pos = -1;
		int key = 70;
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
					mask = 54;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 89;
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
				partLength = '\u0003';
				pos = -1;
				key = 83;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	/** Create the panel */
	public DisplayInfoPanel(OptionsDialog host) {
		super(Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[16]));
		this.host = host;
		// create an empty label
		LocalizedLabel label = null;
		final String[] texts = strings;
		/* layout */final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		final JPanel panel = new JPanel(layout);

		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int at = 0;

		label = new LocalizedLabel(texts[5]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		firstField = new LocalizedLabel();
		firstField.setFont(SwingUtil.toBold(firstField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(firstField, constraints);
		panel.add(firstField);
		at++;

		label = new LocalizedLabel(texts[1]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		secondField = new LocalizedLabel();
		secondField.setFont(SwingUtil.toBold(secondField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(secondField, constraints);
		panel.add(secondField);
		at++;

		label = new LocalizedLabel(texts[7]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		thirdField = new LocalizedLabel();
		thirdField.setFont(SwingUtil.toBold(thirdField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(thirdField, constraints);
		panel.add(thirdField);
		at++;

		label = new LocalizedLabel(texts[12]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		fourthField = new LocalizedLabel();
		fourthField.setFont(SwingUtil.toBold(fourthField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(fourthField, constraints);
		panel.add(fourthField);
		at++;

		label = new LocalizedLabel(texts[18]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		fifthField = new LocalizedLabel();
		fifthField.setFont(SwingUtil.toBold(fifthField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(fifthField, constraints);
		panel.add(fifthField);
		at++;

		label = new LocalizedLabel(texts[10]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		sixthField = new LocalizedLabel();
		sixthField.setFont(SwingUtil.toBold(sixthField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(sixthField, constraints);
		panel.add(sixthField);
		at++;

		label = new LocalizedLabel(texts[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		seventhField = new LocalizedLabel();
		seventhField.setFont(SwingUtil.toBold(seventhField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = at;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 1;
		constraints.weighty = 0;
		layout.setConstraints(seventhField, constraints);
		panel.add(seventhField);
		at++;

		// filler
		label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = at;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0;
		constraints.weighty = .1;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// assemble page
		add(panel, texts[4]);

		// react to bound changes of the ancestors
		firstField.addHierarchyBoundsListener(new StatusLabelListener(this, host));
		seventhField.addHierarchyBoundsListener(new HierarchyTextUpdater(this, host));

		/* enable next */nextEnabled = true;
	}

	/** @see WizardPage */
	@Override
	public void onShow() {
		MainFrame[] ct = AppContext.getFrames();

		// initialize the field
		firstField.setText(SwingUtil.truncateText(firstField, host.title));
		if (host.modal) {
			secondField.setLocalizedText(strings[14]);
			if (ct != null)
				secondField.setLocalizedText(strings[8]);
		} else {
			secondField.setLocalizedText(strings[8]);
		}

		thirdField.setText(host.saved ? strings[0] : strings[6]);
		fourthField.setText(host.ready ? strings[17] : strings[3]);
		fifthField.setText(host.dirty ? strings[17] : strings[3]);
		sixthField.setText(host.visible ? strings[17] : strings[3]);
		if (host.saved) {
			seventhField.setText(SwingUtil.truncateText(seventhField, host.subtitle));
			if (ct != null) {
				seventhField.setText(null);
			}
		} else {
			seventhField.setText(null);
		}

		NavigationState navigation = OptionsDialog.getInfoPageProvider(host).getProvider();
		navigation.bind(strings[9], strings[11]);
	}

	/** The help topic. */
	@Override
	public String getHelpTopic() {
		return strings[13];
	}

	@Override
	public boolean canCancel() {
		return true;
	}

	static LocalizedLabel getFirstField(DisplayInfoPanel page) {
		return page.firstField;
	}

	static LocalizedLabel getSeventhField(DisplayInfoPanel page) {
		return page.seventhField;
	}

}
