/*
 * Builds an option panel with three exclusive choices: a bounded spinner for a current value, an
 * unbounded range spinner, and the inherited list row. The constructor lays out all rows in order,
 * actionPerformed enables only the input behind the clicked radio, and getValue, getListValue and
 * getSelectedMode read whichever input the shared ButtonGroup marks selected.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.SpinnerNumberModel;

public class SpinnerOptionPanel extends BaseOptionPanel {

   /**
    * Spinner for current row input
    */
   protected NumberSpinner currentSpinner;

   /**
    * Range radio button
    */
   protected LocalizedRadioButton rangeRadio;

   /**
    * Range spinner
    */
   protected NumberSpinner rangeSpinner;

   public SpinnerOptionPanel() {
      buildLayout();
   }

   private void buildLayout() {
      // The current value starts at 0 and steps by 1 within 0 to 99999.
      currentSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
      // This must be set before addCurrentRow, which lays out currentInput beneath the current
      // radio.
      currentInput = currentSpinner;
      row = 0;
      // addCurrentRow places the radio on row 0 and the spinner on row 1, leaving row at 1; the
      // increment below puts the range radio on row 2 and its spinner on row 3.
      addCurrentRow();
      row ++;
      column = 0;
      rangeRadio = new LocalizedRadioButton(rangeLabel, false);
      rangeRadio.addActionListener(this);
      group.add(rangeRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(rangeRadio, constraints);
      add(rangeRadio);
      row ++;
      column = 0;
      // The default model starts at 0 with step 1 and no bounds, so negative ranges are accepted.
      rangeSpinner = new NumberSpinner(new SpinnerNumberModel());
      // It stays disabled until actionPerformed sees the range radio.
      rangeSpinner.setEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 15, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(rangeSpinner, constraints);
      add(rangeSpinner);
      // addListRow increments row itself, so the list radio lands on row 4 and the list box on row
      // 5.
      addListRow();
      currentInput.requestFocus();
   }

   @Override
   public String getValue() {
      int rangevalue = ((Integer) rangeSpinner.getValue()).intValue();
      // Range mode returns the range spinner as a decimal string; for example, -5 gives "-5".
      if (rangeRadio.isSelected()) {
         if (rangevalue >= 0) {
            return ("" + rangevalue);
         } else {
            return ("" + rangevalue);
         }
      } else if(currentRadio.isSelected()) {
         return(((Integer) currentSpinner.getValue()).toString());
      } else if(listRadio.isSelected()) {
         // The base getValue answers list mode with a settings string, a space and the key of the
         // selected pair.
         return(super.getValue());
      } else return(null);
   }

   @Override
   public String getListValue() {
      if(currentRadio.isSelected()) {
         return(((Integer) currentSpinner.getValue()).toString());
      } else if(rangeRadio.isSelected()) {
         return(((Integer) rangeSpinner.getValue()).toString());
      } else if(listRadio.isSelected()) {
         // This returns the value of the selected pair, whereas getValue uses its key.
         return(super.getListValue());
      } else return(null);
   }

   /**
    * List mode and no selection both give -1.
    */
   public int getSelectedMode() {
      if(currentRadio.isSelected()) {
         return(1);
      } else if(rangeRadio.isSelected()) {
         return(2);
      } else return(-1);
   }

   @Override
   public void requestFocus() {
      boolean web = AppContext.getFrames() != null;
      // The shared ButtonGroup keeps at most one radio selected, so at most one branch below
      // matches whether or not frames are present.
      super.requestFocus();
      if(currentRadio.isSelected()) {
         currentInput.requestFocus();
         if(!web) return;
      }
      if(rangeRadio.isSelected()) {
         rangeSpinner.requestFocus();
         if(!web) return;
      }
      if(listRadio.isSelected()) {
         listBox.requestFocus();
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      boolean web = AppContext.getFrames() != null;
      // The event source must be a Component; each branch disables the other two inputs, then
      // enables and focuses its own.
      Component source = (Component) e.getSource();
      if(source == currentRadio) {
         listBox.setEnabled(false);
         rangeSpinner.setEnabled(false);
         currentInput.setEnabled(true);
         currentInput.requestFocus();
         if(!web) return;
      }
      if(source == rangeRadio) {
         currentInput.setEnabled(false);
         listBox.setEnabled(false);
         rangeSpinner.setEnabled(true);
         rangeSpinner.requestFocus();
         if(!web) return;
      }
      if(source == listRadio) {
         currentInput.setEnabled(false);
         rangeSpinner.setEnabled(false);
         listBox.setEnabled(true);
         listBox.requestFocus();
      }
   }

   private static final String rangeLabel;

   // Decodes the packed range label
   static {
      char[] chars = "".toCharArray();
      int pos = 0;
      do {
         if (chars.length == 0) break;
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 78;
               break;
            case 1:
               mask = 14;
               break;
            case 2:
               mask = 97;
               break;
            case 3:
               mask = 107;
               break;
            case 4:
               mask = 13;
               break;
            case 5:
               mask = 78;
               break;
            default:
               mask = 84;
               break;
         }
         // Each character is XORed with 47 combined with a mask chosen by its position modulo 7.
         chars[pos] = (char) (chars[pos] ^ (47 ^ mask));
         pos++;
      } while (pos < chars.length);
      rangeLabel = new String(chars).intern();
   }
}
