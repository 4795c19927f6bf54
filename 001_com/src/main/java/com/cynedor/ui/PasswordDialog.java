/*
 * Builds a dialog that prompts for a password in a single JPasswordField, placed below a title
 * label. The layout is built once from the constructor. Buttons carry action commands, and
 * actionPerformed dispatches on the command string: two commands dispose the dialog and a third
 * opens a help topic. Callers read the entry through getPassword.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;

/**
* Class to prompt for password.
*/

public class PasswordDialog extends ExtendedDialog implements ActionListener {
   /**
    * Holds the dialog's title, labels, action commands and help topic, decoded once by the static
    * block below and looked up by fixed index.
    */
   private static final String[] STRINGS;

   // Decodes the string table: chunks of the first part use one mask, chunks of the second part another.
   static {
      String[] strings = new String[11];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 14;
      int index = -1;
      int mask = 65;
      boolean secondPart = false;
      while(true) {
         ++index;
         if (encoded.isEmpty()) break;
         // The character right after each chunk gives the length of the next chunk.
         char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         do {
            int key;
            // The key cycles over seven positions and is XORed with the current part's mask.
            switch(pos % 7) {
            case 0:
               key = 82;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 69;
               break;
            case 3:
               key = 66;
               break;
            case 4:
               key = 70;
               break;
            case 5:
               key = 15;
               break;
            default:
               key = 119;
               break;
            }
            chars[pos] = (char)(chars[pos] ^ (mask ^ key));
            ++pos;
         } while(pos < chars.length);
         strings[count++] = new String(chars).intern();
         index += chunkLength;
         if(index < encodedLength) {
            chunkLength = encoded.charAt(index);
            continue;
         }
         // The loop moves on to the second part once, with its own mask, and then stops.
         if(secondPart) {
            break;
         }
         secondPart = true;
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 14;
         index = -1;
         mask = 27;
      }
      STRINGS = strings;
   }

   protected JPasswordField passwordField;
   private JPanel panel;

   /**
    * The superclass receives the title from STRINGS[3] before buildLayout creates the fields that
    * getPassword and actionPerformed use.
    */
   public PasswordDialog(BaseFrame frame) {
      super(frame, STRINGS[3], true);
      this.buildLayout();
   }

   private void buildLayout() {
      this.centerOnOwner(400, 200);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      this.panel = new JPanel(gridbag);
      LocalizedLabel titleLabel = new LocalizedLabel(STRINGS[0]);
      // The title spans the whole row (REMAINDER, HORIZONTAL fill), anchored NORTH with a 5-pixel
      // gap below.
      gbc.anchor = 11;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.fill = 2;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 0, 5, 0);
      gridbag.setConstraints(titleLabel, gbc);
      this.panel.add(titleLabel, gbc);
      LocalizedLabel label = new LocalizedLabel(STRINGS[9]);
      gbc.anchor = 18;
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = 3;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(20, 10, 5, 10);
      gridbag.setConstraints(label, gbc);
      this.panel.add(label, gbc);
      this.passwordField = new JPasswordField(20);
      gbc.anchor = 18;
      gbc.gridx = 1;
      gbc.gridy = 1;
      // With fill NONE, the field keeps the preferred width of its 20 columns and does not stretch
      // with the cell.
      gbc.fill = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(20, 10, 5, 10);
      gridbag.setConstraints(this.passwordField, gbc);
      this.panel.add(this.passwordField);
      this.getContentPane().add(this.panel, STRINGS[1]);
      // Each button gets its own action command, so the shared listener can tell the buttons apart
      // by command string rather than by source.
      this.defaultButton.setActionCommand(STRINGS[7]);
      this.defaultButton.addActionListener(this);
      this.primaryButton.setActionCommand(STRINGS[6]);
      this.primaryButton.addActionListener(this);
      this.closeButton.setActionCommand(STRINGS[2]);
      this.closeButton.addActionListener(this);
   }

   /**
    * Each call builds a new String from the char array that JPasswordField returns.
    */
   public String getPassword() {
      return new String(this.passwordField.getPassword());
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // When the flag is non-null, a matching branch does not return, and the remaining command
      // comparisons still run.
      String flag = MainFrame.getFlag();
      String action = e.getActionCommand();
      if(action.equals(STRINGS[8])) {
         // After dispose the field object still exists, so getPassword can still be called once
         // the dialog is closed.
         this.dispose();
         if(flag == null) {
            return;
         }
      }

      if(action.equals(STRINGS[5])) {
         this.dispose();
         if(flag == null) {
            return;
         }
      }

      if(action.equals(STRINGS[4])) {
         HelpManager.showDialog(this, STRINGS[10]);
      }

   }
}
