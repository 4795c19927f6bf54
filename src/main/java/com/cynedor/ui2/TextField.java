package com.cynedor.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * A text field that tracks changes against the text it was last given, limits the length and
 * the characters of its text, can select its text when it gains the focus, and can carry a
 * popup menu. Texts and tooltips come from the settings by key; a null key gives no text.
 */
public class TextField extends JTextField implements FocusListener {

	/** The document, which applies the length limit and the input type. */
	private InputDocument input;

	/** The text as last set or marked unchanged. */
	private String baseline;

	/** Set when the text counts as changed whatever it holds. */
	private boolean modified;

	/** Whether the text is selected when the field gains the focus. */
	private boolean selectOnFocus;

	/** Records the edits, for the Edit menu. */
	private UndoManager undoManager;

	/** The popup menu, once enabled. */
	private JPopupMenu popupMenu;

	public TextField() {
		super();
		initialize();
	}

	public TextField(int columns) {
		super(columns);
		initialize();
	}

	/**
	 * @param columns the number of columns
	 * @param maxLength the longest text accepted
	 */
	public TextField(int columns, int maxLength) {
		super(columns);
		initialize();
		setMaxLength(maxLength);
	}

	public TextField(String text, int columns) {
		super(text, columns);
		initialize();
	}

	/**
	 * @param text the text
	 * @param columns the number of columns
	 * @param maxLength the longest text accepted
	 */
	public TextField(String text, int columns, int maxLength) {
		super(text, columns);
		initialize();
		setMaxLength(maxLength);
	}

	private void initialize() {
		baseline = getText();
		undoManager = new UndoManager();
		getDocument().addUndoableEditListener(undoManager);
		addFocusListener(this);
	}

	@Override
	protected Document createDefaultModel() {
		input = new InputDocument();
		return input;
	}

	/**
	 * Sets the text, which becomes the text that changes are measured against.
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		baseline = getText();
		modified = false;
	}

	/**
	 * @return whether the text differs from the text last set, or was marked as changed
	 */
	public boolean isModified() {
		return modified || !getText().equals(baseline);
	}

	/**
	 * Marks the text as changed, or as unchanged from now on.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		baseline = getText();
	}

	/**
	 * Puts back the text last set or marked unchanged.
	 */
	public void revert() {
		setText(baseline);
	}

	public void setMaxLength(int maxLength) {
		input.setMaxLength(maxLength);
	}

	/**
	 * @param inputType 1 for digits only, 2 for a decimal number, any other value for any text
	 */
	public void setInputType(int inputType) {
		input.setInputType(inputType);
	}

	public boolean isSelectOnFocus() {
		return selectOnFocus;
	}

	public void setSelectOnFocus(boolean selectOnFocus) {
		this.selectOnFocus = selectOnFocus;
	}

	/**
	 * Shows the text for the key as tooltip while the option is on (as it is when not set).
	 */
	public void applyTooltip(String key, String option) {
		Settings settings = Settings.getInstance();
		if (!TextUtils.isBlank(key) && settings.getBoolean(option, true)) {
			setToolTipText(settings.getString(key, key));
		} else {
			setToolTipText(null);
		}
	}

	/**
	 * Gives the field a popup menu, shown on the platform's popup trigger.
	 */
	public void enablePopupMenu() {
		popupMenu = new JPopupMenu();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * Adds an item with the text for the key to the popup menu.
	 */
	public JMenuItem addMenuItem(String key, ActionListener listener) {
		JMenuItem item = new JMenuItem(key == null ? null : Settings.getInstance().getString(key, key));
		item.addActionListener(listener);
		popupMenu.add(item);
		return item;
	}

	/**
	 * Adds an item with the text for the key and the given action command to the popup menu.
	 */
	public JMenuItem addMenuItem(String key, String actionCommand, ActionListener listener) {
		JMenuItem item = addMenuItem(key, listener);
		item.setActionCommand(actionCommand);
		return item;
	}

	public boolean hasSelection() {
		return getSelectionStart() != getSelectionEnd();
	}

	// MainWindow.menuSelected enables its Undo item by this and its Paste item by canPaste
	public boolean canUndo() {
		return isEditable() && undoManager.canUndo();
	}

	public boolean canPaste() {
		try {
			return isEditable() && getToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (selectOnFocus && !e.isTemporary()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					selectAll();
				}
			});
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	/**
	 * Takes off one pair of matching characters that encloses the text, such as quotes.
	 *
	 * @param text the text
	 * @return the text without the enclosing pair, or the text as it is when it has none
	 */
	public static String unwrap(String text) {
		if (text != null && text.length() >= 2) {
			char first = text.charAt(0);
			if (first == text.charAt(text.length() - 1) && !Character.isLetterOrDigit(first)
					&& !Character.isWhitespace(first)) {
				return text.substring(1, text.length() - 1);
			}
		}
		return text;
	}
}
