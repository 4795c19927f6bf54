package com.cynedor.help;

import com.cynedor.ui2.MainFrame;

/**
 * Shows the help window for the license; with no topic of its own it opens on the help set's home page.
 */
class LicensePanel extends HelpPanel {

    LicensePanel(MainFrame frame) {
        super(frame);
    }
}
