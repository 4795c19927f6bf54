/*
 * Offers a two-way choice, each side with its own radio button: a lookup combo box built from a
 * LookupModel, or the inherited item list. The constructor builds the combo and then init adds
 * both option rows. actionPerformed enables the side whose radio fired and disables the other.
 * getValue and getSelectedKey read from whichever side's radio is selected.
 */
package com.cynedor.ui;

import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.db.LookupModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChoicePanel extends RadioListPanel implements ActionListener {

    public ChoicePanel(LookupModel model) {
        combo = new EntityComboBox(model);
        init();
    }

    /**
     * The combo starts with nothing selected (index -1) and is assigned to optionComponent before
     * both option rows are added and focus is requested.
     */
    private void init() {
        combo.setSelectedIndex(-1);
        optionComponent = combo;
        row = 0;
        addDefaultOption(); 
        addCustomOption();
        optionComponent.requestFocus();
    }

    @Override
    public String getValue() {
        // With the default radio on, both getValue and getSelectedKey answer with the chosen
        // entry's name rather than a separate key; with neither radio on, both return null.
        if(defaultRadio.isSelected())
            return ((LookupEntry) combo.getSelectedItem()).getName();
        if(customRadio.isSelected())
            return super.getValue();
        else
            return null;
    }

    @Override
    public String getSelectedKey() {
        if(defaultRadio.isSelected())
            return ((LookupEntry) combo.getSelectedItem()).getName();
        if(customRadio.isSelected())
            return super.getSelectedKey();
        else
            return null;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        if(!defaultRadio.isSelected() && customRadio.isSelected())
            itemList.requestFocus();
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        String flow = ApplicationContext.ProgramFlowDispatcher();
        Component component = (Component) actionevent.getSource();
        if(component == defaultRadio) {
            itemList.setEnabled(false);
            optionComponent.setEnabled(true);
            optionComponent.requestFocus();
            if(flow == null)
                return;
        }
        if(component == customRadio) {
            optionComponent.setEnabled(false);
            itemList.setEnabled(true);
            itemList.requestFocus();
        }
    }

    protected EntityComboBox combo;
}
