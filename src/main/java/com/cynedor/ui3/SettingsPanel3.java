/*
 * Shows a wizard page that summarises an import as four rows of key and value labels: name, pages,
 * size and status. The static block fills the TEXTS table once, and the constructor and onShow
 * read its entries as store keys, label keys and settings keys. The constructor only builds the
 * layout and leaves the value labels empty. onShow fills them each time the page appears, using
 * values that earlier pages put in the wizard store and fields of the owning ImportListDialog.
 */
package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.util.KeyValuePair;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class SettingsPanel3 extends WizardPage {
	private LocalizedLabel nameField, pagesField, sizeField, statusField;
	/**
	 * Owning dialog; onShow reads its counts, item list and option panel, and canCancel defers to
	 * it.
	 */
	final ImportListDialog dialog;
	private static final String[] TEXTS;

	static {
		String[] texts = new String[18];
		int count = unpack("", 6, 6, texts, 0);
		// The second call starts writing at the count returned by the first, so its entries follow
		// the first batch; the array holds 18 slots because indexes 0 to 17 are read below.
		unpack("", 6, 85, texts, count);
		TEXTS = texts;
	}

	// Decodes length-prefixed, XOR-masked entries of data into texts, starting at index count.
	private static int unpack(String data, int firstLength, int key, String[] texts, int count) {
		// The first chunk length comes from the caller; each later length is read from the char
		// just after the previous chunk.
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (data.isEmpty()) return count;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the chunk position and is XORed with key; for
				// example, at n = 8 the case is 8 % 7 = 1, so with key 6 each char is XORed with 6
				// ^ 86 = 80.
				switch (n % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 115;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			} while (++n < chars.length);
			texts[count++] = new String(chars).intern();
			pos += length;
			// Reaching the end of data right after a chunk ends the loop; otherwise the next char
			// is read as a length.
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
			pos++;
		}
	}

	public SettingsPanel3(ImportListDialog dialog) {
		super(Settings.getInstance().getString(TEXTS[14]), Settings.getInstance().getString(TEXTS[10]));
		this.dialog = dialog;

		GridBagLayout layout = new GridBagLayout();
		// A single constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a copy, so each block must reset every field it depends on.
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// row 1
		int row = 0;
		int col = 0;
		LocalizedLabel key = new LocalizedLabel(TEXTS[17]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		// Every key label gets a 20 px right inset to separate it from its value, no fill and zero
		// weight, so the value column takes any extra width.
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(key, constraints);
		panel.add(key);

		nameField = new LocalizedLabel();
		nameField.setFont(SwingUtil.toBold(nameField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col + 1;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 1.0 / 10.0;
		constraints.weighty = 0.0;
		layout.setConstraints(nameField, constraints);
		panel.add(nameField);

		// row 2
		row++;
		col = 0;
		key = new LocalizedLabel(TEXTS[11]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(key, constraints);
		panel.add(key);

		pagesField = new LocalizedLabel();
		pagesField.setFont(SwingUtil.toBold(pagesField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col + 1;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 1.0 / 10.0;
		constraints.weighty = 0.0;
		layout.setConstraints(pagesField, constraints);
		panel.add(pagesField);

		// row 3
		row++;
		col = 0;
		key = new LocalizedLabel(TEXTS[15]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(key, constraints);
		panel.add(key);

		sizeField = new LocalizedLabel();
		sizeField.setFont(SwingUtil.toBold(sizeField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col + 1;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 1.0 / 10.0;
		constraints.weighty = 0.0;
		layout.setConstraints(sizeField, constraints);
		panel.add(sizeField);

		// row 4
		row++;
		col = 0;
		key = new LocalizedLabel(TEXTS[3]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(key, constraints);
		panel.add(key);

		statusField = new LocalizedLabel();
		statusField.setFont(SwingUtil.toBold(statusField.getFont()));
		statusField.setVerticalAlignment(SwingConstants.TOP);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col + 1;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The status value spans the remaining rows and aligns to the top, so longer text grows
		// downward.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 1.0 / 10.0;
		constraints.weighty = 0.0;
		layout.setConstraints(statusField, constraints);
		panel.add(statusField);

		// filler
		row++;
		final LocalizedLabel label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		// The filler takes all extra space in both directions with weight 1.0, which keeps the
		// four rows packed at the top left.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		add(panel, TEXTS[16]);
		// Next is enabled from the start, because this page only displays values.
		this.nextEnabled = true;
		ImportListDialog.getWizard(dialog).getProvider().bind(TEXTS[8], TEXTS[6]);
	}

	@Override
	public void onShow() {
		MainFrame[] lServers = AppContext.getFrames();
		// each case falls through to the next one while servers are available
		switch ((Integer) getStore().get2(TEXTS[9])) {
		case 1:
			getStore().put2(TEXTS[0], "" + dialog.itemCount);
			nameField.setLocalizedText(TEXTS[7]);
			if (lServers == null)
				break;
		case 2:
			getStore().put2(TEXTS[13], "" + dialog.markedCount);
			nameField.setLocalizedText(TEXTS[2]);
			if (lServers == null)
				break;
		case 3:
			getStore().put2(TEXTS[13], "" + dialog.listCount);
			nameField.setLocalizedText(TEXTS[5]);
			if (lServers == null)
				break;
		case 4:
			getStore().put2(TEXTS[13], "" + dialog.itemList.getModel().getSize());
			nameField.setLocalizedText(TEXTS[1]);
		}
		// The pages and size values are read from the store here, so both keys must have been set
		// before the page is shown.
		pagesField.setText((String) getStore().get2(TEXTS[13]));
		sizeField.setText((String) ((KeyValuePair) getStore().get2(TEXTS[4])).getKey());
		statusField.setText(dialog.optionPanel.getValue());
	}

	@Override
	public String getHelpTopic() {
		// Returns a fixed entry of the TEXTS table.
		return TEXTS[12];
	}

	@Override
	public boolean canCancel() {
		// Whether the wizard may be cancelled is decided entirely by the dialog's confirmation.
		return dialog.confirmCancel();
	}

}
