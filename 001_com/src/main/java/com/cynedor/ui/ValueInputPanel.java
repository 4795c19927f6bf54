/*
 * Pairs a number spinner with the inherited radio list: the default radio takes its value from the
 * spinner, the custom radio from the inherited list. An action from either radio enables one
 * input, disables the other and moves focus to it.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ValueModel;

public class ValueInputPanel extends RadioListPanel implements ActionListener {
    protected NumberSpinner valueField;

    public ValueInputPanel() {
        super();
        // The spinner must exist before initialize runs, since initialize installs it as the
        // option component.
        this.valueField = new NumberSpinner(new ValueModel());
        this.valueField.setAutoSelect(true);
        initialize();
    }
    
    private void initialize() {
        optionComponent = valueField;
        row = 0;
        addDefaultOption();
        addCustomOption();
        optionComponent.requestFocus();
    }

    
    /**
     * Default reads the spinner, custom defers to the superclass, and with neither radio selected
     * the result is null.
     */
    @Override
    public String getValue() {
        if (defaultRadio.isSelected()) {
            return (String)valueField.getValue();
        } else if (customRadio.isSelected()) {
            return super.getValue();
        } else {
            return null;
        }
    }
    
    /**
     * Same choice as getValue, so under the default radio the key and the value are both the
     * spinner's value.
     */
    @Override
    public String getSelectedKey() {
        if (defaultRadio.isSelected()) {
            return (String)valueField.getValue();
        } else if (customRadio.isSelected()) {
            return super.getSelectedKey();
        } else {
            return null;
        }
    }
    
    /**
     * Runs the superclass focus handling first, then focuses the input of whichever radio is
     * selected.
     */
    @Override
    public void requestFocus() {
        String marker = AppContext3.getMarker();
        super.requestFocus();
        // a non-null marker lets the first branch run on into the second
        if (defaultRadio.isSelected()) {
            optionComponent.requestFocus();
            if (marker == null) {
                return;
            }
        }
        if (customRadio.isSelected()) {
            itemList.requestFocus();
        }
    }
    
    
	@Override
	public void actionPerformed(ActionEvent e) {
        // Sources are matched by identity, so an action from any other component changes nothing.
        Component component = (Component)e.getSource();
        String marker = AppContext3.getMarker();
        if (component == defaultRadio) {
            itemList.setEnabled(false);
            optionComponent.setEnabled(true);
            optionComponent.requestFocus();
            if (marker == null) {
                return;
            }
        }
        if (component == customRadio) {
            optionComponent.setEnabled(false);
            itemList.setEnabled(true);
            itemList.requestFocus();
        }
	}
}
