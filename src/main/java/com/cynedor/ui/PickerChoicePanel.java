/*
 * Lets the user either set a value in a spinner or pick from the list provided by BaseOptionPanel,
 * with radio buttons choosing between them. actionPerformed enables only the input of the clicked
 * radio. getValue and getListValue both return the spinner value as text when the current radio is
 * selected, the list's own result when the list radio is selected, and null otherwise.
 */
package com.cynedor.ui;

import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.core.HourMinute;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * PickerChoicePanel provides a component to pick general default and custom list values.
 */
public class PickerChoicePanel extends BaseOptionPanel implements ActionListener {
   protected com.cynedor.ui2.NumberSpinner pickerField;
   public PickerChoicePanel() {
      super();
	  this.pickerField = new com.cynedor.ui2.NumberSpinner(new com.cynedor.ui2.ValueSpinnerModel());
      initialize();
   }
   private void initialize() {
      // default option
      currentInput = pickerField;
      row = 0;
      addCurrentRow();
      // custom list
      addListRow();
      currentInput.requestFocus();
   }
   @Override
   public String getValue() {
      //default
      String value = null;
      if (currentRadio.isSelected()) {
         // The cast requires the spinner's value to be a HourMinute; a value of any other type
         // throws ClassCastException.
         value = ((HourMinute)pickerField.getValue()).toString();
      } else if (listRadio.isSelected()) {
         value = super.getValue();
      } 
      return value;
   }
   @Override
   public String getListValue() {
      String key = null;
      if (currentRadio.isSelected()) {
         key = ((HourMinute)pickerField.getValue()).toString();
      } else if (listRadio.isSelected()) {
         key = super.getListValue();
      } 
      return key;
   }
   @Override
   public void requestFocus() {
      // After the panel's own focus request, focus moves to the input of whichever radio is
      // selected.
      super.requestFocus();
      if (this.currentRadio.isSelected()) {
         this.currentInput.requestFocus();
      } else if (this.listRadio.isSelected()) {
         this.listBox.requestFocus();
      }
   }
   // finite state machine controls which component is enabled
   @Override
   public void actionPerformed(ActionEvent e) {
      Component source = (Component)e.getSource();
      if (source == currentRadio) {
         this.listBox.setEnabled(false);
         this.currentInput.setEnabled(true);
         this.currentInput.requestFocus();
      }
      if (source == listRadio) {
         this.currentInput.setEnabled(false);
         this.listBox.setEnabled(true);
         this.listBox.requestFocus();
      }
   }
}
