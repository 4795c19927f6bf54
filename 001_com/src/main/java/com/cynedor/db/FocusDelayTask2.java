/*
 * Pauses 500 ms in the background; an interrupt only ends the wait early. Then done() moves
 * keyboard focus to the owning database settings dialog's user field.
 */
package com.cynedor.db;

import com.cynedor.core.BackgroundTask;

class FocusDelayTask2 extends BackgroundTask {
  final DatabaseSettingsDialog owner;

  FocusDelayTask2(DatabaseSettingsDialog owner) {
    this.owner = owner;
  }

    @Override
    public Object doInBackground() {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        // nop
      }
      return (null);
    }

    @Override
    public void done() {
      DatabaseSettingsDialog.getUserField(owner).requestFocus();
    }
  }
