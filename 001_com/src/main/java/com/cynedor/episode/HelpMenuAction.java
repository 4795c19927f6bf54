/*
 * Gives the help menu's text frame a help-topic link and background note creation. createNote
 * marks the frame busy and hands the full-screen flag to a CreateNoteTask, which it then executes.
 * actionPerformed sends clicks from the inherited help button to the help dialog and passes every
 * other event to the parent class. The static accessors let other classes in the package reach
 * inherited fields through an instance they are given.
 */
package com.cynedor.episode;

import com.cynedor.core.BackgroundTask;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.TextFileFrame;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.LocalizedButton;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class HelpMenuAction extends TextFileFrame {

	/**
	 * Set once when the class loads, by the static block below, and passed to the help dialog as
	 * its topic.
	 */
	private final static String helpTopic;

	static {
		// the help topic is stored XOR-encoded
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			// A do-while runs its body at least once, so without this guard an empty array would
			// fail at chars[0].
			if (chars.length == 0) break;
			int key;
			switch(index % 7) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 85;
				break;
			case 4:
				key = 2;
				break;
			case 5:
				key = 111;
				break;
			default:
				key = 98;
				break;
			}
			// The key cycles every seven characters: index 9 gives 9 % 7 = 2, so 28 is combined
			// with 42 and then with the character.
			chars[index] = (char)(chars[index] ^ (42 ^ key));
			index++;
		} while(index < length);
		helpTopic = new String(chars).intern();
	}

	public HelpMenuAction(MainFrame mainFrame) {
		super(mainFrame);
	}
	
	@Override
	public void createNote(boolean fullScreen) {
        setBusy(true);
        BackgroundTask task = new CreateNoteTask(this);
        task.setArgument(new Boolean(fullScreen));
        task.execute();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
    	Component source = (Component)e.getSource();
        String command = e.getActionCommand();
        // Compared by identity, so only the inherited help button matches, and its clicks never
        // reach the parent handler.
        if(source==helpButton) {
        	HelpManager.showDialog(this, helpTopic);
        	return;
        }
		super.actionPerformed(e);
	}

	// static accessors for the inherited fields
	static ChoiceComboBox getChoiceBox(HelpMenuAction action) {
		return action.choiceBox;
	}

	/**
	 * Returns the same field as getAppContext.
	 */
	static AppContext3 getContext(HelpMenuAction action) {
		return action.appContext;
	}

	static AppContext3 getAppContext(HelpMenuAction action) {
		return action.appContext;
	}

	static JMenuItem getMenuItem(HelpMenuAction action) {
		return action.menuItem;
	}

	static LocalizedButton getButton(HelpMenuAction action) {
		return action.localizedButton;
	}

}
