/*
 * Re-enables the button of a lookup combo box's editor panel after a 300 ms pause taken in
 * doInBackground.
 */
package com.cynedor.ui;

import com.cynedor.ui3.LookupComboBox;
import com.cynedor.ui2.LookupEditorPanel;
import com.cynedor.util.Task;

public class EnableEditorTask extends Task {
	final LookupComboBox cellEditor;

	public EnableEditorTask(final LookupComboBox cellEditor) {
		this.cellEditor = cellEditor;
	}

	@Override
	public Object doInBackground() {
		try {
			Thread.sleep(300);
		} catch (final InterruptedException xx) {
		}
		return null;
	}

	/**
	 * The combo box's editor must be a LookupEditorPanel or the cast throws.
	 */
	@Override
	public void done() {
		((LookupEditorPanel) cellEditor.getEditor()).getButton().setEnabled(true);
	}
}
