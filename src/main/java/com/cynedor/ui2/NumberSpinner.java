package com.cynedor.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

/**
 * The Class NumberSpinner.
 */
public class NumberSpinner extends JSpinner implements FocusListener {

	/** The settings. */
	private static Settings settings = Settings.getInstance();

	/** The last text. */
	private String lastText;

	/** The decimal separator. */
	private char decimalSeparator;

	/**
	 * Instantiates a new number spinner.
	 */
	public NumberSpinner() {
		super();
		initialize();
	}

	/**
	 * Instantiates a new number spinner.
	 * 
	 * @param model the model
	 */
	public NumberSpinner(final SpinnerModel model) {
		super(model);
		initialize();
	}

	/**
	 * Initialize.
	 */
	private void initialize() {
		SpinnerModel em = getModel();
		if (em instanceof DecimalSpinnerModel) {
			((DecimalSpinnerModel) em).setEditor(this);
		} else if (em instanceof ValueSpinnerModel) {
			((ValueSpinnerModel) em).setSpinner(this);
		} else if (em instanceof ValueModel) {
			((ValueModel) em).setSpinner(this);
		}
		lastText = "";
		decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			if (tf != null) {
				tf.addFocusListener(this);
			}
		}
	}

	/**
	 * Sets the editor columns.
	 * 
	 * @param columns the new editor columns
	 */
	public void setEditorColumns(final int columns) {
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			tf.setColumns(columns);
		}
	}

	/**
	 * Update tooltip.
	 * 
	 * @param resourceID the resource id
	 * @param tip the tip
	 */
	public void updateTooltip(final String resourceID, final String tip) {
		if (!TextUtils.isBlank(resourceID) && settings.getBoolean(tip, true)) {
			setToolTipText(settings.getString(resourceID, resourceID));
		} else {
			setToolTipText(null);
		}
	}

	public void setEditable(final boolean enabled) {
		super.setEnabled(enabled);
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			if (tf != null) {
				tf.setEnabled(true);
				tf.setEditable(enabled);
			}
		}
	}

	@Override
	public void requestFocus() {
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			if (tf != null) {
				tf.requestFocus();
			}
		}
	}

	public void resetAndDisable() {
		new SpinnerEditorTask(this).start();
		setEnabled(false);
	}

	// (non-Javadoc)
	// @see javax.swing.JSpinner#createEditor(javax.swing.SpinnerModel)
	/**
	 * Creates the editor.
	 * 
	 * @param em the em
	 * @return the j component
	 */
	@Override
	protected JComponent createEditor(final SpinnerModel em) {
		if (em instanceof DecimalSpinnerModel) {
			return new JSpinner.NumberEditor(this);
		} else if (em instanceof ValueSpinnerModel) {
			return new NumericSpinnerEditor2(this);
		} else if (em instanceof ValueModel) {
			return new DecimalEditor(this);
		} else if (em instanceof SpinnerNumberModel) {
			return new JSpinner.NumberEditor(this);
		}
		return super.createEditor(em);
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JFormattedTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			return !lastText.equals(tf.getText());
		}
		return false;
	}

	/**
	 * Records the current editor text as the baseline. When the flag is set, its text is appended
	 * to the baseline.
	 * 
	 * @param isSuffix whether the flag is appended to the baseline
	 */
	public void setModified(final boolean isSuffix) {
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JFormattedTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			if (isSuffix) {
				lastText = tf.getText() + isSuffix;
			} else {
				lastText = tf.getText();
			}
		}
	}

	// (non-Javadoc)
	// @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	@Override
	public void focusGained(FocusEvent e) {
		if (e.isTemporary())
			return;
		final JComponent editor = getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			final JFormattedTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
			if (tf != null) {
				SwingUtilities.invokeLater(new SelectAllTask(this, tf));
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
