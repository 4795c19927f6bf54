/*
 * Builds an options page whose controls start from lookups on the inherited messages object, and
 * writes their states back to it when isLoadable is called. Labels and keys all come from
 * decodedStrings, which the static initializer fills before any instance exists. The constructor
 * lays out one control per grid row, ending with a spacer. isLoadable turns the two radio groups
 * and six check boxes back into stored values, then calls the superclass version.
 */
package com.cynedor.ui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TitledPanel;

/**
 * Page for setting properties.
 *
 */
public class ReadingOptionsPage extends EntryStoreBase {

   /**
    * The three option buttons share one ButtonGroup, so at most one is selected; isLoadable writes
    * that choice back as two boolean entries.
    */
   private LocalizedRadioButton optionAll;
   private LocalizedRadioButton optionSome;
   private LocalizedRadioButton optionNone;
   private CheckBox             flagFirst; 
   /**
    * The level buttons share their own ButtonGroup; isLoadable stores the chosen level as a number
    * from 1 to 3.
    */
   private LocalizedRadioButton levelOne;
   private LocalizedRadioButton levelTwo;
   private LocalizedRadioButton levelThree;
   private CheckBox             flagFifth;
   private CheckBox             flagSecond;
   private CheckBox             flagThird;
   private CheckBox             flagFourth;
   private CheckBox             flagSixth;
   /**
    * Holds the keys and labels used by this page, read by fixed index; filled once by the static
    * initializer.
    */
   private static final String[] decodedStrings;

   // Decode the packed string table
   static {
      // Each part is a run of pieces: the first piece is firstLengths[part] chars long, and the
      // char after each piece gives the next length. For data 19 chars long whose char at position
      // 13 has value 5, piece one is substring(0,13), pos moves to 14, piece two is
      // substring(14,19), and pos 19 ends the part. More than 36 pieces in total would overflow
      // the array.
      String[] strings = new String[36];
      int count = 0;
      String[] parts = { "", "" };
      int[] seeds = { 26, 83 };
      int[] firstLengths = { 13, 13 };
      for (int part = 0; part < parts.length; part++) {
         String data = parts[part];
         int length = firstLengths[part];
         int pos = 0;
         while (true) {
            // A part with no data adds no pieces, and slots that are never filled stay null.
            if (data.isEmpty()) break;
            strings[count++] = decode(data.substring(pos, pos + length), seeds[part]);
            pos += length;
            if (pos >= data.length()) {
               break;
            }
            // The length char is consumed here, so the next piece starts just after it.
            length = data.charAt(pos++);
         }
      }
      decodedStrings = strings;
   }

   /**
    * Each char is XORed with the seed combined with a key that repeats every seven chars. XOR
    * undoes itself, so applying the same seed twice gives back the input; intern makes equal
    * results share one String instance.
    */
   private static String decode(String text, int seed) {
      int[] keys = { 13, 32, 85, 103, 29, 91, 60 };
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
      }
      return new String(chars).intern();
   }

   /**
    * Create a new ReadingOptionsPage object
    */
   public ReadingOptionsPage() {
      super(decodedStrings[22],decodedStrings[32]);
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      panel.setLayout(layout);
      int row = 0;

      TitledPanel optionsRow = new TitledPanel(new FlowLayout(FlowLayout.LEFT), decodedStrings[28]);
      ButtonGroup optionGroup = new ButtonGroup();
      // Two stored flags choose the button: All when both are true, Some when only the first is,
      // None when only the second is.
      optionAll = new LocalizedRadioButton(decodedStrings[29],messages.b(decodedStrings[0],true) && messages.b(decodedStrings[24],true));
      optionGroup.add(optionAll);
      optionsRow.add(optionAll);
      optionSome = new LocalizedRadioButton(decodedStrings[31],messages.b(decodedStrings[0],true) && ! messages.b(decodedStrings[24],true));
      optionGroup.add(optionSome);
      optionsRow.add(optionSome);
      // When both lookups return false, no button in the group starts selected.
      optionNone = new LocalizedRadioButton(decodedStrings[12],! messages.b(decodedStrings[0],true) && messages.b(decodedStrings[24],true));
      optionGroup.add(optionNone);
      optionsRow.add(optionNone);
      flagFirst = new CheckBox(decodedStrings[18],decodedStrings[20]);
      
      TitledPanel levelRow = new TitledPanel(new FlowLayout(FlowLayout.LEFT), decodedStrings[30]);
      ButtonGroup levelGroup = new ButtonGroup();
      // A level of 1, 2 or 3 selects the matching button; any other value leaves the level group
      // with nothing selected.
      int level = messages.a(decodedStrings[2],2);
      levelOne = new LocalizedRadioButton(decodedStrings[6],level == 1);
      levelGroup.add(levelOne);
      levelRow.add(levelOne);
      levelTwo = new LocalizedRadioButton(decodedStrings[7],level == 2);
      levelGroup.add(levelTwo);
      levelRow.add(levelTwo);
      levelThree = new LocalizedRadioButton(decodedStrings[13],level == 3);
      levelGroup.add(levelThree);
      levelRow.add(levelThree);

      flagSecond = new CheckBox(decodedStrings[25],decodedStrings[33]);
      flagThird = new CheckBox(decodedStrings[23],decodedStrings[14]);
      flagFourth = new CheckBox(decodedStrings[16],decodedStrings[15]);
      flagSixth = new CheckBox(decodedStrings[26],decodedStrings[9]);
      flagFifth = new CheckBox(decodedStrings[10],decodedStrings[27]);

      // One constraints object is reused for every row; setConstraints keeps its own copy, so
      // changing the fields afterwards does not affect rows already added.
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      // The first four rows get a top inset of 10 to separate the groups.
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(optionsRow, constraints);
      panel.add(optionsRow);
      
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(flagFirst, constraints);
      panel.add(flagFirst);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(levelRow, constraints);
      panel.add(levelRow);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(flagSecond, constraints);
      panel.add(flagSecond);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      // Rows from here on use a top inset of 0, so the check boxes stack closer together.
      constraints.insets = new Insets(0, 10, 5, 10);
      layout.setConstraints(flagThird, constraints);
      panel.add(flagThird);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 10, 5, 10);
      layout.setConstraints(flagFourth, constraints);
      panel.add(flagFourth);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 10, 5, 10);
      layout.setConstraints(flagSixth, constraints);
      panel.add(flagSixth);

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 10, 5, 10);
      layout.setConstraints(flagFifth, constraints);
      panel.add(flagFifth);

      LocalizedLabel spacer = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      // The spacer is the only row with vertical weight, so it takes up extra height and keeps the
      // controls at the top.
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(spacer, constraints);
      panel.add(spacer);

      
      add(panel,decodedStrings[1]);
   }
   

   @Override
   public String getTitle() {
      return decodedStrings[34];
   }
   
   @Override
   public boolean isLoadable() {
      // This value is read before the validity check and only steers the level block below.
      String str2 = AppContext3.B();
      // When the check fails, nothing is written and the page reports false.
      if (! isValid()) {
         return false;
      }
      // These two writes reverse the constructor: All stores true and true, Some stores true and
      // false, None stores false and true.
      messages.c(decodedStrings[0],optionAll.isSelected() || optionSome.isSelected());
      messages.c(decodedStrings[24],optionAll.isSelected() || optionNone.isSelected());
      messages.c(decodedStrings[5],flagFirst.isSelected());
      // Store the selected level
      storeLevel: {
         if (levelOne.isSelected()) {
            messages.b(decodedStrings[35],1);
            if (str2 == null) {
               break storeLevel;
            }
         }
         if (levelThree.isSelected()) {
            messages.b(decodedStrings[35],3);
            if (str2 != null) {
               messages.b(decodedStrings[35],2);
            }
         }
         else {
            messages.b(decodedStrings[35],2);
         }
      }
      messages.c(decodedStrings[21],flagSecond.isSelected());
      messages.c(decodedStrings[11],flagThird.isSelected());
      messages.c(decodedStrings[19],flagFourth.isSelected());
      messages.c(decodedStrings[3],flagSixth.isSelected());
      messages.c(decodedStrings[4],flagFifth.isSelected());
      // True is returned whatever the superclass call returns.
      super.isLoadable();
      return true;
   }
}
