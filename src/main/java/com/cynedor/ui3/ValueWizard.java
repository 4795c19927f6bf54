package com.cynedor.ui3;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ValidatedDialog;

import java.awt.BorderLayout;

/**
 * Wizard dialog whose page ValuePanel shows a value of the wizard's store. Its title, header
 * and page name are hidden texts, so they stay empty.
 */
class ValueWizard extends ValidatedDialog {

    protected ValuePanel valuePage;

    ValueWizard(MainFrame owner) {
        super(owner, null, true);
        store = new SettingsPanel(this, null);
        valuePage = new ValuePanel(this);
        store.addPage(null, valuePage);
        store.refresh();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(store, BorderLayout.CENTER);
    }

    static SettingsPanel getProvider(ValueWizard wizard) {
        return wizard.store;
    }

    static SettingsPanel getWizard(ValueWizard wizard) {
        return wizard.store;
    }
}
