package com.cynedor.ui2;

import java.awt.datatransfer.DataFlavor;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 * A text area that tracks changes against the text it was last given and limits the length of
 * its text. In raw mode it takes all input as it comes.
 */
public class TextArea extends JTextArea {

	/** The document, which applies the length limit. */
	private InputDocument input;

	/** The text as last set or marked unchanged. */
	private String baseline;

	/** Set when the text counts as changed whatever it holds. */
	private boolean modified;

	/** Records the edits, for the Edit menu. */
	private UndoManager undoManager;

	public TextArea() {
		super();
		initialize();
	}

	public TextArea(int rows, int columns) {
		super(rows, columns);
		initialize();
	}

	private void initialize() {
		baseline = getText();
		undoManager = new UndoManager();
		getDocument().addUndoableEditListener(undoManager);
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

	public void setMaxLength(int maxLength) {
		input.setMaxLength(maxLength);
	}

	/**
	 * In raw mode the length limit does not apply.
	 */
	public void setRawMode(boolean raw) {
		input.setRaw(raw);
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
}
