/*
 * Builds a dialog that asks for a start date and an end date in two DatePicker fields, with a
 * message banner above them, and keeps the dialog open until both dates are present. The end date
 * starts as today plus a localized number of days. One listener handles all four buttons by event
 * source. The default button validates and hides. The extra button resets only the end date. The
 * primary button sets both dates to today-based defaults and hides. The close button opens help.
 * Callers read the result through getStartDate and getEndDate after the dialog is hidden.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;

/**
* Class that collects a start and end date.
*/

public class DueDateDialog extends ExtendedDialog implements ActionListener {
   /**
    * Holds the dialog's localized keys, labels and help topic, filled once by the static block
    * below; code looks entries up by fixed index, so reordering entries changes which text each
    * call receives.
    */
   private static final String[] STRINGS;

   // Decodes the string table: chunks of the first part use one mask, chunks of the second part another.
   static {
      String[] strings = new String[13];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 7;
      int index = -1;
      int mask = 104;
      boolean secondPart = false;
      while(true) {
         ++index;
         if (encoded.isEmpty()) break;
         // Each chunk is cut at the current index, and the character just after a chunk gives the
         // length of the next one, so the text alternates length markers with data.
         char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         do {
            int key;
            // The per-character key repeats every seven positions and is XORed with the current
            // part's mask, so positions 0 and 7 of a chunk use the same combined key.
            switch(pos % 7) {
            case 0:
               key = 99;
               break;
            case 1:
               key = 76;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 17;
               break;
            case 4:
               key = 77;
               break;
            case 5:
               key = 36;
               break;
            default:
               key = 8;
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
         // When the first part's text runs out, the loop restarts on the second part with its own
         // first chunk length and mask; after the second part it stops.
         if(secondPart) {
            break;
         }
         secondPart = true;
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 12;
         index = -1;
         mask = 47;
      }
      STRINGS = strings;
   }

   public DueDateDialog(MainFrame frame) {
      super(frame, STRINGS[4], true);
      // One GridBagConstraints object is reused for every cell, so each block below sets every
      // field it depends on instead of relying on values left by the previous component.
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      this.panel = new JPanel(gridbag);
      this.panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));
      this.messageLabel = new LocalizedLabel();
      this.messageLabel.setBorder(BorderFactory.createBevelBorder(1));
      // The lowered bevel border and centered text make the message read as a banner across the
      // top row.
      this.messageLabel.setHorizontalAlignment(0);
      // Row 0 uses NORTHWEST anchor, REMAINDER width and HORIZONTAL fill, so the message spans the
      // full width and stretches with the dialog.
      gbc.anchor = 18;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.fill = 2;
      gbc.weightx = 0.1D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(10, 10, 5, 10);
      gridbag.setConstraints(this.messageLabel, gbc);
      this.panel.add(this.messageLabel);
      // The labels sit in column 0 with vertical fill and no horizontal weight. Each picker in
      // column 1 takes the rest of the row and absorbs any extra width.
      LocalizedLabel startDateLabel = new LocalizedLabel(STRINGS[12]);
      gbc.anchor = 18;
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = 3;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(10, 10, 5, 10);
      gridbag.setConstraints(startDateLabel, gbc);
      this.panel.add(startDateLabel);
      this.startDateField = new DatePicker(true);
      gbc.anchor = 18;
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.fill = 2;
      gbc.weightx = 0.1D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(10, 10, 5, 10);
      gridbag.setConstraints(this.startDateField, gbc);
      this.panel.add(this.startDateField);
      LocalizedLabel endDateLabel = new LocalizedLabel(STRINGS[7]);
      gbc.anchor = 18;
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = 3;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(10, 10, 5, 10);
      gridbag.setConstraints(endDateLabel, gbc);
      this.panel.add(endDateLabel);
      this.endDateField = new DatePicker(true);
      // The end date defaults to now plus the localized day count. A count of 14 gives 14 *
      // 86400000 = 1,209,600,000 ms. The long literal keeps the product in long arithmetic, which
      // the Date constructor needs.
      Date startDate = new Date();
      Date endDate = new Date(startDate.getTime() + localizer.getNumber(STRINGS[10]) * 86400000L);
      this.endDateField.assignDate(endDate);
      gbc.anchor = 18;
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.fill = 2;
      gbc.weightx = 0.1D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(10, 10, 5, 10);
      gridbag.setConstraints(this.endDateField, gbc);
      this.panel.add(this.endDateField);
      // This empty label in row 3 has the only nonzero vertical weight, so it takes any leftover
      // height and keeps the rows above it packed at the top.
      LocalizedLabel filler = new LocalizedLabel();
      gbc.anchor = 18;
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = 3;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.1D;
      gbc.insets = new Insets(0, 0, 0, 0);
      gridbag.setConstraints(filler, gbc);
      this.panel.add(filler);
      this.getContentPane().add(this.panel, STRINGS[3]);
      // All four buttons share this listener, and actionPerformed tells them apart by comparing
      // the event source.
      this.defaultButton.addActionListener(this);
      this.extraButton = this.addButton(STRINGS[8]);
      this.extraButton.addActionListener(this);
      this.primaryButton.addActionListener(this);
      this.closeButton.addActionListener(this);
      this.centerOnOwner(400, 300);
   }

   public void setMessage(String message) {
      this.messageLabel.setText(localizer.formatString(STRINGS[11], new Object[]{message}));
   }

   public void focusEndDateField() {
      this.endDateField.focus();
      this.endDateField.requestFocus();
   }

   /**
    * The DelayedCallTask is started before super.setVisible because, for a modal dialog, that call
    * does not return until the dialog is hidden again.
    */
   @Override
   public void setVisible(boolean visible) {
      if(visible) {
         (new DelayedCallTask(this)).start();
      }

      super.setVisible(visible);
   }

   public Date getStartDate() {
      return this.startDateField.getDateValue();
   }

   public Date getEndDate() {
      return this.endDateField.getDateValue();
   }

   /**
    * The start date is tested first, so each call shows at most one error and moves focus to the
    * field that failed. Only presence is checked, so an end date earlier than the start date still
    * passes.
    */
   public boolean checkInput() {
      if(this.startDateField.getDateValue() == null) {
         Dialogs.showError(this, null, localizer.getString(STRINGS[2]), localizer.getString(STRINGS[1]));
         this.startDateField.requestFocus();
         return false;
      } else if(this.endDateField.getDateValue() == null) {
         Dialogs.showError(this, null, localizer.getString(STRINGS[6]), localizer.getString(STRINGS[5]));
         this.endDateField.requestFocus();
         return false;
      } else {
         return true;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // When the flag is non-null, a matching branch does not return, and control goes on through
      // the remaining source comparisons.
      String flag = MainFrame.getFlag();
      Component source = (Component)event.getSource();
      if(source == this.defaultButton) {
         // On invalid input the dialog stays open, and focus has already moved to the field that
         // needs fixing.
         if(!this.checkInput()) {
            return;
         }

         this.setVisible(false);
         if(flag == null) {
            return;
         }
      }

      if(source == this.extraButton) {
         Date startDate = new Date();
         // Only the end date is reset, using the STRINGS[9] day count from the current time rather
         // than the constructor's STRINGS[10] count; the start date is left as entered.
         Date endDate = new Date(startDate.getTime() + localizer.getNumber(STRINGS[9]) * 86400000L);
         this.endDateField.assignDate(endDate);
         if(flag == null) {
            return;
         }
      }

      if(source == this.primaryButton) {
         // Both pickers are overwritten before hiding, so a caller that reads the dates afterwards
         // gets today and today plus the STRINGS[9] offset, whatever the user had typed.
         Date today = new Date();
         this.startDateField.assignDate(today);
         Date endDate = new Date(today.getTime() + localizer.getNumber(STRINGS[9]) * 86400000L);
         this.endDateField.assignDate(endDate);
         this.setVisible(false);
         if(flag == null) {
            return;
         }
      }

      if(source == this.closeButton) {
         HelpManager.showDialog(this, STRINGS[0]);
      }

   }

   private LocalizedLabel messageLabel;
   /**
    * Both pickers are protected, so subclasses can reach them; the getters and checkInput go
    * through getDateValue.
    */
   protected DatePicker startDateField;
   protected DatePicker endDateField;
   private JPanel panel;
   private LocalizedButton extraButton;
}
