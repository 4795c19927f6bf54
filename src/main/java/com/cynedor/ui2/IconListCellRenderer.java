/*
 * Renders each combo-box list entry as a label showing the entry's text and an icon fetched from
 * the owning ItemComboBox's item list. One instance is reused for every cell, so each call resets
 * text, colors, enabled state, font and icon.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * An IconListCellRenderer converts the value of a list item into a label for
 * display. It adds an image icon before the value.
 */
class IconListCellRenderer extends JLabel implements ListCellRenderer{
   /**
    * Captured once from a fresh JList in the constructor, so cells use the look-and-feel list
    * colors current at construction, not the colors of the list passed in.
    */
   private Color defaultForeground, defaultBackground;
   private Color selectedForeground, selectedBackground;

   final ItemComboBox owner;

   public IconListCellRenderer(ItemComboBox owner){
      super();
      this.owner=owner;
      JList list=new JList();
      this.defaultForeground=list.getForeground();
      this.defaultBackground=list.getBackground();
      this.selectedForeground=list.getSelectionForeground();
      this.selectedBackground=list.getSelectionBackground();
      // Opacity is needed for the background color set for each cell to be painted at all.
      setOpaque(true);
   }
   /**
    * Returns this label set up to show the given list item.
    */
   public Component getListCellRendererComponent(JList list, Object selected, int index,
                                                 boolean isSelected, boolean cellHasFocus){
      final String language=BaseDialog.getLanguage();

      // A null entry gives a label with no text and no icon.
      if(selected==null){
         setText(null);
         setIcon(null);
         return this;
      }
      setText(selected.toString());

      // Set background and foreground colors
      if(isSelected){
         setForeground(selectedForeground);
         setBackground(selectedBackground);
         if(language!=null){
            setForeground(defaultForeground);
            setBackground(defaultBackground);
         }
      }else{
         setForeground(defaultForeground);
         setBackground(defaultBackground);
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());

      try{
         // The ListItem's own index replaces the list position, so the icon comes from the owner's
         // item at that stored index. If the lookup throws ArrayIndexOutOfBoundsException, the
         // cell shows no icon.
         index=((ListItem)selected).getIndex();
         ListItem item=(ListItem)ItemComboBox.getItems(owner).elementAt(index);
         Object o=item.getIcon();
         ImageIcon icon=(ImageIcon)o;
         setIcon(icon);
      }catch(ArrayIndexOutOfBoundsException e){
         setIcon(null);
      }
      return this;
   }
}
