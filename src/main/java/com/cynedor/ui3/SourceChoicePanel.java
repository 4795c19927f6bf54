/*
 * Option panel offering two sources, chosen by radio buttons: a typed file path or an entry from a
 * list. The selected radio decides which widget is enabled and focused. It also decides whether
 * getValue and getListValue return the path or the inherited list value.
 */
package com.cynedor.ui3;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.ui2.MainFrame;

public class SourceChoicePanel extends BaseOptionPanel
implements ActionListener {

	protected FilePathPanel input;

	public SourceChoicePanel() {
		input = new FilePathPanel();
		setup();
	}

	private void setup() {
		// The path panel becomes the current input before its row is added and given focus.
		currentInput = input;
		row = 0;
		addCurrentRow();
		addListRow();
        currentInput.requestFocus();
	}

	@Override
	public String getValue() {
		if (currentRadio.isSelected()) {
			return input.getPath();
		} else if (listRadio.isSelected()) {
			return super.getValue();
		}
		// When neither radio is selected, both getters return null.
		return null;
	}

	@Override
	public String getListValue() {
		if (currentRadio.isSelected()) {
			return input.getPath();
		} else if (listRadio.isSelected()) {
			return super.getListValue();
		}
		return null;
	}

	@Override
	public void requestFocus() {
		MainFrame frames[] = AppContext.getFrames();
		super.requestFocus();
		if (currentRadio.isSelected()) {
			currentInput.requestFocus();
			if (frames == null) return;
		}
		if (listRadio.isSelected()) {
			listBox.requestFocus();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame frames[] = AppContext.getFrames();
		Component src = (Component) e.getSource();
		// Selecting one source disables the other source's widget, so only the active input can be
		// edited and has focus.
		if (src == currentRadio) {
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if (frames == null) return;
		}
		if (src == listRadio) {
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}
}
