package com.cynedor.ui;

import com.cynedor.util.Task;

class DelayedRefreshTask extends Task {
  final LoanDialog owner;

  DelayedRefreshTask(LoanDialog owner) {
    super();
    this.owner = owner;
  }

  @Override
  public Object construct() {
    try {
      Thread.sleep(250L);
    } catch (InterruptedException x) {
    }
    return null;
  }

  @Override
  public void finished() {
    owner.focusFirstField();
  }

}
