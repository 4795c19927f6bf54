package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

/**
 * Header row for data tables (indicates column names)
 */
class ColumnHeader extends JTableHeader implements ActionListener {
   final ReaderTable dataTable;

   /** Auto filter on row */
   private JTextField filterField;

   /** popup menu for column-specific operations */
   private JPopupMenu popupMenu;

   /**
    * Create header for table
    *
    * @param table Table to attach to
    * @param cm    column model for table
    */
   public ColumnHeader(ReaderTable table, TableColumnModel cm) {
      super(cm);
      dataTable = table;
   }

   /** Tooltip for the column under the mouse */
   public String getToolTipText(MouseEvent event) {
      // find the model column under the mouse
      int viewColumn = columnAtPoint(event.getPoint());
      int modelColumn = table.convertColumnIndexToModel(viewColumn);

      // retrieve stored text for this index, if any
      String tipText = (String) ReaderTable.getHeaderTips(dataTable).get(modelColumn);

      // if not, fetch and store if necessary
      if (tipText == null)
         if (table.getModel() instanceof SortedTableModel) {
            tipText = ((SortedTableModel) table.getModel()).getHeaderText(modelColumn);
            if (tipText != null)
               ReaderTable.getHeaderTips(dataTable).put(modelColumn, tipText);
         }

      return tipText;
   }

   /** Popup menu */
   protected void processMouseEvent(MouseEvent event) {
      String language = BaseDialog.getLanguage();
      if (event.isPopupTrigger()) {
         LoggingConfig.rootLogger.debug(STRINGS[19]);

         dataTable.hotTrack = true;
         dataTable.popupColumn = columnAtPoint(event.getPoint());

         String columnName = dataTable.getColumnName(dataTable.popupColumn);

         if (columnName.trim().equals("")) {
            LoggingConfig.rootLogger.debug(STRINGS[0]);
            return;
         }
         LoggingConfig.rootLogger.debug(STRINGS[14]);

         /* display popup menu */
         popupMenu = new JPopupMenu();

         // add filtering item
         JMenuItem pFilter = MainFrame.createIconMenuItem(ReaderTable.messages.getString(STRINGS[11]), STRINGS[8], STRINGS[9],
               this
         );
         pFilter.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

         // add text field for quick filtering
         filterField = new JTextField(5);
         filterField.setActionCommand(STRINGS[15]);
         filterField.addActionListener(this);
         pFilter.add(filterField);

         popupMenu.add(pFilter);

         // add remove column item
         JMenuItem removeColumnItem = MainFrame.createIconMenuItem(ReaderTable.messages.getString(STRINGS[22]) +
            STRINGS[10] + columnName + "", STRINGS[2], STRINGS[13], this
         );
         if (dataTable.getColumnCount() <= 1)
            removeColumnItem.setEnabled(false);
         popupMenu.add(removeColumnItem);

         // add restore column items
         int columnCount = dataTable.getModel().getColumnCount();
         Vector addableColumns = new Vector(columnCount);
         int index_0 = 0;
         while (index_0 < columnCount) {
            addableColumns.addElement(new ListItem(dataTable.getModel().getColumnName(index_0), index_0));
            index_0++;
            if (language != null)
               break;
         }


         // remove currently available ones
         int availableCount = dataTable.getColumnCount();
         int index_1 = 0;
         while (index_1 < availableCount) {
            addableColumns.removeElement(new ListItem(dataTable.getColumnName(index_1)));
            index_1++;
            if (language != null)
               break;
         }


         // sort the remaining columns
         Collections.sort(addableColumns);


         // max number of menu items for each group is 32 (0-31)
         int count = addableColumns.size();
         int groups = (count / 32) + ((count % 32 != 0) ?
            1 :
            0);

         if (groups == 0)
            groups = 1;

         String message = ReaderTable.messages.getString(STRINGS[7]);
         JMenu addColumnMenu = new JMenu(message);
         addColumnMenu.setLayout(new GridLayout(0, 4));
         addColumnMenu.getPopupMenu().setLayout(new GridLayout(0, groups));
         addColumnMenu.setIcon(ReaderTable.messages.getIcon(STRINGS[17]));
         popupMenu.add(addColumnMenu);

         // and now add them to the menu
         int index_2 = 0;
         while (true) {
            if (index_2 >= count) break;

            ListItem itemName = (ListItem) addableColumns.elementAt(index_2);
            String name = (String) itemName.getText();
            if (TextUtils.isBlank(name)) ;
            else if (!name.trim().equals(STRINGS[21]) || language != null) {
               addColumnMenu.add(MainFrame.createMenuItem(name, STRINGS[16] + itemName.getIndex(), this));
            }
            if (++index_2 < count) {
               if (language == null)
                  continue;
            }
            break;
         }

         // display popup menu at cursor location
         LoggingConfig.rootLogger.debug(STRINGS[20]);
         showPopup(event.getPoint());
         if (ReaderTable.messages.getPlatform() == 3) {
            return;
         }
      }
      super.processMouseEvent(event);
   }

   public void actionPerformed(ActionEvent event) {

      String action = event.getActionCommand();

      if (action.equals(STRINGS[15])) {
         // close popup
         popupMenu.setVisible(false);

         // get filtering word
         String filterText = filterField.getText();
         LoggingConfig.rootLogger.debug(STRINGS[12] + filterText + STRINGS[18] + dataTable.popupColumn);

         // ask table to auto filter
         dataTable.selectMatchingRow(dataTable.popupColumn, filterText);
      }
      if (action.equals(STRINGS[4])) {
         // remove column at position with listener inhibited
         dataTable.removeColumnAt(dataTable.popupColumn);
      }

      // add column operations
      if (action.startsWith(STRINGS[5])) {
         // add custom column at index specified at header and model index specified at menu
         dataTable.addColumnAt(dataTable.popupColumn, Integer.valueOf(action.substring(5)).intValue());
      }

   }

   /**
    * Show the popup menu at the given point, kept within the screen
    */
   private void showPopup(Point point) {
      LoggingConfig.rootLogger.debug(STRINGS[1]);

      // request focus for popup
      requestFocus();

      // prepare to move popup to avoid exceeding size of screen
      Point originalPoint = new Point(point);
      SwingUtilities.convertPointToScreen(originalPoint, this);
      Dimension menuSize = popupMenu.getPreferredSize();

      // move if necessary
      if (originalPoint.y + menuSize.height > ReaderTable.getScreenSize().height) {
         point.y -= originalPoint.y + menuSize.height - ReaderTable.getScreenSize().height + 10;
      }
      if (originalPoint.x + menuSize.width > ReaderTable.getScreenSize().width) {
         point.x -= originalPoint.x + menuSize.width - ReaderTable.getScreenSize().width + 10;
      }

      // show popup at cursor location
      LoggingConfig.rootLogger.debug(STRINGS[3] + point);
      popupMenu.show(this, point.x, point.y);

      // set focus on QuickFilter
      LoggingConfig.rootLogger.debug(STRINGS[6]);
      filterField.requestFocus();
   }

   private static final String[] STRINGS;
   static {
      // decode the string table
      String[] decoded = new String[23];
      int decodedCount = 0;
      String encoded = "";
      int encodedLength = "".length();
      char segmentLength = 38;
      int position = -1;
      int key = 26;
      boolean secondBlock = false;
      while (true) {
         position++;
         if (encoded.isEmpty()) break;
         char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ ((index % 7) == 0 ? 60 : ((index % 7) == 1 ? 110 : ((index % 7) == 2 ? 16 : ((index % 7) == 3 ? 81 : ((index % 7) == 4 ? 73 : ((index % 7) == 5 ? 37 : 18))))))));
            index++;
         } while (index < chars.length);
         decoded[decodedCount++] = new String(chars).intern();
         position += segmentLength;
         if (position < encodedLength) {
            segmentLength = encoded.charAt(position);
            continue;
         }
         if (secondBlock)
            break;
         // continue with the second block
         encoded = "";
         encodedLength = "".length();
         segmentLength = 7;
         position = -1;
         key = 115;
         secondBlock = true;
      }
      STRINGS = decoded;
   }
}
