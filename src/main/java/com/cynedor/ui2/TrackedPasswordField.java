package com.cynedor.ui2;

import javax.swing.JPasswordField;

import com.cynedor.util.Settings;

/**
 * TrackedPasswordField: a password field that tracks modifications against a baseline text.
 */
public class TrackedPasswordField extends JPasswordField {
	/** local ref to settings. */
	protected static Settings settings;

	/** The original text. */
	private String originalText;

	/**
	 * Standard ctor.
	 */
	public TrackedPasswordField() {
		super();
		initialize();
	}

	/**
	 * Ctor with <code>nchars</code> number of columns.
	 * 
	 * @param nchars the number of allocated characters in the field.
	 */
	public TrackedPasswordField(int nchars) {
		super(nchars);
		initialize();
	}

	/**
	 * Initialize the text field.
	 */
	public void initialize() {
		settings = Settings.getInstance();
		originalText = "";
	}

	// (non-Javadoc)
	// @see javax.swing.text.JTextComponent#setText(java.lang.String)
	@Override
	public void setText(String text) {
		super.setText(text);
		originalText = text;
		if (originalText == null) {
			originalText = "";
		}
	}

	/**
	 * Checks whether the password differs from the baseline.
	 * 
	 * @return the modified
	 */
	public boolean isModified() {
		return !originalText.equals(new String(getPassword()));
	}

	/**
	 * Records the current password as the baseline. When the flag is set, its text is appended to
	 * the baseline.
	 * 
	 * @param isSuffix whether the flag is appended to the baseline
	 */
	public void captureBaseline(boolean isSuffix) {
		if (isSuffix) {
			originalText = new String(super.getPassword()) + isSuffix;
		} else {
			originalText = new String(super.getPassword());
		}
	}

	/**
	 * Reverts to the last commit.
	 */
	public void revert() {
		setText(originalText);
	}
}
