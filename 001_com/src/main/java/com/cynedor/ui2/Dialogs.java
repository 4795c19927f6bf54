/*
 * Reports errors, information and alerts, and asks for input and confirmations, either in modal
 * JOptionPane or AlertDialog windows or as text in a StatusPanel. A static initializer XOR-decodes
 * two tables into a shared array of message keys. The show methods and showOptionChoice read fixed
 * slots of that array, the latter through Messages. With display false, a show method puts a keyed
 * status text in the bar and opens a window; with display true, it puts the message itself in the
 * bar and opens none.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import com.cynedor.core.Messages;

public class Dialogs {
	private static Messages resources;
	private static StatusPanel statusBar;
	private static final String[] messageKeys;
	static {
		// decodes the message keys, stored as two encoded tables
		String[] keys = new String[7];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = 14;
		int pos = -1;
		int key = 26;
		boolean secondPass = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] t = data.substring(pos, pos + chunk).toCharArray();
			int m = 0;
			do {
				int u = (m % 7 == 0) ? 17 : (m % 7 == 1) ? 45 : (m % 7 == 2) ? 95 : (m % 7 == 3) ? 56
						: (m % 7 == 4) ? 118 : (m % 7 == 5) ? 52 : 28;
				t[m] = (char) (t[m] ^ (key ^ u));
				m++;
			} while (m < t.length);
			keys[count++] = new String(t).intern();
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			data = "";
			length = data.length();
			chunk = 13;
			pos = -1;
			key = 56;
			secondPass = true;
		}
		messageKeys = keys;
		resources = Messages.getInstance();
	}
	public static void showError(Component parent, StatusPanel bar, String message, String t) {
		showError(parent, bar, false, message, t);
	}
	/**
	 * A null bar is skipped in both modes; when display is false, the beep and the error dialog
	 * still come up.
	 */
	public static void showError(Component parent, StatusPanel bar, boolean display, String message, String t) {
		String[] flags = MainFrame.getStrings();
		statusBar = bar;
		do {
			if (!display) {
				if (bar != null)
					bar.showMessage(messageKeys[3]);
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(parent, message, t, JOptionPane.ERROR_MESSAGE);
				break;
			}
			if (bar != null) {
				int i = -1;

				// Each newline is removed, so the lines join with nothing between them; when flags
				// is null, only the first newline goes.
				while ((i = message.indexOf("\n")) != -1) {
					message = message.substring(0, i) + "" + message.substring(i + 1);
					if (flags == null)
						break;
				}
				bar.showMessage(message);
			}
		} while (false);
	}
	public static void showInfo(Component parent, StatusPanel bar, String message, String t) {
		showInfo(parent, bar, false, message, t);
	}
	public static void showInfo(Component parent, StatusPanel bar, boolean display, String message, String t) {
		String[] flags = MainFrame.getStrings();
		statusBar = bar;
		do {
			if (!display) {
				if (bar != null)
					bar.showMessage(messageKeys[6]);
				JOptionPane.showMessageDialog(parent, message, t, JOptionPane.INFORMATION_MESSAGE);
				break;
			}
			if (bar != null) {
				int i = -1;

				while ((i = message.indexOf("\n")) != -1) {
					message = message.substring(0, i) + "" + message.substring(i + 1);
					if (flags == null)
						break;
				}
				// Unlike showError, the text goes to showBusy with 5000L and true rather than to
				// showMessage.
				bar.showBusy(message, 5000L, true);
			}
		} while (false);
	}
	public static void showDialog(Component parent, StatusPanel bar, String name, String message, String prefKey) {
		showDialog(parent, bar, name, false, message, prefKey);
	}
	public static void showDialog(Component parent, StatusPanel bar, String name, boolean display, String message,
			String prefKey) {
		String[] flags = MainFrame.getStrings();
		statusBar = bar;
		do {
			if (!display) {
				if (bar != null)
					bar.showMessage(messageKeys[6]);
				// parent is cast to MainFrame, so any other component here throws
				// ClassCastException.
				new AlertDialog((MainFrame) parent, prefKey, name, 4,
						JOptionPane.OK_CANCEL_OPTION, message).setVisible(true);
				break;
			}
			if (bar != null) {
				int i = -1;

				while ((i = message.indexOf("\n")) != -1) {
					message = message.substring(0, i) + "" + message.substring(i + 1);
					if (flags == null)
						break;
				}
				bar.showBusy(message, 5000L, true);
			}
		} while (false);
	}
	public static String showInput(Component parent, String message, String t) {
		return JOptionPane.showInputDialog(parent, message, t, JOptionPane.QUESTION_MESSAGE);
	}
	/**
	 * Message and title are each passed to getString as both key and fallback; only a Yes answer
	 * returns true, and closing the window counts as false.
	 */
	public static boolean confirm(Component parent, String message, String t) {
		int choice = JOptionPane.showConfirmDialog(parent, resources.getString(message, message),
				resources.getString(t, t), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return choice == JOptionPane.YES_OPTION;
	}
	public static int showYesNoCancel(Component parent, String message, String t) {
		return JOptionPane.showConfirmDialog(parent, message, t, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}
	/**
	 * OK_OPTION has the same value as YES_OPTION, so this is true only when OK is chosen.
	 */
	public static boolean confirmOkCancel(Component parent, String message, String t) {
		int choice = JOptionPane.showConfirmDialog(parent, message, t, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return choice == JOptionPane.YES_OPTION;
	}
	/**
	 * Returns the index 0–2 of the chosen option, with the first one preselected, or
	 * JOptionPane.CLOSED_OPTION if the window is closed.
	 */
	public static int showOptionChoice(Component parent) {
		String[] options = { resources.getString(messageKeys[4]), resources.getString(messageKeys[2]),
				resources.getString(messageKeys[5]) };
		return JOptionPane.showOptionDialog(parent, resources.getString(messageKeys[0]),
				resources.getString(messageKeys[1]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);
	}
}
