/*
 * Delays a focus change: construct sleeps 500 ms, an interrupt only ending the wait early, and
 * returns null; finished then focuses the owner dialog's user-name field.
 */
package com.cynedor.ui;

import com.cynedor.util.Task;

class DelayedFocusRequest extends Task {
  final DatabaseConnectionDialog owner;

  DelayedFocusRequest(DatabaseConnectionDialog dialog) {
    super();
    owner = dialog;
  }

  @Override
  public Object construct() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
    return null;
  }

  @Override
  public void finished() {
    DatabaseConnectionDialog.userNameFieldOf(owner).requestFocus();
  }

}
