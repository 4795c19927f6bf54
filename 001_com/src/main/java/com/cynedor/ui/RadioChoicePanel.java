/*
 * Shows three mutually exclusive sizing options, stacked one per row, and reports the choice as
 * label text or as an index. The first option's label is formatted with a width and height looked
 * up through the inherited localizer, using a different key when mode is 2. Selection is read from
 * the buttons on demand, and their clicks need no handling. Label keys come from the static
 * strings table built at class load.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import com.cynedor.ui2.LocalizedRadioButton;

public class RadioChoicePanel extends RadioListPanel
{
   /**
    * Only the value 2 changes behaviour, selecting the alternate dimension key for the exact-size
    * label.
    */
   protected int mode;
   protected LocalizedRadioButton exactSizeButton;
   protected LocalizedRadioButton fitButton;
   protected LocalizedRadioButton stretchButton;

   /**
    * mode is set before buildLayout, which reads it.
    */
   public RadioChoicePanel(int mode)
   {
      super();
      this.mode = mode;
      buildLayout();
   }

   private void buildLayout()
   {
      row = 0;
      column = 0;
      final String[] txt = strings;
      // The dimension's width and height become the two format arguments of the first label.
      Dimension dimension = localizer.getDimension(txt[1]);
      if(mode == 2)
      {
         dimension = localizer.getDimension(txt[0]);
      }
      Object[] args = { new Integer(dimension.width), new Integer(dimension.height) };
      // The only button of the three created with true as its second argument.
      exactSizeButton = new LocalizedRadioButton(localizer.getFormattedString(txt[3], args), true);
      exactSizeButton.addActionListener(this);
      group.add(exactSizeButton);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      // REMAINDER makes each button take its whole row, so the three stack vertically.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(exactSizeButton, constraints);
      add(exactSizeButton);
      row++;
      column = 0;
      fitButton = new LocalizedRadioButton(txt[4], false);
      fitButton.addActionListener(this);
      group.add(fitButton);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(fitButton, constraints);
      add(fitButton);
      row++;
      column = 0;
      stretchButton = new LocalizedRadioButton(txt[2], false);
      stretchButton.addActionListener(this);
      group.add(stretchButton);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(stretchButton, constraints);
      add(stretchButton);
   }

   /**
    * @see RadioListPanel#getValue
    */
   @Override
   public String getValue()
   {
      // Returns the label text of the first selected button in this order, or null when none is
      // selected.
      String value = null;
      if(exactSizeButton.isSelected())
      {
         value = exactSizeButton.getText();
      }
      else if(fitButton.isSelected())
      {
         value = fitButton.getText();
      }
      else if(stretchButton.isSelected())
      {
         value = stretchButton.getText();
      }
      return value;
   }

   /**
    * @see RadioListPanel#getSelectedKey
    */
   @Override
   public String getSelectedKey()
   {
      // Always null, as these options carry no key.
      return null;
   }

   /**
    * Get the selected index.
    * @return the selected index, or -1 if none is selected
    */
   public int getSelectedIndex()
   {
      // Indices start at 1, so 0 is never returned; -1 means nothing is selected.
      int index = -1;
      if(exactSizeButton.isSelected())
      {
         index = EXACT_SIZE_INDEX;
      }
      else if(fitButton.isSelected())
      {
         index = FIT_INDEX;
      }
      else if(stretchButton.isSelected())
      {
         index = STRETCH_INDEX;
      }
      return index;
   }

   /**
    * @see java.awt.event.ActionListener#actionPerformed
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      Object source = (Component)e.getSource();
      // No reaction; the choice is read later through getValue and getSelectedIndex.
      if(source == exactSizeButton || source == fitButton || source == stretchButton)
      {
         // no action needed
      }
   }

   /**
    * Values returned by getSelectedIndex.
    */
   private static final int EXACT_SIZE_INDEX = 1;
   private static final int FIT_INDEX = 2;
   private static final int STRETCH_INDEX = 3;

   /**
    * Five entries, filled at class load the same way as in FileListPanel2: chunks XORed with a key
    * and a position-based mask, with lengths read between chunks.
    */
   private static final String[] strings;
   // decode the string table
   static
   {
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int end = data.length();
      // Opening chunk length and key of the first block; the second block uses 13 and 31.
      int chunkLength = 14;
      int key = 117;
      boolean lastBlock = false;
      int pos = -1;
      while(true)
      {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch(index % 7)
            {
            case 0:
               mask = 41;
               break;

            case 1:
               mask = 112;
               break;

            case 2:
               mask = 122;
               break;

            case 3:
               mask = 38;
               break;

            case 4:
               mask = 73;
               break;

            case 5:
               mask = 47;
               break;

            default:
               mask = 107;
               break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if(pos < end)
         {
            chunkLength = data.charAt(pos);
         }
         else if(lastBlock)
         {
            break;
         }
         else
         {
            // continue with the second block
            data = "";
            end = data.length();
            chunkLength = 13;
            key = 31;
            pos = -1;
            lastBlock = true;
         }
      }
      strings = decoded;
   }
}
