package com.cynedor.ui;

import com.cynedor.ui2.ActionSource;

/**
 * A view registered with the main frame: it enables the actions that concern it and
 * carries them out.
 */
public interface SelectionListener {

  /** @return false if the view is not shown and leaves the action alone */
  public boolean updateCommandState(ActionSource action);

  /** @return false if the view is not shown and did not handle the action */
  public boolean handleCommand(ActionSource action);
}
