package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;

/**
 * The last page of the import dialog's wizard, shown when the import has run; the wizard
 * ends on it. Its title and text keys are not known, so it shows none.
 */
class HelpPanel extends WizardPage {

    HelpPanel(ImportDialog dialog) {
        super(null, null);
    }
}
