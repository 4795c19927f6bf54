/*
 * Runs a trial and registration dialog that works out how many days have passed since a stored
 * start date and shows this count as a message and a progress bar. It offers buttons to continue,
 * postpone, buy, get help or enter a key. The trial panel and a key-entry panel take turns in the
 * same content pane, and both use one shared button panel whose buttons are swapped each time the
 * view changes. In the key panel, a name and key are typed or parsed from clipboard text, then
 * checked through the resources object and saved there on success. Every label, setting name and
 * action command is looked up by index in STRINGS, which the static initializer fills before any
 * constructor runs.
 */
package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.DialogButtonListener;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class RegistrationDialog extends BaseDialog implements ActionListener {

   protected JPanel buttonPanel;
   private JPanel trialPanel;
   protected JProgressBar progressBar;
   protected LocalizedLabel trialMessage;
   protected TrackedCheckBox showAtStartupBox;
   public ActionButton continueButton, laterButton, buyButton, helpButton;
   public ActionButton enterKeyButton;

   public ActionButton submitButton, pasteButton, backButton;
   private JPanel keyPanel;
   protected TextField nameField;
   protected TextField keyPart1Field, keyPart2Field, keyPart3Field, keyPart4Field, keyPart5Field;
   protected LocalizedLabel keyStatusLabel;
   protected boolean confirmed;
   protected boolean keyEntryShown;

   /**
    * Filled once when the class loads; the 61 slots cover indices 0 to 60, and each index used
    * below must match the position its text gets while the pools are unpacked.
    */
   private static final String[] STRINGS;

   static {
      String[] strings = new String[61];
      int count = 0;
      // The return value is the next free slot, so the second pool's entries are written directly
      // after the first pool's.
      count = decodeStrings("", 6, 33, strings, count);
      decodeStrings("", 8, 99, strings, count);
      STRINGS = strings;
   }

   // Decodes a pool of segments; every segment after the first is preceded by a char holding its length.
   private static int decodeStrings(String pool, int firstLength, int key, String[] out, int count) {
      // Only the first segment's length comes from the caller; each later length is read from the
      // char that precedes that segment in the pool.
      int length = firstLength;
      // Starts at -1 because the loop adds one before reading. For a first length of 6, chars 0 to
      // 5 are read and pos becomes 6, the length char; the next pass then moves to 7 and reads the
      // next segment from there.
      int pos = -1;
      while (true) {
         pos++;
         if (pool.isEmpty()) return count;
         char[] chars = pool.substring(pos, pos + length).toCharArray();
         int i = 0;
         // Each char is XORed with the key combined with a mask that depends on the char's
         // position modulo 7, so position 7 uses the same mask as position 0.
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 4;
                  break;
               case 1:
                  mask = 40;
                  break;
               case 2:
                  mask = 97;
                  break;
               case 3:
                  mask = 29;
                  break;
               case 4:
                  mask = 14;
                  break;
               case 5:
                  mask = 106;
                  break;
               default:
                  mask = 51;
                  break;
            }
            // For example, with key 33 and position 0 (mask 4), the char is XORed with 33 ^ 4 =
            // 37.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         // Interning gives equal texts a single shared instance; actionPerformed still compares
         // commands with equals.
         out[count++] = new String(chars).intern();
         pos += length;
         // When a segment ends exactly at the end of the pool, no length char follows it, so the
         // loop stops here.
         if (pos >= pool.length()) {
            return count;
         }
         length = pool.charAt(pos);
      }
   }

   public RegistrationDialog(AppContext context) {
      super(context, STRINGS[32], true);

      addWindowListener(new DialogCloseListener(this));
      centerOnOwner(600, 550);

      // Serves both as the progress bar maximum and as the threshold for the first trial message
      // below.
      int trialDays = 30;
      int daysLeft = 30;
      Date installDate = new Date();
      // The start time is stored as decimal millisecond text; when it is absent, this branch
      // stores a start time so that later runs take the else branch.
      String date = resources.getSetting(STRINGS[14], null);
      if (date == null) {
         date = resources.getSetting(STRINGS[52], null);
         // When the setting STRINGS[52] exists, the start time is parsed from STRINGS[41] instead
         // of taken from the current time; if that text is not numeric, the constructor throws
         // NumberFormatException.
         if (date != null) {
            installDate = new Date(Long.parseLong(STRINGS[41]));
         }
         resources.putSetting(STRINGS[33], "" + installDate.getTime());
         resources.putSetting(STRINGS[57], "");
      } else {
         // If the stored value is not a decimal long, NumberFormatException escapes the
         // constructor.
         installDate = new Date(Long.parseLong(date));
      }

      // the start date may not lie after the limit date
      Date limitDate = AppContext.getInstance().getLastModified();
      // A start date later than the limit date is replaced by the limit date, written back to
      // settings and read again, so later runs see the clamped value. For example, a start of 1000
      // ms with a limit of 800 ms stores "800".
      if (limitDate != null) {
         if (installDate.compareTo(limitDate) > 0) {
            resources.putSetting(STRINGS[33], "" + limitDate.getTime());
            date = resources.getSetting(STRINGS[33], null);
            installDate = new Date(Long.parseLong(date));
         }
      }

      Date now = new Date();
      long millis = now.getTime() - installDate.getTime();
      // Counts whole elapsed days plus one: from 0 to 86,399,999 ms gives 1, and 86,400,000 ms
      // gives 2. Because division truncates toward zero, a start up to one day in the future also
      // gives 1.
      daysLeft = (int) (millis / (24 * 60 * 60 * 1000)) + 1;

      // The application name and the day count fill the placeholders of the formatted title
      // message.
      Object[] arguments = {context.getName(), daysLeft};
      String message = resources.formatMessage(STRINGS[9], arguments);

      // trial panel
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      // The same GridBagLayout instance is reused for keyPanel later. Each setConstraints and add
      // call stores its own copy of the constraints, which is why one constraints object can be
      // reassigned for every component.
      trialPanel = new JPanel(layout);
      int row = 0;
      int col = 0;

      LocalizedLabel titleLabel = new LocalizedLabel(message, SwingConstants.CENTER);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      // REMAINDER makes the title span every column of the row.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 10, 10, 10);
      layout.setConstraints(titleLabel, constraints);
      trialPanel.add(titleLabel, constraints);
      row++;
      col = 0;

      // The range runs from 1 to trialDays, so a day count above 30 is drawn as a full bar and the
      // model clamps the stored value to the maximum.
      progressBar = new JProgressBar(1, trialDays);
      progressBar.setValue(daysLeft);
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.0;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 100, 5, 100);
      layout.setConstraints(progressBar, constraints);
      trialPanel.add(progressBar, constraints);
      row++;
      col = 0;

      LocalizedLabel label = new LocalizedLabel(STRINGS[22]);
      label.setVerticalAlignment(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.2;
      constraints.insets = new Insets(5, 10, 0, 10);
      layout.setConstraints(label, constraints);
      trialPanel.add(label, constraints);
      row++;
      col = 0;

      trialMessage = new LocalizedLabel();
      trialMessage.setVerticalAlignment(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0, 10, 10, 10);
      layout.setConstraints(trialMessage, constraints);
      trialPanel.add(trialMessage, constraints);
      row++;
      col = 0;

      // Only a stored 1 checks the box; an absent setting defaults to 0 and leaves it unchecked.
      boolean show = resources.getIntSetting(STRINGS[54], 0) == 1 ? true : false;
      showAtStartupBox = new TrackedCheckBox(STRINGS[24], show);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 20, 0, 0);
      layout.setConstraints(showAtStartupBox, constraints);
      trialPanel.add(showAtStartupBox, constraints);
      row++;
      col = 0;

      LocalizedLabel noteLabel = new LocalizedLabel(STRINGS[10]);
      label.setVerticalAlignment(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 40, 15, 10);
      layout.setConstraints(noteLabel, constraints);
      trialPanel.add(noteLabel, constraints);

      getContentPane().add(trialPanel, STRINGS[39]);

      // trial button panel
      buttonPanel = new JPanel();
      // Every button reports to this dialog, and actionPerformed tells them apart only by command
      // string, so each command set here has to match a string compared there.
      continueButton = new ActionButton(resources.getMessage(STRINGS[13]));
      continueButton.setDefaultCapable(true);
      continueButton.setActionCommand(STRINGS[55]);
      continueButton.addActionListener(this);

      laterButton = new ActionButton(resources.getMessage(STRINGS[27]));
      laterButton.setActionCommand(STRINGS[12]);
      laterButton.addActionListener(this);

      buyButton = new ActionButton(resources.getMessage(STRINGS[1]));
      buyButton.setActionCommand(STRINGS[5]);
      buyButton.addActionListener(this);

      helpButton = new ActionButton(resources.getMessage(STRINGS[8]));
      helpButton.setActionCommand(STRINGS[53]);
      helpButton.addActionListener(this);

      enterKeyButton = new ActionButton(resources.getMessage(STRINGS[16]));
      enterKeyButton.setActionCommand(STRINGS[38]);
      enterKeyButton.addActionListener(this);

      buttonPanel.add(continueButton);
      buttonPanel.add(laterButton);
      buttonPanel.add(buyButton);
      buttonPanel.add(helpButton);
      buttonPanel.add(enterKeyButton);

      getContentPane().add(buttonPanel, STRINGS[6]);

      // correct our trial message
      if (daysLeft > trialDays) {
         trialMessage.setLocalizedText(STRINGS[28]);
      }
      if (daysLeft > 40) {
         trialMessage.setLocalizedText(STRINGS[25]);
         continueButton.setEnabled(false);
      }

      // key entry panel
      keyPanel = new JPanel(layout);
      row = 0;
      col = 0;

      titleLabel = new LocalizedLabel(STRINGS[51], SwingConstants.CENTER);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 10, 10);
      layout.setConstraints(titleLabel, constraints);
      keyPanel.add(titleLabel, constraints);
      row++;
      col = 0;

      LocalizedLabel nameLabel = new LocalizedLabel(STRINGS[49]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 10, 5);
      layout.setConstraints(nameLabel, constraints);
      keyPanel.add(nameLabel, constraints);

      col++;
      nameField = new TextField();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      // Spanning nine columns lines the name field up with the key row, which uses columns 1 to 9
      // for the five key fields and the four dash labels between them.
      constraints.gridwidth = 9;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 5, 10, 10);
      layout.setConstraints(nameField, constraints);
      // Added without a constraints argument, so placement depends on the setConstraints call just
      // above being made on the shared layout.
      keyPanel.add(nameField);
      row++;
      col = 0;

      LocalizedLabel keyLabel = new LocalizedLabel(STRINGS[30]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 10, 5);
      layout.setConstraints(keyLabel, constraints);
      keyPanel.add(keyLabel, constraints);

      col++;
      // Disabled, so the user cannot edit this first key part; its text comes from resources, and
      // submitKey still puts it at the start of the key.
      keyPart1Field = new TextField(2, 2);
      keyPart1Field.setEnabled(false);
      keyPart1Field.setText(resources.getMessage(STRINGS[48]));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 10, 1);
      layout.setConstraints(keyPart1Field, constraints);
      keyPanel.add(keyPart1Field);

      col++;
      LocalizedLabel dashLabel = new LocalizedLabel(STRINGS[7]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(dashLabel, constraints);
      keyPanel.add(dashLabel, constraints);

      col++;
      keyPart2Field = new TextField(6, 4);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(keyPart2Field, constraints);
      keyPanel.add(keyPart2Field);

      col++;
      LocalizedLabel dash2Label = new LocalizedLabel(STRINGS[15]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(dash2Label, constraints);
      keyPanel.add(dash2Label, constraints);

      col++;
      keyPart3Field = new TextField(6, 4);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(keyPart3Field, constraints);
      keyPanel.add(keyPart3Field);

      col++;
      LocalizedLabel dash3Label = new LocalizedLabel(STRINGS[15]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(dash3Label, constraints);
      keyPanel.add(dash3Label, constraints);

      col++;
      keyPart4Field = new TextField(6, 4);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(keyPart4Field, constraints);
      keyPanel.add(keyPart4Field);

      col++;
      LocalizedLabel dash4Label = new LocalizedLabel(STRINGS[15]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 1);
      layout.setConstraints(dash4Label, constraints);
      keyPanel.add(dash4Label, constraints);

      col++;
      keyPart5Field = new TextField(6, 4);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 1, 10, 10);
      layout.setConstraints(keyPart5Field, constraints);
      keyPanel.add(keyPart5Field);

      col++;
      // Column 10 stays empty and has the largest horizontal weight, so it takes up extra width
      // instead of stretching the key fields.
      LocalizedLabel emptyLabel = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.2;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(emptyLabel, constraints);
      keyPanel.add(emptyLabel, constraints);
      row++;
      col = 0;

      label = new LocalizedLabel(STRINGS[21]);
      label.setVerticalAlignment(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.insets = new Insets(0, 10, 10, 10);
      layout.setConstraints(label, constraints);
      keyPanel.add(label, constraints);
      row++;
      col = 0;

      keyStatusLabel = new LocalizedLabel();
      keyStatusLabel.setVerticalAlignment(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      // REMAINDER for the height makes the status label the last row and lets it take the
      // remaining vertical space.
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.2;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0, 10, 10, 10);
      layout.setConstraints(keyStatusLabel, constraints);
      keyPanel.add(keyStatusLabel, constraints);

      // key panel button panel
      submitButton = new ActionButton(STRINGS[58]);
      submitButton.setDefaultCapable(true);
      submitButton.setActionCommand(STRINGS[23]);
      submitButton.addActionListener(this);

      pasteButton = new ActionButton(resources.getMessage(STRINGS[45]));
      pasteButton.setActionCommand(STRINGS[19]);
      pasteButton.addActionListener(this);

      backButton = new ActionButton(STRINGS[37]);
      backButton.setActionCommand(STRINGS[0]);
      backButton.addActionListener(this);

      // The dialog always opens on the trial view and unconfirmed; callers switch to key entry
      // through setKeyEntryShown.
      confirmed = false;
      keyEntryShown = false;

      // initialize the rest of the dialog
      DialogButtonListener escapeAction = new DialogButtonListener(this);
      // Escape is bound at the root pane and fires while any component in the dialog has focus,
      // with DialogButtonListener handling the key.
      getRootPane().registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      continueButton.requestFocus();
      // Pressing Enter on the trial view activates the continue button; the key view later makes
      // submit the default instead.
      getRootPane().setDefaultButton(continueButton);
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   /**
    * Records the flag first, because the back command reads it later to decide between closing the
    * dialog and returning to the trial view.
    */
   public void setKeyEntryShown(boolean keyEntryShown) {
      this.keyEntryShown = keyEntryShown;
      if (this.keyEntryShown) {
         // The ancestor check makes repeated calls harmless. Passing false only records the flag
         // and does not switch the view back.
         if (!getContentPane().isAncestorOf(keyPanel)) {
            buttonPanel.removeAll();
            buttonPanel.add(submitButton);
            buttonPanel.add(pasteButton);
            buttonPanel.add(backButton);
            getContentPane().remove(trialPanel);
            getContentPane().add(keyPanel, STRINGS[26]);
            getRootPane().setDefaultButton(submitButton);
            // After components are removed and added, validate lays the pane out again and the
            // full-size repaint clears the old panel's pixels.
            validate();
            repaint(0, 0, getSize().width, getSize().height);
            nameField.requestFocus();
         }
      }
   }

   public void pasteKey() {
      // Reads the system clipboard and handles only contents that can be read as a string;
      // anything else falls through to the status message in the else branch.
      Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
      if (contents == null) {
         // A null clipboard is only logged here; the condition below is then false, so the else
         // branch reports it to the user.
         LoggingConfig.rootLogger.debug(STRINGS[56]);
      }
      if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         String text = null;
         try {
            text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            LoggingConfig.rootLogger.debug(STRINGS[11]);
         } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
         }

         String name = null;
         String key = null;
         String line;
         // The name is the text from five characters past the marker start up to the first
         // newline, trimmed, and it is written to the field only if it is not blank.
         int index = text.indexOf(STRINGS[29]);
         if (index != -1) {
            line = text.substring(index + 5);
            index = line.indexOf("\n");
            if (index != -1) {
               line = line.substring(0, index);
            }
            name = line.trim();
         }
         if (!TextUtils.isBlank(name)) {
            nameField.setText(name);

         }
         // The key is taken either from the text after the key tag up to the newline, or else from
         // the first occurrence of the space-prefixed prefix, cut at the newline and then at a
         // space.
         String keyTag = resources.getMessage(STRINGS[47]);
         index = text.indexOf(keyTag);
         if (index != -1) {
            line = text.substring(index + keyTag.length());
            index = line.indexOf("\n");
            if (index != -1) {
               line = line.substring(0, index);
            }
            key = line.trim();
         } else {
            keyTag = " " + resources.getMessage(STRINGS[31]) + "";
            index = text.indexOf(keyTag);
            if (index != -1) {
               key = text.substring(index);
               index = key.indexOf("\n");
               if (index != -1) {
                  key = key.substring(0, index);
               }
               index = key.indexOf(" ");
               if (index != -1) {
                  key = key.substring(0, index);
               }
            }
         }
         // A missing key or a key without the expected prefix stops here with an error status; a
         // name parsed earlier stays in its field.
         if (TextUtils.isBlank(key)) {
            keyStatusLabel.setLocalizedText(STRINGS[2]);
            return;
         }
         if (!key.startsWith(resources.getMessage(STRINGS[31]) + "")) {
            keyStatusLabel.setLocalizedText(STRINGS[2]);
            return;
         }
         // Drops the first three characters. The three blocks that follow each cut the remaining
         // text at the separator index, keep the head for one field and pass the text after one
         // separator char on to the next block.
         text = key.substring(3);
         index = text.indexOf("");
         key = text;
         String part5 = "";
         if (index != -1) {
            key = text.substring(0, index).trim();
            part5 = text.substring(index + 1);
         }
         if (!TextUtils.isBlank(key)) {
            // A part fills its field only when it is exactly four characters long; otherwise the
            // field keeps whatever it held before.
            if (key.length() == 4) {
               keyPart2Field.setText(key);
            }
         }

         text = part5;
         index = text.indexOf("");
         key = text;
         String part4 = "";
         if (index != -1) {
            key = text.substring(0, index).trim();
            part4 = text.substring(index + 1);
         }
         if (!TextUtils.isBlank(key)) {
            if (key.length() == 4) {
               keyPart3Field.setText(key);
            }
         }

         text = part4;
         index = text.indexOf("");
         key = text;
         String part3 = "";
         if (index != -1) {
            key = text.substring(0, index).trim();
            part3 = text.substring(index + 1);
         }
         if (!TextUtils.isBlank(key)) {
            if (key.length() == 4) {
               keyPart4Field.setText(key);
            }
         }

         if (!TextUtils.isBlank(part3)) {
            if (part3.length() == 4) {
               keyPart5Field.setText(part3);
            }
         }
         // A successful parse clears any earlier error status.
         keyStatusLabel.setLocalizedText("");

      } // end if data flavor
      else {
         keyStatusLabel.setLocalizedText(STRINGS[50]);
         return;
      }
   }

   /**
    * Returns true only after the resources object reports the dialog as registered; on failure
    * nothing is stored and a status message is shown instead.
    */
   public boolean submitKey() {
      String name = nameField.getText();
      if (!TextUtils.isBlank(name)) {
         name = name.trim();
      }
      // Joins the five key fields in order, including the fixed first part, into one string for
      // the check.
      String key = keyPart1Field.getText() + "" + keyPart2Field.getText() + "" + keyPart3Field.getText() + "" + keyPart4Field.getText() + "" + keyPart5Field.getText();

      if (!TextUtils.isBlank(key)) {
         key = key.trim();
      }
      // The result is not returned directly; it is read back through isRegistered on the next
      // line.
      resources.checkRegistration(name, key, true);
      if (!resources.isRegistered()) {
         // failed
         keyStatusLabel.setLocalizedText(STRINGS[3]);
         return false;
      }
      // passed
      resources.putSetting(STRINGS[40], name);
      resources.putSetting(STRINGS[35], key);

      // Writes the same int setting that the startup checkbox handler writes, choosing 1 or 0 from
      // the suffix of the registration code.
      if (resources.getRegistrationCode().endsWith(STRINGS[20])) {
         resources.putIntSetting(STRINGS[4], 1);
      } else {
         resources.putIntSetting(STRINGS[4], 0);
      }
      // Settings are saved only on this success path, after the name, key and flag have all been
      // stored.
      resources.save();
      return true;
   }

   // package access to the private key panel
   public static JPanel getKeyPanel(RegistrationDialog dialog) {
      // Returns the private key panel, so other code can reach it without a getter on the
      // instance.
      return dialog.keyPanel;
   }

   //--------------------------------
   // EVENT HANDLER
   //--------------------------------

   @Override
   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      // A null or blank command is ignored.
      if (TextUtils.isBlank(command)) {
         return;
      }
      // A checked box stores 1 and enables the reminder; an unchecked box stores 0 and leaves the
      // reminder setting as it is. The dialog closes in both cases.
      if (command.equals(STRINGS[59])) {
         // save the show at startup setting
         if (showAtStartupBox.isSelected()) {
            resources.putIntSetting(STRINGS[4], 1);
            resources.setReminderEnabled(true);
         } else {
            resources.putIntSetting(STRINGS[4], 0);
         }
         dispose();
         return;
      }
      if (command.equals(STRINGS[34])) {
         HelpManager.openDocument(STRINGS[42]);
         return;
      }
      // Switches to the key view the same way setKeyEntryShown does, but leaves keyEntryShown
      // false, so back returns to the trial view.
      if (command.equals(STRINGS[60])) {
         buttonPanel.removeAll();
         buttonPanel.add(submitButton);
         buttonPanel.add(pasteButton);
         buttonPanel.add(backButton);
         getContentPane().remove(trialPanel);
         getContentPane().add(keyPanel, STRINGS[26]);
         getRootPane().setDefaultButton(submitButton);
         validate();
         repaint(0, 0, getSize().width, getSize().height);
         nameField.requestFocus();
         return;
      }
      if (command.equals(STRINGS[43])) {
         HelpManager.openDocument(STRINGS[17]);
         return;
      }
      // The only place where confirmed becomes true; isConfirmed reports it after the dialog
      // closes.
      if (command.equals(STRINGS[44])) {
         dispose();
         confirmed = true;
         return;
      }
      if (command.equals(STRINGS[46])) {
         // The dialog stays open after a failed check so the user can see the status message and
         // correct the key.
         if (!submitKey()) {
            return;
         }
         dispose();
         return;
      }
      if (command.equals(STRINGS[18])) {
         pasteKey();
         return;
      }
      if (command.equals(STRINGS[36])) {
         // When key entry was opened through setKeyEntryShown(true), back closes the dialog,
         // because there is no trial view to return to.
         if (keyEntryShown) {
            dispose();
            return;
         }
         // Restores the trial buttons in their original order and makes continue the default
         // button again.
         buttonPanel.removeAll();
         buttonPanel.add(continueButton);
         buttonPanel.add(laterButton);
         buttonPanel.add(buyButton);
         buttonPanel.add(helpButton);
         buttonPanel.add(enterKeyButton);
         getContentPane().remove(keyPanel);
         getContentPane().add(trialPanel, STRINGS[26]);
         continueButton.requestFocus();
         getRootPane().setDefaultButton(continueButton);
         validate();
         repaint(0, 0, getSize().width, getSize().height);
      }
   }
}
