/*
 * Builds one options page of a settings dialog and writes its choices back to the shared settings
 * object. The constructor lays out two titled panels in a vertical GridBagLayout: one holds a
 * label and three radio buttons in a single ButtonGroup, the other holds two labels and two
 * tracked check boxes. A filler row sits below them. The constructor then preselects a radio
 * button from two stored booleans. validate2 runs checkInput first and then stores the radio
 * choice as a pair of booleans plus each check box state. All texts and keys come from the static
 * labels table, which is filled once when the class loads.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class RecordOptionsPage extends RecordSettings {
   private LocalizedRadioButton firstOption;
   private LocalizedRadioButton secondOption;
   private LocalizedRadioButton thirdOption;
   private TrackedCheckBox firstCheck;
   private TrackedCheckBox secondCheck;
   /**
    * Filled once by the static initializer and read only at fixed positions 0 to 22, which match
    * its 23 slots.
    */
   private static final String[] labels;

   // Decodes the string table in chunks, each prefixed by its length.
   static {
      // count is the next free slot; a 24th chunk would throw ArrayIndexOutOfBoundsException.
      String[] decoded = new String[23];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Typed as char so that a length read with charAt can be stored directly; the first chunk's
      // length is 6.
      char chunkLength = 6;
      // Starts at -1 because each pass increments position before it reads.
      int position = -1;

      outer:
      while(true) {
         // Reset to 84 on every pass of the outer loop, which is how chunks from the first source
         // are handled.
         int key = 84;
         ++position;
         if (data.isEmpty()) { labels = decoded; break; }
         String chunk = data.substring(position, position + chunkLength);
         int part = -1;

         while(true) {
            char[] chars = chunk.toCharArray();
            int index = 0;

            do {
               int mask;
               // The mask cycles through seven constants by index mod 7, so index 7 uses the same
               // mask as index 0.
               switch(index % 7) {
               case 0:
                  mask = 119;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 54;
                  break;
               case 3:
                  mask = 60;
                  break;
               case 4:
                  mask = 77;
                  break;
               case 5:
                  mask = 11;
                  break;
               default:
                  mask = 51;
               }

               // Each char is XORed with key ^ mask; for key 84 at index 0 that is 84 ^ 119 = 35.
               chars[index] = (char)(chars[index] ^ (key ^ mask));
               ++index;
            } while(index < chars.length);

            String value = (new String(chars)).intern();
            decoded[count++] = value;
            // Moves position to the char just after the chunk, which holds the next chunk's
            // length.
            position += chunkLength;
            // part 0 marks a chunk from the second source; once that source is used up, the table
            // is complete.
            if(part == 0) {
               if(position >= dataLength) {
                  // Each exit from the outer loop assigns labels, because a static final field
                  // must be assigned on every path.
                  labels = decoded;
                  break outer;
               }

               chunkLength = data.charAt(position);
            } else {
               // More data in the first source sends control back to the outer loop, which
               // restores key 84 and part -1.
               if(position < dataLength) {
                  chunkLength = data.charAt(position);
                  continue outer;
               }

               // The first source is used up, so scanning switches to a second source whose first
               // chunk has length 17.
               data = "";
               dataLength = "".length();
               chunkLength = 17;
               position = -1;
            }

            // Chunks from the second source use key 93, and part 0 routes them through the branch
            // above.
            key = 93;
            ++position;
            chunk = data.substring(position, position + chunkLength);
            part = 0;
         }
      }
   }

   public RecordOptionsPage() {
      super(labels[5], labels[14]);
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);
      // Each titled panel has its own layout, constraints object and row counter.
      GridBagLayout optionsLayout = new GridBagLayout();
      GridBagConstraints optionsConstraints = new GridBagConstraints();
      TitledPanel optionsPanel = new TitledPanel(optionsLayout, labels[8]);
      int row = 0;
      int column = 0;
      LocalizedLabel optionsLabel = new LocalizedLabel(labels[21]);
      // GridBagLayout.setConstraints stores a copy, so one constraints object can be reused as
      // long as every field is set again before each component.
      optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
      optionsConstraints.gridx = column;
      optionsConstraints.gridy = row;
      // REMAINDER makes each component the last in its row, so together with the rising gridy each
      // one gets a row of its own.
      optionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
      optionsConstraints.gridheight = 1;
      optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
      optionsConstraints.weightx = 0.1D;
      optionsConstraints.weighty = 0.0D;
      optionsConstraints.insets = new Insets(0, 10, 0, 10);
      optionsLayout.setConstraints(optionsLabel, optionsConstraints);
      optionsPanel.add(optionsLabel);
      // The shared group lets only one of the three radio buttons be selected at a time.
      ButtonGroup group = new ButtonGroup();
      this.settings.getString(labels[7]);
      this.firstOption = new LocalizedRadioButton(labels[12]);
      group.add(this.firstOption);
      ++row;
      column = 0;
      optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
      optionsConstraints.gridx = column;
      optionsConstraints.gridy = row;
      optionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
      optionsConstraints.gridheight = 1;
      optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
      optionsConstraints.weightx = 0.1D;
      optionsConstraints.weighty = 0.0D;
      // Only the first radio button gets a top inset of 10, which separates it from the label; the
      // later rows use 0 and stack tightly.
      optionsConstraints.insets = new Insets(10, 15, 0, 15);
      optionsLayout.setConstraints(this.firstOption, optionsConstraints);
      optionsPanel.add(this.firstOption);
      this.secondOption = new LocalizedRadioButton(labels[19]);
      group.add(this.secondOption);
      ++row;
      column = 0;
      optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
      optionsConstraints.gridx = column;
      optionsConstraints.gridy = row;
      optionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
      optionsConstraints.gridheight = 1;
      optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
      optionsConstraints.weightx = 0.1D;
      optionsConstraints.weighty = 0.0D;
      optionsConstraints.insets = new Insets(0, 15, 0, 15);
      optionsLayout.setConstraints(this.secondOption, optionsConstraints);
      optionsPanel.add(this.secondOption);
      this.thirdOption = new LocalizedRadioButton(labels[17]);
      group.add(this.thirdOption);
      ++row;
      column = 0;
      optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
      optionsConstraints.gridx = column;
      optionsConstraints.gridy = row;
      optionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
      optionsConstraints.gridheight = 1;
      optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
      optionsConstraints.weightx = 0.1D;
      optionsConstraints.weighty = 0.0D;
      optionsConstraints.insets = new Insets(0, 15, 0, 15);
      optionsLayout.setConstraints(this.thirdOption, optionsConstraints);
      optionsPanel.add(this.thirdOption);
      GridBagLayout checksLayout = new GridBagLayout();
      GridBagConstraints checksConstraints = new GridBagConstraints();
      TitledPanel checksPanel = new TitledPanel(checksLayout, labels[22]);
      int checksRow = 0;
      int checksColumn = 0;
      LocalizedLabel checksLabel = new LocalizedLabel(labels[3]);
      checksConstraints.anchor = GridBagConstraints.NORTHWEST;
      checksConstraints.gridx = checksColumn;
      // frames is used only by the null checks that end the preselection below.
      MainFrame[] frames = AppContext.getFrames();
      checksConstraints.gridy = checksRow;
      checksConstraints.gridwidth = GridBagConstraints.REMAINDER;
      checksConstraints.gridheight = 1;
      checksConstraints.fill = GridBagConstraints.HORIZONTAL;
      checksConstraints.weightx = 0.1D;
      checksConstraints.weighty = 0.0D;
      checksConstraints.insets = new Insets(0, 10, 0, 10);
      checksLayout.setConstraints(checksLabel, checksConstraints);
      checksPanel.add(checksLabel);
      ++checksRow;
      checksColumn = 0;
      this.firstCheck = new TrackedCheckBox(labels[2], labels[15]);
      checksConstraints.anchor = GridBagConstraints.NORTHWEST;
      checksConstraints.gridx = checksColumn;
      checksConstraints.gridy = checksRow;
      checksConstraints.gridwidth = GridBagConstraints.REMAINDER;
      checksConstraints.gridheight = 1;
      checksConstraints.fill = GridBagConstraints.HORIZONTAL;
      checksConstraints.weightx = 0.1D;
      checksConstraints.weighty = 0.0D;
      checksConstraints.insets = new Insets(10, 15, 0, 15);
      checksLayout.setConstraints(this.firstCheck, checksConstraints);
      checksPanel.add(this.firstCheck);
      ++checksRow;
      checksColumn = 0;
      LocalizedLabel secondChecksLabel = new LocalizedLabel(labels[16]);
      checksConstraints.anchor = GridBagConstraints.NORTHWEST;
      checksConstraints.gridx = checksColumn;
      checksConstraints.gridy = checksRow;
      checksConstraints.gridwidth = GridBagConstraints.REMAINDER;
      checksConstraints.gridheight = 1;
      checksConstraints.fill = GridBagConstraints.HORIZONTAL;
      checksConstraints.weightx = 0.1D;
      checksConstraints.weighty = 0.0D;
      // Top inset 10 sets the second label and its check box apart from the first pair.
      checksConstraints.insets = new Insets(10, 10, 0, 10);
      checksLayout.setConstraints(secondChecksLabel, checksConstraints);
      checksPanel.add(secondChecksLabel);
      ++checksRow;
      checksColumn = 0;
      this.secondCheck = new TrackedCheckBox(labels[18], labels[4]);
      checksConstraints.anchor = GridBagConstraints.NORTHWEST;
      checksConstraints.gridx = checksColumn;
      checksConstraints.gridy = checksRow;
      checksConstraints.gridwidth = GridBagConstraints.REMAINDER;
      checksConstraints.gridheight = 1;
      checksConstraints.fill = GridBagConstraints.HORIZONTAL;
      checksConstraints.weightx = 0.1D;
      checksConstraints.weighty = 0.0D;
      checksConstraints.insets = new Insets(10, 15, 0, 15);
      checksLayout.setConstraints(this.secondCheck, checksConstraints);
      checksPanel.add(this.secondCheck);
      int panelRow = 0;
      int panelColumn = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = panelColumn;
      constraints.gridy = panelRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      // BOTH with weightx 0.1 stretches each titled panel across the width, and weighty 0 keeps it
      // at its preferred height.
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(0, 10, 0, 10);
      layout.setConstraints(optionsPanel, constraints);
      panel.add(optionsPanel);
      ++panelRow;
      panelColumn = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = panelColumn;
      constraints.gridy = panelRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(0, 10, 0, 10);
      layout.setConstraints(checksPanel, constraints);
      panel.add(checksPanel);
      ++panelRow;
      panelColumn = 0;
      // Empty filler that takes up the remaining vertical space.
      LocalizedLabel filler = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = panelColumn;
      constraints.gridy = panelRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(filler, constraints);
      panel.add(filler);
      // The finished panel goes into this page under the constraint labels[0].
      this.add(panel, labels[0]);
      // Preselect the option that matches the stored settings.
      if(this.settings.getBoolean(labels[6], true)) {
         if(this.settings.getBoolean(labels[10], true)) {
            // In a ButtonGroup, selecting one button deselects the others, so whichever
            // setSelected call runs last decides the result.
            this.thirdOption.setSelected(true);
            // With no frames, the constructor stops here and the third option stays selected.
            if(frames == null) {
               return;
            }
         }

         this.firstOption.setSelected(true);
         // With no frames and labels[10] false, the first option stays selected.
         if(frames == null) {
            return;
         }
      }

      // Reached when labels[6] is false, or when frames is non-null after the earlier selections.
      this.secondOption.setSelected(true);
   }

   @Override
   public String getTitle() {
      return labels[9];
   }

   @Override
   public boolean validate2() {
      if(!this.checkInput()) {
         return false;
      } else {
         // The radio choice maps to a pair: first gives (true, false), second gives (false, true),
         // third gives (true, true) for keys labels[20] and labels[11].
         if(this.firstOption.isSelected()) {
            this.settings.setBoolean(labels[20], true);
            this.settings.setBoolean(labels[11], false);
         }

         if(this.secondOption.isSelected()) {
            this.settings.setBoolean(labels[20], false);
            this.settings.setBoolean(labels[11], true);
         }

         if(this.thirdOption.isSelected()) {
            this.settings.setBoolean(labels[20], true);
            this.settings.setBoolean(labels[11], true);
         }

         // Both check box states are written on every accepted validation, whether or not they
         // changed.
         this.settings.setBoolean(labels[13], this.firstCheck.isSelected());
         this.settings.setBoolean(labels[1], this.secondCheck.isSelected());
         // The superclass runs after the values are stored, so it sees the updated settings; this
         // method then returns true.
         super.validate2();
         return true;
      }
   }
}
