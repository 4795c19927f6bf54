/*
 * Pauses half a second in the background and ignores any interrupt. Then, in done(), it gives
 * keyboard focus to the owning connection dialog's host field.
 */
package com.cynedor.db;

import com.cynedor.core.BackgroundTask;

class FocusDelayTask extends BackgroundTask {
  final ConnectionDialog owner;

  FocusDelayTask(ConnectionDialog owner) {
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
      ConnectionDialog.getHostField(owner).requestFocus();
    }
  }
