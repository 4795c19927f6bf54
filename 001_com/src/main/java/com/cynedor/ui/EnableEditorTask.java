package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

class EnableEditorTask extends BackgroundTask {
	final ItemEditor cellEditor;

	EnableEditorTask(final ItemEditor cellEditor) {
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

	@Override
	public void done() {
		((ComboEditor) cellEditor.getEditor()).getField().setEnabled(true);
	}
}
