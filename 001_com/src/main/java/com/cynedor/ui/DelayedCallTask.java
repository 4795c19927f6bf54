/*
 * Sleeps 250 ms in construct and returns null, even if interrupted, then in finished asks the
 * owning due-date dialog to focus its end date field.
 */
package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;

class DelayedCallTask extends BackgroundTask {
  final DueDateDialog owner;

  DelayedCallTask(DueDateDialog owner) {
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
    owner.focusEndDateField();
  }

}
