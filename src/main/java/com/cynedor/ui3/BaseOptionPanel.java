package com.cynedor.ui3;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.KeyValuePair;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BaseOptionPanel extends JPanel implements ActionListener {

   /**
    * Shared settings instance
    */
   protected static Settings resources;

   /**
    * Radio button group
    */
   protected ButtonGroup group;

   /**
    * Current value radio button
    */
   protected LocalizedRadioButton currentRadio;

   /**
    * Input component for new value
    */
   protected JComponent currentInput;

   /**
    * List radio button
    */
   protected LocalizedRadioButton listRadio;

   /**
    * List of items to select for list mode
    */
   protected Vector listItems;

   /**
    * List box used for list mode
    */
   protected ChangeTrackingComboBox listBox;

   /**
    * GridBagLayout
    */
   protected GridBagLayout layout;
   protected GridBagConstraints constraints;
   protected int column;
   protected int row;

   public BaseOptionPanel() {
      initLayout();
   }

   private void initLayout() {
      layout = new GridBagLayout();
      constraints = new GridBagConstraints();
      setLayout(layout);
      row = 0;
      column = 0;
      group = new ButtonGroup();
   }

   /**
    * Adds a new row for entering a new value
    */
   protected void addCurrentRow() {
      column = 0;
      currentRadio = new LocalizedRadioButton(labels[4], true);
      currentRadio.addActionListener(this);
      group.add(currentRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(currentRadio, constraints);
      add(currentRadio);
      row ++;
      column = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 15, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(currentInput, constraints);
      add(currentInput);
   }

   /**
    * Adds a row used to select an existing value
    */
   protected void addListRow() {
      row ++;
      boolean web = AppContext.getFrames() != null;
      column = 0;
      listRadio = new LocalizedRadioButton(labels[0], false);
      listRadio.addActionListener(this);
      group.add(listRadio);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(listRadio, constraints);
      add(listRadio);
      row ++;
      column = 0;
      listItems = new Vector();
      String keys[] = AppContext.getDatabase().getColumns3(true, false);
      for (int k = 0; k < keys.length; k++) {
         String key = keys[k];
         if (!key.equals(labels[3]) || web) {
            String label = resources.getLabel(key);
            if (TextUtils.isBlank(label)) {
               LoggingConfig.rootLogger.debug(labels[2] + key);
               if (!web)
                  continue;
            }
            listItems.addElement(new KeyValuePair(label, key));
         }
         if (web)
            break;
      }
      Collections.sort(listItems);
      listBox = new ChangeTrackingComboBox(listItems);
      listBox.setEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 15, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(listBox, constraints);
      add(listBox);
   }

   /**
    * Returns true if the list mode is selected
    */
   public boolean isListSelected() {
      return (listRadio == null) ? false : listRadio.isSelected();
   }

   /**
    * Returns the selected value
    */
   public String getValue() {
      if (currentRadio.isSelected())
         return getListValue();
      else if (listRadio.isSelected())
         return (resources.getString(labels[1]) + " " + (String) ((KeyValuePair) listBox.getSelectedItem()).getKey());
      else
         return null;
   }

   /**
    * Returns the selected list value, for list mode only
    */
   public String getListValue() {
      if (listRadio.isSelected())
         return (String) ((KeyValuePair) listBox.getSelectedItem()).getValue();
      else
         return null;
   }

   /**
    * Returns true if the panel contents are valid
    */
   public boolean accepts() {
      return true;
   }

   private static final String[] labels;

   // Decodes the packed label table, then loads the shared settings
   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\r';
      int offset = -1;
      outer:
      while (true) {
         int key = 32;
         if (packed.isEmpty()) { labels = decoded; resources = Settings.getInstance(); break; }
         String part = packed.substring(++offset, offset + partLength);
         int stage = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
                  case 0:
                     mask = 66;
                     break;
                  case 1:
                     mask = 42;
                     break;
                  case 2:
                     mask = 29;
                     break;
                  case 3:
                     mask = 26;
                     break;
                  case 4:
                     mask = 39;
                     break;
                  case 5:
                     mask = 57;
                     break;
                  default:
                     mask = 50;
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
                  labels = decoded;
                  resources = Settings.getInstance();
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += partLength) < packedLength) {
                     partLength = packed.charAt(offset);
                     continue outer;
                  }
                  packed = "";
                  packedLength = packed.length();
                  partLength = '\u000f';
                  offset = -1;
                  break;
            }
            key = 37;
            part = packed.substring(++offset, offset + partLength);
            stage = 0;
         }
      }
   }
}
