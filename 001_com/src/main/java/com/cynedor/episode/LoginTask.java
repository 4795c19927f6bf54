/*
 * Builds a SetupDialog in the background and shows it once that finishes. It runs follow-up work
 * only when the user confirms.
 */
package com.cynedor.episode;

import com.cynedor.core.BackgroundTask;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.SetupDialog;

class LoginTask
    extends BackgroundTask {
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
    // The modal flag stays set only while the dialog is open, and the context is updated after it
    // closes.
    AppContext3.setModalActive(true);
    dialog.setVisible(true);
    AppContext3.setModalActive(false);
    AppContext3.getInstance().update();
    if (dialog.isConfirmed()) {
      // Busy is set again here and cleared by PostStartupTask.done after the cleared model is
      // reloaded.
      owner.setBusy(true);
      MainFrame.getModel(owner).clear();
      (new PostStartupTask(this)).execute();
    }
    dialog.dispose();
  }
}
