/*
 * Delays a focus change: construct sleeps 500 ms and returns null, and finished then moves
 * keyboard focus to the owner ServerSettingsDialog's host field.
 */
package com.cynedor.ui;

import com.cynedor.util.Task;

class DelayedFocusTask extends Task {
  final ServerSettingsDialog owner;

  DelayedFocusTask(ServerSettingsDialog dialog) {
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
    ServerSettingsDialog.getHostField(owner).requestFocus();
  }

}
