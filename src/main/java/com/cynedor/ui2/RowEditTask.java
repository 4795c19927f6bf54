package com.cynedor.ui2;

import com.cynedor.util.Task;

/**
 * Task that waits briefly, then selects the editing row and focuses its editor component.
 */
class RowEditTask extends Task {
	final ReaderTable table;

	RowEditTask(ReaderTable table) {
		this.table = table;
	}

	// (non-Javadoc)
	// @see com.cynedor.util.Task#doInBackground()
	@Override
	public Object doInBackground() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {
		}
		return null;
	}

	// (non-Javadoc)
	// @see com.cynedor.util.Task#done()
	@Override
	public void done() {
		// select the editing row
		int row = table.getEditingRow();
		table.setRowSelectionInterval(row, row);
		EditableCellEditor ed = (EditableCellEditor) getArgument();
		// give the selected editor a chance to begin editing data
		ed.createEditorComponent().requestFocus();
	}
}
