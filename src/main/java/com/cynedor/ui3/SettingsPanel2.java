package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SettingsPanel2 extends FormPanel implements ActionListener, ItemListener {

   private LocalizedRadioButton[] lookAndFeelButtons;
   private TrackedCheckBox showHints;
   private TrackedCheckBox showToolbar;
   private TrackedCheckBox lookAndFeelDefault;
   private TrackedCheckBox useDefaultDir;
   private TextField defaultDirField;
   private ActionButton browseDirButton;
   private TrackedCheckBox useTempDir;
   private TextField tempDirField;
   private ActionButton browseTempButton;
   private TrackedCheckBox showPageNumbers;
   private TrackedCheckBox smoothFonts;
   protected TrackedCheckBox fastScroll;
   protected TrackedCheckBox hideCursor;
   protected TrackedCheckBox animate;
   protected TrackedCheckBox confirmExit;
   private TrackedCheckBox enableSounds;
   private UIManager.LookAndFeelInfo[] lookAndFeels;
   private static final String[] strings;

   public SettingsPanel2() {
      super(strings[37], null);
      this.buildLayout();
   }

   public void buildLayout() {
      MainFrame[] frames = AppContext.getFrames();
      JPanel mainPanel = new JPanel();
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      mainPanel.setLayout(gb);
      int row = 0;
      int col = 0;
      TitledPanel lookPanel = new TitledPanel(strings[20]);
      lookPanel.setLayout(new BorderLayout());
      JPanel lookButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      ButtonGroup lookGroup = new ButtonGroup();
      this.lookAndFeels = UIManager.getInstalledLookAndFeels();
      this.lookAndFeelButtons = new LocalizedRadioButton[this.lookAndFeels.length];
      LoggingConfig.rootLogger.debug(strings[22] + UIManager.getLookAndFeel().getName());

      for (int i = 0; i < this.lookAndFeels.length; ++i) {
         LoggingConfig.rootLogger.debug(strings[64] + this.lookAndFeels[i].getClassName() + strings[7] + this.lookAndFeels[i].getName() + "");
         this.lookAndFeelButtons[i] = new LocalizedRadioButton(this.lookAndFeels[i].getName(), SwingUtil.isCurrentLookAndFeel(this.lookAndFeels[i]));
         this.lookAndFeelButtons[i].addActionListener(this);
         lookGroup.add(this.lookAndFeelButtons[i]);
         lookButtonsPanel.add(this.lookAndFeelButtons[i]);
         if (frames != null) {
            break;
         }
      }

      this.lookAndFeelDefault = new TrackedCheckBox(strings[60], this.settings.getFlag(strings[50]));
      if (!this.settings.isLookAndFeelFixed()) {
         lookPanel.add(lookButtonsPanel, strings[1]);
         if (frames != null) {
            lookPanel.add(this.lookAndFeelDefault, strings[42]);
         }
      } else {
         lookPanel.add(this.lookAndFeelDefault, strings[42]);
      }

      JPanel hintsPanel = new JPanel(new GridLayout(2, 0));
      this.showHints = new TrackedCheckBox(strings[32], this.settings.getBoolean(strings[10], true));
      hintsPanel.add(this.showHints);
      this.showToolbar = new TrackedCheckBox(strings[62], this.settings.getFlag(strings[34]));
      hintsPanel.add(this.showToolbar);
      lookPanel.add(hintsPanel, strings[11]);
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(10, 10, 5, 10);
      gb.setConstraints(lookPanel, gc);
      mainPanel.add(lookPanel);
      TitledPanel ddPanel = new TitledPanel(new BorderLayout(), strings[43]);
      this.useDefaultDir = new TrackedCheckBox(strings[51], strings[48]);
      this.useDefaultDir.addItemListener(this);
      ddPanel.add(this.useDefaultDir, strings[42]);
      JPanel ddRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
      this.defaultDirField = new TextField(25);
      this.defaultDirField.setText(this.settings.getString(strings[35]));
      ddRow.add(this.defaultDirField);
      this.browseDirButton = new ActionButton(strings[53]);
      this.browseDirButton.addActionListener(this);
      ddRow.add(this.browseDirButton);
      ddPanel.add(ddRow, strings[46]);
      if (this.useDefaultDir.isSelected()) {
         this.defaultDirField.setEnabled(false);
         this.browseDirButton.setEnabled(false);
         if (frames != null) {
            this.defaultDirField.setEnabled(true);
            this.browseDirButton.setEnabled(true);
         }
      } else {
         this.defaultDirField.setEnabled(true);
         this.browseDirButton.setEnabled(true);
      }

      ++row;
      col = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(10, 10, 5, 10);
      gb.setConstraints(ddPanel, gc);
      mainPanel.add(ddPanel);
      TitledPanel tmpPanel = new TitledPanel(new BorderLayout(), strings[18]);
      this.useTempDir = new TrackedCheckBox(strings[29], strings[4]);
      this.useTempDir.addItemListener(this);
      tmpPanel.add(this.useTempDir, strings[42]);
      JPanel tmpRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
      this.tempDirField = new TextField(25);
      this.tempDirField.setText(this.settings.getString(strings[2]));
      tmpRow.add(this.tempDirField);
      this.browseTempButton = new ActionButton(strings[23]);
      this.browseTempButton.addActionListener(this);
      tmpRow.add(this.browseTempButton);
      tmpPanel.add(tmpRow, strings[63]);
      if (this.useTempDir.isSelected()) {
         this.tempDirField.setEnabled(false);
         this.browseTempButton.setEnabled(false);
         if (frames != null) {
            this.tempDirField.setEnabled(true);
            this.browseTempButton.setEnabled(true);
         }
      } else {
         this.tempDirField.setEnabled(true);
         this.browseTempButton.setEnabled(true);
      }

      ++row;
      col = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(10, 10, 5, 10);
      gb.setConstraints(tmpPanel, gc);
      mainPanel.add(tmpPanel);
      TitledPanel gPanel = new TitledPanel(new BorderLayout(0, 0), strings[45]);
      JPanel gridRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      this.smoothFonts = new TrackedCheckBox(strings[25], this.settings.getBoolean(strings[52], true));
      gridRow.add(this.smoothFonts);
      this.showPageNumbers = new TrackedCheckBox(strings[26], this.settings.getBoolean(strings[39], false));
      gridRow.add(this.showPageNumbers);
      gPanel.add(gridRow, strings[30]);
      ++row;
      col = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(0, 10, 5, 10);
      gb.setConstraints(gPanel, gc);
      mainPanel.add(gPanel);
      TitledPanel ctlPanel = new TitledPanel(strings[33]);
      ctlPanel.setLayout(new GridLayout(3, 0));
      this.fastScroll = new TrackedCheckBox(strings[8], strings[0]);
      ctlPanel.add(this.fastScroll);
      this.hideCursor = new TrackedCheckBox(strings[58], this.settings.getBoolean(strings[59], true));
      ctlPanel.add(this.hideCursor);
      this.animate = new TrackedCheckBox(strings[36], this.settings.getBoolean(strings[3], false));
      this.confirmExit = new TrackedCheckBox(strings[56], !this.settings.getBoolean(strings[16], true));
      if (!AppContext.getInstance().isReadOnly()) {
         ctlPanel.add(this.animate);
         if (frames != null) {
            ctlPanel.add(this.confirmExit);
         }
      } else {
         ctlPanel.add(this.confirmExit);
      }

      ++row;
      col = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.VERTICAL;
      gc.weightx = 0.0D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(10, 10, 5, 5);
      gb.setConstraints(ctlPanel, gc);
      mainPanel.add(ctlPanel);
      TitledPanel spanel = new TitledPanel(strings[9]);
      spanel.setLayout(new GridLayout(2, 0));
      this.enableSounds = new TrackedCheckBox(strings[24], strings[15]);
      spanel.add(this.enableSounds);
      ++col;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1D;
      gc.weighty = 0.0D;
      gc.insets = new Insets(10, 5, 5, 10);
      gb.setConstraints(spanel, gc);
      mainPanel.add(spanel);
      LocalizedLabel filler = new LocalizedLabel();
      ++row;
      col = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = col;
      gc.gridy = row;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.VERTICAL;
      gc.weightx = 0.0D;
      gc.weighty = 0.1D;
      gc.insets = new Insets(0, 0, 0, 0);
      gb.setConstraints(filler, gc);
      mainPanel.add(filler);
      this.add(mainPanel, strings[63]);
   }

   @Override
   public boolean checkInput() {
      if (!this.useDefaultDir.isSelected() && TextUtils.isBlank(this.defaultDirField.getText())) {
         Dialogs.showError(MainFrame.windowOf(this), null, this.settings.getString(strings[31]), this.settings.getString(strings[55]));
         this.defaultDirField.requestFocus();
         return false;
      } else if (!this.useTempDir.isSelected() && TextUtils.isBlank(this.tempDirField.getText())) {
         Dialogs.showError(MainFrame.windowOf(this), null, this.settings.getString(strings[12]), this.settings.getString(strings[19]));
         this.tempDirField.requestFocus();
         return false;
      } else {
         return true;
      }
   }

   @Override
   public String getTitle() {
      return strings[44];
   }

   @Override
   public boolean validate2() {
      MainFrame[] frames = AppContext.getFrames();
      if (!this.checkInput()) {
         return false;
      } else {
         if (!this.settings.isLookAndFeelFixed()) {
            String newLookAndFeelClass = null;

            for (int i = 0; i < this.lookAndFeels.length; ++i) {
               if (this.lookAndFeelButtons[i].isSelected()) {
                  newLookAndFeelClass = this.lookAndFeels[i].getClassName();
                  break;
               }
            }

            this.settings.setString(strings[61], newLookAndFeelClass);
            if (frames != null) {
               this.settings.setBoolean(strings[6], this.lookAndFeelDefault.isSelected());
            }
         } else {
            this.settings.setBoolean(strings[6], this.lookAndFeelDefault.isSelected());
         }

         this.settings.setBoolean(strings[5], this.showToolbar.isSelected());
         this.settings.setBoolean(strings[13], this.showHints.isSelected());
         this.settings.setBoolean(strings[65], this.useDefaultDir.isSelected());
         this.settings.setString(strings[38], this.defaultDirField.getText());
         this.settings.setBoolean(strings[27], this.useTempDir.isSelected());
         this.settings.setString(strings[49], this.tempDirField.getText());
         this.settings.setBoolean(strings[14], this.showPageNumbers.isSelected());
         this.settings.setBoolean(strings[28], this.smoothFonts.isSelected());
         this.settings.setBoolean(strings[21], this.fastScroll.isSelected());
         this.settings.setBoolean(strings[47], this.hideCursor.isSelected());
         this.settings.setBoolean(strings[17], this.animate.isSelected());
         this.settings.setBoolean(strings[54], !this.confirmExit.isSelected());
         this.settings.setBoolean(strings[41], this.enableSounds.isSelected());
         return true;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      MainFrame[] frames = AppContext.getFrames();
      Component src = (Component) event.getSource();
      if (src == this.browseDirButton) {
         FileChooser fc = new FileChooser(this.content, this.settings.getString(strings[40]), this.settings.getDirectory());
         fc.applyPlatformMode(5);
         fc.setDialogType(1);
         fc.show();
         if (fc.getSelectedPath() != null) {
            this.defaultDirField.setText(fc.getSelectedPath());
         }

         if (frames == null) {
            return;
         }
      }

      if (src == this.browseTempButton) {
         FileChooser chooser = new FileChooser(this.content, this.settings.getString(strings[57]), this.settings.getDirectory());
         chooser.applyPlatformMode(5);
         chooser.setDialogType(1);
         chooser.show();
         if (chooser.getSelectedPath() != null) {
            this.tempDirField.setText(chooser.getSelectedPath());
         }
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      MainFrame[] frames = AppContext.getFrames();
      Component src = (Component) event.getSource();
      if (src == this.useDefaultDir) {
         if (this.useDefaultDir.isSelected()) {
            this.defaultDirField.setEnabled(false);
            this.browseDirButton.setEnabled(false);
            if (frames == null) {
               return;
            }
         }

         this.defaultDirField.setEnabled(true);
         this.browseDirButton.setEnabled(true);
         if (frames == null) {
            return;
         }
      }

      if (src == this.useTempDir) {
         if (this.useTempDir.isSelected()) {
            this.tempDirField.setEnabled(false);
            this.browseTempButton.setEnabled(false);
            if (frames == null) {
               return;
            }
         }

         this.tempDirField.setEnabled(true);
         this.browseTempButton.setEnabled(true);
      }

   }

   static {
      String[] decoded = new String[66];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0010';
      int position = -1;
      int key = 126;
      boolean lastBlock = false;

      while (true) {
         ++position;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int k = 0;

         // each character is XOR-ed with the block key and a rotating 7-entry mask
         do {
            int mask;
            switch (k % 7) {
               case 0:
                  mask = 52;
                  break;
               case 1:
                  mask = 47;
                  break;
               case 2:
                  mask = 82;
                  break;
               case 3:
                  mask = 71;
                  break;
               case 4:
                  mask = 56;
                  break;
               case 5:
                  mask = 80;
                  break;
               default:
                  mask = 43;
                  break;
            }

            chars[k] = (char) (chars[k] ^ (key ^ mask));
            ++k;
         } while (k < chars.length);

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
         chunkLength = '\u000b';
         position = -1;
         key = 52;
         lastBlock = true;
      }

      strings = decoded;
   }
}
