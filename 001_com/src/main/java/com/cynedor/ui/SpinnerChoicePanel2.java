/*
 * Offers three ways to give a number: a default spinner, a range spinner chosen by an extra radio
 * button, and the custom list inherited from RadioListPanel. buildLayout places the rows in order,
 * and actionPerformed leaves only the clicked radio's component enabled. getValue and
 * getSelectedKey then read whichever source the selected radio points at, returning null when none
 * of the three radios is selected.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.SpinnerNumberModel;

/**
 * SpinnerChoicePanel2 provides a component to pick general default, range and custom list values.
 */
public class SpinnerChoicePanel2 extends RadioListPanel {
   protected com.cynedor.ui2.NumberSpinner valueSpinner;
   protected com.cynedor.ui2.LocalizedRadioButton rangeOption;
   protected com.cynedor.ui2.NumberSpinner rangeSpinner;
   /**
    * Caption of the range radio button, filled by the static block below.
    */
   private static final String optionLabel;

   // decode the encoded label
   static {
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         // A do-while body runs before its condition is tested, so this check keeps an empty array
         // from being indexed at 0.
         if (chars.length == 0) break;
         int key;
         switch (index % 7) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 42;
               break;
            case 3:
               key = 78;
               break;
            case 4:
               key = 1;
               break;
            case 5:
               key = 53;
               break;
            default:
               key = 86;
               break;
         }
         // Each character is XORed with 97 ^ key, with key chosen by index % 7, so characters 0
         // and 7 share the same mask.
         chars[index] = (char) (chars[index] ^ (97 ^ key));
         index++;
      } while (index < chars.length);
      optionLabel = new String(chars).intern();
   }

   public SpinnerChoicePanel2() {
      super();
      buildLayout();
   }
   private void buildLayout() {
      // default option
      valueSpinner = new com.cynedor.ui2.NumberSpinner(new SpinnerNumberModel(0,0,99999,1));
      this.optionComponent = valueSpinner;
      // row is reset to 0 before addDefaultOption, and the lines below advance it from wherever
      // that call leaves it, so the range radio and its spinner land on the next two rows.
      this.row = 0;
      this.addDefaultOption();
      this.row++;
      this.column = 0;
      rangeOption = new com.cynedor.ui2.LocalizedRadioButton(optionLabel,false);
      rangeOption.addActionListener(this);
		// Joining the inherited group ties the range radio to the other radios in that group, and
		// the listener routes its clicks to actionPerformed.
		this.group.add(rangeOption);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row ;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 10);
		this.constraints.weightx = 0.1;
		this.constraints.weighty = 0.0;
		this.layout.setConstraints(rangeOption, this.constraints);
		this.add(rangeOption);
		
	 this.row++;
	 this.column = 0;
	 // A no-argument SpinnerNumberModel starts at 0 with no bounds and step 1, so unlike the
	 // default spinner the range value may be negative; it stays disabled until the range radio is
	 // clicked.
	 rangeSpinner = new com.cynedor.ui2.NumberSpinner(new SpinnerNumberModel());
	 rangeSpinner.setEnabled(false);
	 this.constraints.anchor = GridBagConstraints.NORTHWEST;
	 this.constraints.gridx = this.column;
	 this.constraints.gridy = this.row ;
	 this.constraints.gridwidth = GridBagConstraints.REMAINDER;
	 this.constraints.gridheight = 1;
	 this.constraints.fill = GridBagConstraints.HORIZONTAL;
	 // A left inset of 15 indents the spinner under its radio, and REMAINDER makes each of the two
	 // span the rest of its row.
	 this.constraints.insets = new Insets(0, 15, 0, 0);
	 this.constraints.weightx = 0.1;
	 this.constraints.weighty = 0.0;
	 this.layout.setConstraints(rangeSpinner, this.constraints);
	 this.add(rangeSpinner);
	 
      
      // custom list
      addCustomOption();
      this.optionComponent.requestFocus();
   }
   @Override
   public String getValue() {
      // The range spinner is read first and its value returned as decimal text when the range
      // radio is selected, e.g. -3 gives "-3"; the default and custom radios are checked only
      // after that.
      final int value = ((Integer)rangeSpinner.getValue()).intValue();
	 if (rangeOption.isSelected())
		 return (value >= 0 ? "" + value : "" + value);
	    
      String value2 = null;
      // default value
      if (defaultRadio.isSelected()) {
         value2 = ((Integer)valueSpinner.getValue()).toString();
      }
      else if (customRadio.isSelected()) {
         value2 = super.getValue();
      }
      return value2;
   }
   @Override
   public String getSelectedKey() {
      // Returns the chosen spinner's number as text, the list key from the superclass, or null
      // when no radio is selected.
      String key = null;
      if (defaultRadio.isSelected()) {
			key = ((Integer)valueSpinner.getValue()).toString();
      } else if (rangeOption.isSelected()) {
			key = ((Integer)rangeSpinner.getValue()).toString();
      } else if (customRadio.isSelected()) {
         key = super.getSelectedKey();
      }
      return key;
   }
   /**
    * Numbers the spinner choices 1 for default and 2 for range; the custom list and no selection
    * both give -1.
    */
   public int getSelectedIndex() {
	   if (defaultRadio.isSelected()) return 1;
	   if (rangeOption.isSelected()) return 2;
       return -1;
   }
  @Override
  public void requestFocus() {
      super.requestFocus();
      if (this.defaultRadio.isSelected()) {
         this.optionComponent.requestFocus();
      }
      else if (this.rangeOption.isSelected()) {
			this.rangeSpinner.requestFocus();
      }
      else if (this.customRadio.isSelected()) {
         this.itemList.requestFocus();
      }
   }
   @Override
   public void actionPerformed(ActionEvent e) {
	   final Component source = (Component)e.getSource();
	   // Each branch enables only the clicked radio's component, disables the other two, and then
	   // moves focus there.
	   if (source == defaultRadio) {
			this.itemList.setEnabled(false);
			this.rangeSpinner.setEnabled(false);
			this.optionComponent.setEnabled(true);
			this.optionComponent.requestFocus();
	   }
	   if (source == rangeOption) {
		   this.optionComponent.setEnabled(false);
		   this.itemList.setEnabled(false);
		   this.rangeSpinner.setEnabled(true);
		   this.rangeSpinner.requestFocus();
	   }
	   if (source == customRadio) {
		   this.optionComponent.setEnabled(false);
		   this.rangeSpinner.setEnabled(false);
		   this.itemList.setEnabled(true);
		   this.itemList.requestFocus();
	   }
   }
}
