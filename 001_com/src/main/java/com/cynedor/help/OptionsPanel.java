package com.cynedor.help;

import com.cynedor.ui2.MainFrame;

/**
 * Shows the help window for the options help; with no topic of its own it opens on the help set's home page.
 */
class OptionsPanel extends HelpPanel {

    OptionsPanel(MainFrame frame) {
        super(frame);
    }
}
