/*
 * Lets the user either tick a check box, captioned by the constructor's title, or pick from the
 * custom list inherited from RadioListPanel. The check box fills the default-option row, and
 * actionPerformed enables either it or the list depending on which radio was clicked. getValue and
 * getSelectedKey turn the box state into fixed labels entries, or defer to the list.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextChoicePanel extends RadioListPanel implements ActionListener {

   protected com.cynedor.ui2.CheckBox textField;
	 public TextChoicePanel(String title) {
	    super();
	    // The title is used only as the check box caption.
	    textField = new com.cynedor.ui2.CheckBox(title);
	    initialize();
	 }
	 private void initialize() {
	    // text option
	    optionComponent = textField;
	    row = 0;
	    addDefaultOption();
	    // list option
	    addCustomOption();
	    optionComponent.requestFocus();
	 }
	 @Override
	 public String getValue() {
	    // Starts from one labels entry, which is replaced by another when the box is ticked or by
	    // the list value when the custom radio is selected; the tick is tested first, so a ticked
	    // box wins even while the custom radio is selected.
	    String key = labels[3];
	    if (textField.isSelected()) {
	       key = labels[2];
	    } else if (customRadio.isSelected()) {
	       key = super.getValue();
	    }
	    return key;
	 }
	 @Override
	 public String getSelectedKey() {
	    // Same pattern as getValue but with its own pair of labels entries, so the key and the
	    // value for each box state come from different table slots.
	    String key = labels[0];
	    if (textField.isSelected()) {
	       key = labels[1];
	    } else if (customRadio.isSelected()) {
	       key = super.getSelectedKey();
	    }
	    return key;
	 }
	 @Override
	 public void requestFocus() {
	    super.requestFocus();
	    // Focus follows the radio, not the box: with the default radio selected, the check box
	    // itself gets focus.
	    if (this.defaultRadio.isSelected()) {
	       this.optionComponent.requestFocus();
	    } else if (this.customRadio.isSelected()) {
	       this.itemList.requestFocus();
	    }
	 }
	 // finite state machine controls which component is enabled
	 @Override
	 public void actionPerformed(ActionEvent e) {
	    Component source = (Component) e.getSource();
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
   /**
    * Four entries, read by index: getSelectedKey uses slots 0 and 1 and getValue uses slots 2 and
    * 3 for the unticked and ticked states.
    */
   private static final String[] labels;

   // decode the encoded string table: length-prefixed segments in two parts
   static {
      String[] values = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first part starts with 5-character segments and seed 30, the second with 3 and seed
      // 38; later lengths are read from the character after each segment.
      int segmentLength = 5;
      int offset = -1;
      int seed = 30;
      boolean lastPart = false;
      while (true) {
         offset++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 116;
                  break;
               case 1:
                  key = 65;
                  break;
               case 2:
                  key = 38;
                  break;
               case 3:
                  key = 83;
                  break;
               case 4:
                  key = 79;
                  break;
               case 5:
                  key = 99;
                  break;
               default:
                  key = 80;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);
         values[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset < dataLength) {
            segmentLength = data.charAt(offset);
            continue;
         }
         if (lastPart) {
            break;
         }
         lastPart = true;
         data = "";
         dataLength = data.length();
         segmentLength = 3;
         offset = -1;
         seed = 38;
      }
      labels = values;
   }
}
