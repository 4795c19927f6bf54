package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ReaderTableCellRenderer extends DefaultTableCellRenderer {

   // instances
   final ReaderTable table;
   protected CaretTextField label;
   private Color foreground;
   private Color stripe;

   public ReaderTableCellRenderer(ReaderTable table) {
      super();
      this.table = table;
      initRenderer();
   }

   private void initRenderer() {
      label = new CaretTextField(table);
      label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
      foreground = label.getForeground();
      stripe = new Color(237, 243, 254);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      String ln = BaseDialog.getLanguage();
      label.setHorizontalAlignment(SwingConstants.LEFT);
      // set font
      if (this.table.tableFont != null) {
         label.setFont(this.table.tableFont);
      }
      // set value
      if (value != null) {
         label.setText(value.toString());
         if (null != ln) {
            label.setText("");
         }
      } else {
         label.setText("");
      }

      // set color
      label.setForeground(this.foreground);
      // assume we are not in search mode
      label.setUnderlined(false);
      // set background color to indicate selection and striping
      background: {
         if (isSelected) {
            label.setBackground(table.getSelectionBackground());
            if (null == ln) {
               break background;
            }
         }
         if (this.table.sortable) {
            label.setBackground(table.getBackground());
            if (null != ln) {
               label.setBackground(Color.white);
            }
         } else {
            label.setBackground(java.awt.Color.white);
         }
         if (this.table.striped) {
            if (row == 0) {
               label.setBackground(stripe);
               if (null == ln) {
                  break background;
               }
            }
            if (row % 2 == 0) {
               label.setBackground(stripe);
            }
         }
      }
      // set horizontal alignment according to the column flags
      long flags = ((ReaderTable) table).getColumnFlag(column);
      alignment: {
         if ((flags & 1L) != 0 || (flags & 0x800L) != 0 || (flags & 8L) != 0 || (flags & 0x10L) != 0) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            if (null == ln) {
               break alignment;
            }
         }
         if ((flags & 0x80L) != 0) {
            label.setHorizontalAlignment(SwingConstants.CENTER);
         }
      }
      // empty values and the two known keys show the first title, anything else the second
      if ((flags & 2L) != 0 && value != null) {
         if (value.equals("") || ((String) value).equalsIgnoreCase(textKeys[0]) || ((String) value).equalsIgnoreCase(textKeys[1])) {
            label.setText(ReaderTable.getHeaderTitles(this.table)[0]);
            if (null != ln) {
               label.setText(ReaderTable.getHeaderTitles(this.table)[1]);
            }
         } else {
            label.setText(ReaderTable.getHeaderTitles(this.table)[1]);
         }
      }
      // show in special color if in searchEnabled mode and this
      // is a readonly searchable cell
      if (this.table.searchEnabled) {
         if ((flags & 4L) != 0 && !this.table.isCellEditable(row, column)) {
            label.setUnderlined(true);
            if (((NavigableTable) table).isRowMarked(row)) {
               label.setForeground(ReaderTable.getVisitedColor());
               if (null != ln) {
                  label.setForeground(ReaderTable.getLinkColor());
               }
            } else {
               label.setForeground(ReaderTable.getLinkColor());
            }
         }
      }
      // and we're done
      return label;
   }
   private static final String[] textKeys;

   static {
      String[] keys = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0003';
      int offset = -1;
      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int index = 0;
         // each character is XORed with a position-dependent mask
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 88;
                  break;
               case 2:
                  mask = 7;
                  break;
               case 3:
                  mask = 65;
                  break;
               case 4:
                  mask = 77;
                  break;
               case 5:
                  mask = 90;
                  break;
               default:
                  mask = 95;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (4 ^ mask));
            index++;
         } while (index < chars.length);
         keys[count++] = new String(chars).intern();
         if ((offset += partLength) < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      textKeys = keys;
   }
}
