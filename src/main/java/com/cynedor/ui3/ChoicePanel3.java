/*
 * Offers a choice between a lookup combo box and a list inherited from BaseOptionPanel, selected
 * by two radio buttons. The selected radio decides which source supplies the value, and which
 * input is enabled and focused.
 */
package com.cynedor.ui3;

import com.cynedor.ui.LabelStore;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LookupComboBox;
import com.cynedor.ui2.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChoicePanel3 extends BaseOptionPanel implements ActionListener {
    protected LookupComboBox lookupBox;

    public ChoicePanel3(LabelStore labels){
        lookupBox = new LookupComboBox(labels);
        init();
    }

    private void init() {
        // Clears the selection, so nothing is chosen until the user picks an item.
        lookupBox.setSelectedIndex(-1);
        currentInput=lookupBox;
        // Starts the row counter at 0 before the current-input row and then the list row are
        // added.
        row=0;
        addCurrentRow();
        addListRow();
        currentInput.requestFocus();
    }
public String getValue(){
    // With the current radio on, the selected combo item is cast to ListItem and its label
    // returned, so an item must be selected by then; the list radio defers to the base class, and
    // with neither on the result is null.
    if(currentRadio.isSelected()){
        return ((ListItem)lookupBox.getSelectedItem()).getLabel();
    } else if(listRadio.isSelected()) {
        return super.getValue();
    }
    else {
        return null;
    }
}
public String getListValue(){
    // Same rule as getValue, except the list case asks the base class for its list value.
    if(currentRadio.isSelected()){
        return ((ListItem)lookupBox.getSelectedItem()).getLabel();
    } else if(listRadio.isSelected()) {
        return super.getListValue();
    }
    else {
        return null;
    }
}
   public void requestFocus(){
       super.requestFocus();
       // After the base focus handling, focus moves to the list box only when the list radio is on
       // and the current radio is off.
       if (!currentRadio.isSelected() && (listRadio.isSelected())) {
           listBox.requestFocus();
   }
}
    public void actionPerformed(final ActionEvent e) {
        final MainFrame[] frames = AppContext.getFrames();
        final Component src = (Component)e.getSource();
        // Enabling one input and disabling the other leaves only the chosen source editable.
        if(src==currentRadio){
            listBox.setEnabled(false);
            currentInput.setEnabled(true);
            currentInput.requestFocus();
            if(frames==null) return;
        }
        if(src==listRadio){
            currentInput.setEnabled(false);
            listBox.setEnabled(true);
            listBox.requestFocus();
         }
    }
}
