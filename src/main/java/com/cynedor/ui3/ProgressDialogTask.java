/*
 * Builds an ImportListDialog for the owner's frame and title in runInBackground. In done it shows
 * the dialog with the owner not busy and the shared dialog-open flag set around setVisible, then
 * saves the settings.
 */
package com.cynedor.ui3;

import com.cynedor.util.Task;

class ProgressDialogTask extends Task {
  
  private ImportListDialog dialog;
  
  final AppContext owner;
  
  ProgressDialogTask(AppContext owner) {
    this.owner = owner;
    }
  
  @Override
  public Object runInBackground() {
    dialog = new ImportListDialog(owner.getFrame(), owner.getDialogTitle());
    return null;
    }
  
  @Override
  public void done() {
    owner.setBusy(false);
    AppContext.setDialogOpen(true);
    dialog.setVisible(true);
    AppContext.setDialogOpen(false);
    AppContext.getSettings().save();
    // Valid input marks the owner busy and starts both the owner's worker and a CloseTask. Either
    // way, the dialog is disposed afterwards.
    if(dialog.isInputValid()) {
      owner.setBusy(true);
      AppContext.getWorker(owner).execute();
      new CloseTask(this).execute();
      }
    dialog.dispose();
    }
  }
