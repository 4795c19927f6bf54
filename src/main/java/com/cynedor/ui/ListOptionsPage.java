/*
 * Builds a page that shows numbered settings entries in a list editor, alongside one check box.
 * Each entry is read as a semicolon-separated record of name, number and flag. Entries whose
 * number is between 28 and 37 take their name from a second numbered setting. validate2 rewrites
 * list values that contain one table entry, then saves the list and the check box state.
 */
package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.csvreader.CsvReader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.ListEditorPanel;

/**
 * Page for setting list properties.
 *
 */
public class ListOptionsPage extends FormPanel {

   /**
    * Both fields are created in the constructor and read again in validate2.
    */
   private ListEditorPanel entryList;
   private TrackedCheckBox enabledBox;
   private static final String[] decodedStrings;

   // Decode the packed string table
   static {
      // Same piece-and-length scheme as the other pages, here with 13 slots.
      String[] strings = new String[13];
      int count = 0;
      String[] parts = { "", "" };
      int[] seeds = { 109, 7 };
      int[] firstLengths = { 13, 6 };
      for (int part = 0; part < parts.length; part++) {
         String data = parts[part];
         int length = firstLengths[part];
         int pos = 0;
         while (true) {
            if (data.isEmpty()) break;
            strings[count++] = decode(data.substring(pos, pos + length), seeds[part]);
            pos += length;
            if (pos >= data.length()) {
               break;
            }
            length = data.charAt(pos++);
         }
      }
      decodedStrings = strings;
   }

   private static String decode(String text, int seed) {
      int[] keys = { 25, 104, 51, 126, 127, 23, 37 };
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
      }
      return new String(chars).intern();
   }

   /**
    * Create a new ListOptionsPage object
    */
   public ListOptionsPage() {
      super(decodedStrings[4],decodedStrings[8]);
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      // When this value is non-null, the loop below reads only index 0.
      String str2 = AppContext.B();


      panel.setLayout(layout);
      int row = 0;
      int column = 0;

      // Create the list of entries
      Vector items = new Vector();
      // Indexes 0, 1, 2 and so on are read until a lookup returns null. A failed record does not
      // stop the loop, so later indexes are still read.
      for (int i = 0; ; i++) {
         String text = settings.getString(decodedStrings[3] + i);
         if (text == null && str2 == null) {
            break;
         }
         String name = null;
         int math = -1;
         boolean selected = false;
         try {
            // The record must hold at least three fields; a missing field or a non-integer second
            // field throws, and that entry is skipped.
            CsvReader reader = CsvReader.parse(text);
            reader.setDelimiter(';');
            reader.readRecord();
            name = reader.get(0);
            math = Integer.parseInt(reader.get(1));
            // parseBoolean yields true only for "true", ignoring case; any other text gives false.
            selected = Boolean.parseBoolean(reader.get(2));
            try {
               reader.close();
            }
            catch (Exception e) {
               // Rethrowing hands a close failure to the outer catch, which skips the entry.
               throw e;
            }
            // For example, a number of 30 replaces the name with the setting at suffix 2; 28 to 37
            // maps to suffixes 0 to 9.
            if (math >= 28 && math <= 37) {
               name = settings.getString(decodedStrings[12] + (math - 28));
            }
            items.addElement(name+""+math+""+selected);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         if (str2 != null) {
            break;
         }
      }
      entryList = new ListEditorPanel(decodedStrings[1],items);
      entryList.setAutoMove(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      // The list takes only its natural width in column 0 and gets no extra space.
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(5, 20, 0, 0);
      layout.setConstraints(entryList, constraints);
      panel.add(entryList);
      
      enabledBox = new TrackedCheckBox(decodedStrings[9],decodedStrings[2]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = ++row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 20, 5, 10);
      layout.setConstraints(enabledBox, constraints);
      panel.add(enabledBox);

      LocalizedLabel spacer = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = ++row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      // The spacer fills all remaining rows and, with the only non-zero weights, takes up all
      // spare space, so the controls stay at the top left.
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(spacer, constraints);
      panel.add(spacer);

      add(panel,decodedStrings[11]);
   }
   
   
   @Override
   public String getTitle() {
      return decodedStrings[0];
   }


   @Override
   public boolean validate2() {
      String str2 = AppContext.B();
      // Nothing is saved when the input check fails.
      if (! checkInput()) {
         return false;
      }
      Vector items = entryList.getValues();
      // With str2 null, the loop stops after the first matching value is rewritten. With str2 set,
      // it stops after the first value whether or not it matched.
      for (int i = 0, size = items.size(); i < size; i++) {
         String item = (String) items.elementAt(i);
         if (item.indexOf(decodedStrings[5]) != -1) {
            int pos = item.lastIndexOf("");
            if (pos == -1) {
               break;
            }
            item = item.substring(0,pos) + decodedStrings[7];
            items.setElementAt(item,i);
            if (str2 == null) {
               break;
            }
         }
         if (str2 != null) {
            break;
         }
      }

      // The list is stored with any rewritten values, then the check box state; true means the
      // page was saved.
      settings.setVector(decodedStrings[6],items);
      settings.setBoolean(decodedStrings[10],enabledBox.isSelected());
      return true;
   }
   


}
