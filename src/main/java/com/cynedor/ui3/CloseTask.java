/*
 * Cancels whatever task the owner's query field reports as active, then restores the owner's
 * display state. runInBackground reaches the task through owner.owner.queryField and cancels it,
 * logging any exception at debug level rather than propagating it, so a failed cancel still leads
 * on to done. done then reapplies the display mode read from MainFrame.settings under lookupKey,
 * redisplays the list view's current entries, refreshes the status and clears the busy flag, in
 * that order.
 */
package com.cynedor.ui3;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

class CloseTask extends Task {
    /**
     * Settings key read in done; built once in the static initializer by XOR-ing each character
     * with 87 combined with a key that cycles every seven positions.
     */
    private static final String lookupKey;
    final ProgressDialogTask owner;

    static {
        // decode the obfuscated preference key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Needed because the do-while body would otherwise index chars[0] before any length
            // check.
            if (chars.length == 0) break;
            int key;
            switch (index % 7) {
                case 0: {
                    key = 59;
                    break;
                }
                case 1: {
                    key = 9;
                    break;
                }
                case 2: {
                    key = 56;
                    break;
                }
                case 3: {
                    key = 48;
                    break;
                }
                case 4: {
                    key = 60;
                    break;
                }
                case 5: {
                    key = 97;
                    break;
                }
                default: {
                    key = 74;
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ (87 ^ key));
            ++index;
        } while (index < chars.length);
        lookupKey = new String(chars).intern();
    }

    CloseTask(ProgressDialogTask progressDialogTask) {
        this.owner = progressDialogTask;
    }

    @Override
    public Object runInBackground() {
        try {
            Task task = this.owner.owner.queryField.getActiveTask();
            if (task != null) {
                try {
                    task.cancel();
                }
                catch (Exception cancelException) {
                    // Rethrown so the outer catch logs it; a null chain or a failed cancel both
                    // end with the method returning null.
                    throw CloseTask.passThrough(cancelException);
                }
            }
        }
        catch (Exception exception) {
            LoggingConfig.rootLogger.debug(exception, exception);
        }
        return null;
    }

    @Override
    public void done() {
        // The 0 is passed as the fallback display mode.
        this.owner.owner.setDisplayMode(com.cynedor.ui2.MainFrame.settings.getInt(lookupKey, 0));
        this.owner.owner.displayEntries(this.owner.owner.getListView().getEntries(), false);
        this.owner.owner.updateStatus();
        // Cleared last so the owner stays busy until the entries and status are rebuilt.
        this.owner.owner.setBusy(false);
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
