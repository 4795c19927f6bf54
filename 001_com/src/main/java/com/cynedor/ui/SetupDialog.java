/*
 * Builds a settings dialog for a PageView by creating six section panels, registering each with a
 * SettingsPanel controller under a key from the static string table, and placing that controller
 * in the content pane. The constructor fixes the order: controller first, then sections, then the
 * active flag and a stored preference, then a selection refresh. setActive changes the flag later
 * and refreshes the controller again.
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

public class SetupDialog extends ConfirmDialog
{
	protected PageView store;
	protected PreferencesPanel  preferences;
	protected ActionPanel   actions;
	protected WizardPage toolbar;
	protected FileSettingsPanel list;
	protected HelpPanel help;
	protected StatsPage search;
	protected ProgressPanel view;

	private LocalizedButton selection;
	/**
	 * Set true only after every section is registered; each change through setActive is followed
	 * by a refresh of the controller's selection.
	 */
	private boolean active;

	public SetupDialog(BaseFrame frame, PageView store)
	{
		super(frame, Messages.getInstance().getString(strings[7]), true);
		this.store = store;
		this.applySize(messages.getDimension(strings[5], new Dimension(550,450)));
		// Must be created before any addSection call below, which all go through it.
		this.dialogController = new SettingsPanel( this, strings[9]);

		this.preferences = new PreferencesPanel(this);
		dialogController.addSection(strings[10], this.preferences);

		this.actions = new ActionPanel(this);
		dialogController.addSection(strings[0], this.actions);

		this.toolbar = new WizardPage(this);
		dialogController.addSection(strings[4], this.toolbar);

		this.list = new FileSettingsPanel(this);
		dialogController.addSection(strings[11], this.list);

		this.help = new HelpPanel(this);
		dialogController.addSection(strings[3], this.help);

		this.search = new StatsPage(this);
		dialogController.addSection(strings[2], this.search);

		this.active = true;

		// Runs after the sections exist, so the preferences panel's settings can receive the
		// integer read from messages.
		preferences.getSettings().setValue(strings[6], new Integer(messages.getInt(strings[1])));
		toolbar.updatePath();
		// Refreshes once all sections and the active flag are in place.
		dialogController.refreshSelection();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(strings[8], dialogController);
	}

	private SetupDialog self() {return this;}


	public void setActive(boolean active)
	{
		this.active = active;
		dialogController.refreshSelection();
	}
	private static final String[] strings;
	// Decodes the string table: two encoded blocks, each split into
	// length-prefixed chunks and XOR-masked with a per-block key.
	static {
		// Twelve slots, matching the indexes 0 to 11 used by the constructor.
		String[] localStrings = new String[12];
		int localIndex = 0;
		{
			String encodedString = "";
			int stringLength = "".length();
			char currentChar = 7;
			int stringIndex = -1;
			int keyIndex = 29;
			boolean secondBlock = false;
			while (true){
				stringIndex++;
				if (encodedString.isEmpty()) break;
				char[] currentArray = encodedString.substring(stringIndex, stringIndex + currentChar).toCharArray();
				int charPosition = 0;
				do {
					int keyValue;
					switch (charPosition % 7){
						case 0: keyValue = 49;
							break;
						case 1: keyValue = 55;
							break;
						case 2: keyValue = 26;
							break;
						case 3: keyValue = 105;
							break;
						case 4: keyValue = 27;
							break;
						case 5: keyValue = 40;
							break;
						default: keyValue = 72;
					}
					// Each char is XORed with the block key combined with one of seven position
					// keys, so position 8 uses the same key as position 1.
					currentArray[charPosition] = (char)(currentArray[charPosition] ^ (keyIndex ^ keyValue));
					charPosition++;
				} while (charPosition < currentArray.length);
				localStrings[localIndex++] = new String(currentArray).intern();
				// Skips past the decoded chunk; the char found there gives the next chunk's
				// length.
				stringIndex += currentChar;
				if (stringIndex < stringLength)
				{
					currentChar = encodedString.charAt(stringIndex);
				}
				else
				{
					// When the second block also runs out, decoding ends; otherwise the first
					// block's end switches to the second block with its own key and first length.
					if (secondBlock) break;
					encodedString = "";
					stringLength = "".length();
					currentChar = 6;
					stringIndex = -1;
					keyIndex = 115;
					secondBlock = true;
				}
			}
		}
		strings = localStrings;
	}

}
