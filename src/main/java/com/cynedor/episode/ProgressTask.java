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
      progress = new SettingsDialog(MainFrame.getFrame5(owner), MainFrame.getResultsHolder(owner));
      return null;
    }
    @Override
    public void finished() {
      owner.setBusy(false);
      progress.setVisible(true);
      progress.dispose();
    }

    private SettingsDialog progress;
    final MainFrame owner;
  }
