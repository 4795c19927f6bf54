package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;

/**
 * The first page of the import wizard SettingsDialog2; its source is not in either folder.
 * Its title and text keys are not known, so it shows none.
 */
class GeneralTab extends WizardPage {

    GeneralTab(SettingsDialog2 dialog) {
        super(null, null);
    }
}
