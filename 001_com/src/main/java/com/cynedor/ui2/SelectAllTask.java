/*
 * Runnable that selects the whole text of its text field each time it runs.
 */
package com.cynedor.ui2;

import javax.swing.JTextField;

class SelectAllTask implements Runnable {
	final JTextField field;
	final NumberSpinner owner;
	SelectAllTask(NumberSpinner owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}
	public void run() {
		this.field.selectAll();
	}
}
