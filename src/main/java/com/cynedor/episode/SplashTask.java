/*
 * Builds the second settings dialog in construct. In finished it clears the busy state, shows the
 * dialog while the app context marks a dialog as showing, refreshes the context and disposes of
 * the dialog.
 */
package com.cynedor.episode;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.SettingsDialog2;
import com.cynedor.util.Task;

  class SplashTask extends Task {
    SplashTask(final MainFrame owner) {
      super();
      this.owner = owner;
    }
    @Override
    public Object construct() {
      dialog = new SettingsDialog2(MainFrame.getFrame(owner), MainFrame.getResultsSurface(owner));
      return null;
    }
    @Override
    public void finished() {
      owner.setBusy(false);
      AppContext.setDialogShowing(true);
      dialog.setVisible(true);
      AppContext.setDialogShowing(false);
      AppContext.getInstance().refresh();
      // Only valid input makes the frame busy again and resets its history list before a
      // StatusTask starts. That task is given this task, not the frame.
      if (dialog.isInputValid()) {
        // refresh the results in the background
        owner.setBusy(true);
        MainFrame.getHistoryList(owner).reset();
        new StatusTask(this).start();
      }
      dialog.dispose();
    }
    private SettingsDialog2 dialog;
    final MainFrame owner;
  }
