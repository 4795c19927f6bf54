/*
 * Sleeps 250 ms in construct and returns null, even if interrupted, then in finished asks the
 * owning item edit dialog to focus its title.
 */
package com.cynedor.ui;

import com.cynedor.ui3.ItemEditDialog;
import com.cynedor.util.Task;

public class DelayedRefreshTask extends Task {
  final ItemEditDialog owner;

  public DelayedRefreshTask(ItemEditDialog owner) {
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
    owner.focusTitle();
  }

}
