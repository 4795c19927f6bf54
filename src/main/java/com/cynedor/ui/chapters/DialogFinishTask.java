/*
 * Runs the results-fetch task obtained from the owner frame, then updates that frame. DialogTask
 * creates and executes it after valid dialog input, having set the frame busy; onComplete clears
 * that flag after writing a setting into the results panel, reopening the current panel and
 * refreshing the view.
 */
package com.cynedor.ui.chapters;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

class DialogFinishTask extends Task {

    final DialogTask parent;

    DialogFinishTask(final DialogTask parent) {
        super();
        this.parent = parent;
    }

    @Override
    public Object doInBackground() {
        try {
            final Task finish = parent.owner.fetchResults();
            // fetchResults may return null, in which case nothing runs.
            if (finish != null) {
                finish.run();
            }
        } catch (Exception e) {
            // Exceptions are logged at debug level and swallowed, so doInBackground still returns
            // null.
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }

    /**
     * Updates the frame after <code>doInBackground()</code> completes.
     */
    @Override
    public void onComplete() {
        MainFrame.getResultsPanel(parent.owner).setValue(MainFrame.settings.getInt(text, 0));
        parent.owner.openPanel(MainFrame.getPanelHolder(parent.owner).getId(), false);
        parent.owner.refreshView();
        parent.owner.setBusy(false);
    }

    /** Settings key read when the task completes */
    private static final String text;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Without this check the do-while would read chars[0] of an empty array.
            if (chars.length == 0) break;
            final int mask;
            // Masks cycle with period 7; index 8, for example, uses the mask from case 1.
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ mask));
            index++;
        } while (index < chars.length);
        text = new String(chars).intern();
    }

}
