/*
 * A wizard page that shows one value from the wizard's store in bold, beside a label, cut to fit
 * the label's width. A static block fills the TEXTS table once through unpack, and the constructor
 * uses its entries as settings keys for the page's two header texts, as the label text, as the
 * panel's layout name and in a binding on the wizard's settings panel. The value is read again
 * from the store each time the page is shown. A HierarchyTextUpdater2 listens to the value label's
 * hierarchy-bounds events.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ValuePanel extends WizardPage {
	private LocalizedLabel valueField;
	final ValueWizard owner;
	private static final String[] TEXTS;

	static {
		// Eight slots shared by both unpack calls; the second call starts at the index the first
		// returned, so its entries follow the first call's entries.
		String[] texts = new String[8];
		int count = unpack("", 3, 110, texts, 0);
		unpack("", 8, 29, texts, count);
		TEXTS = texts;
	}

	// Decodes length-prefixed, XOR-masked entries of data into texts, starting at index count.
	private static int unpack(String data, int firstLength, int key, String[] texts, int count) {
		// Only the first entry's length comes from the caller; each later length is the single
		// char just before that entry, so an entry holds at most 65535 chars.
		int length = firstLength;
		int pos = 0;
		while (true) {
			// With no data the method writes nothing and returns count unchanged.
			if (data.isEmpty()) return count;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 111;
					break;
				}
				// The mask cycles with period 7 over each entry's positions and restarts at every
				// entry; for example, with key 3 the first char is XORed with 3 ^ 95 = 92.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			} while (++n < chars.length);
			texts[count++] = new String(chars).intern();
			pos += length;
			// Ends once the read position reaches the end of data; otherwise the next char gives
			// the next entry's length.
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
			pos++;
		}
	}

	public ValuePanel(ValueWizard wizard) {
		super(Settings.getInstance().getString(TEXTS[2]), Settings.getInstance().getString(TEXTS[1]));
		this.owner = wizard;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// row 1
		int row = 0;
		int col = 0;
		LocalizedLabel key = new LocalizedLabel(TEXTS[5]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(key, constraints);
		panel.add(key);

		valueField = new LocalizedLabel();
		valueField.setFont(SwingUtil.toBold(valueField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col + 1;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		// Only this column has a horizontal weight, so it takes all extra width.
		constraints.weightx = 1.0 / 10.0;
		constraints.weighty = 0.0;
		layout.setConstraints(valueField, constraints);
		panel.add(valueField);

		// row 2
		row++;
		col = 0;
		final LocalizedLabel label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		// Only the second row has a vertical weight, so it takes the extra height and keeps the
		// first row at the top.
		constraints.weighty = 1.0 / 10.0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		add(panel, TEXTS[3]);
		valueField.addHierarchyBoundsListener(new HierarchyTextUpdater2(this, wizard));
		this.nextEnabled = true;
		ValueWizard.getWizard(wizard).getProvider().bind(TEXTS[4], TEXTS[7]);
	}

	@Override
	public void onShow() {
		// Runs on every show, so the label always shows the store's current value; a value that is
		// not a String throws ClassCastException here.
		valueField.setText(SwingUtil.truncateText(valueField, (String) getStore().get2(TEXTS[0])));
	}

	@Override
	public String getHelpTopic() {
		return TEXTS[6];
	}

	@Override
	public boolean canCancel() {
		return true;
	}

	static LocalizedLabel getValueField(ValuePanel panel) {
		return panel.valueField;
	}
}
