package com.cynedor.i.summary;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows information about the data sources and the memory in use.
 */
public class SourceInfoDialog extends ButtonDialog implements ActionListener, ChangeListener {

   private AlbumStore cacheSource;
   private BookDatabase fileSource;
   private VideoDatabase remoteSource;
   private LibraryDatabase activeSource;

   private JTabbedPane tabs;

   private TextField typeField;
   private TextField fileNameField;
   private TextField filePathField;
   private DateField fileFlag;
   private TextField cacheNameField;
   private TextField cachePathField;
   private DateField cacheFlag;
   private TextField remoteNameField;
   private TextField remotePathField;
   private DateField remoteFlag;
   private TextField summaryField;
   private TextField versionField;
   private TextField detailsField;
   private TextField fileSizeField;
   private TextField cacheSizeField;
   private TextField remoteSizeField;
   private TextField usedMemoryField;
   private TextField totalMemoryField;
   private TextField freeMemoryField;

   private static final String[] STRINGS;

   // decodes the packed string table: chunks prefixed by their length, XOR-masked
   static {
      String[] decoded = new String[41];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;
      int key = 79;
      boolean lastBlock = false;
      while (true) {
         position++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0 :
                  mask = 49;
                  break;
               case 1 :
                  mask = 122;
                  break;
               case 2 :
                  mask = 30;
                  break;
               case 3 :
                  mask = 77;
                  break;
               case 4 :
                  mask = 53;
                  break;
               case 5 :
                  mask = 19;
                  break;
               default :
                  mask = 70;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u000f';
         position = -1;
         key = 26;
         lastBlock = true;
      }
      STRINGS = decoded;
   }

   public SourceInfoDialog(MainFrame parent, AlbumStore cacheSource, BookDatabase fileSource, VideoDatabase remoteSource) {
      super(parent, Settings.getInstance().getString(STRINGS[25]), true);
      this.cacheSource = cacheSource;
      boolean silent = MainWindow.isSilent();
      this.fileSource = fileSource;
      this.remoteSource = remoteSource;

      if (this.fileSource.isOpen()) {
         activeSource = this.fileSource;
         if (!silent) {
            buildLayout();
            return;
         }
      }
      if (this.cacheSource.isOpen()) {
         activeSource = this.cacheSource;
         if (!silent) {
            buildLayout();
            return;
         }
      }
      if (this.remoteSource.isOpen()) {
         activeSource = this.remoteSource;
      }
      buildLayout();
   }

   /** builds the dialog layout and fills in the values */
   private void buildLayout() {
      centerOnOwner(525, (int) (5 * 130));

      okButton.setActionCommand(STRINGS[23]);
      okButton.addActionListener(this);
      cancelButton.setActionCommand(STRINGS[38]);
      cancelButton.addActionListener(this);
      closeButton.setActionCommand(STRINGS[27]);
      closeButton.addActionListener(this);

      tabs = new JTabbedPane();
      tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
      tabs.addChangeListener(this);

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel tab = new JPanel(layout);

      int x = 0;
      int y = 0;
      LocalizedLabel typeLabel = new LocalizedLabel(STRINGS[36]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(typeLabel, constraints);
      tab.add(typeLabel);

      typeField = new TextField();
      typeField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      boolean quiet = MainWindow.isSilent();
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(typeField, constraints);
      tab.add(typeField);

      x = 0;
      LocalizedLabel fileNameLabel = new LocalizedLabel(STRINGS[20]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(20, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(fileNameLabel, constraints);
      tab.add(fileNameLabel);

      fileNameField = new TextField();
      fileNameField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(20, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(fileNameField, constraints);
      tab.add(fileNameField);

      x = 0;
      LocalizedLabel filePathLabel = new LocalizedLabel(STRINGS[5]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(filePathLabel, constraints);
      tab.add(filePathLabel);

      filePathField = new TextField();
      filePathField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(filePathField, constraints);
      tab.add(filePathField);

      x = 0;
      LocalizedLabel fileFlagLabel = new LocalizedLabel(STRINGS[17]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(fileFlagLabel, constraints);
      tab.add(fileFlagLabel);

      fileFlag = new DateField(false);
      fileFlag.applyEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(fileFlag, constraints);
      tab.add(fileFlag);

      x = 0;
      LocalizedLabel filler = new LocalizedLabel();
      filler.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 30, 0, 30);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(filler, constraints);
      tab.add(filler);

      x = 0;
      LocalizedLabel cacheNameLabel = new LocalizedLabel(STRINGS[26]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(cacheNameLabel, constraints);
      tab.add(cacheNameLabel);

      cacheNameField = new TextField();
      cacheNameField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(cacheNameField, constraints);
      tab.add(cacheNameField);

      x = 0;
      LocalizedLabel cachePathLabel = new LocalizedLabel(STRINGS[8]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(cachePathLabel, constraints);
      tab.add(cachePathLabel);

      cachePathField = new TextField();
      cachePathField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(cachePathField, constraints);
      tab.add(cachePathField);

      x = 0;
      LocalizedLabel cacheFlagLabel = new LocalizedLabel(STRINGS[9]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(cacheFlagLabel, constraints);
      tab.add(cacheFlagLabel);

      cacheFlag = new DateField(false);
      cacheFlag.applyEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(cacheFlag, constraints);
      tab.add(cacheFlag);

      x = 0;
      LocalizedLabel filler2 = new LocalizedLabel();
      filler2.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 30, 0, 30);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(filler2, constraints);
      tab.add(filler2);

      x = 0;
      LocalizedLabel remoteNameLabel = new LocalizedLabel(STRINGS[22]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(remoteNameLabel, constraints);
      tab.add(remoteNameLabel);

      remoteNameField = new TextField();
      remoteNameField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(remoteNameField, constraints);
      tab.add(remoteNameField);

      x = 0;
      LocalizedLabel remotePathLabel = new LocalizedLabel(STRINGS[33]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(remotePathLabel, constraints);
      tab.add(remotePathLabel);

      remotePathField = new TextField();
      remotePathField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(remotePathField, constraints);
      tab.add(remotePathField);

      x = 0;
      LocalizedLabel remoteFlagLabel = new LocalizedLabel(STRINGS[34]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(remoteFlagLabel, constraints);
      tab.add(remoteFlagLabel);

      remoteFlag = new DateField(false);
      remoteFlag.applyEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(remoteFlag, constraints);
      tab.add(remoteFlag);

      x = 0;
      LocalizedLabel filler3 = new LocalizedLabel();
      filler3.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 30, 0, 30);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(filler3, constraints);
      tab.add(filler3);

      x = 0;
      LocalizedLabel summaryLabel = new LocalizedLabel(STRINGS[18]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(summaryLabel, constraints);
      tab.add(summaryLabel);

      summaryField = new TextField();
      summaryField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(summaryField, constraints);
      tab.add(summaryField);

      x = 0;
      LocalizedLabel versionLabel = new LocalizedLabel(STRINGS[1]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(versionLabel, constraints);
      tab.add(versionLabel);

      versionField = new TextField();
      versionField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(versionField, constraints);
      tab.add(versionField);

      x = 0;
      LocalizedLabel detailsLabel = new LocalizedLabel(STRINGS[14]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(detailsLabel, constraints);
      tab.add(detailsLabel);

      detailsField = new TextField();
      detailsField.setEditable(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(detailsField, constraints);
      tab.add(detailsField);

      x = 0;
      LocalizedLabel filler4 = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0;
      constraints.weighty = 0.1;
      layout.setConstraints(filler4, constraints);
      tab.add(filler4);

      tabs.addTab(resources.getString(STRINGS[29]), tab);

      // second tab: sizes and memory use
      GridBagLayout advLayout = new GridBagLayout();
      GridBagConstraints advConstraints = new GridBagConstraints();
      JPanel advTab = new JPanel(advLayout);

      x = 0;
      y = 0;
      LocalizedLabel fileSizeLabel = new LocalizedLabel(STRINGS[6]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(10, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(fileSizeLabel, advConstraints);
      advTab.add(fileSizeLabel);

      fileSizeField = new TextField();
      fileSizeField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(10, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(fileSizeField, advConstraints);
      advTab.add(fileSizeField);

      x = 0;
      LocalizedLabel cacheSizeLabel = new LocalizedLabel(STRINGS[3]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(10, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(cacheSizeLabel, advConstraints);
      advTab.add(cacheSizeLabel);

      cacheSizeField = new TextField();
      cacheSizeField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(10, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(cacheSizeField, advConstraints);
      advTab.add(cacheSizeField);

      x = 0;
      LocalizedLabel remoteSizeLabel = new LocalizedLabel(STRINGS[32]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(10, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(remoteSizeLabel, advConstraints);
      advTab.add(remoteSizeLabel);

      remoteSizeField = new TextField();
      remoteSizeField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(10, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(remoteSizeField, advConstraints);
      advTab.add(remoteSizeField);

      x = 0;
      LocalizedLabel memoryLabel = new LocalizedLabel(STRINGS[10]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(30, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(memoryLabel, advConstraints);
      advTab.add(memoryLabel);

      usedMemoryField = new TextField();
      usedMemoryField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(30, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(usedMemoryField, advConstraints);
      advTab.add(usedMemoryField);

      x = 0;
      LocalizedLabel memoryTotalLabel = new LocalizedLabel(STRINGS[16]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(10, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(memoryTotalLabel, advConstraints);
      advTab.add(memoryTotalLabel);

      totalMemoryField = new TextField();
      totalMemoryField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(10, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(totalMemoryField, advConstraints);
      advTab.add(totalMemoryField);

      x = 0;
      LocalizedLabel memoryFreeLabel = new LocalizedLabel(STRINGS[24]);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x++;
      advConstraints.gridy = y;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(10, 10, 3, 3);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0;
      advLayout.setConstraints(memoryFreeLabel, advConstraints);
      advTab.add(memoryFreeLabel);

      freeMemoryField = new TextField();
      freeMemoryField.setEditable(false);
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = GridBagConstraints.REMAINDER;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.HORIZONTAL;
      advConstraints.insets = new Insets(10, 0, 3, 10);
      advConstraints.weightx = 0.1;
      advConstraints.weighty = 0;
      advLayout.setConstraints(freeMemoryField, advConstraints);
      advTab.add(freeMemoryField);

      x = 0;
      LocalizedLabel filler5 = new LocalizedLabel();
      advConstraints.anchor = GridBagConstraints.NORTHWEST;
      advConstraints.gridx = x;
      advConstraints.gridy = y++;
      advConstraints.gridwidth = 1;
      advConstraints.gridheight = 1;
      advConstraints.fill = GridBagConstraints.VERTICAL;
      advConstraints.insets = new Insets(0, 0, 0, 0);
      advConstraints.weightx = 0;
      advConstraints.weighty = 0.1;
      advLayout.setConstraints(filler5, advConstraints);
      advTab.add(filler5);

      tabs.addTab(resources.getString(STRINGS[40]), advTab);

      switch (activeSource.getMode()) {
         case 1 :
            typeField.setText(STRINGS[15]);
            if (quiet) {
               break;
            }
         case 3 :
            typeField.setText(STRINGS[30]);
            if (quiet) {
               break;
            }
         case 2 :
            typeField.setText(STRINGS[39]);
            if (quiet) {
               break;
            }
         default :
            typeField.setText(STRINGS[0]);
      }

      fileSizeField.setText(STRINGS[11]);
      cacheSizeField.setText(STRINGS[19]);
      remoteSizeField.setText(STRINGS[19]);

      if (fileSource.isOpen()) {
         fileNameField.setText(fileSource.getName2());
         filePathField.setText(fileSource.getPath());
         fileFlag.applyEnabled(fileSource.isConnected());
         fileSizeField.setText(NumberFormat.getInstance().format(fileSource.getFileSize()));
      }

      if (cacheSource.isOpen()) {
         cacheNameField.setText(cacheSource.getName2());
         cachePathField.setText(cacheSource.getPath());
         cacheFlag.applyEnabled(cacheSource.isConnected());
         cacheSizeField.setText(NumberFormat.getInstance().format(cacheSource.getFileSize()));
      }

      if (remoteSource.isOpen()) {
         remoteNameField.setText(remoteSource.getName2());
         remotePathField.setText(remoteSource.getPath());
         remoteFlag.applyEnabled(remoteSource.isConnected());
         remoteSizeField.setText(NumberFormat.getInstance().format(remoteSource.getFileSize()));
      }

      summaryField.setText(resources.getString(STRINGS[4] + activeSource.getTypeKey()));
      versionField.setText(activeSource.getDriverVersion2());
      detailsField.setText(activeSource.getDescription());

      long total = Runtime.getRuntime().totalMemory();
      long free = Runtime.getRuntime().freeMemory();
      long used = total - free;

      usedMemoryField.setText(NumberFormat.getInstance().format(used));
      totalMemoryField.setText(NumberFormat.getInstance().format(total));
      freeMemoryField.setText(NumberFormat.getInstance().format(free));

      LoggingConfig.rootLogger.debug(STRINGS[37] + usedMemoryField.getText() + STRINGS[7] + totalMemoryField.getText() + STRINGS[28]
            + freeMemoryField.getText());
      getContentPane().add(tabs, STRINGS[35]);

   }

   /** handle button click events */
   @Override
   public void actionPerformed(ActionEvent evt) {
      boolean silent = MainWindow.isSilent();

      if (evt.getActionCommand().equals(STRINGS[12])) {
         accepted = true;
         LoggingConfig.rootLogger.debug(STRINGS[21] + getSize());
         dispose();
         if (!silent) return;
      }

      if (evt.getActionCommand().equals(STRINGS[2])) {
         dispose();
         if (!silent) return;
      }

      if (evt.getActionCommand().equals(STRINGS[13])) {
         HelpManager.showWindow(this, STRINGS[31]);
      }
   }

   // /////
   // ChangeListener fascade
   // /////
   /** Implements the ChangeListener.stateChanged method */
   @Override
   public void stateChanged(ChangeEvent evt) {
      tabs.getSelectedIndex();
   }
}
