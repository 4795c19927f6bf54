package com.cynedor.ui3;

import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

public class SizeOptionPanel extends BaseOptionPanel {

   protected int mode;

   protected LocalizedRadioButton firstRadio;

   protected LocalizedRadioButton secondRadio;

   protected LocalizedRadioButton thirdRadio;

   public SizeOptionPanel(int mode) {
      this.mode = mode;
      buildLayout();
   }

   private void buildLayout() {
      row = 0;
      column = 0;
      Dimension dimension = resources.getDimension(labels4[4]);
      if(mode == 2)
         dimension = resources.getDimension(labels4[3]);
      Object margs[] = {dimension.width, dimension.height};
      firstRadio = new LocalizedRadioButton(resources.formatMessage(labels4[1], margs), true);
      firstRadio.addActionListener(this);
      group.add(firstRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(firstRadio, constraints);
      add(firstRadio);
      row ++;
      column = 0;
      secondRadio = new LocalizedRadioButton(labels4[2], false);
      secondRadio.addActionListener(this);
      group.add(secondRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(secondRadio, constraints);
      add(secondRadio);
      row ++;
      column = 0;
      thirdRadio = new LocalizedRadioButton(labels4[0], false);
      thirdRadio.addActionListener(this);
      group.add(thirdRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(thirdRadio, constraints);
      add(thirdRadio);
   }

   @Override
   public String getValue() {
      if(firstRadio.isSelected())
         return(firstRadio.getText());
      else if(secondRadio.isSelected())
         return(secondRadio.getText());
      else if(thirdRadio.isSelected())
         return(thirdRadio.getText());
      else return(null);
   }

   @Override
   public String getListValue() {
      return null;
   }

   public int getSelectedMode() {
      if(firstRadio.isSelected())
         return(1);
      else if(secondRadio.isSelected())
         return(2);
      else if(thirdRadio.isSelected())
         return(3);
      else return(-1);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Component source = (Component) e.getSource();
      if((source == firstRadio) || (source == secondRadio) || (source == thirdRadio));
   }

   private static final String[] labels4;

   // Decodes the packed label table
   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\r';
      int offset = -1;
      outer:
      while (true) {
         int key = 34;
         if (packed.isEmpty()) { labels4 = decoded; break; }
         String part = packed.substring(++offset, offset + partLength);
         int stage = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
                  case 0:
                     mask = 73;
                     break;
                  case 1:
                     mask = 118;
                     break;
                  case 2:
                     mask = 17;
                     break;
                  case 3:
                     mask = 2;
                     break;
                  case 4:
                     mask = 111;
                     break;
                  case 5:
                     mask = 8;
                     break;
                  default:
                     mask = 13;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += partLength) < packedLength) {
                     partLength = packed.charAt(offset);
                     break;
                  }
                  labels4 = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += partLength) < packedLength) {
                     partLength = packed.charAt(offset);
                     continue outer;
                  }
                  packed = "";
                  packedLength = packed.length();
                  partLength = '\u000e';
                  offset = -1;
                  break;
            }
            key = 43;
            part = packed.substring(++offset, offset + partLength);
            stage = 0;
         }
      }
   }
}
