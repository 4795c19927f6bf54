package com.cynedor.help;

import com.cynedor.util.Task;
import com.cynedor.ui2.BaseDialog;

/**
 * Loads the help set in the background, then shows a help topic for a dialog.
 */
class AppHelpPanel extends Task {
    final BaseDialog dialog;

    AppHelpPanel(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see com.cynedor.util.Task#construct()
     */
    @Override
    public Object construct() {
        HelpManager.initHelpSet();
        return null;
    }

    /**
     * @see com.cynedor.util.Task#finished()
     */
    @Override
    public void finished() {
        HelpPanel.showTopic((String) getArgument(), this.dialog);
        this.dialog.setWaitCursor(false);
    }
}
