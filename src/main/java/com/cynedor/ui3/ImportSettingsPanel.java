package com.cynedor.ui3;

import com.csvreader.CsvReader;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.ListEditorPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

public class ImportSettingsPanel extends FormPanel {
   private ListEditorPanel secondaryList;
   private ListEditorPanel primaryList;
   private TrackedCheckBox enabledBox;
   private static final String[] strings;

   // Decodes the packed string table in two passes.
   static {
      String[] table = new String[18];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0016';
      int offset = -1;
      int mask = 119;
      boolean lastPass = false;

      while (true) {
         offset++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            switch (pos % 7) {
            case 0:
               key = 124;
               break;
            case 1:
               key = 58;
               break;
            case 2:
               key = 98;
               break;
            case 3:
               key = 98;
               break;
            case 4:
               key = 81;
               break;
            case 5:
               key = 113;
               break;
            default:
               key = 10;
               break;
            }

            chars[pos] = (char) (chars[pos] ^ (mask ^ key));
            pos++;
         } while (pos < chars.length);

         table[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (lastPass) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0004';
         offset = -1;
         mask = 90;
         lastPass = true;
      }

      strings = table;
   }

   public ImportSettingsPanel() {
      super(strings[0], strings[1]);
      String[] texts = strings;
      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      MainFrame[] frames = AppContext.getFrames();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);
      JPanel primaryPanel = new TitledPanel(texts[8]);
      GridBagLayout primaryLayout = new GridBagLayout();
      GridBagConstraints primaryConstraints = new GridBagConstraints();
      primaryPanel.setLayout(primaryLayout);
      MainFrame[] flowFrames = frames;
      int row = 0;
      int column = 0;
      Vector primaryValues = new Vector();
      int entryIndex = 0;

      do {
         String entry = this.settings.getString(strings[6] + entryIndex);
         if (entry == null && flowFrames == null) {
            break;
         }

         Object record = null;
         int fieldIndex = -1;
         int fieldCount = 0;

         try {
            CsvReader reader = CsvReader.parse(entry);
            reader.setDelimiter(';');
            reader.readRecord();
            String name = reader.get(0);
            int code = Integer.parseInt(reader.get(1));
            boolean flag = Boolean.parseBoolean(reader.get(2));
            reader.close();
            if (code >= 27 && code <= 36) {
               name = this.settings.getString(strings[2] + (code - 27));
            }

            primaryValues.addElement(name + "" + code + "" + flag);
         } catch (Exception e) {
            e.printStackTrace();
         }

         ++entryIndex;
      } while (flowFrames == null);

      String[] labels = strings;
      this.primaryList = new ListEditorPanel(labels[10], primaryValues);
      this.primaryList.setAutoMove(false);
      primaryConstraints.anchor = GridBagConstraints.NORTHWEST;
      primaryConstraints.gridx = column;
      primaryConstraints.gridy = row;
      primaryConstraints.gridwidth = 1;
      primaryConstraints.gridheight = 1;
      primaryConstraints.fill = GridBagConstraints.VERTICAL;
      primaryConstraints.weightx = 0.0D;
      primaryConstraints.weighty = 0.0D;
      primaryConstraints.insets = new Insets(5, 20, 0, 0);
      primaryLayout.setConstraints(this.primaryList, primaryConstraints);
      primaryPanel.add(this.primaryList);
      ++column;
      LocalizedLabel primaryFiller = new LocalizedLabel();
      primaryConstraints.anchor = GridBagConstraints.NORTHWEST;
      primaryConstraints.gridx = column;
      primaryConstraints.gridy = row;
      primaryConstraints.gridwidth = GridBagConstraints.REMAINDER;
      primaryConstraints.gridheight = 1;
      primaryConstraints.fill = GridBagConstraints.HORIZONTAL;
      primaryConstraints.weightx = 0.1D;
      primaryConstraints.weighty = 0.0D;
      primaryConstraints.insets = new Insets(0, 0, 0, 0);
      primaryLayout.setConstraints(primaryFiller, primaryConstraints);
      primaryPanel.add(primaryFiller);
      JPanel secondaryPanel = new TitledPanel(labels[12]);
      GridBagLayout secondaryLayout = new GridBagLayout();
      GridBagConstraints secondaryConstraints = new GridBagConstraints();
      secondaryPanel.setLayout(secondaryLayout);
      int secondaryRow = 0;
      int secondaryColumn = 0;
      Vector secondaryValues = new Vector();
      int secondaryIndex = 0;

      do {
         String entry = this.settings.getString(strings[5] + secondaryIndex);
         if (entry == null && flowFrames == null) {
            break;
         }

         Object record = null;
         int fieldIndex = -1;
         int fieldCount = 0;

         try {
            CsvReader reader = CsvReader.parse(entry);
            reader.setDelimiter(';');
            reader.readRecord();
            String name = reader.get(0);
            int code = Integer.parseInt(reader.get(1));
            boolean flag = Boolean.parseBoolean(reader.get(2));
            reader.close();
            secondaryValues.addElement(name + "" + code + "" + flag);
         } catch (Exception e) {
            e.printStackTrace();
         }

         ++secondaryIndex;
      } while (flowFrames == null);

      String[] captions = strings;
      this.secondaryList = new ListEditorPanel(captions[3], secondaryValues);
      this.secondaryList.setAutoMove(false);
      secondaryConstraints.anchor = GridBagConstraints.NORTHWEST;
      secondaryConstraints.gridx = secondaryColumn;
      secondaryConstraints.gridy = secondaryRow;
      secondaryConstraints.gridwidth = 1;
      secondaryConstraints.gridheight = 1;
      secondaryConstraints.fill = GridBagConstraints.VERTICAL;
      secondaryConstraints.weightx = 0.0D;
      secondaryConstraints.weighty = 0.0D;
      secondaryConstraints.insets = new Insets(5, 20, 0, 0);
      secondaryLayout.setConstraints(this.secondaryList, secondaryConstraints);
      secondaryPanel.add(this.secondaryList);
      ++secondaryColumn;
      LocalizedLabel secondaryFiller = new LocalizedLabel();
      secondaryConstraints.anchor = GridBagConstraints.NORTHWEST;
      secondaryConstraints.gridx = secondaryColumn;
      secondaryConstraints.gridy = secondaryRow;
      secondaryConstraints.gridwidth = GridBagConstraints.REMAINDER;
      secondaryConstraints.gridheight = 1;
      secondaryConstraints.fill = GridBagConstraints.HORIZONTAL;
      secondaryConstraints.weightx = 0.1D;
      secondaryConstraints.weighty = 0.0D;
      secondaryConstraints.insets = new Insets(0, 0, 0, 0);
      secondaryLayout.setConstraints(secondaryFiller, secondaryConstraints);
      secondaryPanel.add(secondaryFiller);
      int mainRow = 0;
      int mainColumn = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = mainColumn;
      constraints.gridy = mainRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(secondaryPanel, constraints);
      panel.add(secondaryPanel);
      ++mainRow;
      mainColumn = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = mainColumn;
      constraints.gridy = mainRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(primaryPanel, constraints);
      panel.add(primaryPanel);
      this.enabledBox = new TrackedCheckBox(captions[17], captions[14]);
      ++mainRow;
      mainColumn = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = mainColumn;
      constraints.gridy = mainRow;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(10, 0, 5, 10);
      layout.setConstraints(this.enabledBox, constraints);
      panel.add(this.enabledBox);
      this.add(panel, captions[7]);
   }

   @Override
   public String getTitle() {
      return strings[11];
   }

   @Override
   public boolean validate2() {
      MainFrame[] frames = AppContext.getFrames();
      if (!this.checkInput()) {
         return false;
      }

      Vector values = this.primaryList.getValues();
      int size = values.size();
      int index = 0;

      while (index < size) {
         String value = (String) values.elementAt(index);
         String[] texts = strings;
         if (value.indexOf(texts[16]) != -1) {
            int cut = value.lastIndexOf("");
            if (cut == -1) {
               break;
            }

            values.setElementAt(value.substring(0, cut) + texts[13], index);
            if (frames == null) {
               break;
            }
         }

         ++index;
         if (frames != null) {
            break;
         }
      }

      Settings settings = this.settings;
      String[] texts = strings;
      settings.putVector(texts[9], values);
      Vector secondaryValues = this.secondaryList.getValues();
      this.settings.putVector(texts[15], secondaryValues);
      this.settings.putBoolean(texts[4], this.enabledBox.isSelected());
      return true;
   }
}
