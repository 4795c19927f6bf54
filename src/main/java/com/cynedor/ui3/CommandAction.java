/*
 * Runs a bound command for an AppContext: the event's action command is looked up in the shared
 * settings under a prefixed key, and the bound name picks a handler by matching it against a
 * static name table. Names that match no entry are passed to the context's execute method. The
 * table is built once in the static initializer, which splits length-prefixed chunks and
 * XOR-decodes each one.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionSource;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.TextUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class CommandAction extends AbstractAction {
	CommandAction(AppContext frame) {
		this.frame = frame;
	}

	/**
	 * Marks the action disabled while a command runs. It is enabled again on the early blank and
	 * unfocused exits, after any exception, and at the normal end.
	 */
	@Override public void actionPerformed(ActionEvent event) {

		AppContext.getMainFrames();
		setEnabled(false);
		try {
			String actionCommand = event.getActionCommand();
			// The settings key is the table entry at commandPrefix joined with the event's action
			// command.
			String command = MainFrame.settings.get(commandNames[commandPrefix] + actionCommand);
			if (TextUtils.isBlank(command)) {
				setEnabled(true);
				return; // nothing bound
			}
			// A command bound to an unfocused frame only beeps.
			if (!frame.isFocused()) {
				Toolkit.getDefaultToolkit().beep();
				setEnabled(true);
				return;
			}
			if (command.equals(commandNames[10])) {
				frame.resetView();
			}
			else if (command.equals(commandNames[4])) {
				frame.reloadView();
			}
			else if (command.equals(commandNames[5])) {
				frame.showSelection();
			}
			else if (command.equals(commandNames[21])) {
				// The help page depends on which panel is in the content pane: the list panel
				// first, then the detail panel, otherwise a default page.
				if (frame.getContentPane().isAncestorOf(frame.listPanel))
					 HelpManager.showPage(frame.getDialogParent(), commandNames[23]);
				else if (frame.getContentPane().isAncestorOf(frame.detailPanel))
					 HelpManager.showPage(frame.getDialogParent(), commandNames[13]);
				else
					 HelpManager.showPage(frame.getDialogParent(), commandNames[11]);
			}
			else if (command.equals(commandNames[12])) {
				frame.showOptions();
			}
			else if (command.equals(commandNames[20])) {
				frame.showSummary();
			}
			else if (command.equals(commandNames[18])) {
				// Both the context-wide action and the frame's own button must be enabled, so a
				// command cannot reach an operation the UI has disabled.
				if (AppContext.getViewAction(this.frame).isEnabled()
						&& frame.viewButton.isEnabled())
					frame.viewSelected();
			}
			else if (command.equals(commandNames[22])) {
				if (AppContext.getEditAction(this.frame).isEnabled()
						&& frame.editButton.isEnabled())
					frame.editSelected();
			}
			else if (command.equals(commandNames[8])) {
				if (AppContext.getDeleteAction(this.frame).isEnabled()
						&& frame.deleteButton.isEnabled())
					frame.deleteSelected();
			}
			else if (command.equals(commandNames[7])) {
				// the action stays disabled when the frame refuses
				if (!frame.isReady())
					return;
				if (!frame.confirmChanges(true))
					return;
				// The dirty flag is cleared once the user confirms. The refresh is queued with
				// invokeLater, so it runs after this event has finished.
				frame.setDirty(false);
				Runnable refresh = new RefreshTask(this);
				SwingUtilities.invokeLater(refresh);
			}
			else if (command.equals(commandNames[2])) {
				if (frame.getContentPane().isAncestorOf(frame.listPanel)) {
					frame.listPanel.getTable().refresh();
				}
			}
			else if (command.equals(commandNames[14])) {
				// When the frame is not ready, the button and menu item are forced back to
				// selected instead of switching modes.
				if (!frame.isReady()) {
					frame.modeButton.setSelected(true);
					AppContext.modeMenuItem.setSelected(true);
					return;
				}
				// The new mode is the opposite of the menu item's current selection.
				if (!AppContext.modeMenuItem.isSelected())
					frame.setMode(true);
				else
					frame.setMode(false);
			}
			else if (command.equals(commandNames[17])) {
				// The menu item is wrapped with a replacement command, so the frame's apply path
				// handles it as if the item had fired.
				ActionSource actionState = new ActionSource(AppContext.modeMenuItem);
				actionState.setCommand(commandNames[0]);
				frame.apply(actionState);
			}
			else if (command.equals(commandNames[15])) {
				ActionSource actionState = new ActionSource(frame.viewMenuItem);
				actionState.setCommand(commandNames[6]);
				frame.apply(actionState);
			}
			else if (command.equals(commandNames[9])) {
				frame.listPanel.reset();
			}
			else if (command.equals(commandNames[16])) {
				frame.createNew();
			}
			else if (command.equals(commandNames[1])) {
				frame.saveAll();
			}
			else if (command.equals(commandNames[19])) {
				frame.open((String)null);
			}
			else {
				frame.execute(command);
			}
		}
		catch (Exception failure) {
			failure.printStackTrace();
		}
		setEnabled(true);
	}

	final AppContext frame;

	final static String[] commandNames;

	static {
		String[] decoded = new String[24];
		int count = 0;
		String source = "";
		int length = "".length();
		char chunkLength = '\b';
		int index = -1;
		int key = 17;
		boolean secondSource = false;
		// each chunk is followed by the length of the next one
		while (true) {
			index++;
			if (source.isEmpty()) break;
			// Each decoded chunk is followed by one char that gives the length of the next chunk.
			// When the first source runs out, the loop switches once to the second source, which
			// has its own key and starting length.
			decoded[count++] = decode(source.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index < length) {
				chunkLength = source.charAt(index);
				continue;
			}
			if (secondSource)
				break;
			secondSource = true;
			source = "";
			length = "".length();
			chunkLength = '\r';
			index = -1;
			key = 62;
		}
		commandNames = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int position = 0;
		do {
			if (chars.length == 0) break;
			// Each char is XORed with key ^ mask(position). For example, position 9 gives 9 % 7 =
			// 2, which selects mask 86.
			chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 71;
			case 1:
				return 37;
			case 2:
				return 86;
			case 3:
				return 94;
			case 4:
				return 46;
			case 5:
				return 99;
			default:
				return 102;
		}
	}

	/**
	 * This is the index of the table entry used as the settings-key prefix in actionPerformed.
	 */
	private final static int commandPrefix = 3;
}
