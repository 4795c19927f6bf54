/*
 * Runnable that copies the owning task's current progress value and status message to its reader's
 * progress dialog whenever it is run.
 */
package com.cynedor.ui;

import com.cynedor.ui3.UrlLoadTask;

public class Runner implements Runnable {
  final UrlLoadTask owner;

  public Runner(UrlLoadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.reader.progressDialog.setValue(UrlLoadTask.getProgress(this.owner));
    this.owner.reader.progressDialog.setMessage(UrlLoadTask.getStatusMessage(this.owner));
  }
}
