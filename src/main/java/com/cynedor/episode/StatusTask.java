/*
 * Waits for the owner's search-results task and then rebuilds the results view. construct does the
 * waiting and only logs failures. finished then counts result items using a stored integer
 * setting, reopens the record for the query form's mode, refreshes the view and clears the busy
 * flag. The setting key is the text field built by the static initializer.
 */
package com.cynedor.episode;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

  // refreshes the results, then restores the view
  class StatusTask extends Task {
    StatusTask(final SplashTask parent) {
      super();
      this.parent = parent;
    }
    @Override
    public Object construct() {
      try {
        // A null task means there is nothing to wait for.
        final Task task = parent.owner.getSearchResults();
        if (task != null) {
          task.join();
        }
      } catch (Exception e) {
        LoggingConfig.rootLogger.debug(e, e);
      }
      return null;
    }
    @Override
    public void finished() {
      // The setting defaults to 0 when it is absent.
      MainFrame.getResultsRoot(parent.owner).countItems(com.cynedor.ui2.MainFrame.settings.getInt(text, 0));
      parent.owner.openRecord(MainFrame.getQueryForm(parent.owner).getMode(), false);
      parent.owner.refreshView();
      parent.owner.setBusy(false);
    }
    final SplashTask parent;
    private static final String text;

    static {
      // Same per-character XOR scheme as LaunchTask.decode, with key 109 and its own seven masks.
      final char[] chars = "".toCharArray();
      int i = 0;
      do {
        if (chars.length == 0) break;
        final int mask;
        switch (i % 7) {
          case 0:
            mask = 124;
            break;
          case 1:
            mask = 119;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 101;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 91;
            break;
        }
        chars[i] = (char) (chars[i] ^ (109 ^ mask));
        i++;
      } while (i < chars.length);
      text = new String(chars).intern();
    }
  }
