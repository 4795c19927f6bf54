package com.cynedor.episode;

import com.cynedor.util.Task;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui.SetupDialog;

class LoginTask
    extends Task {
  final MainFrame owner;
  private SetupDialog dialog;

  LoginTask(MainFrame frame) {
    owner = frame;
  }

  @Override
  public Object doInBackground() {
    dialog = new SetupDialog(MainFrame.getContentPane2(owner), MainFrame.getResultsSurface(owner));
    return null;
  }

  @Override
  public void done() {
    owner.setBusy(false);
    AppContext.setModalActive(true);
    dialog.setVisible(true);
    AppContext.setModalActive(false);
    AppContext.getInstance().update();
    if (dialog.isConfirmed()) {
      owner.setBusy(true);
      MainFrame.getModel(owner).clear();
      (new PostStartupTask(this)).execute();
    }
    dialog.dispose();
  }
}
