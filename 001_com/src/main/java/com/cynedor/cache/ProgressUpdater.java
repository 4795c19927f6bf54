/*
 * Applies one TaskEvent to the owner's dialog progress bar as a Runnable, so the update can run
 * later on another thread. It does nothing when the bar is null.
 */
package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.ui2.TaskEvent;

class ProgressUpdater implements Runnable {
    Object[] values;
    final TaskEvent progress;
    final ProgressTask owner;

    ProgressUpdater(final ProgressTask owner, final TaskEvent progress) {
        super();
        this.owner = owner;
        this.progress = progress;
        this.values = new Object[2];
    }

    @Override
    public void run() {
        if (this.owner.dialog.progressBar != null) {
            this.values[0] = new Integer(this.progress.getCurrent());
            this.values[1] = new Integer(this.progress.getTotal());
            // The bar value is one below current; for example, current 3 of total 10 gives value
            // 2, and finish is called only when current equals total.
            int value = this.progress.getCurrent() - 1;

            this.owner.dialog.progressBar.setValue(value);
            this.owner.dialog.progressBar.setMaximum(this.progress.getTotal());
            String s = this.progress.getMessage();
            // A blank message leaves the previous note in place.
            if (!DateStringUtil.isBlank(s)) {
                this.owner.dialog.progressBar.setNote(s);
            }
            if (this.progress.getCurrent() == this.progress.getTotal()) {
                this.owner.dialog.progressBar.finish();
            }
        }
    }
}
