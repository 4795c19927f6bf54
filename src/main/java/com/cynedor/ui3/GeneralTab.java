package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;

import javax.swing.JComboBox;

/**
 * The first page of the import wizard SettingsDialog2; its source is not in either folder.
 * Its title and text keys are not known, so it shows none.
 */
class GeneralTab extends WizardPage {

    // the library chosen on this page; DocumentInfoPanel shows it
    protected JComboBox libraryCombo = new JComboBox();

    GeneralTab(SettingsDialog2 dialog) {
        super(null, null);
        add(libraryCombo);
    }
}
