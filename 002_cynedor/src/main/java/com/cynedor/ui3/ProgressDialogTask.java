package com.cynedor.ui3;

import com.cynedor.util.Task;

class ProgressDialogTask extends Task {
  
  private OptionsFrame2 dialog;
  
  final AppContext owner;
  
  ProgressDialogTask(AppContext owner) {
    this.owner = owner;
    }
  
  @Override
  public Object runInBackground() {
    dialog = new OptionsFrame2(owner.getFrame());
    dialog.applyTitle(owner.getDialogTitle());
    return null;
    }
  
  @Override
  public void done() {
    owner.setBusy(false);
    AppContext.setDialogOpen(true);
    dialog.setVisible(true);
    AppContext.setDialogOpen(false);
    AppContext.getLocation().saveBounds();
    if(dialog.isConfirmed()) {
      owner.setBusy(true);
      AppContext.getWorker(owner).execute();
      new CloseTask(this).execute();
      }
    dialog.dispose();
    }
  }
