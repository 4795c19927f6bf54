/*
 * Task that waits about 10 ms, then re-enables the spinner. If the spinner uses a standard editor
 * with a text field, it then queues a FocusSelectTask for that field on the event thread.
 */
package com.cynedor.ui2;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import com.cynedor.util.Task;

class SpinnerEditorTask extends Task {
    final NumberSpinner spinner;

    SpinnerEditorTask(NumberSpinner owner) {
        spinner = owner;
    }

    public Object doInBackground() {
        // Do this later, once everything's settled.
        try {
            Thread.sleep(10);    // 10ms
        } catch (InterruptedException ex) {
        }
        return null;
    }

    public void done() {
        spinner.setEnabled(true);
        // Hand the editor's text field on to the event thread.
        JComponent ed = spinner.getEditor();
        // Custom editors that do not extend DefaultEditor get no focus task.
        if (ed instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor de = (JSpinner.DefaultEditor) ed;
            JFormattedTextField tf = de.getTextField();
            if (tf != null) {
                SwingUtilities.invokeLater(new FocusSelectTask(this, tf));
            }
        }
    }
}
