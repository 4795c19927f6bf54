/*
 * Builds a modal settings dialog whose titles, size key, section labels and option key all come
 * from a string table decoded once in the static initializer. The constructor sizes the window
 * from a stored dimension, creates a SettingsPanel controller, and registers ten page panels as
 * labeled sections. It then refreshes the selection, seeds one option from a stored integer and
 * updates the path page before placing the controller in the content pane. The dirty and closing
 * flags start false and change only through their setters.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.SettingsPanel;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.ProgressPanel;

public class OptionsDialog extends ConfirmDialog {
	protected PageView owner3;
	protected ModeSettingsPage generalPanel;
	protected ExportPathPanel displayPanel;
	protected PathPanel fontPanel;
	protected ModeChoicePanel colorPanel;
	protected SourceOptionsPanel pagePanel;
	protected DisplaySettingsPage searchPanel;
	protected DisplaySettingsPanel printPanel;
	protected DocumentInfoPanel cachePanel;
	protected FileOpenPanel aboutPanel;
	protected StatisticsPanel2 advancedPanel;

	protected ProgressPanel progressPanel;
	private LocalizedButton pendingResult;
	private boolean dirty, closing;
	private static final String[] labels;

	// Decodes the dialog's string table: two encoded blocks, each made of
	// chunks whose length is given by the character following the previous chunk.
	static {
		// Fixed at 16 slots, so a seventeenth decoded chunk would throw
		// ArrayIndexOutOfBoundsException; the constructor reads indexes 0 to 15.
		final String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		// Starts at -1 because each pass increments before reading, so a five-character first
		// chunk covers positions 0 to 4, and position 5 then holds the next chunk's length.
		int position = -1;
		int key = 53;
		boolean secondBlock = false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 11;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by the character's index within the chunk, so the mask cycle restarts at
				// every chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// After the first block is used up, the loop restarts on a second block with chunk
			// length 6 and key 118; the end of the second block exits.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 6;
			position = -1;
			key = 118;
			secondBlock = true;
		}
		labels = decoded;
	}

	public OptionsDialog(final BaseFrame pOwner, final PageView pOwner3) {
		super(pOwner, Messages.getInstance().getString(labels[10]), true);
		owner3 = pOwner3;
		// Falls back to 550 by 500 when no stored dimension is found.
		setInitialSize(messages.getDimension(labels[4], new Dimension(550, 500)));
		dialogController = new SettingsPanel(this, labels[9]);

		generalPanel = new ModeSettingsPage(this);
		dialogController.addSection(labels[14], generalPanel);

		displayPanel = new ExportPathPanel(this);
		dialogController.addSection(labels[5], displayPanel);

		fontPanel = new PathPanel(this);
		dialogController.addSection(labels[12], fontPanel);

		colorPanel = new ModeChoicePanel(this);
		dialogController.addSection(labels[11], colorPanel);

		pagePanel = new SourceOptionsPanel(this);
		dialogController.addSection(labels[15], pagePanel);

		searchPanel = new DisplaySettingsPage(this);
		dialogController.addSection(labels[0], searchPanel);

		printPanel = new DisplaySettingsPanel(this);
		dialogController.addSection(labels[8], printPanel);

		cachePanel = new DocumentInfoPanel(this);
		dialogController.addSection(labels[3], cachePanel);

		aboutPanel = new FileOpenPanel(this);
		dialogController.addSection(labels[13], aboutPanel);

		advancedPanel = new StatisticsPanel2(this);
		dialogController.addSection(labels[7], advancedPanel);

		// Runs only after every section is registered.
		dialogController.refreshSelection();

		// The stored integer is boxed and set on the first page's options under labels[6].
		this.generalPanel.getOptions().setOption(labels[6], new Integer(messages.getInt(labels[2])));

		this.displayPanel.updatePath();

		closing = false;
		dirty = false;
		getContentPane().setLayout(new BorderLayout());
		// Under BorderLayout, this add form uses the string as the region constraint for the
		// controller.
		getContentPane().add(labels[1], dialogController);
	}

	private OptionsDialog self() {
		return this;
	}

	public void setDirty(final boolean pNewDirty) {
		dirty = pNewDirty;
	}

	public void setClosing(final boolean pNewClosing) {
		closing = pNewClosing;
	}
}
