package com.cynedor.ui3;

import com.cynedor.layout.ValueStore;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class CacheSettingsPanel extends WizardPage implements ActionListener {
	private LocalizedLabel pageCountField;
	private LocalizedLabel cacheHitsField;
	private LocalizedLabel cacheMissesField;
	private LocalizedLabel bookmarkCountField;
	private ActionButton clearButton;

	public CacheSettingsPanel(MainFrame mainFrame) {
		super(Settings.getInstance().getString(strings[1]), Settings.getInstance().getString(strings[15]));
		owner = mainFrame;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// Create the panel holding the statistics
		JPanel cachePanel = new JPanel(gridbag);

		int rowCount = 0;

		LocalizedLabel label = new LocalizedLabel(strings[10]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 0, 0, 10);
		// but prevent the label from expanding
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(label, c);
		cachePanel.add(label);

		pageCountField = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 50, 0, 10);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(pageCountField, c);
		cachePanel.add(pageCountField);
		rowCount++;

		label = new LocalizedLabel(strings[7]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 0, 10);
		// but prevent the label from expanding
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(label, c);
		cachePanel.add(label);

		cacheHitsField = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 50, 0, 10);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(cacheHitsField, c);
		cachePanel.add(cacheHitsField);
		rowCount++;

		label = new LocalizedLabel(strings[6]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 0, 10);
		// but prevent the label from expanding
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(label, c);
		cachePanel.add(label);

		cacheMissesField = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 50, 0, 10);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(cacheMissesField, c);
		cachePanel.add(cacheMissesField);
		rowCount++;

		label = new LocalizedLabel(strings[12]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 0, 10);
		// but prevent the label from expanding
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(label, c);
		cachePanel.add(label);

		bookmarkCountField = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 50, 0, 10);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(bookmarkCountField, c);
		cachePanel.add(bookmarkCountField);
		rowCount++;

		label = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(label, c);
		cachePanel.add(label);

		rowCount++;

		clearButton = new ActionButton(MainFrame.getResources().getString(strings[2]));
		clearButton.addActionListener(this);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(20, 0, 0, 0);
		c.weightx = 0;
		c.weighty = 0;
		gridbag.setConstraints(clearButton, c);
		cachePanel.add(clearButton);

		// Now add this panel to the wizard
		add(strings[9], cachePanel);
		MainFrame.getSession(mainFrame).getProperties().set(
				strings[3], "");
	}

	@Override
	public void onShow() {
		owner.pageCount = owner.pageList.getModel().getSize();
		pageCountField.setText("" + owner.pageCount);
		cacheHitsField.setText("" + owner.cacheHits);
		cacheMissesField.setText("" + owner.cacheMisses);
		bookmarkCountField.setText("" + owner.bookmarkCount);
	}

	@Override
	public String getHelpTopic() {
		return strings[13];
	}

	/**
	 * Save preferences and return true if it is okay to leave the preferences
	 * panel
	 */
	@Override
	public boolean canFinish() {
		Settings preferences = MainFrame.getPreferences();
		preferences.setInt(
				strings[0], (Integer) getStore().get2(strings[5]));

		if (owner.document != null)
			MainFrame.getFileSettings().setString(strings[4],
					owner.document.getFile().getPath());
		ValueStore store = getStore();
		Boolean autoSave = (Boolean) store.get2(strings[14]);
		if (autoSave != null)
			MainFrame.getOptions().set(strings[8],
					autoSave);

		MainFrame.getWindowSettings().set(strings[11],
				owner.getFrame().getSize());
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == clearButton) {
			LoggingConfig.openLogFile();
		}
	}

	final MainFrame owner;
	private static final String[] strings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0012';
		int position = -1;
		outer:
		while (true) {
			int key = 56;
			position++;
			if (data.isEmpty()) break;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				// the first character is always decoded
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 79;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 7;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					position += chunkLength;
					if (position < dataLength) {
						chunkLength = data.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					position += chunkLength;
					if (position < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = data.length();
					chunkLength = '\u0003';
					position = -1;
					break;
				}
				key = 9;
				position++;
				chunk = data.substring(position, position + chunkLength);
				mode = 0;
			}
		}
		strings = decoded;
	}

}
