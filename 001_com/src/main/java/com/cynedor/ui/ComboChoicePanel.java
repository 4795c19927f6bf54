package com.cynedor.ui;

import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.db.LookupModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ComboChoicePanel provides a component to pick general default and custom list values.
 */
public class ComboChoicePanel extends RadioListPanel implements ActionListener {
   protected LookupComboBox comboBox;
   public ComboChoicePanel(LookupModel model) {
      super();
      this.comboBox = new LookupComboBox(model);
      initialize();
   }
   private void initialize() {
      comboBox.setSelectedIndex(-1);
      optionComponent = comboBox;
      row = 0;
      addDefaultOption();
      // custom list
      addCustomOption();
      optionComponent.requestFocus();
   }
   @Override
   public String getValue() {
      if (this.defaultRadio.isSelected()) {
         comboBox.resolveEditorId();
         String value = (String)comboBox.getEditor().getItem();
         return value;
      } else if (this.customRadio.isSelected()) {
         return super.getValue();
      }
      return null;
   }
   // return the selected entry's name, "" if nothing is resolved, or null if no option is chosen
   // Note this differs from combo usage where selection returns a LookupEntry object.
   @Override
   public String getSelectedKey() {
        if (this.defaultRadio.isSelected()){
			if (comboBox.resolveEditorId() == -1)
				return "";
            Object item = comboBox.getSelectedItem();
            if (item instanceof String) 
                return (String)item;
            else
                return ((LookupEntry)item).getName();
	       	}
       else if (this.customRadio.isSelected()){
			return super.getSelectedKey();
	 }
       return null;
   }
 @Override
 public void requestFocus() {
      super.requestFocus();
      if (!this.defaultRadio.isSelected() && this.customRadio.isSelected()) {
         this.itemList.requestFocus();
      }
   }
  // finite state machine controls which component is enabled
   @Override
   public void actionPerformed(ActionEvent e) {
      final Component source = (Component)e.getSource();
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
