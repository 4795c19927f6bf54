/*
 * Offers a choice between a number from a spinner, the default option, and the inherited custom
 * item list, enabling only the control of the selected option. getValue and getSelectedKey return
 * the spinner value as text for the default option, defer to the parent for the custom one and
 * return null when neither is selected.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui2.NumberSpinner;

public class SpinnerChoicePanel extends RadioListPanel implements ActionListener
{
   protected NumberSpinner spinner;

   public SpinnerChoicePanel()
   {
      spinner = new NumberSpinner(new SpinnerNumberModel());
      this.setupSpinner();
   }

   private void setupSpinner()
   {
      // The spinner becomes optionComponent, which the focus and enable calls below act on.
      optionComponent = spinner;
      row = 0;
      addDefaultOption();
      addCustomOption();
      optionComponent.requestFocus();
   }

   @Override
   public String getValue()
   {
      if(defaultRadio.isSelected())
      {
         // A SpinnerNumberModel built with no arguments holds Integer values starting at 0, so the
         // cast holds.
         return ((Integer)spinner.getValue()).toString();
      }
      else if(customRadio.isSelected())
      {
         return super.getValue();
      }
      else
      {
         return null;
      }
   }

   @Override
   public String getSelectedKey()
   {
      if(defaultRadio.isSelected())
      {
         return ((Integer)spinner.getValue()).toString();
      }
      else if(customRadio.isSelected())
      {
         return super.getSelectedKey();
      }
      else
      {
         return null;
      }
   }

   @Override
   public void requestFocus()
   {
      // With a null session state only the spinner gets focus when the default option is selected;
      // otherwise the custom check also runs.
      String state = Session.getState();
      super.requestFocus();
      if(defaultRadio.isSelected())
      {
         optionComponent.requestFocus();
         if(state == null)return;
      }
      if(customRadio.isSelected())
      {
         itemList.requestFocus();
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      String state = Session.getState();
      Object source = (Component)e.getSource();
      // Choosing an option disables the other option's control and moves focus to its own.
      if(source == defaultRadio)
      {
         itemList.setEnabled(false);
         optionComponent.setEnabled(true);
         optionComponent.requestFocus();
         if(state == null)return;
      }
      if(source == customRadio)
      {
         optionComponent.setEnabled(false);
         itemList.setEnabled(true);
         itemList.requestFocus();
      }
   }
}
