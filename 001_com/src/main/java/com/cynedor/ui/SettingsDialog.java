package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui.dialog.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 Options dialog that switches between its sections.
 */

public class SettingsDialog extends ConfirmDialog {

	/*
		 Panels
		 */
	protected FilePathPanel generalTab;
	protected DisplayPanel displayTab;
	protected DetailsPanel2 readingTab;
	protected TaskPanel cacheTab;
	protected StatusPanel advancedTab;
	protected ProgressPanel2 pagePanel;
	protected FileChooserDialog2 settingsPanel;

	private static final String[] strings;

	static {
		String[] decoded = new String[9];
		int count = decode("", '\n', 90, decoded, 0);
		decode("", '\u000f', 99, decoded, count);
		strings = decoded;
	}

	/**
	 Ctor
	 @param parentFrame owning frame
	 */
	public SettingsDialog(BaseFrame parentFrame) {
		super(parentFrame, Messages.getInstance()
				.getString(strings[1]), true);

		final SettingsDialog self = this;

		this.setInitialSize(resources.getDimension(strings[7], new Dimension(550, 450)));

		this.dialogController = new SettingsPanel(this, strings[0]);

		this.generalTab = new FilePathPanel(self);
		dialogController.addSection(strings[2], this.generalTab);

		this.displayTab = new DisplayPanel(self);
		dialogController.addSection(strings[4], this.displayTab);

		this.readingTab = new DetailsPanel2(self);
		dialogController.addSection(strings[5], this.readingTab);

		this.cacheTab = new TaskPanel(self);
		dialogController.addSection(strings[6], this.cacheTab);

		this.advancedTab = new StatusPanel(self);
		dialogController.addSection(strings[3], this.advancedTab);

		dialogController.refreshSelection();

		this.getContentPane()
				.setLayout(new BorderLayout());
		this.getContentPane()
				.add(strings[8], this.dialogController);
	}

	private SettingsDialog self() {
		return this;
	}

	/**
	 Decodes the length-prefixed chunks of an encoded blob into {@code target}.
	 @return the next free index of {@code target}
	 */
	private static int decode(String blob, int length, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			if (blob.isEmpty()) return index;
			char[] chars = blob.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
			position++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 115;
			case 1:
				return 103;
			case 2:
				return 97;
			case 3:
				return 88;
			case 4:
				return 24;
			case 5:
				return 42;
			default:
				return 15;
		}
	}
}
