package com.cynedor.help;

import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.ui2.MainFrame;

import java.awt.Window;

import javax.help.Map;

/**
 * Loads the help set in the background, then shows a help topic for a main frame.
 */
class HelpPanel extends Task {
    final MainFrame frame;

    HelpPanel(MainFrame frame) {
        this.frame = frame;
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
        showTopic((String) getArgument(), null);
        this.frame.setBusy(false);
    }

    /**
     * Shows a topic in the help window, or the help set's home page when there is no topic.
     * Nothing is shown without a help set.
     *
     * @param topic the topic id, or null
     * @param window the activation window, or null for the main help
     */
    static void showTopic(String topic, Window window) {
        if (HelpManager.helpSet == null)
            return;
        try {
            if (topic != null) {
                HelpManager.helpBroker.setCurrentID(topic);
            } else {
                Map.ID home = HelpManager.helpSet.getHomeID();
                if (home != null)
                    HelpManager.helpBroker.setCurrentID(home);
            }
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        HelpManager.activateWindow(window);
    }
}
