package com.cynedor.ui3;

import com.cynedor.util.Task;

// A Task subclass that shows a dialog and, if it is confirmed, reloads the view.
class DialogTask extends Task {
  
  private ConfirmDialog dialog;
  
  final AppContext owner;
  
  DialogTask(AppContext owner) {
    this.owner = owner;
    }
  
  @Override
  public Object runInBackground() {
    dialog = new ConfirmDialog(owner.getFrame());
    dialog.applyTitle(owner.getDialogTitle());
    return null;
    }
  
  @Override
  public void done() {
    owner.setBusy(false);
    dialog.setVisible(true);
    if(dialog.isConfirmed()) {
      owner.setBusy(true);
      AppContext.getLoader(owner).execute();
      new CloseDialogTask(this).execute();
      }
    dialog.dispose();
    }
  }
