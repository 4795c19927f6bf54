package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SourceSelectionPanel extends RadioListPanel implements
        ActionListener {
    protected PathField typedInput;

    /**
     * Constructor
     */
    public SourceSelectionPanel() {
        typedInput = new PathField();
        setupControls();
    }

    /**
     * Set up all controls
     */
    private void setupControls() {
        // Add option components //

        optionComponent = this.typedInput;
        row = 0;
        addDefaultOption();
        addCustomOption();
        // Focus on the typed input //
        optionComponent.requestFocus();
    }

    /**
     * Returns the value for the selected key
     * 
     * @return the value for that key
     */
    @Override
    public String getValue() {
        if (defaultRadio.isSelected()) {
            return typedInput.getPath();
        } else if (customRadio.isSelected()) {
            return super.getValue();
        }
        return null;
    }

    /**
     * Returns the key for the selected value
     */
    @Override
    public String getSelectedKey() {
        if (defaultRadio.isSelected()) {
            return typedInput.getPath();
        } else if (customRadio.isSelected()) {
            return super.getSelectedKey();
        }
        return null;
    }

    /**
     * Moves the focus to the control of the selected option
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        if (defaultRadio.isSelected()) {
            optionComponent.requestFocus();
        } else if (customRadio.isSelected()) {
            itemList.requestFocus();
        }
    }

    /**
     * Handle AWT Action event
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        Component source = (Component) ev.getSource();
        if (source == this.defaultRadio) {
            this.itemList.setEnabled(false);
            optionComponent.setEnabled(true);
            optionComponent.requestFocus();
        }
        if (source == this.customRadio) {
            optionComponent.setEnabled(false);
            this.itemList.setEnabled(true);
            this.itemList.requestFocus();
        }
    }
}
