/*
 * Waits a set number of milliseconds off the calling thread, then clears the busy state of a
 * status panel and, if asked, shows a translated message on it and repaints it at once. The
 * background step only sleeps; every panel change happens in done, which refreshes the panel's
 * cached size before painting that area.
 */
package com.cynedor.ui2;

import com.cynedor.core.BackgroundTask;

class DelayedUpdateTask extends BackgroundTask {
    final long delay;
    final boolean showProgress;
    final StatusPanel progressPanel;
    private static final String message;

    DelayedUpdateTask(StatusPanel progressPanel, long delay, boolean showProgress) {
        this.progressPanel = progressPanel;
        this.delay = delay;
        this.showProgress = showProgress;
    }

    @Override
    public Object doInBackground() {
        try {
            // An interrupt ends the wait early and is swallowed, so the task still completes
            // normally; a negative delay makes sleep throw IllegalArgumentException instead.
            Thread.sleep(delay);
        }
        catch(InterruptedException e) {
        }
        return null;
    }


    @Override
    public void done() {
        StatusPanel.setBusy(progressPanel, false);
        if (showProgress) {
            StatusPanel.setMessage(progressPanel, StatusPanel.getResources().translate(message));
            // getSize(Dimension) writes the current size into the cached object and returns it, so
            // the next line repaints exactly the panel's present bounds.
            StatusPanel.setCachedSize(progressPanel, progressPanel.getSize(StatusPanel.getCachedSize(progressPanel)));
            progressPanel.paintImmediately(0, 0, StatusPanel.getCachedSize(progressPanel).width, StatusPanel.getCachedSize(progressPanel).height);
        }
    }

    static {
        // Decodes the message key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (6 ^ mask));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }
}
