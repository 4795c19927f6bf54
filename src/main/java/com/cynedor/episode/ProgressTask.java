/*
 * Builds a settings dialog for the owner frame in construct, then in finished clears the frame's
 * busy state, shows the dialog and disposes of it.
 */
package com.cynedor.episode;

import com.cynedor.ui3.SettingsDialog;
import com.cynedor.util.Task;

  class ProgressTask extends Task {
    ProgressTask(final MainFrame owner) {
      super();
      this.owner = owner;
    }
    @Override
    public Object construct() {
      dialog = new SettingsDialog(MainFrame.getFrame(owner), MainFrame.getResultsHolder(owner));
      return null;
    }
    @Override
    public void finished() {
      owner.setBusy(false);
      dialog.setVisible(true);
      dialog.dispose();
    }

    private SettingsDialog dialog;
    final MainFrame owner;
  }
