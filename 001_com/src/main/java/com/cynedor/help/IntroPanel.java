package com.cynedor.help;

import com.cynedor.ui2.MainFrame;

/**
 * Shows the help window for the introduction; with no topic of its own it opens on the help set's home page.
 */
class IntroPanel extends HelpPanel {

    IntroPanel(MainFrame frame) {
        super(frame);
    }
}
