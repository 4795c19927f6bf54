package com.cynedor.ui;

// ConfirmDialogTask
class ConfirmDialogTask extends com.cynedor.core.BackgroundTask
{
  ConfirmDialogTask(AppContext frame)
  {
    super();
    this.owner=frame;
  }
  /*
  ** create the dialog in the background thread
  */
  @Override
  public Object doInBackground()
  {
    dialog=new ConfirmDialog(owner.getFrame());
    dialog.setConfirmText(owner.getConfirmText());
    return null;
  }
  /*
  ** show the dialog and reload if it was confirmed
  */
  @Override
  public void done()
  {
    owner.setBusy(false);
    
    AppContext.setModalOpen(true);
    dialog.setVisible(true);
    AppContext.setModalOpen(false);
    
    AppContext.getActiveView().refresh();
    
    if (dialog.isConfirmed())
    {
      owner.setBusy(true);
      AppContext.getMainWindow(owner).refreshState();
      new ReloadTask(this).execute();
    } // end if
    dialog.dispose();
  }
  private ConfirmDialog dialog;
  final AppContext owner;
} // end ConfirmDialogTask
