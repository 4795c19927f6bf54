/*
 * Runnable that focuses a text field and selects all of its text; it also keeps the spinner editor
 * task that created it.
 */
package com.cynedor.ui2;

import javax.swing.JTextField;

class SelectAllRunnable
  implements Runnable
{

  SelectAllRunnable(SpinnerEditorTask spinnereditortask, JTextField jtextfield)
  {
    owner = spinnereditortask;
    textField = jtextfield;
  }

  @Override
  public void run()
  {
    textField.requestFocus();
    textField.selectAll();
  }

  final JTextField textField;
  final SpinnerEditorTask owner;
}
