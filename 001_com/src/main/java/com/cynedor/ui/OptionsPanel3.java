package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.FileUtils;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.PathChooserPanel;

/** UI panel for editing five path preferences. */
public class OptionsPanel3 extends FormPanel implements ActionListener, ItemListener {

   /** the path choices. */
   protected ChoiceComboBox modeChoice;
   protected String[] choices;

   /** reloads the stored settings. */
   protected LocalizedButton loadButton;

   /** the path editor */
   protected PathChooserPanel editor;

   /** state and value of the first path. */
   protected boolean firstEnabled;
   protected String firstValue;

   /** state and value of the second path. */
   protected boolean secondEnabled;
   protected String secondValue;

   /** state and value of the third path. */
   protected boolean thirdEnabled;
   protected String thirdValue;

   /** state and value of the fourth path. */
   protected boolean fourthEnabled;
   protected String fourthValue;

   /** state and value of the fifth path. */
   protected boolean fifthEnabled;
   protected String fifthValue;

   /** default constructor */
   public OptionsPanel3() {
      super(strings[36], strings[20]);

      firstEnabled = resources.getBoolean(strings[28]);
      firstValue = FileUtils.canonicalPathOf(resources.getString(strings[15]));

      secondEnabled = resources.getBoolean(strings[13]);
      secondValue = FileUtils.canonicalPathOf(resources.getString(strings[40]));

      thirdEnabled = resources.getBoolean(strings[0]);
      thirdValue = FileUtils.canonicalPathOf(resources.getString(strings[21]));

      fourthEnabled = resources.getBoolean(strings[12]);
      fourthValue = FileUtils.canonicalPathOf(resources.getString(strings[6]));
      
      fifthEnabled = resources.getBoolean(strings[38]);
      fifthValue = FileUtils.canonicalPathOf(resources.getString(strings[14]));

      JPanel panel = new JPanel();
      int row = 0;
      int column = 0;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);

      // a label for the path choices
      LocalizedLabel pathLabel = new LocalizedLabel(strings[35]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
      layout.setConstraints(pathLabel, constraints);
      panel.add(pathLabel);

      // and a combo box of choices
      choices = new String[] { resources.getString(strings[4]),
                               resources.getString(strings[10]),
                               resources.getString(strings[9]),
                               resources.getString(strings[30]),
                               resources.getString(strings[11]) };
      ++column;
      modeChoice = new ChoiceComboBox(choices);
      modeChoice.addItemListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 0, 5, 10); // top, left, bottom, right
      layout.setConstraints(modeChoice, constraints);
      panel.add(modeChoice);

      // and a button to reload the stored settings
      ++column;
      loadButton = new LocalizedButton(strings[2]);
      loadButton.setDefaultCapable(false);
      loadButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHEAST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 0, 5, 10); // top, left, bottom, right
      layout.setConstraints(loadButton, constraints);
      panel.add(loadButton);

      // skip a line
      ++row;
      
      // and an editor for the path
      column = 0;
      editor = new PathChooserPanel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 30, 5, 10); // top, left, bottom, right
      layout.setConstraints(editor, constraints);
      panel.add(editor);

      ++row;
      LocalizedLabel filler = new LocalizedLabel();
      column = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
      layout.setConstraints(filler, constraints);
      panel.add(filler);

      add(panel, strings[33]);

      modeChoice.setSelectedIndex(0);
      editor.setState(firstEnabled, firstValue);

   }

   // ============================================================
   // Public API
   // ============================================================

   /** Load our preferences */
   public void loadSettings() {

      // reload all settings
      firstEnabled = resources.getBoolean(strings[24]);
      firstValue = FileUtils.canonicalPathOf(resources.getString(strings[7]));

      secondEnabled = resources.getBoolean(strings[31]);
      String year = Session.getState();
      secondValue = FileUtils.canonicalPathOf(resources.getString(strings[16]));

      thirdEnabled = resources.getBoolean(strings[19]);
      thirdValue = FileUtils.canonicalPathOf(resources.getString(strings[37]));

      fourthEnabled = resources.getBoolean(strings[26]);
      fourthValue = FileUtils.canonicalPathOf(resources.getString(strings[29]));
      
      fifthEnabled = resources.getBoolean(strings[27]);
      fifthValue = FileUtils.canonicalPathOf(resources.getString(strings[5]));

      // then update the editor for the selected item;
      // with a non-null session state the later choices are applied too
      int selectedIndex = modeChoice.getSelectedIndex();
      if (selectedIndex != -1) {
         switch (selectedIndex) {
            case 0:
               editor.setState(firstEnabled, firstValue);
               if (year == null) break;
            case 1:
               editor.setState(secondEnabled, secondValue);
               if (year == null) break;
            case 2:
               editor.setState(thirdEnabled, thirdValue);
               if (year == null) break;
            case 3:
               editor.setState(fourthEnabled, fourthValue);
               if (year == null) break;
            case 4:
               editor.setState(fifthEnabled, fifthValue);
               break;
            default:
               break;
         }
      }
   }

   // ============================================================
   // FormPanel overrides
   // ============================================================

   @Override
   public String getTitle() {
      return strings[3];
   }

   /** save our settings */
   @Override
   public boolean isLoadable() {
      String state = Session.getState();

      // stop if the input is not valid
      if (!validateFields()) {
         return false;
      }

      // update the selected one;
      // with a non-null session state the later choices are taken too
      int selectedIndex = modeChoice.getSelectedIndex();
      if (selectedIndex != -1) {
         switch (selectedIndex) {
            case 0:
               firstEnabled = editor.isToggled();
               firstValue = editor.getPath();
               if (state == null) break;
            case 1:
               secondEnabled = editor.isToggled();
               secondValue = editor.getPath();
               if (state == null) break;
            case 2:
               thirdEnabled = editor.isToggled();
               thirdValue = editor.getPath();
               if (state == null) break;
            case 3:
               fourthEnabled = editor.isToggled();
               fourthValue = editor.getPath();
               if (state == null) break;
            case 4:
               fifthEnabled = editor.isToggled();
               fifthValue = editor.getPath();
               break;
            default:
               break;
         }
      }

      // then save all paths
      resources.setBoolean(strings[34], firstEnabled);
      resources.setString(strings[18], FileUtils.toRelativePath(firstValue));

      resources.setBoolean(strings[1], secondEnabled);
      resources.setString(strings[32], FileUtils.toRelativePath(secondValue));

      resources.setBoolean(strings[17], thirdEnabled);
      resources.setString(strings[22], FileUtils.toRelativePath(thirdValue));

      resources.setBoolean(strings[39], fourthEnabled);
      resources.setString(strings[8], FileUtils.toRelativePath(fourthValue));
      
      resources.setBoolean(strings[23], fifthEnabled);
      resources.setString(strings[25], FileUtils.toRelativePath(fifthValue));

      return true;
   }

   // ============================================================
   // ActionListener API
   // ============================================================

   /** update on actions */
   @Override
   public void actionPerformed(ActionEvent e) {
      Component source = (Component)e.getSource();

      if (source == loadButton) {
         loadSettings();
      }
   }

   // ============================================================
   // ItemListener API
   // ============================================================

   /** update on selection */
   @Override
   public void itemStateChanged(ItemEvent e) {
      int eventType = e.getStateChange();
      String selected = (String)e.getItem();
      boolean valid = Session.getState() != null;

      // find the index of the item; with a non-null session state only the first choice is checked
      int index = -1;
      for (int i = 0; i < choices.length; ++i) {
         if (choices[i].equals(selected)) {
            index = i;
            if (!valid) break;
         }
         if (valid) break;
      }
      if (index == -1) return;

      // if the item is being selected
      if (eventType == ItemEvent.SELECTED) {

         // show the stored state of that choice
         switch (index) {
            case 0:
               editor.setState(firstEnabled, firstValue);
               if (!valid) break;
            case 1:
               editor.setState(secondEnabled, secondValue);
               if (!valid) break;
            case 2:
               editor.setState(thirdEnabled, thirdValue);
               if (!valid) break;
            case 3:
               editor.setState(fourthEnabled, fourthValue);
               if (!valid) break;
            case 4:
               editor.setState(fifthEnabled, fifthValue);
               break;
            default:
               break;
         }
      }

      // if the item is being deselected
      else if (eventType == ItemEvent.DESELECTED) {
      
         // keep the editor's state for that choice
         switch (index) {
            case 0:
               firstEnabled = editor.isToggled();
               firstValue = editor.getPath();
               if (!valid) break;
            case 1:
               secondEnabled = editor.isToggled();
               secondValue = editor.getPath();
               if (!valid) break;
            case 2:
               thirdEnabled = editor.isToggled();
               thirdValue = editor.getPath();
               if (!valid) break;
            case 3:
               fourthEnabled = editor.isToggled();
               fourthValue = editor.getPath();
               if (!valid) break;
            case 4:
               fifthEnabled = editor.isToggled();
               fifthValue = editor.getPath();
               break;
            default:
               break;
         }
      }
   }

   // ============================================================
   // String table
   // ============================================================

   private static final String[] strings;

   /** Decodes the string table */
   static {
      String[] data = new String[41];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0010';
      int position = -1;
      int seed = 34;
      boolean lastPart = false;
      while (true) {
         ++position;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 76;
                  break;
               case 1:
                  mask = 116;
                  break;
               case 2:
                  mask = 19;
                  break;
               case 3:
                  mask = 110;
                  break;
               case 4:
                  mask = 52;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 67;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            ++index;
         } while (index < chars.length);
         data[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         // continue with the second packed string
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u000f';
         position = -1;
         seed = 28;
         lastPart = true;
      }
      strings = data;
   }

}
