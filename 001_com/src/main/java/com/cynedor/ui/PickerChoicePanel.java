package com.cynedor.ui;

import com.cynedor.core.HourMinute;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * PickerChoicePanel provides a component to pick general default and custom list values.
 */
public class PickerChoicePanel extends RadioListPanel implements ActionListener {
   protected com.cynedor.ui2.NumberSpinner pickerField;
   public PickerChoicePanel() {
      super();
	  this.pickerField = new com.cynedor.ui2.NumberSpinner(new com.cynedor.ui2.CaretSpinnerModel());
      initialize();
   }
   private void initialize() {
      // default option
      optionComponent = pickerField;
      row = 0;
      addDefaultOption();
      // custom list
      addCustomOption();
      optionComponent.requestFocus();
   }
   @Override
   public String getValue() {
      //default
      String value = null;
      if (defaultRadio.isSelected()) {
         value = ((HourMinute)pickerField.getValue()).toString();
      } else if (customRadio.isSelected()) {
         value = super.getValue();
      } 
      return value;
   }
   @Override
   public String getSelectedKey() {
      String key = null;
      if (defaultRadio.isSelected()) {
         key = ((HourMinute)pickerField.getValue()).toString();
      } else if (customRadio.isSelected()) {
         key = super.getSelectedKey();
      } 
      return key;
   }
   @Override
   public void requestFocus() {
      super.requestFocus();
      if (this.defaultRadio.isSelected()) {
         this.optionComponent.requestFocus();
      } else if (this.customRadio.isSelected()) {
         this.itemList.requestFocus();
      }
   }
   // finite state machine controls which component is enabled
   @Override
   public void actionPerformed(ActionEvent e) {
      Component source = (Component)e.getSource();
      if (source == defaultRadio) {
         this.itemList.setEnabled(false);
         this.optionComponent.setEnabled(true);
         this.optionComponent.requestFocus();
      }
      if (source == customRadio) {
         this.optionComponent.setEnabled(false);
         this.itemList.setEnabled(true);
         this.itemList.requestFocus();
      }
   }
}
