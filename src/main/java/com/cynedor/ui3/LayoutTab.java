package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;

/**
 * The fifth page of the import wizard SettingsDialog2; its source is not in either folder.
 * Its title and text keys are not known, so it shows none.
 */
class LayoutTab extends WizardPage {

    LayoutTab(SettingsDialog2 dialog) {
        super(null, null);
    }
}
